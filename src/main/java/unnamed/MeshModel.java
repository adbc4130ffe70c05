package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A model made from a mesh that was built or imported: an element of the scene that shows the mesh of a
 * {@link GroupBuilder} and places itself.
 */
public class MeshModel extends Model {
	private final GroupBuilder mesh;

	public MeshModel(Application2 application, Viewport viewport, GroupBuilder mesh) {
		this.application = application;
		this.viewport = viewport;
		this.mesh = mesh;
	}

	@Override
	public GroupBuilder getMesh() {
		return mesh;
	}

	@Override
	public Element3 getScene() {
		// The model places itself, so it is its own scene element.
		return this;
	}

	/** The name, and the numbers of vertices and triangles of the mesh. */
	@Override
	public List<String> getDescriptionLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getDisplayName());
		// A mesh without a vertex array counts 0 vertices; 8 vertices and 12 triangles give the
		// line "8 / 12".
		lines.add((mesh.vertices == null ? 0 : mesh.vertices.length) + " / " + mesh.getPrimitiveCount());
		return lines;
	}
}
