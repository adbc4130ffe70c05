package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordingDialog extends JDialog {
	private static final String emptyString = "";
	protected static final String prefix;
	protected static final String extension;
	protected static final String suffix;
	private final JPanel mainPanel;
	private PathChooserPanel directoryField;
	JComboBox<String> nameCombo;
	private ScreenRecorder session;
	private final ButtonGroup buttonGroup;
	private AbstractButton stopButton;
	private AbstractButton pauseButton;
	private AbstractButton recordButton;
	private RecordState state;
	Map<String, Displayable> itemsByName;
	private JProgressBar progressBar;

	public RecordingDialog(final Window parent) {
		super(parent, Messages.get(strings[38]));
		boolean normal = RecordingDialog.isNormalMode();
		this.mainPanel = new JPanel();
		this.buttonGroup = new ButtonGroup();
		this.stopButton = new JButton();
		this.pauseButton = new JToggleButton();
		this.recordButton = new JToggleButton();
		this.state = RecordState.READY;
		this.itemsByName = new HashMap<String, Displayable>();
		this.progressBar = new JProgressBar(0, 100);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setSize(new Dimension(410, 450));
		if (parent != null) {
			this.setLocationRelativeTo(parent);
		}
		final LayoutBuilder layoutbuilder = new LayoutBuilder(RecordingDialog.emptyString, strings[51], strings[54]);
		this.getContentPane().setLayout(layoutbuilder.build());
		this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.mainPanel, strings[30]);
		final LayoutBuilder layoutbuilder2 = new LayoutBuilder(RecordingDialog.emptyString, strings[40], strings[16]);
		this.mainPanel.setLayout(layoutbuilder2.build());
		this.addWindowFocusListener(new FocusHandler(this));
		this.addComponentListener(new ComboRefreshListener(this));
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, Messages.get(strings[47]), 4, 2, null, null));
		this.mainPanel.add(panel, strings[12]);
		panel.setLayout(new MigLayout(RecordingDialog.emptyString, strings[31], strings[36]));
		final JLabel namelabel = new JLabel(Messages.get(strings[9]));
		panel.add(namelabel, strings[32]);
		final Displayable[] items = AddonManager.getInstance().getDisplayables().toArray(new Displayable[0]);
		if (!normal) {
			Guard.check(new Guard[4]);
		}
		for (final Displayable item : items) {
			this.itemsByName.put(item.getName(), item);
		}
		final DefaultComboBoxModel<String> defaultcomboboxmodel = new DefaultComboBoxModel<String>(this.itemsByName.keySet().toArray(new String[0]));
		this.nameCombo = new JComboBox<String>(defaultcomboboxmodel);
		this.nameCombo.addActionListener(event -> this.selectItem(this.itemsByName.get(this.nameCombo.getSelectedItem())));
		panel.add(this.nameCombo, strings[37]);
		final Viewport viewport = ActionDispatcher.getInstance().getViewport();
		final String initialPath = AppSettings.getInstance().getDefaultPath(viewport, false).resolve(strings[45]).toString();
		this.directoryField = new PathChooserPanel(this, null, null, Messages.get(strings[11]), initialPath, strings[1], false, false, true);
		this.directoryField.setTitle(Messages.get(strings[26]));
		this.directoryField.setPath(initialPath);
		this.mainPanel.add(this.directoryField, strings[17]);
		final JPanel hintPanel = new JPanel();
		hintPanel.setBorder(new TitledBorder(null, Messages.get(strings[48]), 4, 2, null, null));
		this.mainPanel.add(hintPanel, strings[50]);
		hintPanel.setLayout(new MigLayout(RecordingDialog.emptyString, strings[24], strings[13]));
		final JTextArea textarea = new JTextArea(Messages.get(strings[19]));
		textarea.setEditable(false);
		textarea.setOpaque(false);
		textarea.setBorder(null);
		hintPanel.add(textarea, strings[46]);
		final JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new MigLayout(RecordingDialog.emptyString, strings[39], strings[10]));
		this.progressBar.setString(Messages.get(strings[27]));
		this.progressBar.setVisible(false);
		this.progressBar.setValue(0);
		progressPanel.add(this.progressBar, strings[12]);
		this.mainPanel.add(progressPanel, strings[43]);
		final JPanel iconPanel = new JPanel();
		final FlowLayout flowlayout = (FlowLayout)iconPanel.getLayout();
		flowlayout.setVgap(0);
		flowlayout.setHgap(0);
		this.mainPanel.add(iconPanel, strings[23]);
		final JPanel panel6 = new JPanel();
		iconPanel.add(panel6);
		this.buttonGroup.add(this.recordButton);
		this.recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel6.add(this.recordButton);
		this.recordButton.setPreferredSize(new Dimension(64, 64));
		this.recordButton.setToolTipText(Messages.get(strings[49]));
		this.recordButton.setIcon(IconLoader.loadIconFromNames(strings[44], strings[14], 64));
		this.recordButton.setSelectedIcon(IconLoader.loadIconFromNames(strings[5], strings[53], 64));
		this.recordButton.addActionListener(event -> this.startRecording());
		this.buttonGroup.add(this.pauseButton);
		this.pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel6.add(this.pauseButton);
		this.pauseButton.setPreferredSize(new Dimension(64, 64));
		this.pauseButton.setToolTipText(Messages.get(strings[20]));
		this.pauseButton.setIcon(IconLoader.loadIconFromNames(strings[5], strings[21], 64));
		this.pauseButton.setSelectedIcon(IconLoader.loadIconFromNames(strings[5], strings[4], 64));
		this.pauseButton.addActionListener(event -> this.pause());
		this.buttonGroup.add(this.stopButton);
		this.stopButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel6.add(this.stopButton);
		this.stopButton.setPreferredSize(new Dimension(64, 64));
		this.stopButton.setToolTipText(Messages.get(strings[34]));
		this.stopButton.setIcon(IconLoader.loadIconFromNames(strings[5], strings[42], 64));
		this.stopButton.setPressedIcon(IconLoader.loadIconFromNames(strings[5], strings[25], 64));
		this.stopButton.addActionListener(event -> this.finalizeRecording());
		final JPanel buttonPanel = new JPanel();
		this.getContentPane().add(buttonPanel, strings[29]);
		buttonPanel.setLayout(new MigLayout(RecordingDialog.emptyString, strings[41], strings[0]));
		final JButton closeButton = new JButton(Messages.get(strings[8]));
		closeButton.setActionCommand(strings[2]);
		closeButton.addActionListener(event -> this.closeDialog());
		buttonPanel.add(closeButton, strings[35]);
		this.addWindowListener(this.createWindowListener());
		this.applyState(null);
		this.setVisible(true);
	}

	private WindowAdapter createWindowListener() {
		return new WindowCloseHandler(this);
	}

	private void selectItem(final Displayable displayable) {
		if (this.session != null && !this.session.getRenderer().equals(displayable)) {
			this.session.setRenderer(displayable);
		}
	}

	private void applyState(RecordState state) {
		boolean normal = RecordingDialog.isNormalMode();
		if(state != null) this.state = state;
		this.pauseButton.setVisible(false);
		// Outside normal mode every state falls through to the next one.
		switch (this.state) {
			case REINITIALIZING: {
				this.progressBar.setValue(0);
				this.progressBar.setVisible(false);
				this.recordButton.setEnabled(false);
				this.pauseButton.setEnabled(false);
				this.stopButton.setEnabled(false);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.stopButton.setSelected(false);
				this.applyState(RecordState.READY);
				if (normal) break;
			}
			case READY: {
				this.nameCombo.setEnabled(true);
				this.directoryField.setEnabled(true);
				this.recordButton.setEnabled(true);
				this.pauseButton.setEnabled(false);
				this.stopButton.setEnabled(false);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.stopButton.setSelected(false);
				if (normal) break;
			}
			case PAUSED: {
				this.recordButton.setEnabled(true);
				this.pauseButton.setEnabled(false);
				this.stopButton.setEnabled(true);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(true);
				this.stopButton.setSelected(false);
				if (normal) break;
			}
			case RECORDING: {
				this.recordButton.setEnabled(true);
				this.recordButton.setDisabledIcon(this.recordButton.getSelectedIcon());
				this.pauseButton.setEnabled(true);
				this.stopButton.setEnabled(true);
				this.recordButton.setSelected(true);
				this.pauseButton.setSelected(false);
				this.stopButton.setSelected(false);
				this.directoryField.setEnabled(false);
				this.progressBar.setVisible(true);
				this.progressBar.setStringPainted(true);
				if (normal) break;
			}
			case FINALIZING: {
				this.progressBar.setVisible(true);
				this.progressBar.setStringPainted(true);
				this.setControlsEnabled(false);
				this.recordButton.setDisabledIcon(this.recordButton.getIcon());
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.stopButton.setSelected(false);
				if (normal) break;
			}
			default: {
				Log.logger.error(strings[52]);
				break;
			}
		}
		this.revalidate();
		this.repaint();
	}

	private void startRecording() {
		boolean normal = RecordingDialog.isNormalMode();
		final boolean alright = this.prepareOutput();
		if (alright) {
			this.applyState(RecordState.RECORDING);
			if (normal) {
				return;
			}
		}
		this.buttonGroup.clearSelection();
	}

	private boolean prepareOutput() {
		boolean normal = RecordingDialog.isNormalMode();
		Path directory = this.directoryField.getPath();
		final String baseName = nameCombo.getSelectedItem().toString();
		resolve: {
			if (directory.toFile().isDirectory()) {
				// Pick a file name inside the directory that is not taken yet.
				int i = 0;
				String count = RecordingDialog.emptyString;
				File finale;
				do {
					finale = new File(directory.toString() + RecordingDialog.emptyString + baseName + RecordingDialog.emptyString + RecordingDialog.strings[28] + count + RecordingDialog.emptyString + RecordingDialog.strings[6].toLowerCase());
					++i;
					count = RecordingDialog.emptyString + i;
				} while (finale.exists());
				directory = Paths.get(finale.toString());
				try {
					Files.createDirectories(directory.getParent());
					break resolve;
				}
				catch (IOException e) {
					e.printStackTrace();
					if (normal) {
						break resolve;
					}
				}
			}
			if (directory.toFile().exists()) {
				// Never overwrite an existing file; number the name instead.
				int i = 0;
				String count = RecordingDialog.emptyString;
				File finale2;
				while (true) {
					finale2 = new File(FilenameUtils.getFullPath(directory.toString()) + RecordingDialog.emptyString + FilenameUtils.getBaseName(directory.toString()) + count + RecordingDialog.strings[15]);
					++i;
					count = RecordingDialog.emptyString + i;
					if (!finale2.exists()) {
						break;
					}
				}
				directory = Paths.get(finale2.toString());
				if (normal) {
					break resolve;
				}
			}
			if (FilenameUtils.getExtension(directory.toString()).equalsIgnoreCase(RecordingDialog.strings[33])) {
				break resolve;
			}
			if (RecordingDialog.emptyString.equals(FilenameUtils.getExtension(directory.toString()))) {
				JOptionPane.showMessageDialog(this, Messages.get(RecordingDialog.strings[22]), Messages.get(RecordingDialog.strings[7]), 0);
				return false;
			}
			final Path ext = Paths.get(FilenameUtils.getFullPath(directory.toString()) + FilenameUtils.getBaseName(directory.toString()) + strings[18]);
			directory = ext;
		}
		final ProgressListener2 progresslistener = (progress, text) -> {
			boolean progressKnown;
			progressKnown = (progress != null);
			this.progressBar.setIndeterminate(!progressKnown);
			if (progressKnown) {
				this.progressBar.setValue((int)(progress * 100.0f));
			}
			if (text != null) {
				this.progressBar.setString(text);
			}
		};
		if (this.session == null) {
			this.session = new ScreenRecorder(this.itemsByName.get(baseName), progresslistener);
			if (this.session.start3(directory)) {
				return true;
			}
			this.session = null;
		}
		return false;
	}

	private void finalizeRecording() {
		this.buttonGroup.clearSelection();
		if (this.finishSession()) {
			this.applyState(RecordState.FINALIZING);
			this.applyState(RecordState.REINITIALIZING);
		}
	}

	private boolean finishSession() {
		if (this.session.stop()) {
			FileSaver.finalizeFile(this.session.getOutputFile().toPath(), true, RecordingDialog.emptyString, this);
			this.session = null;
			return true;
		}
		return false;
	}

	private void pause() {
		this.applyState(RecordState.PAUSED);
		this.isResumable();
	}

	private boolean isResumable() {
		return false;
	}

	private void closeDialog() {
		this.reset();
		this.setVisible(false);
	}

	final void reset() {
		if (this.session != null) {
			this.session.stop();
		}
		this.session = null;
		this.state = RecordState.READY;
	}

	private void setControlsEnabled(final boolean enabled) {
		Enumeration<AbstractButton> elements = this.buttonGroup.getElements();
		while (elements.hasMoreElements()) {
			elements.nextElement().setEnabled(enabled);
		}
		this.nameCombo.setEnabled(enabled);
	}

	public static void setDebugMode(boolean debugMode) {
		RecordingDialog.debugMode = debugMode;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/** Whether a recording dialog is showing. */
	public static boolean isOpen() {
		for (Window window : Window.getWindows()) {
			if (window instanceof RecordingDialog && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNormalMode() {
		return !isDebugMode();
	}

	private static final String[] strings;
	private static boolean debugMode;
	static {
		// Decodes the packed string table: two packed blocks of length-prefixed, xor-masked chunks.
		final String[] decoded = new String[55];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int index = -1;
		setDebugMode(false);
		int key = 66;
		boolean lastBlock = false;
		while (true) {
			++index;
			final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 55;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 110;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 106;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				++pos;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\r';
			index = -1;
			key = 85;
			lastBlock = true;
		}
		strings = decoded;
		prefix = strings[3];
		extension = strings[33];
		suffix = strings[18];
	}
}
