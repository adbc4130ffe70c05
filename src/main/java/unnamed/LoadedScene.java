package unnamed;

import geometry.Matrix4d;
import geometry.Vector3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;

/**
 * A folder or model file found by a {@link FileTreeScanner}: a node of the scanned tree that, for a file,
 * loads the model and places it by an offset, a scale and a rotation.
 */
public class LoadedScene implements NodeLike {

	private static volatile boolean enabled = false;

	private final FileTreeScanner scanner;

	private final List<LoadedScene> children = new ArrayList<>();

	private String path;

	private String parentPath;

	private String name;

	private String file;

	private boolean yUp;

	private BaseState state;

	private Vector3 offset = new Vector3();

	private double scale = 1.0;

	private Vector3 rotation = new Vector3();

	public LoadedScene(FileTreeScanner scanner) {
		this.scanner = scanner;
	}

	/** Whether a selected scene is passed to the first listener before the others. */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param name the name shown in the tree
	 * @param file the model file, or null for a folder
	 * @param yUp  whether the model's up axis is y rather than z
	 */
	public void init(String name, String file, boolean yUp) {
		this.name = name;
		this.file = file;
		this.yUp = yUp;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	/** The path of the node under the scanned folder, which identifies it. */
	public String getKey() {
		return path;
	}

	public String getParentKey() {
		return parentPath;
	}

	public String getFilePath() {
		return file;
	}

	public void addChild(LoadedScene child) {
		children.add(child);
	}

	/** Drops the children and the loaded model. */
	public void reset() {
		// The next getState loads the model again from the file.
		children.clear();
		state = null;
	}

	/** The tree of this node and its children, for the tree view. */
	public DocumentNode buildTree(boolean lazy) {
		DocumentNode node = createMenu(lazy);
		// lazy is passed down to every level of the subtree.
		for (LoadedScene child : children)
			node.addChild(child.buildTree(lazy));
		return node;
	}

	@Override
	public boolean canDrag() {
		// Only model files can be dragged, and only folders expand.
		return file != null;
	}

	@Override
	public boolean isExpandable() {
		return file == null;
	}

	public boolean isYUp() {
		return yUp;
	}

	/** The model, loaded on first use; null for a folder or when it cannot be loaded. */
	public synchronized BaseState getState() {
		// Loads once; a failed load leaves state null and is tried again on the next call.
		if (state == null && file != null) {
			Location location = new Location(new File(file));
			location.setDocument(location.getRootNode().getDocument());
			state = ModelImporter.loadModel(location);
			// Placement set before loading takes effect now, since applyPlacement skips it while
			// there is no model.
			if (state != null)
				applyPlacement();
		}
		return state;
	}

	/** The bounds of the model, or null when there is none. */
	public BoundingBox2 getBounds() {
		BaseState model = getState();
		return model == null ? null : model.getBounds();
	}

	public Vector3 getOffset() {
		// A copy, so changing it does not move the model; setOffset does.
		return new Vector3(offset);
	}

	public void setOffset(Vector3 offset) {
		this.offset = new Vector3(offset);
		applyPlacement();
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		applyPlacement();
	}

	/** The rotation about the x, y and z axes, in degrees. */
	public Vector3 getRotation() {
		return new Vector3(rotation);
	}

	public void setRotation(Vector3 rotation) {
		this.rotation = new Vector3(rotation);
		applyPlacement();
	}

	/** Puts offset, scale and rotation into the model's transform. */
	private synchronized void applyPlacement() {
		// Without a model the values are only kept; getState applies them on load.
		if (state == null)
			return;
		Matrix4d rotX = new Matrix4d(), rotY = new Matrix4d(), rotZ = new Matrix4d();
		rotX.rotX(Math.toRadians(rotation.x));
		rotY.rotY(Math.toRadians(rotation.y));
		rotZ.rotZ(Math.toRadians(rotation.z));
		Matrix4d matrix = new Matrix4d();
		// Composed as Z * Y * X: applied to a point, the x rotation acts first, then y, then z.
		matrix.mul(rotZ, rotY);
		matrix.mul(rotX);
		matrix.setScale(scale);
		matrix.setTranslation(offset);
		state.setTransform(matrix);
	}

	/** Shows the model in the panel. */
	public void openIn(PovPanel panel) {
		showIn(panel);
	}

	/** Shows the model in the 3D view. */
	public void attachTo(WalkView3D view) {
		showIn(view);
	}

	private void showIn(Defaults2 view) {
		BaseState model = getState();
		// Does nothing where the model cannot be loaded.
		if (model == null)
			return;
		Set<BranchGroup> data = new HashSet<>();
		model.forEachChild(child -> {
			ObjectBranch object = SceneGraphUtil.createObject(child, view.getCanvas());
			// Children that give no object are left out.
			if (object != null)
				data.add(object);
		});
		// A y-up model is passed no matrix; any other gets the flip matrix.
		view.getCanvas().getContent().setObjects(data, yUp ? null : TransformUtils.copyFlipMatrix3d());
	}

	@Override
	public String toString() {
		return name;
	}
}
