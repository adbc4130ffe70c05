/*
 * Runs a modal file chooser whose mode, starting file, extension filters and preselected filter
 * come from subclasses. showChooser passes these to FileDialogs.show and, when the user approves,
 * stores the chosen files and hands the normalized first file and the chosen filter to the
 * subclass hooks before returning true. resolveFile picks a starting file, falling back from the
 * given file to the settings' initial path, then to the default path.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;

/**
 * See {@code javafx.stage.FileChooser} for reference
 *
 */
public abstract class AbstractFileChooserDialog extends JDialog
{

    private static final long serialVersionUID = -5460344758856904363L;

    @NonNull
    protected Application2 options;

    @NonNull
    protected List<File> files = new ArrayList<>();

    @NonNull
    public List<File> getFiles()
    {
        return files;
    }

    protected AbstractFileChooserDialog(Window owner, Application2 options)
    {
        super( owner, Dialog.ModalityType.APPLICATION_MODAL );
        // A null options argument fails here with a NullPointerException rather than later.
        this.options = Objects.requireNonNull( options );
    }

    @Nullable2
    public abstract List<ExtensionFilter> getExtensionFilters();

    @NonNull
    public abstract ChooserMode getMode();

    @Nullable2
    public abstract File getInitialFile();

    protected abstract boolean acceptFile(@Nullable2 File file);

    @Nullable2
    public abstract ExtensionFilter getSelectedFilter();

    protected abstract boolean acceptFilter(@Nullable2 ExtensionFilter filter);

    /**
     * Default returns null; subclasses override this to supply messages to the dialog.
     */
    protected Messages getMessages()
    {
        return null;
    }

    protected boolean shouldSortExtensions()
    {
        return true;
    }

    public boolean showChooser()
    {
        final List<ExtensionFilter> extensionFilters = getExtensionFilters();

        if ( shouldSortExtensions() )
        {
            ListSorter.sort( extensionFilters );
        }

        final ChooserResult result = FileDialogs.show( getMode(), getInitialFile(),
            "",
            extensionFilters,
            getSelectedFilter(), getMessages() );

        if ( result != null && result.isApproved() )
        {
            // Files are replaced only on approval, so a cancelled or null result keeps the
            // previous list.
            files = result.getFiles();

            // Only the first chosen file reaches acceptFile, even when several were returned.
            File file = FileUtils2.normalize( getFiles().get( 0 ) );
            acceptFile( file );

            ExtensionFilter filter = result.getExtensionFilter();
            acceptFilter( filter );

            return true;
        }
        return false;
    }

    public static File resolveFile(@Nullable2 File initialFile,
        @NonNull AppSettings theSettings, @NonNull Viewport theViewport)
    {
        File file = initialFile;
        if ( CollectionUtil.isNull( file ) )
        {
            file = theSettings.getInitialPath( theViewport ).toFile();
        }
        // This existence check also covers the settings' initial path, so a missing initial path
        // falls through to the default path.
        if ( !file.exists() )
        {
            file = theSettings.getDefaultPath( theViewport, false )
                .toFile();
        }
        return file;
    }

}
