package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import unnamed.DimensionSpec;

import app.resource.image.ImageReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

import geometry.Matrix4d;
import geometry.Point3;
import geometry.Point32;
import unnamed.ImagePanel.Marker;
import geometry.Vector3;

import scene.ImageMask;
import scene.SceneModel;

public class ImportDialog2 extends JDialog implements KeyFilter {

	private static final long serialVersionUID = 2980663771578329442L;
	private static final FileNameExtensionFilter imageFilter;
	private static final String[] STRINGS;
	private final JPanel mainPanel = new MainPanel(this);
	@NonNull
	private final SceneModel model;
	private int height = 450;
	private int width = 400;
	private int viewWidth = 800;
	private double[] position = new double[] { 0, 0, 0 };
	double rotation = Math.PI;
	private JButton browseButton;
	private JButton saveButton;
	private JButton startButton;
	private JButton stopButton;
	private JComboBox<Path> profileCombo;
	private JPanel inputPanel;
	private JPanel outputPanel;
	JPanel optionsPanel;
	private JLabel descriptionLabel;
	private JLabel directoryLabel;
	private JLabel statusLabel;
	JTextField fileField;
	private JTextField workDirField;
	private JTextField nameField;
	private JTextField[] coordFields = new JTextField[3];
	private JTextField directoryField;
	private JTextArea descriptionArea;
	private ImagePanel viewPanel;
	@NonNull
	private ImageResult loadResult;
	private File imageFile = null;
	protected JButton addFilesButton;
	private JButton computeButton;
	private JCheckBox autoCheck;
	private int stage = 0; // set by runTask: 1 from the compute button, 2 from the start button
	private JComboBox<String> typeCombo;
	private MouseAdapter mouseListener;
	private boolean viewAdded = false;
	private File lastDirectory = Paths.get(STRINGS[113]).toFile();
	private JButton refreshButton;
	private Building currentScan;
	Marker marker;
	private int selectedIndex;
	private final DropTarget dropTarget = new DropHandler(this);
	private final InputVerifier inputVerifier = new LockingInputVerifier(this);
	private JCheckBox pointCheck;
	private Element sourceElement;

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		if (!isActive()) {
			return false;
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			runOrCancel(false);
		}
		return true;
	}

	public Point32 getPosition() {
		return new Point32(position);
	}

	public ImportDialog2(@Nullable Frame owner, Matrix4d sceneTransform,
			IconInfo type, @Nullable Building cloudRef, String name) {

		super(owner, "", false);
		this.model = SceneModel.create(cloudRef != null ? cloudRef.getRoot()
				: SelectionManager.getCurrentRoot(), sceneTransform, type,
				DimensionSpec._8K, name, false);
		mainPanel.setPreferredSize(new Dimension(width, height));
		mainPanel.setMinimumSize(new Dimension(width, height));
		currentScan = cloudRef;
		loadResult = ImageResult.ofCode(RenderStatus.UNKNOWN);
		setMinimumSize(new Dimension(width + 10, height));
		updateTitle(type);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, STRINGS[111]);
		mainPanel.setLayout(new MigLayout("", STRINGS[46], STRINGS[92]));
		buildInputPanel();
		buildOutputPanel();
		buildCoordinatePanel();
		viewPanel = new ImagePanel(null, "", STRINGS[25], new Color(128, 128, 128));
		viewPanel.setPreferredSize(new Dimension(viewWidth, height));
		buildOptionsPanel();
		buildButtonPanel();
		updateFields(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	public ImportDialog2(Frame parent, Matrix4d matrix, IconInfo type,
			String name) {
		this(parent, matrix, type, null, name);
	}

	public ImportDialog2(Frame parent, Matrix4d matrix, Element element) {
		this(parent, matrix, IconInfo.POI, null, element.getName());
		this.sourceElement = element;
	}

	@NonNull
	private Application2 getSettings() {
		return Application2.getInstance();
	}

	private void updateTitle(IconInfo type) {
		String title = null;
		switch (type) {
		case VIRTUAL:
			title = STRINGS[3];
			break;
		case POI:
			title = STRINGS[76];
			break;
		default:
			title = STRINGS[53];
			break;
		}
		setTitle(Messages2.get(title));
	}

	private void buildInputPanel() {
		inputPanel = new JPanel();
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[84]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		mainPanel.add(inputPanel, STRINGS[61]);
		inputPanel.setLayout(new MigLayout("", STRINGS[70], STRINGS[27]));
		String fileloc = model.isExisting() ? STRINGS[9] : Messages2
				.get(STRINGS[81]);
		IconInfo type = getIconType();
		if (type != IconInfo.POI) {
			JLabel fileLabel = new JLabel(fileloc);
			inputPanel.add(fileLabel, STRINGS[24]);
			fileField = new JTextField();
			fileField.setToolTipText(Messages2.get(STRINGS[88]));
			fileField.setDropTarget(dropTarget);
			fileField.setInputVerifier(inputVerifier);
			fileField.setFont(new Font(STRINGS[114], Font.PLAIN, 11));
			fileField.setColumns(10);
			fileField.setEditable(false);
			inputPanel.add(fileField, STRINGS[39]);
			fileField.getDocument().addDocumentListener(
					new DocumentChangeListener(this));
			browseButton = createBrowseButton();
			inputPanel.add(browseButton, STRINGS[4]);
		}
		JLabel workingDirLabel = new JLabel(Messages2.get(STRINGS[58]));
		inputPanel.add(workingDirLabel, STRINGS[59]);
		workDirField = new JTextField(model.getWorkingDirectory().toString());
		workDirField.setToolTipText(Messages2.get(STRINGS[97]));
		workDirField.setEditable(false);
		workDirField.setFont(new Font(STRINGS[42], Font.PLAIN, 11));
		workDirField.setColumns(10);
		inputPanel.add(workDirField, STRINGS[45]);
		JLabel nameLabel = new JLabel(Messages2.get(STRINGS[29]));
		inputPanel.add(nameLabel, STRINGS[6]);
		nameField = new JTextField("");
		inputPanel.add(nameField, STRINGS[96]);
		nameField.setInputVerifier(inputVerifier);
		nameField.setFont(new Font(STRINGS[42], Font.PLAIN, 11));
		nameField.setColumns(10);
		if (type == IconInfo.POI) {
			pointCheck = new JCheckBox(Messages.format(STRINGS[7]));
			inputPanel.add(pointCheck, STRINGS[35]);
			pointCheck.setSelected(true);
			return;
		}
		JLabel dimLabel = new JLabel(STRINGS[107]);
		inputPanel.add(dimLabel, STRINGS[68]);
		typeCombo = new JComboBox<>(DimensionSpec.labels());
		typeCombo.setToolTipText(Messages2.get(STRINGS[22]));
		inputPanel.add(typeCombo, STRINGS[56]);
	}

	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[10]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		mainPanel.add(outputPanel, STRINGS[43]);
		outputPanel.setLayout(new MigLayout("", STRINGS[79], STRINGS[32]));
		descriptionLabel = new JLabel(
				Messages2.get(STRINGS[108]));
		outputPanel.add(descriptionLabel, STRINGS[102]);
		descriptionArea = new JTextArea();
		outputPanel.add(descriptionArea, STRINGS[19]);
		directoryLabel = new JLabel(Messages2.get(STRINGS[83]));
		outputPanel.add(directoryLabel, STRINGS[37]);
		directoryField = new JTextField();
		outputPanel.add(directoryField, STRINGS[71]);
		directoryField.setColumns(10);
		saveButton = createSaveButton();
		outputPanel.add(saveButton, STRINGS[104]);
	}

	private void buildCoordinatePanel() {
		NumberFormat format = DecimalFormat.getNumberInstance(Locale
				.getDefault());
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		((DecimalFormat) format).setDecimalFormatSymbols(symbols);
		for (int i = 0; i < 3; i++) {
			coordFields[i] = new JFormattedTextField(format);
		}
		JPanel coordPanel = new JPanel();
		coordPanel.setLayout(new MigLayout("", STRINGS[49], STRINGS[62]));
		coordPanel
				.add(new JLabel(Messages2.get(STRINGS[60])), STRINGS[59]);
		coordPanel.add(coordFields[0], STRINGS[44]);
		coordPanel.add(new JLabel(Messages2.get(STRINGS[63])), STRINGS[6]);
		coordPanel.add(coordFields[1], STRINGS[65]);
		coordPanel.add(new JLabel(Messages2.get(STRINGS[69])), STRINGS[68]);
		coordPanel.add(coordFields[2], STRINGS[55]);
		coordPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[72]), TitledBorder.LEADING, TitledBorder.TOP,
				null, null));
		addFilesButton = new JButton(Messages2.get(STRINGS[78]));
		coordPanel.add(addFilesButton, STRINGS[41]);
		addFilesButton.addActionListener(actionEvent -> this.chooseFiles());
		coordPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[26]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		mainPanel.add(coordPanel, STRINGS[75]);
	}

	private void chooseFiles() {
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(STRINGS[66],
				new String[] { STRINGS[77] }));
		ChooserResult result = FileDialogs.show(
				ChooserMode.OPEN_MULTIPLE, null, filters);
		if (result == null || !result.isApproved()) {
			return;
		}
		Path scenePath = result.getFile().toPath();
		if (CollectionUtil.isInvalid(scenePath)) {
			return;
		}
		Matrix4d local = CloudUtils.readTransform(scenePath);
		Matrix4d viewport = Viewport.getTransform(null, SelectionManager.getCurrentRoot(), true);
		Matrix4d world = CloudUtils.invert(viewport);
		Matrix4d profileMatrix = CloudUtils.multiply(viewport, local, world);
		model.setTransform(profileMatrix);
		updateFields(false);
		resetStage();
	}

	private void buildOptionsPanel() {
		boolean ready = model.isExisting();
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[91]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		mainPanel.add(optionsPanel, STRINGS[8]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[50], STRINGS[109]));
		String status = ready ? "" : Messages2.get(STRINGS[100]);
		JLabel lblX = new JLabel(status);
		lblX.setEnabled(!ready);
		optionsPanel.add(lblX, STRINGS[33]);
		statusLabel = new JLabel("");
		statusLabel.setEnabled(!ready);
		optionsPanel.add(statusLabel, STRINGS[31]);
		showValue(Geometry2.toDegrees(rotation));
		JLabel presetLabel = new JLabel(Messages2.get(STRINGS[23]));
		optionsPanel.add(presetLabel, STRINGS[51]);
		autoCheck = new JCheckBox(Messages2.get(STRINGS[16]), true);
		autoCheck
				.setToolTipText(Messages2.get(STRINGS[47]));
		autoCheck.setEnabled(ready);
		autoCheck.addActionListener(e -> {
			resetStage();
		});
		autoCheck.setSelected(true);
		optionsPanel.add(autoCheck, STRINGS[38]);

		refreshButton = new JButton(Messages2.get(STRINGS[12]));
		refreshButton.addActionListener(e -> {
			Window window = SwingUtilities.getWindowAncestor(this);
			boolean update = PatchDialog.showDialog(window,
					ImageMask.VIRTUAL, false);
			if (update) {
				resetStage();
			}
		});
		addFilesButton.setEnabled(ready);
		refreshButton.setEnabled(ready);
		optionsPanel.add(refreshButton, STRINGS[18]);
		autoCheck.addActionListener(e -> {
			resetStage();
		});
		setComboModel(new PathComboModel(this, model.getPaths()));
		profileCombo.addActionListener(e -> {
			selectedIndex = ((JComboBox<Path>) e.getSource())
					.getSelectedIndex();
			validateInputs();
		});
		optionsPanel.add(profileCombo, STRINGS[64]);
	}

	protected void setComboModel(PathComboModel model) {
		profileCombo = new JComboBox<>();
		profileCombo.setModel(model);
		profileCombo.setInputVerifier(inputVerifier);
		if (model.getSize() == 0) {
			return;
		}
		if (currentScan == null) {
			profileCombo.setSelectedIndex(0);
		} else {
			setSelectedScan(currentScan);
		}
	}

	private void buildButtonPanel() {
		final boolean ready = model.isExisting();
		JPanel buttonPanel = new JPanel();
		mainPanel.add(buttonPanel, STRINGS[48]);
		startButton = new JButton();
		startButton.setIcon(IconLoader.loadIconFromNames(STRINGS[86], STRINGS[90], 12));
		updateStartButton();
		startButton.addActionListener(e -> {
			if (ready && stage < 2) {
				runTask(getSelectedType(), 2);
			} else {
				runOrCancel(true);
			}
		});
		buttonPanel.add(startButton, STRINGS[21]);
		stopButton = new JButton(Messages.format(STRINGS[105]));
		stopButton.setIcon(IconLoader.loadIconFromNames(STRINGS[103],
				STRINGS[57], 12));
		stopButton.addActionListener(e -> runOrCancel(false));
		buttonPanel.add(stopButton, STRINGS[34]);
		computeButton = new JButton(Messages.format(STRINGS[74]));
		computeButton.setToolTipText(Messages.format(STRINGS[17]));
		computeButton.setIcon(IconLoader.loadIconFromNames(STRINGS[103],
				STRINGS[5], 16));
		computeButton.setEnabled(ready);
		computeButton.addActionListener(e -> runTask(DimensionSpec._2K, 1));
		buttonPanel.add(computeButton);
	}

	void resetStage() {
		if (stage >= 2) {
			stage = 1;
		}
		updateStartButton();
	}

	private void updateStartButton() {
		final boolean ready = model.isExisting();
		if (!ready || stage == 2) {
			startButton.setText(Messages2.get(STRINGS[73]));
			model.setAutomatic(autoCheck.isSelected());
			return;
		}
		if (stage < 2) {
			startButton.setText(STRINGS[14]);
		}
		model.setAutomatic(autoCheck.isSelected());
	}

	private void setControlsEnabled(int runState) {
		setDefaultCloseOperation((runState == 0) ? WindowConstants.DISPOSE_ON_CLOSE
				: WindowConstants.DO_NOTHING_ON_CLOSE);
		startButton.setEnabled(runState == 0);
		if (refreshButton != null) {
			refreshButton.setEnabled(runState == 0);
		}
		if (typeCombo != null) {
			typeCombo.setEnabled(runState == 0);
		}
		autoCheck.setEnabled(runState == 0);
		computeButton.setEnabled(runState == 0);
		stopButton.setText(Messages.format((runState == 0) ? STRINGS[89]
				: STRINGS[13]));
	}

	private DimensionSpec getSelectedType() {
		return DimensionSpec.values()[typeCombo.getSelectedIndex()];
	}

	private void runTask(DimensionSpec profile, int nextStage) {
		model.setDimension(profile);
		CompletableFuture<ImageResult> compute = computeAsync(profile);
		compute.thenAcceptAsync(result -> {
			if (model.getRenderer() == null) {
				return;
			}
			if (result.isSuccess()) {
				stage = nextStage;
			}
			updateStartButton();
		});
	}

	private CompletableFuture<ImageResult> computeAsync(DimensionSpec profile) {
		setControlsEnabled(1);
		CompletableFuture<ImageResult> future = model.compute();
		return future.thenApplyAsync(this::onLoaded);
	}

	private ImageResult onLoaded(ImageResult result) {
		setControlsEnabled(0);
		loadResult = result;
		updateFields(false);
		return result;
	}

	private void updateFields(boolean reload) {
		boolean ready = model.isExisting();
		boolean isScan = getIconType() == IconInfo.POI;
		String base = model.getName();
		if (reload) {
			setOutputName(false, base);
			Path output = model.getWorkingDirectory().resolve(
					base + OclRenderer.IMAGE_FORMAT.getExtension());
			nameField.setText(base);
			if (typeCombo != null) {
				if (ready) {
					typeCombo.setSelectedItem(model.getDimension().getLabel());
					typeCombo.addActionListener(e -> {
						resetStage();
					});
				} else {
					typeCombo.setSelectedIndex(0);
					typeCombo.setEnabled(false);
				}
			}
			if (fileField != null) {
				fileField.setText((ready) ? output.toString() : "");
			}
		}
		if (browseButton != null) {
			browseButton.setEnabled(!ready);
		}
		OclRenderer task = model.getRenderer();
		if (task != null) {
			Point32 worldPosition = new Point32();
			task.getTransform().transform(worldPosition);
			Point32 viewportPosition = Viewport
					.toLocal(worldPosition, null, null);
			position[0] = (float) viewportPosition.x;
			position[1] = (float) viewportPosition.y;
			position[2] = (float) viewportPosition.z;
			BufferedImage previewImg = loadResult.isSuccess() ? loadResult
					.getIrgb() : null;
			if (previewImg != null) {
				setImage(previewImg, null, false);
			}
			adoptScan(worldPosition);
		}
		for (int i = 0; i < 3; i++) {
			coordFields[i].setText(Double.toString(position[i]));
			coordFields[i].setInputVerifier(inputVerifier);
			coordFields[i].setEnabled(!ready && !isScan);
		}
		validateInputs();
		pack();
	}

	public boolean adoptScan(Point32 p) {
		Building target = model.getScan();
		if (target == null) {
			NodeCommands node = ClassFinder.findFor(p);
			target = node != null && node.getKey() instanceof ProjectReader ? ((ProjectReader) node.getKey()).getBuilding() : null;
		}
		if (currentScan == null && target != null) {
			this.currentScan = target;
			profileCombo.setSelectedItem(target.getPath(false));
			return true;
		}
		return false;
	}

	final void resizeToFit() {
		Dimension minSize = mainPanel.getLayout().minimumLayoutSize(mainPanel);
		minSize.width = getSize().width;
		minSize.height += 35;
		SwingUtilities.invokeLater(() -> { setSize(minSize); });
	}

	final void validateInputs() {
		boolean valid = true;
		boolean isScan;
		for (int i = 0; i < 3; i++) {
			String text = coordFields[i].getText();
			if (text.isEmpty()) {
				valid = false;
				break;
			}
			Number value = ParseUtil.parse(text);
			double num = value.doubleValue();
			position[i] = num;
		}
		String name = nameField.getText();
		Path output = Paths.get((fileField != null) ? fileField.getText() : STRINGS[54]);
		model.setName(name);

		isScan = getIconType() == IconInfo.VIRTUAL
				|| getIconType() == IconInfo.POI;
		if (name.isEmpty()
				|| (!isScan && statusLabel.getText().isEmpty())
				|| output.toString().isEmpty() || CollectionUtil
				.isInvalid((Path) profileCombo
						.getSelectedItem())) {
			valid = false;
		}
		startButton.setEnabled(valid);
	}

	private JButton createBrowseButton() {
		JButton browseButton = new JButton(STRINGS[106]);
		browseButton.setToolTipText(Messages2.get(STRINGS[20]));
		browseButton.addActionListener(action -> {
			showFileDialog(action, Messages2.get(STRINGS[28]),
					lastDirectory, STRINGS[36]);
		});
		return browseButton;
	}

	private JButton createSaveButton() {
		JButton browseButton = new JButton(STRINGS[93]);
		browseButton.setToolTipText(Messages2.get(STRINGS[0]));
		browseButton.addActionListener(action -> {
			showFileDialog(action, Messages2.get(STRINGS[1]),
					lastDirectory, STRINGS[15]);
		});
		return browseButton;
	}

	private boolean showFileDialog(ActionEvent e, String title, File directory,
			String action) {
		FileChooserDialog chooser = new FileChooserDialog(directory);
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (action.equals(STRINGS[82])) {
			chooser.addChoosableFileFilter(imageFilter);
		}
		chooser.setAcceptAllFileFilterUsed(true);
		if (chooser.showDialog(this, Messages2.get(STRINGS[87])) == JFileChooser.APPROVE_OPTION) {
			File selected = chooser.getSelectedFile();
			if (action.equals(STRINGS[36])) {
				if (!loadFromPath(selected.toPath())) {
					return false;
				}
			} else if (action.equals(STRINGS[98])) {
				String filePath = selected.getAbsolutePath();
				directoryField.setText(filePath);
			}
			lastDirectory = selected;
		}
		return true;
	}

	@Override
	public void setVisible(boolean b) {
		Application2 settings = getSettings();
		if (b) {
			settings.addWindow(this);
		} else {
			settings.removeWindow(this);
		}
		super.setVisible(b);
	}

	boolean loadFromPath(Path path) {
		if (CollectionUtil.isInvalid(path)) {
			return false;
		}
		Path inFile = path;
		BufferedImage image = ImageReader.read(inFile).getImage();

		if (image.getWidth() >= DialogOptions.getUhdWidth()) {
			if (!getSettings().isUhdAllowed()) {
				JOptionPane.showMessageDialog(this, STRINGS[2],
						STRINGS[110], JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			model.setType(IconInfo.UHD);
		} else {
			model.setType(IconInfo.PANO);
		}
		return setImage(image, path, true);
	}

	IconInfo getIconType() {
		return model.getType();
	}

	private boolean setImage(@Nullable BufferedImage image, @Nullable Path path,
			boolean showMarkers) {
		if (image == null) {
			return false;
		}
		if (path != null) {
			imageFile = path.toFile();
		}
		loadResult.withIrgb(image);
		if (!SceneModel.isValidImage(image)) {
			JOptionPane.showMessageDialog(this, STRINGS[101],
					STRINGS[85], JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (!viewAdded) {
			viewPanel.setSize(viewWidth, getHeight());
			setMinimumSize(new Dimension(viewWidth + width, height));
			getContentPane().add(viewPanel, STRINGS[80]);
			viewAdded = true;
		}
		viewPanel.setImage(ImageIo.convert(image));
		if (showMarkers) {
			if (marker != null) {
				viewPanel.clearShapes();
			}
			this.marker = new Marker(image);
			marker.setPosition(new Point3(image.getWidth() / 2, image
					.getHeight() / 2));
			viewPanel.setShape(0, marker, true);
			if (mouseListener != null) {
				viewPanel.removeMouseListener(mouseListener);
			}
			mouseListener = new ImageMouseListener(this, image);
		} else {
			marker = null;
			viewPanel.clearShapes();
			mouseListener = null;
		}
		viewPanel.addMouseListener(mouseListener);
		if (!model.isExisting()) {
			String baseName = FilenameUtils.getBaseName(path.getFileName()
					.toString());
			nameField.setText(baseName);
			typeCombo.setSelectedIndex(Origin.forHeight(loadResult.getIrgb()
					.getHeight()).ordinal() - 1);
			fileField.setText(path.toString());
		}
		validateInputs();
		setLocationRelativeTo(getParent());
		revalidate();
		pack();
		return true;
	}

	private void showValue(double value) {
		boolean isScan = getIconType() == IconInfo.VIRTUAL
				|| getIconType() == IconInfo.POI;
		if (!isScan) {
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);
			df.setDecimalSeparatorAlwaysShown(true);
			String text = df.format(value);
			if (statusLabel != null) {
				statusLabel.setText(text + STRINGS[94]);
			}
		}
	}

	private CompletableFuture<Void> runOrCancel(boolean run) {
		boolean ready = model.getState() != 0;
		if (!run) {
			if (ready) {
				setControlsEnabled(0);
			} else {
				if (viewPanel != null && mouseListener != null) {
					viewPanel.removeMouseListener(mouseListener);
				}
				dispose();
			}
		} else {
			ProgressListener3 progress = ProgressFactory
					.create(STRINGS[99]);
			Building scan = getSelectedScan();
			CompletableFuture<Void> future = model.process(loadResult, imageFile,
					scan, run, progress);
			setControlsEnabled(2);
			saveFields();
			if (future == null) {
				onFinished(progress);
			} else {
				future.thenRunAsync(() -> onFinished(progress));
			}
			return future;
		}
		return CompletableFuture.completedFuture(null);
	}

	private void saveFields() {
		model.setDescription(descriptionArea.getText())
				.setDirectory(directoryField.getText());
		if (model.isExisting()) {
			return;
		}
		Matrix4d localRotation = CloudUtils.identity4d();
		localRotation.rotZ(Geometry2.normalizeAngle(rotation));
		Matrix4d profileMatrix = TransformUtils
				.mulFlipLeft4d(localRotation);
		Point32 position = getPosition();
		Point32 viewportPosition = Viewport
				.toWorld(position, null, null);
		profileMatrix.setTranslation(new Vector3(
				viewportPosition));
		model.setTransform(profileMatrix);
	}

	protected void setSelectedScan(Building scan) {
		selectedIndex = model.getScans().indexOf(scan);
		profileCombo.setSelectedIndex(selectedIndex);
	}

	protected Building getSelectedScan() {
		List<Building> scans = model.getScans();
		if (selectedIndex >= scans.size() || selectedIndex == -1) {
			return null;
		}
		return scans.get(selectedIndex);
	}

	private void onFinished(@NonNull ProgressListener3 progress) {
		RenderStatus compileState = model.getStatus();
		boolean compiled = (compileState == RenderStatus.SUCCESS);
		setControlsEnabled(0);
		progress.setActive(false);
		if (!compiled) {
			return;
		}
		if (viewPanel != null && mouseListener != null) {
			viewPanel.removeMouseListener(mouseListener);
		}
		dispose();
		openResult(sourceElement, pointCheck != null && pointCheck.isSelected());
	}

	private static boolean openResult(@Nullable Element element,
			boolean saveAsking) {
		if (element == null) {
			return true;
		}
		Application2 settings = Application2
				.getInstance();

		if (saveAsking && settings != null) {
			settings.select(element);
		} else {
			element.update(false, true);
		}
		return true;
	}

	private boolean setOutputName(boolean validate, String name) {
		boolean valid = model.checkName(validate, name);
		if (!valid) {
			JOptionPane.showMessageDialog(null, STRINGS[11]);
		}
		return valid;
	}

	// decodes the string table
	static {
		String[] strings = new String[115];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ' ';
		int offset = -1;
		int key = 43;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 116;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0003';
			offset = -1;
			key = 69;
			lastPart = true;
		}
		STRINGS = strings;
		imageFilter = new FileNameExtensionFilter(STRINGS[52], STRINGS[30],
				STRINGS[40], STRINGS[95], STRINGS[67], STRINGS[112]);
	}
}
