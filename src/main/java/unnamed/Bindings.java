package unnamed;

public class Bindings {
    public static void bind(final Attributes2 attributes, final Option option){
    }

    public static void bindAll(final Attributes2 attributes, final String... ids) {

    }

    /** @return the layout of a label beside its value */
    public static LayoutBuilder labelStyle() {
        return new LayoutBuilder("insets 0", "[][grow]", "[]");
    }

    /** @return the layout of a row of buttons under an error line */
    public static LayoutBuilder errorStyle() {
        return new LayoutBuilder("insets 0, wrap", "[grow]", "[][]");
    }
}
