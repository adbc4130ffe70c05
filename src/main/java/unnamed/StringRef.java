/*
 * Two instances are equal exactly when their texts are, and hashCode and toString go by that same
 * text.
 */
package unnamed;

/**
 * A text value of the rule script.
 */
public class StringRef implements ColumnRef {
    private String text;

    public StringRef(String text) {
        // A null text becomes the empty string here and in setText, so text is never null and the
        // methods below need no check.
        this.text = text == null ? "" : text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StringRef && text.equals(((StringRef) obj).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
