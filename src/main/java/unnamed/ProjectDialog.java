/*
 * A modal Swing dialog that edits a Project's name, notes, date, type and image mode, and moves
 * the project through design, compiled and published stages with one action button. Field
 * listeners set the dirty and pending flags through markChanged, and saveModel writes the fields
 * back with syncWithModel(true). performAction picks startCompile, publishModel or markCompiled
 * from the model's stage. The compile runs through Config.compile, and its completion handlers are
 * queued with invokeLater; endSession then restores the busy flag saved in wasActive. After each
 * change, updateButtons and updateEnabledState recompute button labels and enabled states from
 * phase, pending, dirty and whether the model is Config's current project.
 */
package unnamed;

import scene.Config;
import scene.ImageMask;
import scene.ItemType2;
import scene.Project;
import scene.Stage;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class ProjectDialog extends JDialog implements KeyFilter {

	/**
	 * Static initializers run top to bottom, so this table must be built before tag reads index 65
	 * from it.
	 */
	private static final String[] strings = decodeStrings();

	private final static String tag = ProjectDialog.strings[65];

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the project is left out when the Serializable dialog is serialized.
	 */
	private transient Project model;

	private JTextField nameField;
	private JTextArea notesArea;
	private JXDatePicker datePicker;
	private JComboBox<String> typeCombo;
	private JButton closeButton;
	private JButton saveButton;
	private JButton actionButton;
	/**
	 * Returned by showDialog. saveModel sets it from pending or dirty, and a successful compile
	 * clears it.
	 */
	private boolean changed = false;
	private Stage state;
	private JComboBox<String> modeCombo;
	/**
	 * Caches the last mode read from the combo or the model; setMode compares against it to decide
	 * whether Config needs a reset.
	 */
	private ImageMask mode;
	// 0 = idle, 1 = compiling, 2 = compiled or published
	private int phase = 0;
	private JLabel statusLabel;
	/**
	 * True while there are edits that saveModel has not written; it enables the save button and
	 * disables the action button.
	 */
	private boolean pending = false;
	/**
	 * Stays true from the first edit until saveModel or a successful compile, and keeps the close
	 * button disabled while true.
	 */
	private boolean dirty = false;
	private JButton submitButton;
	/**
	 * Holds Config's isActive value from before a compile, which endSession passes back to
	 * setBusy.
	 */
	private boolean wasActive;

	public Project getModel() {
		return model;
	}

	/**
	 * Every field listener calls this. The submit button depends on the cached mode, so the mode
	 * listener refreshes that field first.
	 */
	private void markChanged() {
		dirty = true;
		pending = true;
		saveButton.setEnabled(true);
		actionButton.setEnabled(false);
		submitButton.setEnabled(mode != ImageMask.DISABLED);
	}

	public ProjectDialog(Window parent, Project model) {
		super(parent, Messages.get(strings[11]), ModalityType.APPLICATION_MODAL);
		this.model = model;

		getContentPane().setLayout(new MigLayout("", strings[44], strings[8]));

		JLabel nameLabel = new JLabel(Messages.get(strings[52]));
		getContentPane().add(nameLabel, strings[45]);

		nameField = new JTextField();
		getContentPane().add(nameField, strings[34]);

		JLabel notesLabel = new JLabel(Messages.get(strings[66]));
		getContentPane().add(notesLabel, strings[14]);

		notesArea = new JTextArea();
		notesArea.setFont(notesLabel.getFont());
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(notesArea);
		getContentPane().add(scrollPane, strings[17]);

		JLabel dateLabel = new JLabel(Messages.get(strings[55]));
		getContentPane().add(dateLabel, strings[31]);

		datePicker = new JXDatePicker();
		getContentPane().add(datePicker, strings[63]);

		JLabel typeLabel = new JLabel(Messages.get(strings[25]));
		getContentPane().add(typeLabel, strings[47]);

		// NONE is left out, so combo index i stands for ItemType2.values()[i + 1]. The +1 and -1
		// offsets in getSelectedType and setSelectedType assume NONE is the first constant.
		Vector<String> typeEntries = new Vector<>(ItemType2.values().length);
		for (ItemType2 type : ItemType2.values()) {
			if (type != ItemType2.NONE) {
				typeEntries.add(type.getDisplayName());
			}
		}
		typeCombo = new JComboBox<>(typeEntries);
		getContentPane().add(typeCombo, strings[20]);

		JLabel modeLabel = new JLabel(Messages.get(strings[7]));
		getContentPane().add(modeLabel, strings[35]);
		Vector<String> modeOptions = new Vector<>();
		modeOptions.add(Messages.get(strings[28]));
		modeOptions.add(Messages.get(strings[67]));
		modeOptions.add(Messages.get(strings[13]));
		modeCombo = new JComboBox<>(modeOptions);
		getContentPane().add(modeCombo, strings[3]);

		JLabel statusHeader = new JLabel(Messages.get(strings[60]));
		getContentPane().add(statusHeader, strings[49]);

		statusLabel = new JLabel(strings[48]);

		getContentPane().add(statusLabel, strings[64]);

		submitButton = new JButton(Messages.get(strings[62]));
		getContentPane().add(submitButton, strings[6]);
		submitButton.addActionListener(e -> applyChanges());

		saveButton = new JButton();
		saveButton.setIcon(IconLoader.loadIconFromNames(strings[56], strings[42], 12));
		getContentPane().add(saveButton, strings[61]);

		actionButton = new JButton(Messages.get(strings[4]));
		getContentPane().add(actionButton, strings[18]);
		closeButton = new JButton();
		closeButton.setIcon(IconLoader.loadIconFromNames(strings[56], strings[68], 12));

		getContentPane().add(closeButton, strings[16]);

		pack();
		setLocationRelativeTo(parent);

		// The fields are filled from the model before addListeners runs, so loading them does not
		// fire markChanged or mark the dialog dirty.
		syncWithModel(false);
		addListeners();
	}

	/**
	 * Shows the patch dialog for the selected mode. If the user confirms, it detaches the model,
	 * marks it dirty, resets it to DESIGN at phase 0 and blocks the window's close box until
	 * endSession sets HIDE_ON_CLOSE again. startCompile aborts when this returns false.
	 */
	private boolean applyChanges() {
		Window ancestor = SwingUtilities.getWindowAncestor(this);
		boolean OK = PatchDialog.showDialog(ancestor, getSelectedMode(), false);
		if (OK) {
			detachModel();
			dirty = true;
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			resetToDesign();
			updateButtons();
			updateEnabledState();
		}
		return OK;
	}

	/**
	 * Wraps the single project in a list for Config.detach.
	 */
	public static void removeModel(Project project) {
		Config.getInstance().detach(Arrays.asList(project), false);
	
	}

	private void detachModel() {
		removeModel(model);
	}

	/**
	 * Setting pending here enables the save button and disables the action button until the next
	 * save.
	 */
	private void resetToDesign() {
		pending = true;
		model.resetBuild();
		setState(Stage.DESIGN, 0);
	}

	private void addListeners() {
		SwingStyles.addChangeListener(nameField, e -> markChanged());
		SwingStyles.addChangeListener(notesArea, e -> markChanged());
		datePicker.addActionListener(e -> markChanged());
		typeCombo.addActionListener(e -> markChanged());
		// The getSelectedMode call stores the new mode in the mode field before markChanged reads
		// it.
		modeCombo.addActionListener(e -> {
			getSelectedMode();
			markChanged();
		});
		saveButton.addActionListener(e -> saveModel());
		actionButton.addActionListener(e -> performAction());
		closeButton.addActionListener(e -> closeDialog());
	}

	/**
	 * changed is captured before the flags are cleared. dirty is reset before syncWithModel(true),
	 * so that method's pending = dirty clears pending and the action button can become enabled
	 * again.
	 */
	private void saveModel() {
		changed = pending || dirty;
		model.resetBuild();
		dirty = false;
		syncWithModel(true);
		detachModel();
		model.prepareBuild();
	}

	/**
	 * DESIGN compiles, COMPILED publishes and PUBLISHED steps back to COMPILED; other stages do
	 * nothing. The results and the compile future are not used here.
	 */
	private void performAction() {
		switch (model.getState()) {
		case COMPILED:
			publishModel();
			break;
		case DESIGN:
			startCompile();
			break;
		case PUBLISHED:
			markCompiled();
			break;
		default:
		}
		updateEnabledState();
	}

	/**
	 * During a compile (phase 1) the button does not hide the dialog; it calls clearPending and
	 * returns phase to 0.
	 */
	private void closeDialog() {
		if (phase != 1) {
			setVisible(false);
			return;
		}	
		Config.getInstance().clearPending();
		phase = 0;
	}

	/**
	 * In phase 1 the action and close buttons get fixed labels whatever the stage. Otherwise the
	 * stage picks the action label and icon, and any stage not listed gets an empty label.
	 */
	private void updateButtons() {
		Stage state = getState();
		String actionLabel;
		ImageIcon actionIcon;
		String deactivateLabel = Messages.get(strings[12]);
		String cancelLabel = Messages.get(phase != 1 ? strings[5] : strings[59]);
		int iconSize = 16;
		if (phase == 1) {
			actionLabel = Messages.get(strings[33]);
			actionIcon = IconLoader.loadIconFromNames(strings[53], strings[50], iconSize);
		} else {
			switch (state) {
				case PUBLISHED:
					actionLabel = Messages.get(strings[26]);
					actionIcon = IconLoader.loadIconFromNames(strings[51], strings[43], iconSize);
					break;
				case COMPILED:
					actionLabel = Messages.get(strings[30]);
					actionIcon = IconLoader.loadIconFromNames(strings[29], strings[15], iconSize);
					break;
				case DESIGN:
					actionLabel = Messages.get(strings[46]);
					actionIcon = IconLoader.loadIconFromNames(strings[36], strings[58], iconSize);
					break;
				default:
					actionLabel = "";
					actionIcon = IconLoader.loadIconFromNames(strings[21], "", iconSize);
					break;
			}
		}
		actionButton.setText(actionLabel);
		actionButton.setIcon(actionIcon);
		saveButton.setText(deactivateLabel);
		closeButton.setText(cancelLabel);
		submitButton.setIcon(IconLoader.loadIconFromNames(strings[19], strings[38], iconSize));
	}
	


	/**
	 * For example, combo index 0 returns values()[1].
	 */
	private ItemType2 getSelectedType() {
		return ItemType2.values()[typeCombo.getSelectedIndex() + 1];
	}

	private Stage getState() {
		return state;
	}

	/**
	 * Index 0 and any other value, including -1 when nothing is selected, map to DISABLED. The
	 * result is also written into the mode field.
	 */
	private ImageMask getSelectedMode() {
		switch (modeCombo.getSelectedIndex()) {
			case 2:
				mode = ImageMask.DEMO_HQ_FLATTEN;				
				break;
			case 1:
				mode = ImageMask.DEMO_PATCH;
				break;
			case 0:
			default:
				mode = ImageMask.DISABLED;
				break;
		}
		return mode;
	}

	/**
	 * Config.reset runs only when the mode differs from the cached field; the combo index is then
	 * set to match.
	 */
	private void setMode(ImageMask mode) {
		if (this.mode != mode) {
			Config.getInstance().reset();
		}
		this.mode = mode;
		switch (this.mode) {
			case DEMO_PATCH:
				modeCombo.setSelectedIndex(1);
				break;
			case DEMO_HQ_FLATTEN:
				modeCombo.setSelectedIndex(2);
				break;
			default:
				modeCombo.setSelectedIndex(0);
		}
	}

	@Override
	public boolean acceptKey(KeyEvent e) {
		return true;
	}

	/**
	 * Because the dialog is application-modal, setVisible blocks until the dialog is hidden, so
	 * register and unregister bracket the whole time it is shown.
	 */
	public boolean showDialog() {
		Application2.getWindowManager().register(this);
		setVisible(true);
		Application2.getWindowManager().unregister(this);
		return changed;
	}

	/**
	 * With true, the fields are written into the model and the stage is forced to DESIGN when the
	 * model needsDesign. With false, the model's values are loaded into the fields and the current
	 * phase is kept. Both branches end by setting pending to dirty and refreshing the buttons.
	 */
	private void syncWithModel(boolean writeToModel) {
		if (writeToModel) {
			model.setName(nameField.getText());
			model.setNotes(notesArea.getText());
			model.setDate(datePicker.getDate());
			model.setType(getSelectedType());
			if (model.needsDesign()) {
				setState(Stage.DESIGN, 0);
			}
			model.setMode(getSelectedMode());
			pending = dirty;
			updateButtons();
			updateEnabledState();
		} else {
			nameField.setText(model.getName());
			notesArea.setText(model.getNotes());
			datePicker.setDate(model.getDate());
			setSelectedType(model.getType());
			// The field is set before setMode, so its comparison finds no change and loading does
			// not call Config.reset.
			mode = model.getMode();
			setMode(mode);
			setState(model.getState(), phase);
			pending = dirty;
			updateButtons();
			updateEnabledState();
		}
	}

	/**
	 * Also writes the type back to the model before selecting index ordinal - 1.
	 */
	private void setSelectedType(ItemType2 type) {
		model.setType(type);
		typeCombo.setSelectedIndex(type.ordinal() - 1);
	}

	/**
	 * The phase, the dialog's stage and the model's stage are always set together. The status
	 * label shows the stage only when this model is Config's current project.
	 */
	private void setState(Stage state, int phase) {
		this.phase = phase;
		this.state = state;
		model.setState(state);
		if (model == Config.getInstance().getCurrentProject()) {
			statusLabel.setText(this.state.getLabel());
		} else {
			statusLabel.setText(Messages.get(strings[27]));
		}
	}



	/**
	 * Everything is enabled or disabled first, then four buttons are overridden. Example: in phase
	 * 0 with pending true, save is enabled and action is disabled. In phase 1 with isPublishable
	 * false, only close stays enabled.
	 */
	private void updateEnabledState() {
		boolean enable = phase != 1;
		SwingStyles.setEnabledRecursive(this, enable);
		saveButton.setEnabled(enable && pending);
		submitButton.setEnabled(enable && mode != ImageMask.DISABLED);
		actionButton.setEnabled(model == Config.getInstance().getCurrentProject() && enable && !pending);
		closeButton.setEnabled(phase == 1 && !Config.getInstance().isPublishable() || enable && !dirty);
	}
	
	/**
	 * Returns an already-SKIPPED future if a compile is running, and null if the user cancels
	 * either dialog.
	 */
	private CompletableFuture<RenderStatus> startCompile() {
		if (phase == 1) { 
			 return CompletableFuture.supplyAsync(() -> RenderStatus.SKIPPED);
		}

		Config config = Config.getInstance();
		// Saves and commits unsaved Config changes before compiling.
		if (config.hasUnsaved()) {
			Log.logger.error(strings[23]);
			config.saveAll(true, true, this);
			config.clearPending();

			config.commitChanges();
		}
		Set selected = config.getSelectedItems();
		int option = JOptionPane.showConfirmDialog(this, Messages.get(strings[24], selected.size()),
				Messages.get(strings[57], 3), JOptionPane.OK_CANCEL_OPTION);
		if (option != JOptionPane.OK_OPTION) {
			return null;
		}

		// A compile needs DEMO_HQ_FLATTEN. Any other mode is switched, confirmed through
		// applyChanges and saved, and the compile stops if the patch dialog is declined.
		ImageMask mode = this.getSelectedMode();
		if (mode != ImageMask.DEMO_HQ_FLATTEN) {
			setMode(ImageMask.DEMO_HQ_FLATTEN);
			boolean success = applyChanges() ;
			if (!success) {
				return null;
			}
			saveModel();
		}
		
		// Captured before setBusy(true) so that endSession can restore it.
		wasActive = config.isActive();
		config.setBusy(true);
		
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// phase is set to 1 before the sync, so updateEnabledState disables every control except
		// possibly close.
		phase = 1;
		syncWithModel(true);
		

		CompletableFuture<RenderStatus> future = config.compile((Set) null);

		// Both handlers are queued with invokeLater, so they run on the Swing event thread.
		// exceptionallyAsync also catches an exception thrown by the first handler. The phase < 2
		// check skips the failure path if onCompileSucceeded had already set phase 2.
		return future.thenApplyAsync(s -> {
			if (s == RenderStatus.SUCCESS) {
				onCompileSucceeded();
			} else {
				onCompileFailed();
			}
			return s;
		}, SwingUtilities::invokeLater).exceptionallyAsync(ex -> {
			Log.logger.error(strings[22]);
			Log.logger.error(Log.stackTraceOf(ex));
			
			if (phase < 2) {
				onCompileFailed();
			}
			return RenderStatus.SKIPPED;
		}, SwingUtilities::invokeLater);
	}

	/**
	 * Returns the model to DESIGN at phase 0 and ends the session.
	 */
	private void onCompileFailed() {
		setState(Stage.DESIGN, 0);
		endSession();
	}

	/**
	 * Clears the edit flags and ends the session before asking whether to publish. publishModel is
	 * queued with invokeLater, so it runs after this handler returns.
	 */
	private void onCompileSucceeded() {
		setState(Stage.COMPILED, 2);
		dirty = false;
		pending = false;
		model.resetDesign();
		endSession();	
		changed = false;
		final String message = Messages.get(strings[9]);
		final String oTitle = Messages.get(strings[40]);
		int option = JOptionPane.showConfirmDialog(
				this, message, oTitle, JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			SwingUtilities.invokeLater(() -> publishModel());
		}


	}

	/**
	 * Restores Config's busy flag to its value from before the compile and allows the window to
	 * close again.
	 */
	private void endSession() {
		Config.getInstance().setBusy(wasActive);
		detachModel();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		updateButtons();
		updateEnabledState();
		Config.getInstance().refresh();
	}

	/**
	 * Refused during a compile. The stage becomes PUBLISHED before Config's output directory is
	 * copied to the chosen path, and any exception rolls it back to COMPILED. On success, Config's
	 * output directory and the model's path both point at the copy.
	 */
	private boolean publishModel() {
		if (phase == 1) {
			return false;
		}

		syncWithModel(true);
		Path outputPath = choosePublishPath();
		if (outputPath == null) {
			return false;
		}
		Config config = Config.getInstance();
		Path srcDir = config.getOutputPath();

		try {
			if (!FileUtils2.prepareTarget(outputPath, true)) {
				return false;
			}
			setState(Stage.PUBLISHED, 2);
			File srcFile = srcDir.toFile();
			File destFile = outputPath.toFile();
			FileUtils.copyDirectory(srcFile, destFile);
			config.setOutputDir(outputPath);

			model.setPath(outputPath);

		} catch (Exception e) {
			setState(Stage.COMPILED, 2);
			Log.logger.error(new StringBuilder(strings[41])
					.append(srcDir)
					.append(strings[32])
					.append(outputPath)
					.toString());
			Log.logger.error(Log.stackTraceOf(e));
			detachModel();
			JOptionPane.showMessageDialog(null,
					new StringBuilder(strings[0])
							.append(outputPath).toString(),
					"",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		updateButtons();

		final String specs = strings[54];
		final String message = Messages.get (strings[1], strings[10],
				specs, outputPath);
		int result =
				JOptionPane.showConfirmDialog(null, message, "",
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			ChangeSource.openFolder(outputPath);
		}
		return true;
	}

	/**
	 * Refused during a compile; otherwise moves the stage back to COMPILED at phase 2 and syncs
	 * the fields.
	 */
	private boolean markCompiled() {
		if (phase == 1) {
			return false;
		}
		setState(Stage.COMPILED, 2);
		syncWithModel(true);
		return true;
	}

	/**
	 * Returns null when the model has no items, no project reader exists, the chooser is cancelled
	 * or the result is not a valid directory. The model's name is added as a subfolder, with a
	 * fixed name from the table if that fails. One more fixed segment is added when the result
	 * equals the reader's default path.
	 */
	public Path choosePublishPath() {
		
		if (model.getItems().isEmpty()) {
			return null;
		}
		
		Path chosen = null;
		ProjectReader reader = (ProjectReader) ActionDispatcher.getContext().getProjectReader();
		if (reader != null) {
			Path defaultPath = reader.getProjectPath();
			Path flipBook = reader.getDefaultPath();
			// An unset project path falls back to the reader's default path.
			if (CollectionUtil.isUnset(defaultPath)) {
				defaultPath = flipBook;
			}
			chosen = FileChooserDialog.choose(
					Messages.get(strings[39]),
					defaultPath, this);
			if (chosen == null) {
				return null;
			}
			try {
				chosen = chosen.resolve(model.getName());
			} catch (Exception e) {
				Log.logger.error(Log.stackTraceOf(e));
				chosen = chosen.resolve(strings[2]);
			}
			if ((chosen.equals(flipBook))) {
				try {
					chosen = chosen.resolve(strings[65]);
				} catch (Exception e) {
					Log.logger.error(Log.stackTraceOf(e));
					return null;
				}
			}
		} else {
			Log.logger.error(strings[37]);
			return null;
		}
		chosen = Input.normalize(chosen);
		if (!FileUtils2.isValidDir(chosen)) {
			chosen = null;
		}
		return chosen;
	}

	// Decodes the obfuscated string table
	private static String[] decodeStrings() {
		// There are 69 slots. The second segment starts at the count returned by the first.
		String[] result = new String[69];
		int count = 0;
		count = decodeSegment("", '.', 109, result, count);
		decodeSegment("", '\u001d', 12, result, count);
		return result;
	}

	// Each chunk is followed by a char holding the length of the next chunk
	private static int decodeSegment(String data, int firstLength, int key, String[] out, int count) {
		int pos = 0;
		int chunkLength = firstLength;
		while (true) {
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				chars[idx] = (char) (chars[idx] ^ (key ^ cipherKey(idx)));
			}
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * The values repeat every 7 positions, so index 7 gets the same value as index 0.
	 */
	private static int cipherKey(int index) {
		switch (index % 7) {
			case 0:
				return 105;
			case 1:
				return 105;
			case 2:
				return 7;
			case 3:
				return 8;
			case 4:
				return 82;
			case 5:
				return 73;
			default:
				return 104;
		}
	}

}
