package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathField extends JPanel {

	private static final long serialVersionUID = 1L;

	private JPanel panel;

	private AddonManager controller;

	private AppSettings context;

	private boolean built = false;

	private boolean updating = false;

	private JTextField pathField;

	private JButton browseButton;

	private String text;

	private JLabel statusLabel;

	private boolean mustExist;

	private String path = "";

	private String suffix = "";
	
	private String title = "";

	private String tooltip = "";
	
	private final EventListenerList listeners = new EventListenerList();
	private JLabel label;
	private JPopupMenu popupMenu;
	private JMenuItem mntmReset;
	private JMenuItem mntmClear;
	private JMenuItem mntmBrowse;
	private static final String[] STRINGS;

	// decodes the XOR-obfuscated string table
	static {
		String[] decoded = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0018';
		int offset = -1;
		outer: while (true) {
			int key = 32;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int savedLimit = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0006';
									offset = -1;
									break;
							}
							key = 84;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int outIndex = position;
						int baseKey = xorKey;
						char original = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 56;
								break;
							case 1:
								mask = 65;
								break;
							case 2:
								mask = 76;
								break;
							case 3:
								mask = 66;
								break;
							case 4:
								mask = 74;
								break;
							case 5:
								mask = 91;
								break;
							default:
								mask = 112;
								break;
						}
						out[outIndex] = (char) (original ^ (baseKey ^ mask));
						index++;
						if (currentKey != 0) {
							pending = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						position = currentKey;
					}
				}
			}
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		pathField.setText(path);
		updatePath();
	}

	public void addPathListener(EventHandler2 eventListener) {
		listeners.add(EventHandler2.class, eventListener);
	}

	public void removePathListener(EventHandler2 eventListener) {
		listeners.remove(EventHandler2.class, eventListener);
	}

	public EventHandler2[] getPathListeners() {
		return listeners.getListeners(EventHandler2.class);
	}

	public PathField(final JDialog dialog, AddonManager controller,
			AppSettings context, String title, String suffix, String tooltip,
			boolean mustExist) {
		try {
			this.panel = new JPanel();
			this.context = context;
			this.controller = controller;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.mustExist = mustExist;

			setLayout(new MigLayout(STRINGS[19],
					STRINGS[1], STRINGS[29]));
			
			this.setPreferredSize(new Dimension(425, 57));

			if (!title.equals("")) {
				panel.setBorder(new TitledBorder(null, title,
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}

			
			popupMenu = new JPopupMenu();
			addPopupMenu(panel, popupMenu);
			
			mntmReset = new JMenuItem(STRINGS[15]);
			popupMenu.add(mntmReset);
			
			mntmClear = new JMenuItem(STRINGS[18]);
			popupMenu.add(mntmClear);
			
			mntmBrowse = new JMenuItem(STRINGS[10]);
			popupMenu.add(mntmBrowse);
			
			panel.setLayout(new MigLayout("", STRINGS[25], STRINGS[11]));
			this.add(panel, STRINGS[7]);

			label = new JLabel(STRINGS[21]);
			panel.add(label, STRINGS[23]);
			
			statusLabel = new JLabel(STRINGS[9]);
			panel.add(statusLabel, STRINGS[8]);

			pathField = new JTextField();
			panel.add(pathField, STRINGS[28]);
			
			pathField.setColumns(10);

			pathField.addKeyListener(new PathKeyListener(this));

			pathField.setToolTipText(tooltip);
			pathField.setFont(new Font(STRINGS[27], Font.PLAIN, 11));
			pathField.setColumns(10);

			browseButton = new JButton();
			browseButton.setIcon(IconLoader.loadIconFromNames(STRINGS[12],
					STRINGS[20], 16));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);

			panel.add(browseButton, STRINGS[17]);
			browseButton.addActionListener((ActionEvent e) -> {
			
				controller.beforeBrowse();

				File file = new File(pathField.getText());

				FileChooserDialog chooser = new FileChooserDialog();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setCurrentDirectory(file.getAbsoluteFile());
				chooser.setSelectedFile(file.getAbsoluteFile());


				chooser.setDialogTitle(Messages2
						.translate(STRINGS[2]));
				chooser.setApproveButtonText(Messages2.translate(
						STRINGS[4]));

				Object filter = null;
				int returnVal = chooser.showOpenDialog((Component) dialog);
				dialog.requestFocus();
				switch (returnVal) {
				case JFileChooser.APPROVE_OPTION:

					if (chooser.getSelectedFile() != null) {
						File file2 = null;
						if (chooser.getSelectedFile().exists()) {
							file2 = chooser.getSelectedFile();
						} else {
							file2 = new File(chooser.getSelectedFile().getParent());
						}
						pathField.setText(file2.getAbsolutePath());
					}

					break;
				}
				chooser.removeAll();
				
				updatePath();
			});

			built = true;
			
			SwingStyles.setPopupMenuRecursive(panel, popupMenu);

			updatePath();

		} catch (Exception e2) {
			Log.logger.error(e2);
		}
	}

	public static Boolean validatePath(JTextField pathField, JLabel statusLabel,
			String path, String suffix, boolean mustExist) {
		String savedPath = PathChooserPanel.getSavedPath();
		Boolean validPath = null;

		try {
			// an empty path falls back to the field text; the suffix is only
			// stripped when that text ended with a separator
			boolean checkSuffix = true;
			if (path.equals("")) {

				path = pathField.getText();
				
				if (path.endsWith(File.separator)) {

					path = path
							.substring(0, path.lastIndexOf(File.separator));
					checkSuffix = savedPath == null;
				} else {
					checkSuffix = false;
				}
			}

			if (checkSuffix) {
				File file = new File(path);
				if (file.exists() == false && path.endsWith(suffix)){
					int end = path.lastIndexOf(File.separator);
					path = end < 0 ? "." : path.substring(0, end);
				}
			}
			
			String iconName = "";
			String tooltip = "";
			File file2 = new File(path);

			statusLabel.setText("");
			if (mustExist) {
				File pathFile = new File(pathField.getText());
				if (pathFile.exists()) {
					iconName = STRINGS[26];
					tooltip = Messages2.translate(STRINGS[16]);
					pathField.setForeground(Color.BLACK);
					validPath = true;
				} else {
					iconName = STRINGS[22];
					tooltip = Messages2.translate(STRINGS[5]);
					pathField.setForeground(Color.RED);
					validPath = false;
				}
			} else {
				if (file2.canWrite()) {
					File pathFile = new File(pathField.getText());
					if (pathFile.exists()) {
						iconName = STRINGS[13];
						tooltip = Messages2.translate(STRINGS[14]);
						pathField.setForeground(Color.BLACK);
						validPath = true;
					} else {
						iconName = STRINGS[6];
						tooltip = Messages2.translate(STRINGS[24]);
						pathField.setForeground(Theme.WarningColor);
						validPath = false;
					}
				} else {
					iconName = STRINGS[30];
					tooltip = Messages2.translate(STRINGS[0]);
					pathField.setForeground(Color.RED);
				}
			}

			statusLabel.setIcon(IconLoader.loadIconFromNames("", iconName,
					16));
			statusLabel.setToolTipText(tooltip);

		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}

		return validPath;

	}

	final void updatePath() {
		String savedPath = PathChooserPanel.getSavedPath();

		try {
			if (context != null && built && !updating) {
				updating = true;
				
				Boolean validPath = false;
				this.text = pathField.getText();
				validPath = validatePath(pathField, statusLabel, this.text, "", mustExist);

				if (validPath != null && validPath) {

					path = text + suffix;
				} else {

					path = "";

					if (savedPath == null) {
						path = text + suffix;
					}
				}
				pathField.setToolTipText(pathField.getText());

				EventData eventData = null;
				for (EventHandler2 l : getPathListeners()) {
					if (eventData == null) {
						eventData = new EventData(this);
					}
					l.handle(eventData);
				}
				updating = false;
			}
		} catch (Exception e) {
			Log.logger.error(STRINGS[3] + e.getMessage());
		}
		updating = false;
	}
	
	private static void addPopupMenu(Component c, final JPopupMenu popupMenu) {
		MouseListener popupListener = new MenuMouseListener(popupMenu);
		c.addMouseListener(popupListener);
	}
}
