package unnamed;

/**
 * Where a notification entry is shown: in the list of all entries, or in the popup that shows over the button.
 * Each place keeps the width that its entries may take.
 */
public enum DisplayMode {
    LIST,
    HOVER;

    /**
     * Each constant exists once, so a width set on it holds everywhere the constant is used.
     */
    private int width = 300;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
