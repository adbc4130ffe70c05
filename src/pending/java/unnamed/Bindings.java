package unnamed;

public class Bindings {
    public static void bind(final Attributes2 attributes, final Option option){
    }

    public static void bindAll(final Attributes2 attributes, final String... ids) {

    }
}
