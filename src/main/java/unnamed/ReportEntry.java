package unnamed;

import java.awt.Component;

/**
 * An entry of the {@link ReportView} that can be opened.
 */
public interface ReportEntry {

    /**
     * Opens the entry in the target window.
     *
     * @param target the window that shows it
     * @param section the section to show, or null for the whole entry
     * @param highlight the text to highlight, or null
     * @param focus whether the target takes the focus
     */
    void open(Component target, String section, String highlight, boolean focus);
}
