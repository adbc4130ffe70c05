package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import geometry.TransformMatrix;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * {@code ExportActions} exports nodes to files chosen in a save dialog.
 */
public class ExportActions
{
    /**
     * Exports a node to a file chosen in a save dialog and completes a new attempt event with the
     * result.
     * 
     * @param format The file format to export.
     * @param node The node to export.
     * @param messages The messages that describe the attempt.
     * @return true if the export succeeded.
     */
    public static boolean exportToNamedFile(@NonNull ExportFormat format, @NonNull NodeCommands node,
            @NonNull Messages messages)
    {
        AttemptEvent attempt = EventDispatcher2.create("", messages.toString(), null);
        boolean isSuccess = exportWithDialog(format, node, attempt);
        attempt.complete(isSuccess);
        return isSuccess;
    }

    /**
     * Exports a node to a file chosen in a save dialog.
     * 
     * @param format The file format to export
     * @param node The selected node.
     * @param attempt An AttemptEvent to describe this attempt.
     * @return true unless cancelled or the export failed.
     */
    public static boolean exportWithDialog(@NonNull ExportFormat format, @NonNull NodeCommands node,
            @NonNull AttemptEvent attempt)
    {
        File fileToSave = null;
        ArrayList<String> acceptable = new ArrayList<String>();
        ArrayList<String> showOnly = new ArrayList<String>();
        format.collect(false, acceptable, showOnly);

        // get suggested file name.
        ProjectReader project = node.getProject();
        String suggested = NameBuilder.build(project, node.getName(), true);
        File defaultFolder = null;
        if (project != null)
        {
            defaultFolder = InfoWindow.resolveDirectory(project).toFile();
        }
        ChooserResult chooser = FileDialogs.showSaveDialog(ChooserMode.SAVE_ONE, defaultFolder, suggested, acceptable);
        if(!chooser.isApproved())
        {
            return false;
        }
        fileToSave = chooser.getFile();
        Path fileToResolve = fileToSave.toPath();
        boolean isSuccess = node.exportNodes(format, fileToResolve, attempt);
        InfoWindow.finish(fileToResolve, isSuccess, null, null);
        return isSuccess;
    }

    /**
     * Builds the combined transform for an export. For MSZ the transform of the imported file at
     * the given path is included.
     * 
     * @param converter The output format type.
     * @param file The path of the imported file, may be null.
     * @param data The selected item, or null.
     * @param scale A scale double value.
     * @param view The Viewport, or null.
     * @return The combined transform.
     */
    public static TransformMatrix buildResult(FileConverter converter,
            @Nullable2 Path file, SelectableItem data, double scale, Viewport view)
    {
        TransformMatrix load = null;
        if (converter == ExportFormat.MSZ && !CollectionUtil.isEmptyPath(file))
        {
            FileAttempt attempt = FileAttempt.find(file, FileResult.ImportedFiles);
            load = attempt != null ? attempt.getTransform() : null;
        }
        return new TransformMatrix(TransformUtils.scaledProduct(scale, load, data != null ? data.getTransformMatrix() : null,
                view != null ? view.toMatrix(false) : null));
    }
}
