package unnamed;

import geometry.Point32;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JLabel;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The map: the top view of the node shown, looked at from above with a parallel projection. The map's own
 * coordinates x, y are the project's x, z (the project's y is up). It is moved by dragging and zoomed by the
 * mouse wheel while it is interactive, and redrawn when the model or the groups change.
 */
public class Map2DPanel extends Displayable implements ModelListener, DataSource {

	private static final long serialVersionUID = 1L;

	/** Height of the eye above the plan, in metres. */
	private static final double EYE_HEIGHT = 1000.0;
	/** Pixels a metre takes at zoom 1. */
	private static final double PIXELS_PER_METRE = 10.0;
	/** Margin kept around the content by {@link #zoomToFit(int)} when none is given, in pixels. */
	private static final int DEFAULT_MARGIN = 20;
	/**
	 * Each wheel notch multiplies or divides the zoom by this: one notch away from the user gives
	 * 1.25 times, one toward the user 0.8 times.
	 */
	private static final double WHEEL_FACTOR = 1.25;

	private final String name;
	private String styleName = "";
	private String layerName = "";
	private boolean interactive;
	private boolean gridVisible;
	private String planLabel = "";
	private String roomLabel = "";
	private final JLabel labels = new JLabel();
	private NodeCommands node;
	private NodeCommands selection;
	private Defaults2 model;
	/**
	 * In project coordinates; the map moves only x and z, and y keeps the height the eye is raised
	 * from.
	 */
	private final Point32 center = new Point32();
	private double zoom = 1.0;
	private final Controller controller = new Controller();

	public Map2DPanel(Application2 application, RenderMode renderMode, String name) {
		super(application, false, true, ViewMode.TOP_VIEW);
		this.renderMode = renderMode;
		this.name = name;
		labels.setVisible(false);
		add(labels, BorderLayout.NORTH);
	}

	/** @return the name of the map and the style and layer it draws */
	@Override
	public String getDescriptor() {
		// Empty style or layer names leave bare spaces in the descriptor.
		return name + " " + styleName + " " + layerName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	/** Whether the map is moved and zoomed by the mouse. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
		refresh();
	}

	// ---- the labels of the plan and the room

	public void setPlanLabel(String planLabel) {
		this.planLabel = planLabel;
		updateLabels();
	}

	public void setRoomLabel(String roomLabel) {
		this.roomLabel = roomLabel;
		updateLabels();
	}

	public void setLabelsVisible(boolean visible) {
		labels.setVisible(visible);
		revalidate();
	}

	private void updateLabels() {
		labels.setText(planLabel + "   " + roomLabel);
	}

	// ---- what is shown

	public Defaults2 getModel() {
		return model;
	}

	public void setModel(Defaults2 model) {
		this.model = model;
		refresh();
	}

	public NodeCommands getSelection() {
		return selection;
	}

	public void setSelection(NodeCommands selection) {
		this.selection = selection;
		refresh();
	}

	/** @return the node whose scene the map shows, or null */
	public NodeCommands getNodeCommands() {
		return node;
	}

	/** @return the view settings of the node shown, or null */
	public ViewSettings getViewSettings() {
		return node != null ? node.getViewSettings() : null;
	}

	/**
	 * Shows the scene of the node, centred on the point (in the viewport's coordinates, the project's where it is
	 * null) or, without a point, as it was.
	 */
	public void showNode(NodeCommands node, Point32 sceneCenter, Viewport viewport) {
		this.node = node;
		if (sceneCenter != null) {
			// -1 keeps the present zoom.
			centerOn(sceneCenter, viewport, -1.0);
		} else {
			refresh();
		}
	}

	public void clearScene() {
		node = null;
		refresh();
	}

	/** @return whether the map can draw */
	public boolean isReady() {
		return isSceneReady();
	}

	// ---- where the map looks

	/** @return the zoom: 1 shows {@value #PIXELS_PER_METRE} pixels a metre */
	public double getScale() {
		return zoom;
	}

	/** @return the point of the project at the centre of the map */
	public Point32 getCenter() {
		// A copy, so callers cannot move the centre without going through applyView.
		return new Point32(center);
	}

	/** Centres the map on the point (in the viewport's coordinates) at the zoom; a zoom below 0 keeps it. */
	public boolean centerOn(Point32 point, Viewport viewport, double scale) {
		if (point == null) {
			return false;
		}
		center.set(viewport != null ? Viewport.toWorld(point, viewport) : point);
		// A zoom of 0 is kept as well, not only one below 0.
		if (scale > 0) {
			zoom = scale;
		}
		applyView();
		return true;
	}

	/** Centres the map on the point x, y of the map at the zoom; a zoom below 0 keeps it. */
	public boolean centerOn(double x, double y, double scale) {
		// The map's y is the project's z; the project's y stays as it is.
		return centerOn(new Point32(x, center.y, y), null, scale);
	}

	public void setView(Point32 point, Viewport viewport, float scale) {
		centerOn(point, viewport, scale);
	}

	/** Shows the map around the point (in the viewport's coordinates), moved by x, y pixels. */
	public void draw(Point32 point, Viewport viewport, float x, float y) {
		Point32 world = viewport != null ? Viewport.toWorld(point, viewport) : new Point32(point);
		// Pixels to metres: 50 pixels at zoom 2 is 50 / (2 * 10) = 2.5 m. The centre moves against
		// the drag, so the content follows the mouse.
		world.x -= x / (zoom * PIXELS_PER_METRE);
		world.z -= y / (zoom * PIXELS_PER_METRE);
		centerOn(world, null, -1.0);
	}

	/** Shows all cameras of the node, keeping the margin (in pixels; below 0 the default one) free around them. */
	public void zoomToFit(int margin) {
		if (node == null || node.getCameras().isEmpty()) {
			resetView();
			return;
		}
		// Below 0 gives the default 20 pixels; 0 means no margin.
		int free = margin < 0 ? DEFAULT_MARGIN : margin;
		double minX = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		for (Camera camera : node.getCameras()) {
			Point32 p = camera.getPosition();
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			minZ = Math.min(minZ, p.z);
			maxZ = Math.max(maxZ, p.z);
		}
		// At least one pixel, for a panel smaller than its margins or not yet laid out.
		double width = Math.max(1, getWidth() - 2 * free);
		double height = Math.max(1, getHeight() - 2 * free);
		// The larger spread is fitted to the smaller side: cameras spread 40 m by 10 m in a 400 by
		// 300 pixel area give 300 / (40 * 10) = 0.75.
		double extent = Math.max(maxX - minX, maxZ - minZ);
		// Cameras all at one point give no extent; zoom 1 avoids dividing by zero.
		double scale = extent > 0 ? Math.min(width, height) / (extent * PIXELS_PER_METRE) : 1.0;
		centerOn(new Point32((minX + maxX) / 2, center.y, (minZ + maxZ) / 2), null, scale);
	}

	@Override
	public void resetView() {
		center.set(0, 0, 0);
		zoom = 1.0;
		applyView();
	}

	/** Looks down at the centre from above, at the zoom. */
	private void applyView() {
		Matrix3d down = new Matrix3d();
		// Turns the view from looking along -z to looking down along the project's -y.
		down.rotX(-Math.PI / 2);
		Transform3D eye = new Transform3D();
		// Under the parallel projection the height does not change the size; content must lie
		// below the eye to be in front of it.
		eye.set(down, new Vector3d(center.x, center.y + EYE_HEIGHT, center.z), 1.0);
		updateView(eye, zoom, ProjectionType.ORTHOGRAPHIC);
		refresh();
	}

	// ---- the mouse

	public Controller getController() {
		return controller;
	}

	/** Moves the map by dragging and zooms it by the wheel, while the map is interactive. */
	public class Controller extends MouseAdapter {
		private int lastX;
		private int lastY;

		/** Listens to the mouse on the map's canvas. */
		public void initialize() {
			Component canvas = getCanvas();
			canvas.addMouseListener(this);
			canvas.addMouseMotionListener(this);
			canvas.addMouseWheelListener(this);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Kept even when not interactive, so a drag starts from the press.
			lastX = e.getX();
			lastY = e.getY();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!interactive) {
				return;
			}
			// Moves by the step since the last event only, which is why the last position is
			// updated after.
			draw(center, null, e.getX() - lastX, e.getY() - lastY);
			lastX = e.getX();
			lastY = e.getY();
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			if (interactive) {
				centerOn(center, null, zoom * Math.pow(WHEEL_FACTOR, -e.getPreciseWheelRotation()));
			}
		}
	}

	// ---- changes of the model

	@Override
	public void onGroupEvent(GroupEvent event) {
		refresh();
	}

	@Override
	public void onPrimaryEvent(AttributeHolder eh) {
		refresh();
	}

	@Override
	public void onSecondaryEvent(Base n) {
		refresh();
	}

	@Override
	public void onTertiaryEvent(AttributeHolder eh) {
		refresh();
	}
}
