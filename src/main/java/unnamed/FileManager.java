package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class FileManager extends JDialog implements ListSelectionListener,
		DataSource, KeyFilter, SwingHost {

	private ImagePanel imagePanel;
	private JList<String> list;
	private JSplitPane splitPane;
	private boolean dropEnabled = false;
	private JScrollPane listScroll;
	ImageDocument document;
	private String title = "";
	private JToolBar toolBar;
	private JButton addButton;
	private JButton removeButton;
	private JButton exportButton;
	private DefaultListModel<String> listModel;

	static final FileNameExtensionFilter imageFilter;

	private final DropTarget dropTarget;

	private JLabel statusLabel;

	private static final String[] strings;

	// The string table is stored as length-prefixed, XOR-masked parts.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\u0005';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decodePart(data.substring(pos, pos + partLength), 119);
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = data.charAt(pos);
		}
		data = "";
		length = data.length();
		partLength = '\u0013';
		pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decodePart(data.substring(pos, pos + partLength), 107);
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = data.charAt(pos);
		}
		strings = decoded;
		imageFilter = new FileNameExtensionFilter(strings[0], strings[6], strings[7], strings[11], strings[31], strings[18]);
	}

	private static String decodePart(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 114;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public void updateTitle(String fname) {
		if (fname.equals("")) {
			title = Messages.get(strings[10], "");
		} else {
			title = Messages.get(strings[15], "") + fname;
		}
		setTitle(title);
	}

	public FileManager(Window mainFrame) {
		super(mainFrame, ModalityType.MODELESS);
		dropTarget = new FileDropTarget(this);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				ResourceLocator.getPrefixedUrl(strings[23])));
		toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);

		addButton = createAddButton();
		removeButton = createRemoveButton();
		exportButton = createExportButton();
		if (addButton != null) {
			toolBar.add(addButton);
		}
		if (removeButton != null) {
			toolBar.add(removeButton);
		}
		if (exportButton != null) {
			toolBar.add(exportButton);
		}

		listModel = new DefaultListModel<>();
		list = new JList<>(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		list.addListSelectionListener(this);
		listScroll = new JScrollPane(list);

		imagePanel = new ImagePanel(null, "", "");
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new MigLayout(strings[3],
				strings[26], strings[20]));
		rightPanel.add(imagePanel, strings[17]);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll,
				rightPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(150);
		listScroll.setMinimumSize(new Dimension(100, 50));
		imagePanel.setMinimumSize(new Dimension(100, 200));
		statusLabel = new JLabel(strings[29]);
		rightPanel.add(statusLabel, strings[4]);
		splitPane.setPreferredSize(new Dimension(700, 500));
		updateTitle("");
		getContentPane().add(strings[30], toolBar);
		getContentPane().add(splitPane);
		this.pack();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	private JButton createAddButton() {
		return createButton(new Messages(strings[14]), e -> openFileChooser(Messages.get(strings[13], new Object[0]), strings[33], strings[8]));
	}

	private JButton createButton(Messages name, ActionListener action) {
		List icons = ButtonFactory.iconsFor(new String[] { strings[9] });
		String prefix = strings[21];
		JButton button = ButtonFactory.createButton(Messages.BUNDLE, icons,
				prefix, "", null, name, 32);
		button.addActionListener(action);
		return button;
	}

	private JButton createRemoveButton() {
		List icons = ButtonFactory.iconsFor(new String[] { strings[27] });
		String prefix = strings[22];
		JButton button = ButtonFactory.createButton(Messages.BUNDLE, icons,
				prefix, "", null, new Messages(strings[19]),
				32);
		button.addActionListener(e -> removeSelected());
		return button;
	}

	private void removeSelected() {
		if (list == null || list.getSelectedIndex() == -1 || document == null) {
			return;
		}
		int currentIndex = list.getSelectedIndex();
		document.setChecked(currentIndex, true);
		refreshList(currentIndex);
	}

	private JButton createExportButton() {
		List icons = ButtonFactory.iconsFor(new String[] { strings[1] });
		String prefix = strings[2];
		ActionListener action = e -> {
			if (document != null) {
				imagePanel.setImage(document
						.getImage(list.getSelectedIndex()));
			}
		};

		JButton button = ButtonFactory
				.createButton(Messages.BUNDLE, icons, prefix, "", null,
						new Messages(strings[12]), 32);
		button.addActionListener(action);
		return button;
	}

	private void openFileChooser(String title, String defaultPath, String saveOrLoad) {
		FileChooserDialog fc = new FileChooserDialog();
		fc.setCurrentDirectory(new File(defaultPath));
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(true);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(imageFilter);
		int returnVal = fc.showDialog(this, Messages.get(strings[25], new Object[0]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			List<File> files = Arrays.asList(fc.getSelectedFiles());
			if (saveOrLoad.equals(strings[28])) {
				for (int i = 0; i < files.size(); i++) {
					document.addImage(files.get(i).toPath(), false, true);
					refreshList(document.getPaths().size() - 1);
				}
			}
		}
	}

	private void showImage(int index) {
		if (document == null || index == -1) {
			imagePanel.setImage((BufferedImage) null);
			statusLabel.setVisible(false);
			return;
		}
		Path p = document.getPaths().get(index);
		if (CollectionUtil.isEmpty(p)) {
			String text = strings[24];
			statusLabel.setText(text);
			statusLabel.setToolTipText(text);
			imagePanel.setImage((BufferedImage) null);
		} else {
			statusLabel.setVisible(true);
			BufferedImage image = document.getImage(index);
			if (image == null) {
				Logger logger = Log.logger;
				logger.error(strings[5] + p);
				String text = strings[32] + p;
				statusLabel.setText(text);
				statusLabel.setToolTipText(text);
			} else {
				String text = strings[16] + p;
				statusLabel.setText(text);
				statusLabel.setToolTipText(text);
				imagePanel.setImage(image);
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		showImage(list.getSelectedIndex());
	}

	private void setDropEnabled(boolean enable) {
		if (enable != dropEnabled) {
			dropEnabled = enable;
			if (enable) {
				getContentPane().setDropTarget(dropTarget);
			} else {
				getContentPane().setDropTarget(null);
			}
		}
	}

	final void refreshList(int selectIndex) {
		listModel.removeAllElements();
		if (selectIndex == -1) {
			selectIndex = list.getSelectedIndex();
		}
		List<Path> paths = null;
		if (document != null) {
			paths = document.getPaths();
		}
		if (CollectionUtil.isEmpty(paths)) {
			showImage(-1);
			return;
		}
		for (Path name : paths) {
			String fileName = name.getFileName().toString();
			listModel.addElement(fileName);
		}
		if (selectIndex >= paths.size()) {
			selectIndex = 0;
		}
		list.setSelectedIndex(selectIndex);
		showImage(selectIndex);
	}

	private void clearDocument() {
		document = null;
		refreshList(-1);
		updateTitle("");
	}

	public void onElementClosed(Element3 element) {
		if (document == element) {
			clearDocument();
		}
	}

	@Override
	public boolean accept(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				return true;
			case KeyEvent.VK_DELETE:
				if (event.getID() == KeyEvent.KEY_PRESSED) {
					removeSelected();
				}
				return true;
		}
		return true;
	}

	public void setDocument(ImageDocument document) {
		if (!isVisible()) {
			setVisible(true);
		}
		clearDocument();
		this.document = document;
		refreshList(0);
		showImage(this.document.getCurrentIndex());
		toFront();
	}

	@Override
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			Application2.getKeyDispatcher().addFilter(this);
		} else {
			Application2.getKeyDispatcher().removeFilter(this);
		}
		super.setVisible(isVisible);
	}

	@Override
	public void onGroupEvent(GroupEvent event) {
		switch (event.getChangeType()) {
			case ITEM_DELETED:
				clearDocument();
				break;
			default:
				break;

		}
	}

	@Override
	public void onModelEvent(ModelEvent event) {
		switch (event.getEventType()) {
			case SELECTION_CHANGED:
				if (event.getSource() instanceof ImageDocument) {
					setDropEnabled(true);
					addButton.setEnabled(true);
					removeButton.setEnabled(true);
				} else {
					setDropEnabled(false);
					addButton.setEnabled(false);
					removeButton.setEnabled(false);
					updateTitle("");
					if (!isVisible()) {
						return;
					}
					clearDocument();
				}
				break;
			default:
				break;
		}
	}

}
