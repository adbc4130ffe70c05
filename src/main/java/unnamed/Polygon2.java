package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A face of a mesh: the indices of its vertices, of their normals and of their texture coordinates, and the name of
 * the appearance it is drawn with (null for the appearance of its group).
 */
public class Polygon2 {

	/**
	 * The three index lists are filled independently; nothing here keeps their lengths equal.
	 */
	public final List<Integer> indices = new ArrayList<>();
	public final List<Integer> normalIndices = new ArrayList<>();
	public final List<Integer> uvIndices = new ArrayList<>();
	public String appearanceName;

	/**
	 * addVertex and addCoordinateIndex are aliases of this method; all three append to indices.
	 */
	public void add(int vertexIndex) {
		indices.add(vertexIndex);
	}

	public void addVertex(int vertexIndex) {
		add(vertexIndex);
	}

	public void addCoordinateIndex(int vertexIndex) {
		add(vertexIndex);
	}

	/**
	 * addNormalIndex is an alias of this method.
	 */
	public void addNormal(int normalIndex) {
		normalIndices.add(normalIndex);
	}

	public void addNormalIndex(int normalIndex) {
		addNormal(normalIndex);
	}

	public void addUvIndex(int uvIndex) {
		uvIndices.add(uvIndex);
	}
}
