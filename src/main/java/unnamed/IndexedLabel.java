/*
 * Immutable pairing of an integer index with a text label.
 */
package unnamed;

class IndexedLabel{
    final int index;
    final String label;
    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
};
