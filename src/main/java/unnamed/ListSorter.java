package unnamed;

import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Sorts the extension filters of a file chooser by their description.
 */
final class ListSorter {

    private ListSorter() {
    }

    static void sort(List<ExtensionFilter> filters) {
        // Ignores case, so "images" sorts before "Text"; a null description throws.
        filters.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.getDescription(), b.getDescription()));
    }
}
