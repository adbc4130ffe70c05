package unnamed;

public class Bindings {
    public static void bind(final Attributes2 attributes, final Option2 option){
    }

    public static void bindAll(final Attributes2 attributes, final String... ids) {

    }
}
