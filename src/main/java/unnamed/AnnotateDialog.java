/*
 * A modal Swing dialog that shows an image, lets the user draw arrows, rectangles, circles and
 * text over it, and writes the combined result to an image file. The image is either passed in or
 * grabbed from the screen area of a Displayable with a Robot, optionally scaled up, and then
 * buildUi builds the toolbar, the canvas and the progress bar. Each drawn shape is a Drawable kept
 * on toolStack in drawing order. activateTool picks which Drawable receives input, and refresh
 * makes the toolbar and save button follow the current mode and progress. Stroke, fill and font
 * settings live in a static Preferences3, so every dialog in the JVM shares them.
 */
package unnamed;

import annotations.NonNull;
import geometry.Point2;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class AnnotateDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * Relative directory built from the last entry of the string table, and resolved against the
	 * workspace directory in getDefaultPath.
	 */
	public static final Path homeDir;
	/**
	 * Half-transparent white, used as the background of the title label that startTask places on
	 * the image.
	 */
	private static final Color overlayColor;
	private static Preferences3 settings;
	/**
	 * Text looked up by fixed index for button labels, MigLayout constraints, an icon resource
	 * path and log messages.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table: two blobs of length-prefixed segments, each XOR-masked with its own key
		String[] decoded = new String[34];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 7;
		int key = 14;
		boolean lastBlob = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 124;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 74;
						break;
				}
				// Each char is XORed with key ^ mask, where mask cycles with the char's index
				// modulo 7, so applying the same XOR again gives back the input.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < blobLength) {
				// The char after a segment holds the length of the next segment.
				segmentLength = blob.charAt(position);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// After the first blob, the loop runs once more over the second blob with its own
			// first length and key; lastBlob makes that second pass the final one.
			blob = "";
			blobLength = blob.length();
			segmentLength = 11;
			key = 78;
			lastBlob = true;
			position = -1;
		}
		strings = decoded;
		homeDir = Paths.get(strings[33]);
		overlayColor = new Color(1f, 1f, 1f, 0.5f);
		settings = new Preferences3();
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * The Drawable that receives input; null means getMode reports NOTHING.
	 */
	transient Drawable currentTool = null;
	transient SceneCanvas canvas;
	private JPanel contentPanel;
	private BufferedImage image;
	private static Path savePath;
	/**
	 * Bottom to top is drawing order, and Stack iteration in renderAnnotated follows the same
	 * order, so later shapes cover earlier ones.
	 */
	Stack<Drawable> toolStack = new Stack<>();

	private JSpinner strokeSpinner;
	private JSpinner fontSpinner;
	private JLabel sizeLabel;
	private ColorPicker strokeColorPicker;
	private JLabel fillLabel;
	private ColorPicker fillColorPicker;
	private JLabel fontLabel;
	private JMenuBar menuBar;
	private JPanel toolbar;
	private JProgressBar progressBar;

	private AppContext3 host;

	private final ButtonGroup toolGroup = new ButtonGroup();

	/**
	 * Cleared by activateTool and pruneTools; handleKeyEvent checks it before re-activating a tool
	 * on Escape or deleting on Delete.
	 */
	boolean pending = false;
	AffineTransform transform;

	/**
	 * Target file set by startTask; while it is null, save asks for a file instead.
	 */
	private Path imagePath;

	/**
	 * Fraction of work done; refresh multiplies it by 100 for the bar.
	 */
	private double progress;
	private boolean busy;

	private JButton saveButton;
	/**
	 * A task that is still running is cancelled when startTask replaces it or the dialog is
	 * hidden.
	 */
	private Future<?> pendingTask;
	/**
	 * Turned off while the file chooser is open so handleKeyEvent ignores key presses during that
	 * time.
	 */
	private boolean shortcutsEnabled = true;
	private Displayable source;

	/**
	 * Creating a Robot can throw AWTException, which is why every constructor declares it.
	 */
	private final Robot robot = new Robot();

	public AnnotateDialog(Window owner, @NonNull Displayable source, AppContext3 host)
			throws AWTException {
		// A null source is rejected here, before any screen capture is tried.
		this(owner, Objects.requireNonNull(source, strings[17]), host, 1);
	}

	public AnnotateDialog(Window owner, Displayable source, AppContext3 host, int scale)
			throws AWTException {
		// Passing a null image lets the base constructor set modality and host but skip buildUi;
		// the UI is built below once the capture exists.
		this(owner, (BufferedImage) null, host, scale);
		this.source = source;

		var rect = source.getCanvas();
		var img = captureRegion(robot, rect);
		// With scale 2, a 300x200 capture becomes 600x400.
		if (scale > 1 && img != null) {
			img = ImageUtils.scale(img, scale * img.getWidth(), scale * img.getHeight(), 4);
		}

		// If the region had zero size, img is null and buildUi only logs, leaving the dialog
		// without content.
		buildUi(img);
	}

	/**
	 * Returns null for a zero-width or zero-height region without calling the Robot; otherwise it
	 * moves the bounds to the on-screen location, because createScreenCapture expects screen
	 * coordinates.
	 */
	public static BufferedImage captureRegion(@NonNull Robot robot, @NonNull Appearance2 rect) {
		var bounds = rect.getBounds();
		if (bounds.width == 0 || bounds.height == 0) return null;

		bounds.setLocation(rect.getLocationOnScreen());
		var img = robot.createScreenCapture(bounds);

		return img;
	}

	public AnnotateDialog(Window owner, BufferedImage image, AppContext3 host, int scale)
			throws AWTException {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.host = host;

		if (scale > 1 && image != null) {
			image = ImageUtils.scale(image, scale * image.getWidth(), scale * image.getHeight(), 4);
		}

		if (image != null) buildUi(image);
	}

	private void buildUi(BufferedImage image) {
		this.image = image;
		if (this.image == null) {
			Log.logger.error(strings[1]);
			return;
		}
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		canvas = new SceneCanvas(this, this.image, strings[24], "");
		contentPanel = new JPanel();
		contentPanel.setBorder(null);

		canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[20], strings[28]));
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(Color.GRAY));
		contentPanel.add(panel_1, strings[21]);
		panel_1.setLayout(new MigLayout("", strings[29], strings[4]));
		// Adding each ModeButton to toolGroup keeps at most one mode button selected at a time.
		ModeButton btnArrow = new ModeButton(strings[22], this, toolGroup, AnnotationMode.ARROWS);
		toolGroup.add(btnArrow);

		panel_1.add(btnArrow, strings[23]);
		ModeButton btnSquare = new ModeButton(strings[30], this, toolGroup, AnnotationMode.RECTANGLES);
		toolGroup.add(btnSquare);
		panel_1.add(btnSquare, strings[16]);
		ModeButton btnCircle = new ModeButton(strings[0], this, toolGroup, AnnotationMode.CIRCLES);
		toolGroup.add(btnCircle);
		panel_1.add(btnCircle, strings[25]);
		ModeButton btnText = new ModeButton(strings[12], this, toolGroup, AnnotationMode.TEXTS);
		toolGroup.add(btnText);
		panel_1.add(btnText, strings[2]);
		saveButton = new JButton(strings[27]);
		saveButton.setIcon(new ImageIcon(AnnotateDialog.class.getResource(strings[5])));
		saveButton.addActionListener(e -> save());

		toolbar = new JPanel();
		toolbar.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_1.add(toolbar, strings[18]);
		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		strokeSpinner = new JSpinner();

		// IntStream.range excludes its end, so widths run from 1 to 60 (fonts below run from 8 to
		// 79); SpinnerListModel.setValue throws IllegalArgumentException for a stored value
		// outside that list.
		SpinnerListModel strokeModel =
				new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
		strokeSpinner.setModel(strokeModel);
		strokeSpinner.setValue(settings.strokeWidth);
		strokeSpinner.setFocusable(false);
		toolbar.add(strokeSpinner);
		// Spinner and picker listeners write straight into the shared settings that the drawing
		// tools read through the getters.
		strokeSpinner.addChangeListener(e -> {
			settings.strokeWidth = (int) strokeModel.getValue();
		});

		fontSpinner = new JSpinner();

		SpinnerListModel fontModel =
				new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
		fontSpinner.setModel(fontModel);
		fontSpinner.setValue(settings.fontSize);
		fontSpinner.setFocusable(false);
		toolbar.add(fontSpinner);
		fontSpinner.addChangeListener(e -> {
			settings.fontSize = (int) fontModel.getValue();
		});

		sizeLabel = new JLabel(strings[3]);
		toolbar.add(sizeLabel);

		strokeColorPicker = new ColorPicker();
		toolbar.add(strokeColorPicker);
		strokeColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		strokeColorPicker.setColor(settings.strokeColor);
		strokeColorPicker.addActionListener(
				(event) -> settings.strokeColor = strokeColorPicker.getColor());
		fillLabel = new JLabel(strings[10]);
		toolbar.add(fillLabel);

		fillColorPicker = new ColorPicker();
		toolbar.add(fillColorPicker);
		fillColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		fillColorPicker.setColor(settings.fillColor);
		fillColorPicker.addActionListener(
				(event) -> settings.fillColor = fillColorPicker.getColor());
		fontLabel = new JLabel(strings[7]);
		toolbar.add(fontLabel);

		menuBar = new JMenuBar();
		toolbar.add(menuBar);
		panel_1.add(saveButton, strings[9]);
		contentPanel.add(canvas, strings[15]);
		setBounds(100, 100, 1073, 767);

		progressBar = new JProgressBar(0, 100);
		contentPanel.add(progressBar, strings[31]);

		// Brings the toolbar into line with the starting NOTHING mode, since no tool is active
		// yet.
		refresh();
	}

	/**
	 * Returns false only when no target could be found, for example when the chooser yields null;
	 * the file format is chosen by ImageFormat from the target file.
	 */
	private boolean save() {
		var target = imagePath;
		if (target == null) target = chooseFile();
		if (target == null) return false;

		// Parent directories are created before writing so a new workspace folder does not make
		// the write fail.
		PathUtils.createDirectories(target.getParent());

		var img = renderAnnotated();
		ImageUtils.write(img, target, ImageFormat.fromFile(target.toFile()));
		return true;
	}

	/**
	 * shortcutsEnabled is restored outside the try, so keys work again even if the chooser throws,
	 * in which case null is returned.
	 */
	private Path chooseFile() {
		var out = (Path) null;
		try {
			var base = getDefaultPath();
			var name = getDescription();
			var title = Messages.get(strings[13]);

			shortcutsEnabled = false;
			out = FileChooser.choose(title, base, name, this, 0,
					Arrays.asList(ImageFormat.JPG.getFilter(), ImageFormat.PNG.getFilter()), true);
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}

		shortcutsEnabled = true;
		return out;
	}

	/**
	 * Draws the original image and then each Drawable onto a same-size, same-type copy with an
	 * identity transform, so shapes land at image pixel coordinates.
	 */
	private BufferedImage renderAnnotated() {
		var result = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		var g = result.createGraphics();
		g.drawImage(image, 0, 0, null);

		var tf = new AffineTransform();
		for (var d : toolStack)
			d.draw(g, tf, false);
		g.dispose();
		return result;
	}

	/**
	 * Falls back to PathUtils.defaultPath when any step of the workspace lookup throws.
	 */
	protected Path getDefaultPath() {
		var out = PathUtils.defaultPath;
		try {
			Command command = AppContext2.current().getCommand();
			out = host.getWorkspace().getDirectories().getPath(command).resolve(homeDir);
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
		return out;
	}

	/**
	 * The default base text is replaced by the model name and a space only for a Level source, and
	 * only if preparing the current command succeeds; a suffix from Formatting.formatCurrent is
	 * always appended.
	 */
	private String getDescription() {
		var base = strings[8];

		if (source instanceof Level) {
			try {
				Command ctx = AppContext2.current().getCommand();
				ctx.prepare();

				Level level = (Level) source;
				base = level.getModel().getName() + " ";
			} catch (Exception ex) {
				Log.logger.error(Log.stackTrace(ex));
			}
		}

		var ending = Formatting.formatCurrent(strings[6]);

		return base + ending;
	}

	/**
	 * For example, progress 0.42 with busy true shows the bar at 42.
	 */
	public void setProgress(boolean busy, double progress) {
		this.busy = busy;
		this.progress = progress;
		refresh();
	}

	public Path getSavePath() {
		return savePath;
	}

	public void setSavePath(Path savePath) {
		this.savePath = savePath;
	}

	/**
	 * Pushes a title label at (5,5), black on overlayColor, then switches to circle drawing; an
	 * unfinished earlier task is cancelled with interruption before the new one is stored.
	 */
	public void startTask(String title, Path path, Future<?> task) {
		setTitle(TextFormat.format(strings[11], title));
		this.imagePath = path;

		var label = new TextTool(this);
		label.setLabel(title, new Point2D.Double(5, 5), Color.BLACK, overlayColor);
		label.setDuration(100);
		toolStack.push(label);

		activateTool(AnnotationMode.CIRCLES);
		refresh();

		if (pendingTask != null && !pendingTask.isDone()) pendingTask.cancel(true);
		this.pendingTask = task;
	}

	/**
	 * A new tool is pushed only when the stack is empty or its top isAlive; otherwise the top is
	 * reused and cast to the requested kind. NOTHING leaves currentTool as it is, and cursor type
	 * 0 is Cursor.DEFAULT_CURSOR.
	 */
	public Drawable activateTool(AnnotationMode tool) {
		var top = toolStack.isEmpty() || toolStack.peek().isAlive();
		switch (tool) {
			case NOTHING:
				break;
			case ARROWS:
				if (top) toolStack.push(new ArrowTool(this));
				currentTool = (ArrowTool) toolStack.peek();
				break;
			case RECTANGLES:
				if (top) toolStack.push(new RectangleTool(this));
				currentTool = (RectangleTool) toolStack.peek();
				break;
			case CIRCLES:
				if (top) toolStack.push(new CircleTool(this));
				currentTool = (CircleTool) toolStack.peek();
				break;
			case TEXTS:
				if (top) toolStack.push(new TextTool(this));
				currentTool = (TextTool) toolStack.peek();
				break;
			default:
				break;
		}

		pending = false;
		refresh();

		var crosshairs = (currentTool == null) ? 0 : currentTool.getCursorType();
		setCursor(new Cursor(crosshairs));
		return currentTool;
	}

	/**
	 * Removing through the iterator avoids ConcurrentModificationException. An empty stack returns
	 * early and leaves currentTool and pending unchanged.
	 */
	public void pruneTools() {
		if (toolStack.isEmpty()) return;

		for (var it = toolStack.iterator(); it.hasNext();)
			if (!it.next().isAlive()) it.remove();

		revalidate();
		repaint();
		pending = false;
		currentTool = null;
		refresh();
	}

	public void close() {
		this.setVisible(false);
		if (host != null) host.removeDialog(this);
	}

	/**
	 * Returns early until buildUi has created the widgets, since setProgress or activateTool may
	 * call it first.
	 */
	public void refresh() {
		if (progressBar == null) return;

		var mode = getMode();
		strokeSpinner.setVisible(mode.hasStrokeWidth());
		fontSpinner.setVisible(mode.hasFontSize());
		sizeLabel.setVisible(mode.hasStrokeWidth() || mode.hasFontSize());
		strokeColorPicker.setVisible(mode.hasStrokeColor());
		fillLabel.setVisible(mode.hasStrokeColor());
		fillColorPicker.setVisible(mode.hasFillColor());
		fontLabel.setVisible(mode.hasFillColor());
		menuBar.setVisible(mode.hasFontMenu());

		if (imagePath != null) {
			// While busy with progress below 0.05 (say 0.03) the save button is disabled; after
			// that it is enabled and shows a prefix and the target file name.
			if (busy && progress < 0.05) {
				saveButton.setText(strings[14]);
				saveButton.setEnabled(false);
			} else {
				saveButton.setText(strings[26] + imagePath.getFileName());
				saveButton.setEnabled(true);
			}
		} else {
			saveButton.setText(strings[32]);
		}

		toolbar.revalidate();
		toolbar.repaint();
		progressBar.setVisible(busy);
		// The int cast truncates, so 0.999 shows as 99.
		progressBar.setValue((int) (100 * progress));
		canvas.repaint();
	}

	public static Point2 toPoint(Point2D pt) {
		return new Point2(pt.getX(), pt.getY());
	}

	public void setStrokeColor(Color color) {
		strokeColorPicker.setColor(color);
		settings.strokeColor = color;
	}

	public Color getStrokeColor() {
		return settings.strokeColor;
	}

	public void setFillColor(Color color) {
		fillColorPicker.setColor(color);
		settings.fillColor = color;
	}

	public Color getFillColor() {
		return settings.fillColor;
	}

	/**
	 * Setting the spinner also fires its change listener, which writes the same value into
	 * settings.
	 */
	public void setStrokeWidth(int width) {
		strokeSpinner.setValue(width);
		settings.strokeWidth = width;
	}

	public int getStrokeWidth() {
		return settings.strokeWidth;
	}

	public void setFontSize(int size) {
		fontSpinner.setValue(size);
		settings.fontSize = size;
	}

	public int getFontSize() {
		return settings.fontSize;
	}

	/**
	 * Reads the widget itself rather than the shared settings.
	 */
	public int getFontSpinnerValue() {
		return (int) fontSpinner.getValue();
	}

	/**
	 * Starts from isActive(), so any event reaching an active dialog is consumed even when no
	 * shortcut matched. Only KEY_PRESSED events are handled, and only while shortcuts are enabled.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		var out = isActive();

		if (e.getID() == KeyEvent.KEY_PRESSED && shortcutsEnabled) {
			// A text tool gets the key first; Escape, Ctrl+Z or Delete then set the result to true
			// whatever it returned.
			if (currentTool instanceof TextTool) {
				out = ((TextTool) currentTool).handleKeyEvent(e);
			}

			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (currentTool == null) {
					// With no tool active, Escape only deselects the mode buttons.
					toolGroup.clearSelection();
				} else {
					var mode = currentTool.getMode();
					pruneTools();
					if (pending) activateTool(mode);
				}
				refresh();
				out = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
				// Ctrl+Z only writes a debug log line and marks the key as handled.
				Log.logger.debug(strings[19]);
				out = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				if (currentTool != null && pending) removeTool(currentTool);
				out = true;
			}
			this.revalidate();
			this.repaint();
		}
		if (out) e.consume();

		return out;
	}

	/**
	 * Returns null when the pointer is not over the canvas, since getMousePosition gives null
	 * then.
	 */
	public Rectangle2D mouseBounds() {
		float w = 20;
		float h = 20;
		var mouse = canvas.getMousePosition();
		if (mouse != null)
			return new Rectangle2D.Double(mouse.getX() - w / 2, mouse.getY() - h / 2, w / 2, h / 2);
		return null;
	}

	/**
	 * Stack.remove(Object) drops the first equal entry; currentTool itself is not cleared here.
	 */
	private void removeTool(Drawable tool) {
		toolStack.remove(tool);
	}

	/**
	 * Registers with host when shown; when hidden it deregisters and cancels an unfinished task.
	 * host must not be null here.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			host.addDialog(this);
		} else {
			host.removeDialog(this);

			if (pendingTask != null && !pendingTask.isDone()) pendingTask.cancel(true);
		}
		super.setVisible(b);
	}

	public AnnotationMode getMode() {
		if (currentTool == null) return AnnotationMode.NOTHING;
		return currentTool.getMode();
	}

}
