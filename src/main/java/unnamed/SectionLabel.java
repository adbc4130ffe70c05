package unnamed;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

/**
 * One section of the import report: the category of its findings and, under it, the counts per key.
 */
public class SectionLabel extends JLabel {
    private final Category category;

    public SectionLabel(Category category) {
        this.category = category;
        setDetail("");
    }

    /** Shows the HTML detail under the category's name. */
    public void setDetail(String detail) {
        // The detail goes in as HTML unchanged, so it may carry markup such as the format helpers
        // produce.
        setText("<html><b>" + category + "</b><br>" + detail + "</html>");
    }

    public static String formatTotal(int count) {
        return "(" + count + ")<br>";
    }

    public static String formatKey(String key) {
        // Two non-breaking spaces indent the key under the category.
        return "&nbsp;&nbsp;" + key + ": ";
    }

    public static String formatCounts(List<Integer> counts) {
        // For example, [3, 0, 7] gives "3, 0, 7<br>", and an empty list gives "<br>" alone.
        return counts.stream().map(String::valueOf).collect(Collectors.joining(", ")) + "<br>";
    }
}
