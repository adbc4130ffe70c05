package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * Writes the record of a shared document (its name, version, owner, notes and validation status) into its folder.
 */
public final class ReportExporter {

    private ReportExporter() {
    }

    /**
     * Writes the record of the document named {@code name} into {@code dir}; a failure is shown over {@code parent}.
     *
     * @param single whether the document stands alone, outside the validation of a group of documents
     */
    public static SaveResult exportWithDialog(Component parent, BaseState state, Input project, String name,
            Path dir, String version, String details, String notes, FileAttempt document, boolean single,
            String status) {
        SaveResult result = new SaveResult();
        Path file = dir.resolve(name + ".txt");
        try {
            Files.createDirectories(dir);
            try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
                writer.println("name=" + name);
                writer.println("version=" + version);
                writer.println("owner=" + (document == null ? "" : document.getOwner()));
                writer.println("details=" + details);
                writer.println("single=" + single);
                writer.println("status=" + status);
                writer.println("notes=" + notes.replace("\n", "\\n"));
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
