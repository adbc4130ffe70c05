/*
 * Provides a dockable tool window whose toolbar wires buttons to view actions, whose title reports
 * the active project path, and which imports chosen files or folders into the workspace. Every
 * user-visible text and icon id is read from a string table that a static initializer builds once
 * at class load. The constructor runs a fixed setup order, and the toolbar and layer list are
 * built before listeners and action offers are registered. The static lastDirectory is shared by
 * every instance, and both import dialogs read and update it. rebuildView replaces the layer-list
 * component inside the content panel.
 */
package unnamed;

import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable2;

import bench.ClashChecks;
import scene.Config;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class MainToolWindow extends BaseToolWindow {
    /**
     * Starts as null and is updated after each approved file choice or folder choice, so the next
     * dialog in any instance opens from there.
     */
    @Nullable2
    public static File lastDirectory = null;
    /**
     * Filled once by the static initializer below and indexed by fixed positions everywhere else
     * in the class.
     */
    private static final String[] STRINGS;

    static {
        // The string table is stored encoded in two blocks, each with its own key.
        String[] strings = new String[32];
        // Next free slot in strings, which holds at most 32 entries across both blocks.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 28;
        int offset = -1;
        int key = 9;
        boolean lastBlock = false;
        // Each pass decodes one chunk, then either reads the next chunk's length or moves to the
        // second block; the loop ends after the second block is used up.
        while (true) {
            offset++;
            // offset was just advanced past the length character (or from -1 to 0), so the chunk
            // starts right after it.
            String chunk = data.substring(offset, offset + chunkLength);
            strings[count++] = decode(chunk.toCharArray(), key);
            offset += chunkLength;
            // If characters remain in the current block, the character at offset holds the next
            // chunk's length as a char value.
            if (offset < dataLength) {
                // every following entry is prefixed with its length
                chunkLength = data.charAt(offset);
                continue;
            }
            // Reached at the end of a block; the loop only stops here when the second block has
            // already been read.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own first-chunk length and key and
            // restarts offset at -1.
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 32;
            offset = -1;
            key = 74;
        }
        STRINGS = strings;
    }

    /**
     * XORs each character in place with key ^ mask, where mask cycles through seven values by
     * position (position 9 uses the case-2 mask, since 9 % 7 is 2). The do-while reads chars[0]
     * before it checks the length, so chars must not be empty. The result is interned.
     */
    private static String decode(char[] chars, int key) {
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * The full setup runs in the constructor, so a subclass sees a finished toolbar and layer list
     * once super(...) returns.
     */
    public MainToolWindow(@NonNull CommandHandler parentBase, @NonNull Path viewName, @NonNull Attributes2 attributes) {
        super(parentBase, viewName, attributes);

        initialize(attributes);
    }

    /**
     * The order matters: actions exist before the toolbar buttons use them, and the layer list
     * exists before listeners and action offers are attached. This method is final so subclasses
     * cannot reorder it.
     */
    protected final void initialize(Attributes2 attributes) {
        initLayout();
        initActions();

        toolBar = createToolBar();

        layerList = createLayerList(attributes);

        registerListeners();

        setActionOffers(createActionOffers());
    }

    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(STRINGS[26]);
    }

    @Override
    public String getDisplayName() {
        return Messages.format(STRINGS[23]);
    }

    @Override
    public final String getTitleText() {
        // The viewport is looked up on every call, so the title follows whichever viewport is
        // active at that moment.
        Viewport viewport = ActionDispatcher.getInstance().getActiveViewport();
        final String PROJECT_LABEL = Messages.format(STRINGS[30]);
        String title = PROJECT_LABEL;
        ProjectReader proWindow;
        if (viewport instanceof ProjectReader) {
            proWindow = (ProjectReader) viewport;
            java.nio.file.Path path = proWindow.getProjectPath();
            if (!CollectionUtil.isEmpty(path)) {
                title += STRINGS[21] + path.toString() + "";
                // Calling this method also shows a modal information dialog each time the project
                // path does not exist on disk, so each title refresh for a missing project shows
                // the dialog again.
                if (!path.toFile().exists()) {
                    final java.awt.Window parent = Application2.findInstance().map(Application2::getWindow).orElse(null);
                    final String GIVEN = Messages.format(STRINGS[24], STRINGS[6], STRINGS[3], path.toString());
                    final String TITLE = STRINGS[7];
                    JOptionPane.showMessageDialog(parent, GIVEN, TITLE, JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        return title;
    }

    @Override
    protected final JToolBar createToolBar() {
        // Builds on the base toolbar and appends after a separator: three action buttons, a
        // separator, the toggle, the hook from addSpacer, and the help button placed with a layout
        // constraint.
        JToolBar spacer = super.createToolBar();
        spacer.add(new JToolBar.Separator());
        addFileButton(spacer);
        addExportButton(spacer);
        addPrintButton(spacer);
        addToggleButton(spacer);
        addSpacer(spacer);
        addHelpButton(spacer);
        return spacer;
    }

    public void addFileButton(JToolBar spacer) {
        // Despite its method name, the button is bound to a ResetViewAction. All three plain
        // buttons share one icon id and the same trailing size argument.
        ResetViewAction action = new ResetViewAction(this, null);
        String iconId = STRINGS[18];
        final Messages GIVEN = new Messages(STRINGS[0], new Messages(STRINGS[9]));
        JButton fileButton = ButtonFactory.createButton(Messages.BUNDLE,
            ButtonFactory.listOf(STRINGS[2], STRINGS[5]), iconId, null, action, GIVEN, 32);
        spacer.add(fileButton);
    }

    public void addExportButton(JToolBar spacer) {
        ZoomInAction action = new ZoomInAction(this, null);
        String iconId = STRINGS[18];
        String imagePath = null;
        final Messages GIVEN = new Messages(STRINGS[17]);
        JButton exportButton = ButtonFactory.createButton(Messages.BUNDLE,
            ButtonFactory.listOf(STRINGS[20], STRINGS[11]), iconId, imagePath, action, GIVEN, 32);
        spacer.add(exportButton);
    }

    public void addPrintButton(JToolBar spacer) {
        ZoomOutAction action = new ZoomOutAction(this, null);
        String iconId = STRINGS[18];
        String imagePath = null;
        final Messages GIVEN = new Messages(STRINGS[10]);
        JButton printButton = ButtonFactory.createButton(Messages.BUNDLE,
            ButtonFactory.listOf(STRINGS[25], STRINGS[15]), iconId, imagePath, action, GIVEN,
            32);
        spacer.add(printButton);
        // Closes the group of three plain buttons before the toggle button is added.
        spacer.add(new JToolBar.Separator());
    }

    public void addToggleButton(JToolBar spacer) {
        DemolishAction action = new DemolishAction(this, null);
        String iconId = STRINGS[1];
        String imagePath = null;
        final Messages GIVEN = new Messages(STRINGS[31]);
        JToggleButton toggleButton = ButtonFactory.createToggleButton(Messages.BUNDLE,
            ButtonFactory.listOf(STRINGS[29], STRINGS[19]),
            iconId, imagePath, action, GIVEN, 32);
        spacer.add(toggleButton);
        // The toggle's starting state mirrors the DEMOLITION clash check, so it stays consistent
        // with the current setting when the toolbar is rebuilt.
        toggleButton.setSelected(ClashChecks.DEMOLITION.isEnabled());
    }

    /**
     * Left empty, so createToolBar adds nothing at this point unless a subclass overrides it.
     */
    public void addSpacer(JToolBar spacer) {

    }


    public void addHelpButton(JToolBar spacer) {
        ExportAction helpAction = new ExportAction(this, null);
        String iconId = STRINGS[4];
        String imagePath = null;
        final Messages GIVEN = new Messages(STRINGS[12]);
        JButton helpButton = ButtonFactory.createButton(Messages.BUNDLE,
            ButtonFactory.listOf(STRINGS[16]),
            iconId, imagePath, helpAction, GIVEN, 32);
        // JToolBar.add(Component, Object) passes STRINGS[13] to the toolbar's layout as the
        // constraint for the help button.
        spacer.add(helpButton, STRINGS[13]);
    }

    private Messages getModeLabel() {
        // Picks one of two labels depending on whether the workspace is editable.
        boolean mode = Config.getWorkspace().isEditable();
        return new Messages(mode ? STRINGS[8] : STRINGS[27]);
    }

    /**
     * Opens a file dialog for selecting several files and imports the chosen files.
     */
    final void openFiles() {
        List extensions = new ArrayList<>();
        extensions.add(Config.filterFactory.create(new Messages(STRINGS[22])));
        final Messages GIVEN = new Messages(STRINGS[14]);
        ChooserResult chooserResult = FileDialogs.show(ChooserMode.OPEN_MULTIPLE,
            lastDirectory, null, extensions, null, GIVEN);
        // A cancelled dialog changes neither lastDirectory nor the workspace.
        if (!chooserResult.isApproved()) {
            return;
        }
        List<File> fileList = chooserResult.getFiles();
        // The remembered directory comes from chooserResult.getFile(), not from fileList.
        lastDirectory = chooserResult.getFile().getParentFile();
        Config.getWorkspace().importFiles(fileList);
    }

    final void chooseFolder() {
        File selectedFolder = Config.selectFolder(null, lastDirectory);
        if (selectedFolder != null) {
            // Stores the parent of the chosen folder, so the next dialog opens beside it rather
            // than inside it.
            lastDirectory = selectedFolder.getParentFile();
            Config.getWorkspace().importFolder(selectedFolder);
        }
    }

    public void rebuildView() {
        AbstractDockable.getSharedStrings();

        // An existing current layer is only logged; the method does not stop here.
        if (layerList.getCurrent() != null) {
            Log.logger.error(STRINGS[28]);
        }

        // Index 1 of the content panel holds the layer-list component, so the old one is removed
        // before the new one is inserted at the same index.
        if (getContentPanel().getComponentCount() > 1) {
            getContentPanel().remove(1);
        }

        // Layers are added in a fixed order: overlay first, then the workspace view source, then
        // the debug layer when that feature is on.
        OverlayLayer o = new OverlayLayer();
        OverlayAdapter ov = new OverlayAdapter(o, viewer);
        layerList.add(o, viewer, ov);

        ViewSource g = Config.getWorkspace().getViewSource();
        ViewAdapter hg = new ViewAdapter(g, viewer);
        layerList.add(g, viewer, hg);

        if (Feature.isEnabled(Feature.DebugMode)) {
            DebugSource d = new DebugSource(Config.getWorkspace());
            DebugAdapter dg = new DebugAdapter(d, viewer);
            layerList.add(d, viewer, dg);
        }

        // The list is updated before its component is put back into the panel.
        layerList.update();
        getContentPanel().add(layerList.getComponent(), 1);
        if (Guard.current() != null) {
            AbstractDockable.setSharedStrings(new String[5]);
        }
    }
}
