package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JOptionPane;

/**
 * Writes a shared document's record (its name, version, owner, notes and validation status) into its file.
 */
public final class ReportExporter {

    private ReportExporter() {
    }

    /**
     * Writes the record of the document named {@code name} into its file, or into {@code dir} for a document not yet
     * known; a failure is shown over {@code parent}.
     *
     * @param single whether the document stands alone, outside the validation of a group of documents
     */
    public static SaveResult exportWithDialog(Component parent, BaseState state, Input project, String name,
            Path dir, String version, String details, String notes, FileAttempt document, boolean single,
            String status) {
        SaveResult result = new SaveResult();
        // A known document is written at its own path; otherwise the file is named after the
        // document within dir. Dir is only used in that case.
        Path file = document != null ? document.getPath() : dir.resolve(name);
        try {
            // Made absolute, so a bare file name still has a parent folder to create.
            Files.createDirectories(file.toAbsolutePath().getParent());
            // UTF-8, one key=value per line. An existing file is replaced, not appended to.
            try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
                writer.println("name=" + name);
                writer.println("version=" + version);
                // A document not yet known has no owner, so the line is written empty.
                writer.println("owner=" + (document == null ? "" : document.getOwner()));
                writer.println("details=" + details);
                writer.println("single=" + single);
                writer.println("status=" + status);
                // Line breaks in the notes become the two characters \n, keeping the notes on one
                // line. Null notes are written empty.
                writer.println("notes=" + Objects.toString(notes, "").replace("\n", "\\n"));
            }
            result.setPath(file);
            result.setResponse(Response.FILEOK);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            result.setResponse(Response.ERROR);
            result.getFeedback().setMessage(e.getMessage());
            JOptionPane.showMessageDialog(parent, file + "\n" + e.getMessage(), name, JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }
}
