package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import geometry.Measurable;
import geometry.Point3;
import geometry.Point3f;

/**
 * A panel which can display an image and shapes on top of the image, and which accepts and generates Pan events.
 */
public class ImagePanel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener,
		ComponentListener, ItemListener, ActionListener {

	// a little slop to make hit detection easier
	private static final int HIT_TOLERANCE = 4;

	final private EventListenerList listenerList = new EventListenerList();
	/**
	 * The label for this panel
	 */
	private String label = "";

	/**
	 * The name of the image panel.
	 */
	private String title;

	private Color backgroundColor = new Color(238, 238, 238);
	public void setBackgroundColor(Color bgColor){
		if (bgColor == null)return;
		backgroundColor = bgColor;
		this.setBackground(backgroundColor);
	}

	/**
	 * The transforms which map image pixel locations to view space
	 */
	private AffineTransform transform = new AffineTransform();

	/**
	 * The image this panel displays
	 */
	private BufferedImage image = null;

	/**
	 * The shapes currently on this panel
	 */
	private ArrayList<Marker> shapes = new ArrayList<Marker>();
	public void clearShapes(){
		shapes.clear();
	}

	/**
	 * The shape found under the mouse by the last hit test
	 */
	private Marker selectedShape = null;

	/**
	 * The x coordinate where the mouse button was pressed
	 */
	private int dragStartX = 0;
	/**
	 * The y coordinate where the mouse button was pressed
	 */
	private int dragStartY = 0;
	/**
	 * The tranformation when the drag started
	 */
	private double originTranslateX = 0;

	private double originTranslateY = 0;

	private double originScale = 1;

	/**
	 * If true, the mouse button is currently pressed
	 */
	private boolean pressed = false;
	/**
	 * True after the mouse has moved while the button was pressed.
	 */
	private boolean dragged = false;
	/**
	 * The shape currently being dragged if the mouse button is pressed and the user grabbed a shape.
	 */
	private Marker dragShape = null;
	/**
	 * If true, a new shape will be added at the next mouse release without a drag
	 */
	private boolean pendingAdd = false;
	/**
	 * Message to show when the user hovers over this panel
	 */
	private String toolTip = "";

	/**
	 * If true, the image is fitted into the view as soon as the panel has a width
	 */
	private boolean needsFit = false;

	/**
	 * The object for drawing directly into the viewport
	 */
	private Overlay overlay;

	private static String currentName;

	/**
	 * @return the label for this panel
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the name of this image panel
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the overlay
	 */
	public Overlay getOverlay() {
		return overlay;
	}

	/**
	 * @param overlay
	 *            the overlay to set
	 */
	public void setOverlay(Overlay overlay) {
		this.overlay = overlay;
	}

	/**
	 * @return the toolTip
	 */
	public String getToolTip() {
		return toolTip;
	}

	/**
	 * @param toolTip
	 *            the toolTip to set
	 */
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
		setToolTipText(toolTip);
	}

	/**
	 * Add a pan listener to this panel.
	 *
	 * @param panel
	 *            the panel to add
	 */
	public void addListener(PanListener panel) {
		for (PanListener registered : listenerList.getListeners(PanListener.class)) {
			if (registered == panel) {
				return;
			}
		}
		listenerList.add(PanListener.class, panel);
	}

	/**
	 * Remove a pan listener from this panel.
	 *
	 * @param panel
	 *            the panel to remove
	 */
	public void removeListener(PanListener panel) {
		listenerList.remove(PanListener.class, panel);
	}

	public PanListener[] getListeners() {
		return listenerList.getListeners(PanListener.class);
	}

	/**
	 * Add a shape to this panel.
	 *
	 * @param shape
	 *            the shape to add
	 * @param repaint
	 *            if true, the panel will be repainted
	 */
	public void addShape(Marker shape, boolean repaint) {
		shapes.add(shape);
		if (repaint) {
			repaint();
		}
	}

	/**
	 * Add or replace a shape from this panel.
	 *
	 * @param index
	 *            the shape index to replace
	 * @param shape
	 *            the shape to add or insert
	 * @param repaint
	 *            if true, the panel will be repainted
	 */

	public void setShape(int index, Marker shape, boolean repaint) {
		selectedShape = null;
		shape.setImage(image);
		if (shapes.size() <= index) {
			shapes.add(shape);
			if (getCurrentName() == null){ shapes.set(index,shape);}
		} else {
			shapes.set(index, shape);
		}
		if (repaint) {
			repaint();
		}
	}

	/**
	 * Set the amount of zoom for the image panel in absolute coordinates. To zoom relative to the current zoom, use
	 * {@link ImagePanel#zoomAt(double, Point2D, boolean)}
	 *
	 * @param zoom
	 * @param offsetX
	 * @param offsetY
	 */
	public void setZoomAndOffset(double zoom, double offsetX, double offsetY) {
		transform.setTransform(zoom, 0, 0, zoom, offsetX, offsetY);
	}

	/**
	 * Center the view on the given image point
	 *
	 * @param p
	 *            the image point which should be in the center after the operation is complete
	 */
	public void centerOn(Point3 p, double zoom) {
		transform.setTransform(zoom, 0, 0, zoom, 0, 0);
		Point3 p1 = Drawing.transformPoint(p, new AffineTransform());
		Point2D viewCenterPoint = new Point2D.Double();

		transform.transform(new Point2D.Double(p1.x, p1.y), viewCenterPoint);
		double offsetX = getWidth() * .5 - viewCenterPoint.getX();
		double offsetY = getHeight() * .5 - viewCenterPoint.getY();

		transform.setTransform(zoom, 0, 0, zoom, offsetX, offsetY);
		repaint();
	}

	/**
	 * Create a panel displaying the given image, scaled to fill the view.
	 *
	 * @param image
	 *            the image to display
	 * @param title
	 * @param label
	 */
	public ImagePanel(BufferedImage image, String label, String title) {
		init(image, label, title);
	}

	/**
	 * Create a panel displaying the given image, scaled to fill the view.
	 *
	 * @param image
	 *            the image to display
	 * @param title
	 * @param label
	 * @param bgColor
	 *            the background color
	 */
	public ImagePanel(BufferedImage image, String label, String title, Color bgColor) {
		backgroundColor = bgColor;
		init(image, label, title);
		if (Guard.current() == null) {
			return;
		} else {
			setCurrentName("");
		}
	}

	public void init(BufferedImage image, String label, String title) {
		setBackground(backgroundColor);
		setLayout(null);
		setImage(image, true);
		this.label = label;
		this.title = title;
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addMouseWheelListener(this);
		this.addComponentListener(this);
		setFocusable(true);
	}

	/**
	 * Set the image on this panel.
	 *
	 * @param image
	 */
	public void setImage(BufferedImage image) {
		setImage(image, true);
	}

	/**
	 * Set the image on this panel.
	 *
	 * @param image
	 *            the image to set
	 * @param fit
	 *            if true, the image is resized to fill the window
	 */
	public void setImage(BufferedImage image, boolean fit) {
		this.image = image;
		if (fit) {
			fitToView();
			if (getCurrentName() != null) return;
		}
		repaint();
	}

	/**
	 * Adjust the zoom factor of the image so it fills the viewport.
	 */
	public void fitToView() {
		if (image == null){return;}
		double zoom = getWidth() / (double) image.getWidth();
		if (zoom == 0) {
			zoom = 1;
			needsFit = true;
		}
		centerOn(new Point3(image.getWidth() / 2, image.getHeight() / 2), zoom);
		repaint();
	}

	/**
	 * Paint the panel in the given graphics context
	 *
	 * @param g
	 *            the graphics to paint on
	 */

	@Override
	public void paint(Graphics g) {
		update(g);
	}

	@Override
	public void update(Graphics g) {
		// check if we need to adjust the viewport
		if (needsFit && getWidth() > 0) {
			double zoom = getWidth() / (double) image.getWidth();
			centerOn(new Point3(image.getWidth() / 2, image.getHeight() / 2), zoom);
			needsFit = false;
		}
		Rectangle clip = g.getClipRect();
		if (clip == null) {
			clip = new Rectangle(200, 100);
		}

		// set up a offscreen back buffer in which to paint
		Image bufImage = createImage(clip.width, clip.height);
		Graphics bufGraphics = bufImage.getGraphics();

		// clear the backbuffer
		bufGraphics.setColor(this.getBackground());
		bufGraphics.fillRect(0, 0, clip.width, clip.height);
		bufGraphics.setColor(this.getForeground());

		// position with respect to buffer
		bufGraphics.translate(-clip.x, -clip.y);
		((Graphics2D) bufGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		((Graphics2D) bufGraphics).setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		((Graphics2D) bufGraphics).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		content: {
			// paint the background
			if (image == null) {
				((Graphics2D) bufGraphics).clearRect(0, 0, clip.width, clip.height);
				if (getCurrentName() != null) {
					break content;
				}
				Guard.check(new Guard[2]);
			}

			if (overlay != null) {
				double x = transform.getTranslateX();
				double y = transform.getTranslateY();
				Point2D offset = new Point2D.Double(x, y);
				overlay.paint((Graphics2D) bufGraphics, transform);
			}

			// paint the image
			((Graphics2D) bufGraphics).drawImage(image, transform, this);

			// paint the shapes
			if (shapes != null) {
				int shapeLineWidth = 6;
				for (Marker shape : shapes) {
					shape.draw(true, null, (Graphics2D) bufGraphics, shapeLineWidth, transform);
				}
			}
		}

		// nullify the transform
		((Graphics2D) bufGraphics).setTransform(new AffineTransform());

		// show back buffer as the current display
		g.drawImage(bufImage, clip.x, clip.y, this);
	}

	/**
	 * Change the zoom factor of the image at the given fixed point.
	 *
	 * @param factor
	 *            the zoom factor
	 * @param p
	 *            the point which should stay in the same place
	 * @param redraw
	 *            latch to control if repaint is called
	 */
	public void zoomAt(double factor, Point2D p, boolean redraw) {

		// get the position of the last panel translation
		double translateX = transform.getTranslateX();
		double translateY = transform.getTranslateY();

		// transform the point without zoom
		Point3 orig = Drawing.toModelPoint(p.getX(), p.getY(), transform);

		// put the origin back to the current position
		transform.setTransform(factor, 0, 0, factor, translateX, translateY);

		// get the point transformed after zooming
		Point3 p2 = Drawing.transformPoint(orig, new AffineTransform());
		Point2D outPoint = new Point2D.Double();

		transform.transform(new Point2D.Double(p2.x, p2.y), outPoint);

		// calculate the shift of position to compensate for the zoom
		double dx = outPoint.getX() - p.getX();
		double dy = outPoint.getY() - p.getY();

		// set the new transform
		transform.setTransform(factor, 0, 0, factor, translateX - dx, translateY - dy);

		if (redraw) {
			repaint();
		}
	}

	/**
	 * Updates the selection state of the shapes in this panel.
	 */
	public void updateSelection() {
		boolean redraw = false;

		// remember the shape found by the last hit test
		Marker oldSelectedItem = selectedShape;
		Marker topItem = null;

		// copy shape list so we can safely iterate
		ArrayList<Marker> shapesSnapshot = new ArrayList<Marker>();
		shapesSnapshot.addAll(shapes);

		if (shapesSnapshot.size() > 0) {

			for (Marker shape : shapesSnapshot) {
				if (!shape.isVisible()) {continue;}
				topItem = shape;
				break;
			}

			if ((topItem == null && oldSelectedItem != null) || oldSelectedItem != topItem) {
				// we have new selected shape or deselected something
				for (Marker shape : shapesSnapshot) {
					if (shape != oldSelectedItem) {
						// deselect every other shape
						shape.setSelected(false);
						continue;
					}
					// select the shape found by the hit test
					shape.setSelected(true);
					continue;
				}
				redraw = (oldSelectedItem == null);
			}
		}
		shapesSnapshot.clear();

		// we may have changed hovering status
		if (redraw) {
			repaint();
		}
	}

	/**
	 * Find the shapes hit at the given point in the image.
	 *
	 * @param p
	 *            image point to test
	 * @return found shapes
	 */
	private Attributes2 findShapesAt(Point3 p, float withinRadius) {
		Attributes2 foundShapes = new Attributes2();
		AffineTransform at = new AffineTransform();
		for (Marker shape : shapes) {
			if (!shape.draw(false, p, (Graphics2D) this.getGraphics(), withinRadius, at)) {
				continue;
			}
			foundShapes.put(ImagePanel.lookupStrings[7], shape);
			if (getCurrentName() != null) {
				break;
			}
		}
		return foundShapes;
	}

	/**
	 * Hit test the shapes at the given view point and remember the shape found.
	 */
	private boolean selectAt(int x, int y, Point3f offsetShapeForwardPlane) {
		selectedShape = null;
		boolean isSelected = false;
		Point3 p = Drawing.toModelPoint(x, y, transform);
		Point3 p2 = Drawing.toModelPoint(x + HIT_TOLERANCE, y, transform);
		double radius = Geometry2.distance((Measurable) p, (Measurable) p2);
		Attributes2 hitTargets = findShapesAt(p, (float) radius);
		if (hitTargets.size() > 0) {
			isSelected = true;
		} else {
			return isSelected;
		}
		for (int i = 0; i < hitTargets.size(); i++) {
			String testLabel = (String) hitTargets.keyAt(i);
			if (testLabel.equals(ImagePanel.lookupStrings[8])) {
				selectedShape = (Marker) hitTargets.get(testLabel);
			}
		}
		return isSelected;
	}

	/**
	 * Add a shape at the given image point.
	 *
	 * @param x
	 *            x point
	 * @param y
	 *            y point
	 */
	private void addShapeAt(int x, int y) {
		Marker shape = new Marker(image);
		
		Point3 p = Drawing.toModelPoint(x, y, transform);
		shape.setPosition(p);
		shapes.add(shape);
		Log.logger.debug(ImagePanel.lookupStrings[1]);
		shape.setActive(true);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {}

	@Override
	public void itemStateChanged(ItemEvent arg0) {}

	@Override
	public void componentHidden(ComponentEvent e) {}

	@Override
	public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentResized(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void keyPressed(KeyEvent arg0) {
		switch (arg0.getKeyCode()) {
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {}

	@Override
	public void keyTyped(KeyEvent arg0) {}

	@Override
	public void mouseWheelMoved(MouseWheelEvent arg0) {
		double d = 0.9;
		int clicks = arg0.getUnitsToScroll();
		if (clicks < 0) {
			d = 1. / 0.9;
		}
		AffineTransform scaleTransform = new AffineTransform();

		if (arg0.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			return;
		}
		zoomAt(d * transform.getScaleX(), new Point2D.Double(arg0.getX(), arg0.getY()), false);
		repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		int dx = e.getX() - dragStartX;
		int dy = e.getY() - dragStartY;
		dragged = true;
		if (dragShape == null) {
			// scroll the image
			transform.setToTranslation(originTranslateX + dx, originTranslateY + dy);
			transform.scale(originScale, originScale);
			repaint();
			return;
		}
		// shape is being moved
		Point3 newPoint = Drawing.toModelPoint(e.getX(), e.getY(), transform);
		dragShape.setPosition(newPoint);
		PanEvent panEvent = null;
		for (PanListener listener : getListeners()) {
			if (panEvent == null) {
				Attributes2 attributes = new Attributes2();
				attributes.put(ImagePanel.lookupStrings[5], this);
				attributes.put(ImagePanel.lookupStrings[3], newPoint);
				attributes.put(ImagePanel.lookupStrings[4], true);
				attributes.put(ImagePanel.lookupStrings[8], dragShape);
				panEvent = new PanEvent(attributes);
			}
			listener.onPan(panEvent);
		}
		repaint();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point3f offsetShapeForwardPlane = new Point3f(0.f, 0.f, 0.f);
		if (selectAt(e.getX(), e.getY(), offsetShapeForwardPlane)) {
			repaint();
		}
		updateSelection();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2 || e.isConsumed() || shapes.isEmpty()) {
			return;
		}
		// capture the first double click and use it to reposition the first shape
		shapes.get(0).setPosition(Drawing.toModelPoint(e.getX(), e.getY(), transform));
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent e) {
		dragStartX = e.getX();
		dragStartY = e.getY();
		originTranslateX = transform.getTranslateX();
		originTranslateY = transform.getTranslateY();
		originScale = transform.getScaleX();
		pressed = true;
		dragShape = selectedShape;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pressed = false;

		Point3f offsetShapeForwardPlane = new Point3f(0.f, 0.f, 0.f);

		selectAt(e.getX(), e.getY(), offsetShapeForwardPlane);
		pressed = false;

		if (!dragged) {
			if (pendingAdd) {
				addShapeAt(e.getX(), e.getY());
				pendingAdd = false;
			}

			for (Marker shape : shapes) {

				if (shape == selectedShape) {
					shape.setActive(true);
					continue;
				}

				if (shape.isActive()) {
					shape.setActive(false);
				}
			}
		}
		PanEvent panEvent = null;
		for (PanListener listener : getListeners()) {
			if (panEvent == null) {
				Point3 dragEndPoint = Drawing.toModelPoint(e.getX(), e.getY(), transform);
				Attributes2 attributes = new Attributes2();
				attributes.put(ImagePanel.lookupStrings[6], this);
				attributes.put(ImagePanel.lookupStrings[2], dragEndPoint);
				attributes.put(ImagePanel.lookupStrings[0], dragged);
				panEvent = new PanEvent(attributes);
			}
			listener.onPan(panEvent);
		}

		dragged = false;
		repaint();
	}

	/**
	 * @return the transform
	 */
	public AffineTransform getTransform() {
		return transform;
	}

	private static final String[] lookupStrings;

	static {
		String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		setCurrentName("");
		outer:
		while (true) {
			int key = 127;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 45;
						break;
					case 3:
						mask = 51;
						break;
					case 4:
						mask = 79;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 44;
						break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
						break;
					}
					lookupStrings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = "".length();
					chunkLength = '\u0006';
					pos = -1;
					break;
				}
				key = 69;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
	}

	public static void setCurrentName(String currentName) {
		ImagePanel.currentName = currentName;
	}

	public static String getCurrentName() {
		return currentName;
	}

	/**
	 * A marker drawn as a ring on the image at an image position; it stays within the image it is placed on.
	 */
	static class Marker {
		private static final int RADIUS = 8;
		private BufferedImage image;
		private final Point3 position = new Point3();
		private boolean visible = true, selected, active;

		Marker(BufferedImage image) {
			this.image = image;
		}

		void setImage(BufferedImage image) {
			this.image = image;
			setPosition(position);
		}

		Point3 getPosition() {
			return position;
		}

		void setPosition(Point3 p) {
			double x = p.x, y = p.y;
			if (image != null) {
				x = Math.max(0, Math.min(image.getWidth() - 1, x));
				y = Math.max(0, Math.min(image.getHeight() - 1, y));
			}
			position.set(x, y);
		}

		boolean isVisible() {
			return visible;
		}

		void setSelected(boolean selected) {
			this.selected = selected;
		}

		boolean isActive() {
			return active;
		}

		void setActive(boolean active) {
			this.active = active;
		}

		/**
		 * Paints the marker through the image-to-view transform if render is set; else tells whether the image point p
		 * lies within the given radius of the marker.
		 */
		boolean draw(boolean render, Point3 p, Graphics2D g, float width, AffineTransform transform) {
			if (!render) {
				return p != null && position.distance(p) <= width;
			}
			Point2D c = transform.transform(new Point2D.Double(position.x, position.y), null);
			g.setStroke(new java.awt.BasicStroke(width));
			g.setColor(selected ? Color.YELLOW : active ? Color.RED : Color.WHITE);
			g.drawOval((int) c.getX() - RADIUS, (int) c.getY() - RADIUS, 2 * RADIUS, 2 * RADIUS);
			return true;
		}
	}

}
