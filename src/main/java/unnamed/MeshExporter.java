package unnamed;

import cadex.Base_ProgressStatus;
import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelAlgo_BRepMesher;
import cadex.ModelAlgo_BRepMesherParameters;
import cadex.ModelData_Appearance;
import cadex.ModelData_Axis2Placement;
import cadex.ModelData_Axis3Placement;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyList;
import cadex.ModelData_BodyType;
import cadex.ModelData_Color;
import cadex.ModelData_Direction;
import cadex.ModelData_Face;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Model;
import cadex.ModelData_Point;
import cadex.ModelData_Point2d;
import cadex.ModelData_PolyLineSet;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PolyShapeList;
import cadex.ModelData_PolyVertexSet;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Shape;
import cadex.ModelData_ShapeType;
import cadex.ModelData_SurfaceType;
import cadex.ModelData_Transformation;
import cadex.ModelData_Vector;
import cadex.ModelData_Vectorf;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import annotations.NonNull;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.vecmath.TexCoord2f;

/**
 * Converts CAD models into mesh elements and writes the mesh and scene graph files. Transforms the geometry with the
 * configured matrix and reconstructs the colors through the tree.
 */
public class MeshExporter {

	/**
	 * The associated application window.
	 */
	private static Application2 sceneContext;

	private static ProjectReader resourceManager;

	/**
	 * Visitor that receives the converted meshes.
	 */
	private CadModelVisitor meshSink;

	private Matrix4d transform;

	private final Deque<Optional<Color>> colorStack;

	private boolean hasNormals;

	private boolean hasBounds;

	private Pair<Path, Boolean> outputDirPair;

	private int elementCount;

	final ExecutorService executor;

	Consumer<Float> progressListener;

	/**
	 * Initializes the color stack.
	 */
	{
		colorStack = new ArrayDeque<>(500);
	}

	private File workDir, pointDataFile, extraDataFile;

	private ModelAlgo_BRepMesherParameters mesherParameters;

	/**
	 * Shared vector used for formatting coordinates.
	 */
	static final Vector3 scratchVector =
			new Vector3(0.0, 0.0, 0.0);

	private String sessionId;

	private String outputName;

	private Map<Path,Path> pathMapping;

	private static final String[] stringTable;

	// Strings are stored in an encoded form and decoded once when the class is loaded.
	static {
		final String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 4;
		int offset = -1;
		int key = 5;
		boolean lastChunk = false;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
			}
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (lastChunk) break;
			lastChunk = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 23;
			offset = -1;
			key = 21;
		}
		stringTable = decoded;
	}

	private static int mask(final int index) {
		switch (index % 7) {
			case 0:
				return 115;
			case 1:
				return 127;
			case 2:
				return 99;
			case 3:
				return 95;
			case 4:
				return 32;
			case 5:
				return 40;
			default:
				return 21;
		}
	}

	public static double originX=0, originY=0;
	public static Point32 tmpPoint = null;

	public static int sceneIndex=0, lineIndex=0, faceIndex=0, meshCount=0;

	public Map<Path, Path> getPathMapping() {
		return pathMapping;
	}

	public void addPathMapping(@NonNull Path key, Path value) {
		pathMapping.put(key, value);
	}

	/**
	 * Reads the given file into the model and configures the class instance.
	 *
	 * @param filename
	 *            the input file name
	 * @param location
	 *            the loading settings
	 * @param modelRoot the imported model root
	 * @param temp the project used for the output paths
	 */
	public MeshExporter(final String filename, final @NonNull Location location, final ModelData_Model modelRoot, ProjectReader temp) {
		mesherParameters = new ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters.Granularity.Fine);
		pathMapping = new HashMap<>();
		if (location.getProgressMonitor() != null) {
			location.getProgressMonitor().setProgress(0);
			progressListener = progress -> location.getProgressMonitor().setProgress(progress);
		}
		if (!loadModel(filename, modelRoot)) {
			Log.logger.error(stringTable[ 6] + filename);
		}
		sceneContext = location.getSceneContext();
		resourceManager = temp;

		transform = location.getTransform();
		hasNormals = location.hasNormals();
		hasBounds = location.hasBounds();


		sessionId = ConfigHolder.getKeyE();

		outputName = stringTable[ 8];
		buffer = new ByteArrayOutputStream();

		outputDirPair = ProjectPaths.outputDir(temp, true);
		workDir = outputDirPair.getKey().resolve(stringTable[ 4]).toFile();
		FileUtils2.prepare(workDir);

		pointDataFile = outputDirPair.getKey().resolve(stringTable[ 2]).toFile();
		extraDataFile = outputDirPair.getKey().resolve(stringTable[ 9]).toFile();

		keepHidden = location.keepHidden();
		executor = Executors.newWorkStealingPool(2);
		
	}

	List<Element3> convertBody(ModelData_Body body, ModelData_Transformation orientation, Color c) {
		List<Element3> es = meshBody(body, orientation, c);
		return es;
	}

	/**
	 * Returns the topmost color on the color stack.
	 *
	 * @return the currently associated mesh color or a standard color if none is present
	 */
	Color currentColor() {
		Color c = null;
		for (final Optional<Color> optional : colorStack) {
			if (!optional.isPresent()) continue;
			c = optional.get();
			break;
		}
		if (c == null) c = ColorDefaults.defaultColor;

		return c;
	}

	/**
	 * Pushes the color of the appearance onto the color stack. An appearance without a color pushes an empty entry.
	 *
	 * @param appearance
	 *            the appearance or {@code null}
	 * @return the converted color or {@code null}
	 */
	public Color pushAppearance(final ModelData_Appearance appearance) {
		final Color c = MeshExporter.toColor(appearance);
		final Function<Color, String> printer = CollectionUtil::colorToString;
		final String color = CollectionUtil.applyOrDefault(c, printer, stringTable[ 16]);
		if (appearance != null) Log.logger.debug(stringTable[ 13], color, appearance.Name().toString());
		else Log.logger.debug(stringTable[ 21], color);
		colorStack.addFirst(Optional.ofNullable(c));
		return c;
	}

	/**
	 * Pops the current color.
	 */
	public void popColor() {
		colorStack.pop();
	}

	/**
	 * Gets the color of the {@link ModelData_SceneGraphElement} associated with the mesh.
	 *
	 * @param element
	 *            the scene graph node
	 * @return the converted color or {@code null} if no color has been found
	 */
	public static Color getColor(final ModelData_SceneGraphElement element) {
		final ModelData_Appearance a = element.Appearance();
		return MeshExporter.toColor(a);
	}

	/**
	 * Gets the color of the {@link ModelData_Appearance} associated with the mesh.
	 *
	 * @param appearance
	 *            an appearance record referenced by the scene graph node
	 * @return the converted color or {@code null} if no color has been found
	 */
	public static Color toColor(final ModelData_Appearance appearance) {
		if (appearance == null) return null;
		final ModelData_Color color = new ModelData_Color();
		if (!appearance.ToColor(color)) return null;
		return new Color(color.R(), color.G(), color.B(), color.A());
	}

	public ByteArrayOutputStream getBuffer() {
		return buffer;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getOutputName() {
		return outputName;
	}

	/**
	 * Queries the state of the current mesh visitor.
	 *
	 * @throws IllegalStateException
	 *             if no model has been converted yet
	 */
	public boolean isFinished() {
		if (meshSink == null) throw new IllegalStateException(stringTable[ 17]);

		return meshSink.isExpanded();
	}

	public File getWorkDir() {
		return workDir;
	}

	public Pair<Path, Boolean> getOutputPair() {
		return outputDirPair;
	}


	/**
	 * Writes a polygonal representation.
	 *
	 * @param poly
	 *            the polygonal representation
	 * @param total
	 *            the full transformation
	 * @param a
	 *            the appearance used for textures
	 * @param color
	 *            an optional color
	 */
	void addPolyRepresentation(final ModelData_PolyRepresentation poly, final ModelData_Transformation total, final ModelData_Appearance a, final Color color) {
		if (poly == null) return;

		final ModelData_PolyShapeList bodies = poly.Get();
		if (bodies == null) return;

		for (int i = 0; i < bodies.Size(); i++) {
			final ModelData_PolyVertexSet shapes = bodies.Access(i);

			Element3 g = null;
			if (shapes.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
				g = convertTriangleSet(shapes, total, true, a);
				Color c = MeshExporter.toColor(shapes.Appearance());
				if(c!=null)g.setColor(c,false,false);
				else g.setColor(currentColor(),false,false);

				meshSink.setDepth(g, i);g.update();
			} else {
				Log.logger.error(stringTable[ 14], shapes.TypeId());
			}
		}
	}

	/**
	 * Writes a B-rep representation.
	 *
	 * @param representation
	 *            the representation containing one or more bodies
	 * @param total
	 *            the transformation matrix including the orientation of the representation
	 * @param color
	 *            an optional color
	 */
	void addBRepRepresentation(final ModelData_BRepRepresentation representation, final ModelData_Transformation total, final Color color) {

		if (representation == null) return;

		final ModelData_BodyList bodies = representation.Get();
		if (bodies == null) return;

		for (long i = 0; i < bodies.Size(); i++) {
			boolean hasFaces = false;
			final ModelData_Body body = bodies.Access(i);
			final ModelData_BodyType tBody = body.BodyType();
			switch (tBody) {
				case ModelData_BT_Wireframe:
				case ModelData_BT_Sheet:
				case ModelData_BT_Solid:
					hasFaces = true;
					break;
				default:
					Log.logger.info(stringTable[ 10] + tBody);
					break;
			}
			if (hasFaces) {
				convertBody(body, total, color);
			}
		}
	}

	private boolean keepHidden;

	/**
	 * Meshes the body and converts the resulting polygon sets.
	 *
	 * @param b
	 *            the body
	 * @param geometryTransform
	 *            the transformation matrix
	 * @param c
	 *            the fallback color
	 * @return the list of mesh element items
	 */
	protected List<Element3> meshBody(final ModelData_Body b, final ModelData_Transformation geometryTransform, Color c) {

		boolean smooth = true;
		for (final ModelData_Shape.Iterator iFace = new ModelData_Shape.Iterator(b, ModelData_ShapeType.ModelData_ST_Face); iFace.HasNext();) {
			final ModelData_Face face = ModelData_Face.Cast(iFace.Next());
			if (face.Surface().Type() == ModelData_SurfaceType.ModelData_ST_Cylinder
					|| face.Surface().Type() == ModelData_SurfaceType.ModelData_ST_Trimmed) {
				smooth = false;
				break;
			}
		}
		final ModelData_BRepRepresentation p = new ModelData_BRepRepresentation(b);
		ModelData_Appearance a = p.Appearance(b);
		final Color color = MeshExporter.toColor(a);

		ModelData_PolyShapeList geometryBodies = new ModelAlgo_BRepMesher(mesherParameters).Compute(b);
		List<Element3> elements = new ArrayList<>();
		for (long geometryBodyIndex = 0; geometryBodyIndex < geometryBodies.Size(); geometryBodyIndex++) {
			ModelData_PolyVertexSet vertexSet = geometryBodies.Access(geometryBodyIndex);
			Element3 e = null;
			if (vertexSet.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
				e = convertTriangleSet(vertexSet, geometryTransform, smooth, a);
			} else if (vertexSet.TypeId() == ModelData_PolyLineSet.GetTypeId()) {
				e = convertPolyLines(ModelData_PolyLineSet.Cast(vertexSet), geometryTransform);
			}else {
				Log.logger.info(stringTable[ 15]+ vertexSet.TypeId());
			}

			if(e!=null) {
				Color mColor = MeshExporter.toColor(vertexSet.Appearance());
				if (mColor != null) e.setColor(mColor, false, false);
				else if (color != null) e.setColor(color, false, false);
				else if(c!=null)e.setColor(c,false,false);
				elements.add(e);
				meshSink.setDepth(e, (int) geometryBodyIndex);
			}
		}

		return elements;

	}

	private Element3 convertPolyLines(ModelData_PolyLineSet polyLineSet, ModelData_Transformation geometryTransform) {
		if(polyLineSet!= null){
			ArrayList<Point3f> points = new ArrayList<>();
			double[] x= {0},y= {0},z= {0};
			for (int lineIndex = 0; lineIndex < polyLineSet.NumberOfPolyLines(); lineIndex++) {
				for (int vertexIndex = 0; vertexIndex < polyLineSet.NumberOfVertices(lineIndex); vertexIndex++) {
					final ModelData_Point corner = polyLineSet.Coordinate(lineIndex, vertexIndex);
					final double multiplier = 1;
					x[0] = corner.X();
					y[0] = corner.Y();
					z[0] = corner.Z();
					geometryTransform.Transform(x, y, z);
					final double xNew = x[0]/1000;
					final double yNew = y[0]/1000;
					final double zNew = z[0]/1000;
					final double xPoint = CloudUtils.transformX(xNew, yNew, zNew, multiplier,
							transform);
					final double yPoint = CloudUtils.transformY(xNew, yNew, zNew, multiplier,
							transform);
					final double zPoint = CloudUtils.transformZ(xNew, yNew, zNew, multiplier,
							transform);

					Point3f p_draft = new Point3f((float) xPoint, (float) yPoint, (float) zPoint);
					points.add(p_draft);

				}

			}
			Element3 routeSource = new RouteSource(sceneContext, resourceManager);
			((RouteSource) routeSource).setPoints(points);
			routeSource.build();
			return routeSource;
		}
		return null;
	}

	private Element3 convertTriangleSet(ModelData_PolyVertexSet polyFaces, ModelData_Transformation geometryTransform, boolean smooth, ModelData_Appearance as) {


		Path tName ;
		AppearanceBuilder ap = null;
		String imageName=null;
		tName =meshSink.pathFor(as);
		if (tName != null) {
			// register the texture file and a copy in the temporary folder
			imageName = stringTable[ 5];
			final Path fileName = tName.getFileName();
			final Path pp = ReportExporter2.tempDir.resolve(fileName);
			addPathMapping(tName, pp);
			ap = new AppearanceBuilder();
			ap.configure(true, 0, 2);
			ap.setName(imageName);
			ap.addTexture(fileName.toString(), null, pp);
		}

		List<Point32> coords = new ArrayList<>();
		List<Vector32> normals = new ArrayList<>();
		List<TexCoord2f> uvCoords = new ArrayList<>();
		List<Label> labels = new ArrayList<>();
		Label label = new Label("");
		labels.add(label);

		// Fill the coordinate, normals and UV coordinate vectors.
		ModelData_IndexedTriangleSet triangleSet = ModelData_IndexedTriangleSet.Cast(polyFaces);
		for (int i = 0; i < triangleSet.NumberOfVertices(); ++i) {
			final ModelData_Point corner = triangleSet.Coordinate(i);
			double[] x= {0},y= {0},z= {0};
			x[0] = corner.X();
			y[0] = corner.Y();
			z[0] = corner.Z();
			geometryTransform.Transform(x, y, z);
			final double xNew = x[0]/1000;
			final double yNew = y[0]/1000;
			final double zNew = z[0]/1000;
			final double xPoint = CloudUtils.transformX(xNew, yNew, zNew, 1,
					transform);
			final double yPoint = CloudUtils.transformY(xNew, yNew, zNew, 1,
					transform);
			final double zPoint = CloudUtils.transformZ(xNew, yNew, zNew, 1,
					transform);
			coords.add(new Point32(xPoint, yPoint,zPoint));

		}
		for (int i = 0; i < triangleSet.NumberOfNormals(); ++i) {
			final ModelData_Vectorf normal = triangleSet.Normal(i);
			final ModelData_Vector normalVector = new ModelData_Vector(normal.X(), normal.Y(), normal.Z());
			normalVector.Transform(geometryTransform);
			final double xPoint = CloudUtils.transformX(normalVector.X(), normalVector.Y(), normalVector.Z(),
					0, transform);
			final double yPoint = CloudUtils.transformY(normalVector.X(), normalVector.Y(), normalVector.Z(),
					0, transform);
			final double zPoint = CloudUtils.transformZ(normalVector.X(), normalVector.Y(), normalVector.Z(),
					0, transform);

			Vector32 newVector = new Vector32((float) xPoint, (float) yPoint, (float) zPoint);
			newVector.normalize();
			normals.add(newVector);
		}
		if (triangleSet.HasUVCoordinates()) {
			for (int i = 0; i < triangleSet.NumberOfUVCoordinates(); ++i) {
				final ModelData_Point2d uv = triangleSet.UVCoordinate(i);
				uvCoords.add(new TexCoord2f((float) uv.X(), (float) uv.Y()));
			}
		}

		// Collect the triangle indices.
		for (int i = 0, n = triangleSet.NumberOfFaces(); i < n; ++i) {
			final Polygon2 face = new Polygon2();
			if(imageName!=null )face.appearanceName= imageName;
			for (int j = 0; j < 3; ++j) {
				face.addCoordinateIndex(triangleSet.CoordinateIndex(i, j));
				face.addNormalIndex(triangleSet.NormalIndex(i, j));

				if (triangleSet.HasUVCoordinates()) {
					face.addUvIndex(triangleSet.UVCoordinateIndex(i, j));
				}
			}

			label.add(face);
		}
		Element3 source;
		Point32[] vertices = coords.toArray(new Point32[coords.size()]);
		Vector32[] polygonNormals = normals.toArray(new Vector32[normals.size()]);

		TexCoord2f[] uvs = null;
		if (!CollectionUtil.isEmpty(uvCoords)) {
			uvs = uvCoords.toArray(new TexCoord2f[uvCoords.size()]);
		}
		GroupBuilder ib = new GroupBuilder(null);
		ib.vertices = vertices;
		ib.normals = polygonNormals;
		if (uvs != null) {
			ib.texCoords = uvs;
		}
		ib.labels = labels;
		ib.prepare();
		if(imageName!=null && ap!=null){
			if (ib.appearances == null) {
				ib.appearances = new HashMap<>();
			}
			ib.appearances.put(imageName, ap);
		}
		source = ib.createElement(true, sceneContext, resourceManager,true, keepHidden);


		if(meshCount % 1000 == 0)Log.logger.debug(stringTable[ 1]+meshCount);
		meshCount+=1;
		return source;

	}

	/**
	 * Formats the point coordinates.
	 *
	 * @param point
	 *            the point data record
	 * @return the 3d vector string
	 */
	static String formatPoint(final ModelData_Point point) {
		scratchVector.set(point.X(), point.Y(), point.Z());
		return scratchVector.toString();
	}

	/**
	 * Formats the coordinates of the direction.
	 *
	 * @param direction
	 *            the direction data record
	 * @return the 3d vector string
	 */
	static String formatDirection(final ModelData_Direction direction) {

		scratchVector.set(direction.X(), direction.Y(), direction.Z());
		return scratchVector.toString();
	}

	/**
	 * Formats the axis of the 3D placement.
	 *
	 * @param placement
	 *            the placement record
	 * @return the 3d vector string of the axis
	 */
	static String formatAxis3Placement(final ModelData_Axis3Placement placement) {
		scratchVector.set(placement.Axis().X(), placement.Axis().Y(), placement.Axis().Z());
		return scratchVector.toString();
	}

	/**
	 * Formats the axis of the 2D placement.
	 *
	 * @param placement
	 *            the placement record
	 * @return the 3d vector string of the axis
	 */
	static String formatAxis2Placement(final ModelData_Axis2Placement placement) {
		scratchVector.set(placement.Axis().X(), placement.Axis().Y(), placement.Axis().Z());
		return scratchVector.toString();
	}

	/**
	 * Converts a CAD transformation record to a matrix. The translation is scaled by 1/1000.
	 *
	 * @param m
	 *            the pose record
	 * @return the matrix
	 */
	static Matrix4d toMatrix(final ModelData_Transformation m) {

		final Matrix4d matrix = new Matrix4d();
		matrix.m00 = m.Data(0, 0);
		matrix.m10 = m.Data(1, 0);
		matrix.m20 = m.Data(2, 0);
		matrix.m30 = 0.;
		matrix.m01 = m.Data(0, 1);
		matrix.m11 = m.Data(1, 1);
		matrix.m21 = m.Data(2, 1);
		matrix.m31 = 0.;
		matrix.m02 = m.Data(0, 2);
		matrix.m12 = m.Data(1, 2);
		matrix.m22 = m.Data(2, 2);
		matrix.m32 = 0.;
		matrix.m03 = m.Data(0, 3) / 1000.;
		matrix.m13 = m.Data(1, 3) / 1000.;
		matrix.m23 = m.Data(2, 3) / 1000.;
		matrix.m33 = 1.;

		return matrix;
	}

	static void printMatrixColumns(final Matrix4d m2, final int digits) {

		for (int j = 0; j < 4; ++j) {
			for (int i = 0; i < digits; ++i) {
				System.out.print(stringTable[ 11]);
			}
			for (int i = 0; i < 4; ++i) {
				System.out.print((String.format(stringTable[ 7], m2.getElement(i, j))) + " ");
			}

			System.out.println();
		}
	}

	static void printMatrix(final Matrix4d m2) {
		for (int j = 0; j < 4; ++j) {
			for (int i = 0; i < 4; ++i) {
				System.out.print((String.format(stringTable[ 3], m2.getElement(j, i))) + " ");
			}

			System.out.println();
		}
	}

	/**
	 * Copies one stream into another and flushes the target stream at the end.
	 *
	 * @param in
	 *            the input stream
	 * @param out
	 *            the target stream
	 * @throws IOException
	 *             if there is a problem reading or writing
	 */
	private void copyStream(final InputStream in, final OutputStream out) throws IOException {

		final byte[] buffer = new byte[8192];
		for (;;) {
			final int len = in.read(buffer);
			if (len == -1) break;

			out.write(buffer, 0, len);
		}

		out.flush();
	}

	/**
	 * Reports the progress of the {@code i}-th of {@link #elementCount} elements, mapped to the range 20 to 100.
	 *
	 * @param i
	 *            the number of processed elements
	 */
	void reportProgress(final int i) {
		if (elementCount <= 0) return;

		final float percent = (float) i / elementCount * 100f; // Note the use of float
		if (progressListener != null) progressListener.accept(20 + percent * 0.8f);
	}

	private ByteArrayOutputStream buffer;

	/**
	 * Reads an input file into the model with the reader registered for its extension.
	 *
	 * @param filename
	 *            the model to load
	 * @param modelRoot the model to fill
	 * @return {@code true} only if the transfer was completed successfully
	 */
	private boolean loadModel(final String filename, final ModelData_Model modelRoot) {

		final String extension = FilenameUtils.getExtension(filename).toUpperCase();
		final Class<? extends Base_Reader> readerClass = readerClasses.get(extension);
		if (readerClass == null) return false;

		try (final Base_ProgressStatus status = new Base_ProgressStatus()) {
			final Base_Reader reader = readerClass.getConstructor().newInstance();
			if (progressListener != null) {
				status.Register(new ReaderProgressObserver(this, filename));
				reader.SetProgressStatus(status);
			}
			return reader.ReadFile(new Base_UTF16String(filename)) && reader.Transfer(modelRoot);
		} catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}

	}

	private static final Map<String, Class<? extends Base_Reader>> readerClasses = new HashMap<>();

	/**
	 * Assigns a reader implementation to a file extension.
	 *
	 * @param extension
	 *            the file extension, stored in upper case letters
	 * @param readerClass
	 *            the reader implementation
	 */
	public static void registerReader(final String extension, final Class<? extends Base_Reader> readerClass) {
		readerClasses.put(extension.toUpperCase(), readerClass);
	}

	/**
	 * Converts the model into mesh elements and writes them into a file in a folder named after the given file.
	 *
	 * @param b2pFile
	 *            the file whose base name and folder are used for the output
	 * @param elysiumRoot
	 *            the model record
	 * @param hasNormals
	 *            the option to write normal vector arrays
	 * @param hasBounds
	 *            the option to include the bounding line box sets
	 * @param location
	 *            the loading settings
	 * @param settings
	 *            the format settings and callbacks
	 * @return the new scene graph root node or {@code null} if no model was given
	 */
	public BaseState exportModel(final File b2pFile, final ModelData_Model elysiumRoot, final boolean hasNormals, final boolean hasBounds,
			final @NonNull Location location, final ProgressListener3 settings) {

		final String name = FilenameUtils.getBaseName(b2pFile.getName());

		if (elysiumRoot == null) return null;

		ModelPartCounter countingVisitor = new ModelPartCounter(this);
		elysiumRoot.Accept(countingVisitor);
		elementCount = countingVisitor.count;
		ModelStreamWriter content = new ModelStreamWriter(name, hasNormals, hasBounds, sceneContext, this, pointDataFile, extraDataFile,
				settings, elementCount);
		content.onElement = location.onElement;
		meshSink = content;
		elysiumRoot.Accept(meshSink);

		File folder = b2pFile.getParentFile();
		File output = new File(folder, name);
		FileUtils2.createDirectory(output.toPath());

		File file = output.toPath().resolve(name + stringTable[ 0]).toFile();
		try (final FileOutputStream channel = new FileOutputStream(file);
			 final DataOutputStream dstream = new DataOutputStream(new BufferedOutputStream(channel));
			 final FileInputStream pointFis = new FileInputStream(pointDataFile);
			 final FileInputStream extraFis = new FileInputStream(extraDataFile)) {

			content.writeHeader(sceneContext, "", "", dstream);

			dstream.writeInt(content.nodeCount);

			IOUtils.copy(pointFis, dstream);

			dstream.writeBoolean(true);
			dstream.writeInt(content.elementCount);
			IOUtils.copy(extraFis, dstream);

			content.closeStreams();
			SwingUtilities.invokeLater(() -> {
				try {
					FileUtils.delete(pointDataFile);
					FileUtils.delete(extraDataFile);
				} catch (IOException e) {
					Log.logger.error(stringTable[ 20] + e.getMessage());
				}
			});

		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
		return content.getCurrentNode();

	}

	/**
	 * Converts the model into mesh elements kept in memory.
	 *
	 * @param filename    the name of the model
	 * @param elysiumRoot the model record
	 * @param hasNormals  the option to write normal vector arrays
	 * @param hasBounds   the option to include the bounding line box sets
	 * @param location    the loading settings
	 * @return {@code true} if the conversion completed, {@code false} if no model was given or it was aborted
	 */
	public boolean loadModel(final String filename, final ModelData_Model elysiumRoot, final boolean hasNormals, final boolean hasBounds,
			@NonNull final Location location) {

		if (elysiumRoot == null) return false;

		long time = System.currentTimeMillis();

		// count the nodes for the progress meter
		ModelPartCounter countingVisitor = new ModelPartCounter(this);
		elysiumRoot.Accept(countingVisitor);
		elementCount = countingVisitor.count;

		ModelBufferWriter content = new ModelBufferWriter(filename, hasNormals, hasBounds, sceneContext, this);
		meshSink = content;

		elysiumRoot.Accept(meshSink);
		if (content.aborted) return false;

		long timed = System.currentTimeMillis();

		Log.logger.info(stringTable[ 18], (timed - time));

		content.writeTrailer(dos -> {
			try {
				dos.writeUTF(stringTable[ 12]);
			} catch (IOException e) {
				Log.logger.error(stringTable[ 19] + Log.describe(e));
			}
		});

		content.finish();

		return true;

	}

}
