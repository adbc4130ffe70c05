// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/**
 * Triangles given by indices into the vertices, normals and texture coordinates, three indices for each triangle.
 * Without their own indices, normals and texture coordinates use the vertex indices.
 */
public class ModelData_IndexedTriangleSet extends ModelData_PolyVertexSet {
	private final ModelData_Point[] coordinates;
	private final int[] coordinateIndices;
	private final ModelData_Vectorf[] normals;
	private final int[] normalIndices;
	private final ModelData_Point2d[] uvCoordinates;
	private final int[] uvIndices;

	public ModelData_IndexedTriangleSet(ModelData_Point[] coordinates, int[] coordinateIndices, ModelData_Vectorf[] normals,
			int[] normalIndices, ModelData_Point2d[] uvCoordinates, int[] uvIndices) {
		this.coordinates = coordinates;
		this.coordinateIndices = coordinateIndices;
		this.normals = normals == null ? new ModelData_Vectorf[0] : normals;
		this.normalIndices = normalIndices == null ? coordinateIndices : normalIndices;
		this.uvCoordinates = uvCoordinates == null ? new ModelData_Point2d[0] : uvCoordinates;
		this.uvIndices = uvIndices == null ? coordinateIndices : uvIndices;
	}

	public static int GetTypeId() {
		return 11;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public static ModelData_IndexedTriangleSet Cast(ModelData_PolyVertexSet set) {
		return (ModelData_IndexedTriangleSet) set;
	}

	public int NumberOfVertices() {
		return coordinates.length;
	}

	public ModelData_Point Coordinate(int i) {
		return coordinates[i];
	}

	public int NumberOfNormals() {
		return normals.length;
	}

	public ModelData_Vectorf Normal(int i) {
		return normals[i];
	}

	public boolean HasUVCoordinates() {
		return uvCoordinates.length > 0;
	}

	public int NumberOfUVCoordinates() {
		return uvCoordinates.length;
	}

	public ModelData_Point2d UVCoordinate(int i) {
		return uvCoordinates[i];
	}

	public int NumberOfFaces() {
		return coordinateIndices.length / 3;
	}

	public int CoordinateIndex(int face, int corner) {
		return coordinateIndices[3 * face + corner];
	}

	public int NormalIndex(int face, int corner) {
		return normalIndices[3 * face + corner];
	}

	public int UVCoordinateIndex(int face, int corner) {
		return uvIndices[3 * face + corner];
	}
}
