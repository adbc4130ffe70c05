/*
 * Builds a Swing toolbar whose buttons act on one ProjectReader: edit, delete, synchronize, open a
 * view, reload the root panel from the project's config, export CSV, and launch external runs with
 * folder paths. The constructor stores the project and then calls hasContent, which adds the
 * buttons in a fixed order. Each add method builds its button through ButtonFactory with label and
 * icon names taken from STRINGS, attaches a listener that captures the project, and appends the
 * button. Some buttons appear only when feature flags, application privilege or a root node allow
 * it.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ActionToolbar extends ToolBarBase {
    private static final long serialVersionUID = 1L;

    private JButton editButton;

    private JButton deleteButton;

    private JButton syncButton;

    private JButton spareButton;

    private JButton refreshButton;

    private JButton csvButton;

    private JButton openOutputButton;

    private JButton runButton;

    @NonNull
    private ProjectReader project;

    /**
     * Filled exactly once by the static initializer below, so every instance and every listener
     * reads the same table.
     */
    private static final String[] STRINGS;

    // The class's strings are kept encoded in two packed parts and decoded once when the class loads
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // A char used as an int, so the first chunk length is the character's numeric code, not
        // the digit; later lengths are read from the packed text itself.
        char chunkLength = '2';
        int offset = -1;
        int key = 121;
        boolean lastPart = false;
        while (true) {
            offset++;
            // The preceding increment skips the length character, so each chunk is read as one
            // length character followed by that many encoded characters.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven positions within a chunk; positions 5 and 6 both
                // fall to the default.
                switch (pos % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each character is XORed with key ^ mask, so the same mask sequence gives
                // different results in the two parts because key differs.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Each chunk becomes one entry in order, and the add methods later index entries 0 to
            // 20 of these 21 slots.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first part is used up, the loop restarts on the second part with its own
            // starting chunk length and key; lastPart makes the next exhaustion end the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = '-';
            offset = -1;
            key = 37;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public ActionToolbar(AppContext2 baseContext, int id, ProjectReader project) {
        super(baseContext, id);
        // Throws NullPointerException before any button is built, so the add methods never see a
        // null project from this constructor.
        this.project = Objects.requireNonNull(project);

        // Must run after project is assigned, because the add methods read it for paths and
        // capture it in listeners.
        hasContent();
    }

    /**
     * Always returns true; the call order below is also the left-to-right order of buttons on the
     * toolbar.
     */
    @Override
    public final boolean hasContent() {
        addEditButton();

        addDeleteButton();

        addSyncButton();

        addSyncButtonIfAllowed();

        addRefreshButton();

        addCsvButton();

        addOpenOutputButton();

        addRunButton();

        return true;
    }
    
	private void addEditButton() {
		List icons = ButtonFactory.createIcons(new String[]{STRINGS[15]});
		editButton = ButtonFactory
				.createButton(Messages.DEFAULT, icons, getTitle(),
						null, null, new Messages(STRINGS[16]),
						getItemCount());
		editButton.addActionListener(e -> {
			Messages message = new Messages(STRINGS[0]);
			ActionDispatcher.getInstance().edit(project, message);
		});
		add(editButton);
	}

	private void addDeleteButton() {
		List icons = ButtonFactory.createIcons(new String[]{STRINGS[2]});
		deleteButton = ButtonFactory
				.createButton(Messages.DEFAULT, icons, getTitle(),
						null, null, new Messages(STRINGS[6]),
						getItemCount());
		deleteButton.addActionListener(e -> ActionDispatcher.getInstance().delete(project));
		add(deleteButton);
	}

    private void addSyncButton() {
        // Skipped entirely unless MSCREATOR is enabled; the listener casts the project to
        // Viewport.
        if (!Feature.MSCREATOR.isEnabled()) return;

		List icons = ButtonFactory.createIcons(new String[]{STRINGS[5]});
		syncButton = ButtonFactory
                .createButton(Messages.DEFAULT, icons, "",
                        null, null, new Messages(STRINGS[19]),
                        getItemCount());
        syncButton.addActionListener(e -> NodeCommands.synchronize((Viewport) project));
        add(syncButton);
    }

    private void addSyncButtonIfAllowed() {
        Application2 application = Application2.getInstance();
        // Requires an application instance that is privileged or has MSCREATOR enabled, so with
        // that flag on both sync methods add a button.
        if (application == null || (!application.isPrivileged() && !Feature.MSCREATOR.isEnabled())) {
            return;
        }

		List icons = ButtonFactory
				.createIcons(new String[]{STRINGS[17]});
		syncButton = ButtonFactory
                .createButton(Messages.DEFAULT, icons, "",
                        null, null, new Messages(STRINGS[12]),
                        getItemCount());
        syncButton.addActionListener(e -> project.openView());
        add(syncButton);
    }

    private void addRefreshButton() {
        // The separator is added before the button, splitting the toolbar into groups.
        add(new JToolBar.Separator());

		List icons = ButtonFactory.createIcons(new String[]{STRINGS[7]});
		refreshButton = ButtonFactory.createButton(Messages.DEFAULT, icons, getTitle(),
				null, null, new Messages(STRINGS[9]),
				getItemCount());

        refreshButton.addActionListener(e -> {
            // The config is fetched on each click, not at construction, so the reload uses the
            // project's current settings.
            Attributes2 config = project.getConfig();
            getRootPanel().load(config);
        });
        add(refreshButton);
    }

    private void addCsvButton() {
        NodeCommands commands = project.getSite().getRootNode();
        // No CSV button is added when the site has no root node; otherwise that node is captured
        // for every later export.
        if (commands == null) return;

		Messages message = new Messages(
				STRINGS[18]);
		List icons = ButtonFactory.createIcons(new String[]{STRINGS[1]});
        csvButton = ButtonFactory
                .createButton(Messages.DEFAULT, icons, getTitle(),
						null, null, message, getItemCount());

        csvButton.addActionListener(e -> {
            exportCsv(commands, message);
        });

        add(csvButton);
    }

    private void addOpenOutputButton() {
        add(new JToolBar.Separator());

        Messages message = new Messages(STRINGS[4]);
		List icons = ButtonFactory.createIcons(new String[]{STRINGS[3]});
        openOutputButton = ButtonFactory
                .createButton(Messages.DEFAULT, icons, "",
						null, null, message, getItemCount());
        // Computed once while the toolbar is built, so the listener keeps passing this path even
        // if the folder changes afterwards.
        String outputPath = project != null ? project.getFolder(true).toAbsolutePath().toString() : "";
        openOutputButton.addActionListener(e -> CollectionUtil.run(STRINGS[8], new String[]{PathKey.FOLDER_OUTPUT_PATH.getKey(),
                outputPath}));

        // The button is added even when disabled; it is enabled only with debug off and
        // MSCREATOR_SCAN on.
        openOutputButton.setEnabled(!Debug.isEnabled() && Feature.MSCREATOR_SCAN.isEnabled());

        add(openOutputButton);
    }

    private void addRunButton() {
        Messages message = new Messages(STRINGS[10]);
		List icons = ButtonFactory.createIcons(new String[]{STRINGS[13]});
        runButton = ButtonFactory.createButton(Messages.DEFAULT, icons, "",
                        null, null, message,
                        getItemCount());
        // Both paths resolve entries under getFolder(false) at construction and are passed to the
        // run as alternating key and value pairs.
        String inputPath = project != null ? project.getFolder(false).resolve(STRINGS[14]).toAbsolutePath().toString() : "";
        String outputPath = project != null ? project.getFolder(false).resolve(STRINGS[11]).toAbsolutePath().toString() : "";
        runButton.addActionListener(e -> CollectionUtil.run(STRINGS[20], new String[]{
                PathKey.FOLDER_INPUT_PATH.getKey(), inputPath,
                PathKey.FOLDER_OUTPUT_PATH.getKey(), outputPath
        }));
        runButton.setEnabled(!Debug.isEnabled() && Feature.MSCREATOR_SCAN.isEnabled());
        add(runButton);
    }

	/**
	 * Static, so an export can be started without a toolbar; it only fixes the format to CSV and
	 * forwards the node and message.
	 */
	public static void exportCsv(NodeCommands commands, Messages message) {
		ExportActions
				.exportToNamedFile(ExportFormat.CSV, commands, message);
    }
}
