package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.TexCoord2f;

/**
 * An indexed mesh as it is built: the vertices, normals and texture coordinates, and the polygons that index them,
 * grouped under labels (each label can name an appearance). The builders fill the fields and then call
 * {@link #prepare()} or {@link #finish()}. The labels may be given as {@code labels}, {@code groups} or
 * {@code layers}; preparing makes the three one list.
 */
public class GroupBuilder {
	public Point32[] vertices;
	public Vector32[] normals;
	public TexCoord2f[] texCoords;
	public List<Label> labels;
	public List<Label> groups;
	public List<Label> layers;
	public Map<String, AppearanceBuilder> appearances;
	/** The points of a point set that is built with the mesh, or {@code null}. */
	public Point32[] points;
	/** The cell that stands for the cells of a voxel grid that have no own one. */
	public Object defaultCell;
	private Matrix4d matrix;

	/**
	 * Extends the path of {@code group} by the measures among {@code items} (the hidden ones only where
	 * {@code includeHidden}) whose end meets one of its ends within its thickness: at its end where {@code atEnd}, at
	 * its start where {@code atStart}, at most {@code searchDepth} of them (no limit where 0 or less). Where
	 * {@code finish}, the group is finished anew once it has grown.
	 *
	 * @return the number of measures joined, or -1 where the group has no path or the build was cancelled
	 */
	public static int populate(BuildContext context, ImageNode group, List<BaseElement> items, boolean includeHidden,
			int searchDepth, Map<Edge, Edge> edgeMap, boolean atStart, boolean atEnd, boolean finish, String indent) {
		// This is a copy, so the group's path changes only through setPoints.
		List<Point32> path = new ArrayList<>(group.getPoints());
		// Cancellation is checked only here, before any measure is joined.
		if (path.size() < 2 || context.isCancelled()) {
			return -1;
		}
		double reach = group.getThickness(false);
		List<RawMeasure> free = new ArrayList<>();
		for (BaseElement item : items) {
			if (item.getTarget() instanceof RawMeasure measure && (includeHidden || item.isVisible())) {
				free.add(measure);
			}
		}
		int joined = 0;
		boolean grown = true;
		// Each pass joins at most one measure and then starts again from the new ends. The loop
		// stops when a pass joins nothing or when searchDepth is reached. For example, searchDepth
		// 3 stops after three joins.
		while (grown && (searchDepth <= 0 || joined < searchDepth)) {
			grown = false;
			for (java.util.Iterator<RawMeasure> it = free.iterator(); it.hasNext() && !grown;) {
				RawMeasure measure = it.next();
				Point32 a = measure.getPoint(0, true);
				Point32 b = measure.getPoint(1, true);
				Point32 first = path.get(0);
				Point32 last = path.get(path.size() - 1);
				// This is set to true ahead of the checks, and the last branch resets it.
				grown = true;
				// The end is tried before the start, so a measure near both ends joins at the end.
				// The point that is added is the far one of the measure.
				if (atEnd && last.distance(a) <= reach) {
					path.add(b);
				} else if (atEnd && last.distance(b) <= reach) {
					path.add(a);
				} else if (atStart && first.distance(b) <= reach) {
					path.add(0, a);
				} else if (atStart && first.distance(a) <= reach) {
					path.add(0, b);
				} else {
					grown = false;
				}
				if (grown) {
					// The measure is removed so it can never be joined twice.
					it.remove();
					joined++;
				}
			}
		}
		// When nothing is joined, the group is left untouched and 0 is returned.
		if (joined > 0) {
			// The reach is halved here: a thickness of 4 joins within 4 and passes 2.
			group.setPoints(path, (float) reach / 2);
			if (finish) {
				group.finish();
			}
		}
		return joined;
	}

	/** A builder of a mesh placed by the matrix; {@code null} places it where its vertices are. */
	public GroupBuilder(Matrix4d matrix) {
		this.matrix = matrix;
	}

	/** Gives the shape the geometries, in place of those it had. */
	public static void setGeometries(Shape3D shape, List<Geometry> geometries) {
		shape.removeAllGeometries();
		for (Geometry geometry : geometries)
			shape.addGeometry(geometry);
	}

	/**
	 * The geometries of a prism: the outline (with the rings, indices into its points, as holes) extruded by the
	 * height. Face 0 is the bottom, face 1 the top, and the faces from 2 on are the walls, one per edge of the outline
	 * and then of each ring.
	 *
	 * @param faces the numbers of the faces to build, or {@code null} for all
	 */
	public static List<Geometry> build(List<? extends Point3f> outline, List<IndexRing> rings, float height,
			List<Integer> faces) {
		List<List<Point3f>> loops = new ArrayList<>();
		// Loop 0 is the outline. The rings follow it and become holes in the caps.
		loops.add(new ArrayList<>(outline));
		if (rings != null)
			for (IndexRing ring : rings) {
				List<Point3f> loop = new ArrayList<>();
				// An index outside the outline throws IndexOutOfBoundsException.
				for (int index : ring.indices())
					loop.add(outline.get(index));
				loops.add(loop);
			}
		List<Geometry> result = new ArrayList<>();
		for (int cap = 0; cap < 2; cap++) {
			if (faces != null && !faces.contains(cap))
				continue;
			List<Point3f> coords = new ArrayList<>();
			int[] strips = new int[loops.size()];
			for (int l = 0; l < loops.size(); l++) {
				List<Point3f> loop = new ArrayList<>(loops.get(l));
				// Reversing the bottom loops gives the bottom cap the opposite winding to the top,
				// so the two caps face opposite ways.
				if (cap == 0)
					Collections.reverse(loop);
				for (Point3f p : loop)
					coords.add(new Point3f(p.x, p.y, p.z + (cap == 0 ? 0f : height)));
				strips[l] = loop.size();
			}
			GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			info.setCoordinates(coords.toArray(new Point3f[0]));
			info.setStripCounts(strips);
			// All loops form one contour: the first strip bounds it and the others cut holes.
			info.setContourCounts(new int[] { loops.size() });
			new NormalGenerator().generateNormals(info);
			result.add(info.getGeometryArray());
		}
		List<Point3f> walls = new ArrayList<>();
		// Face numbers advance even for skipped walls, so they stay the same for any subset. For
		// example, a triangle with a 4-point ring has walls 2 to 4 and 5 to 8.
		int face = 2;
		for (List<Point3f> loop : loops) {
			for (int i = 0; i < loop.size(); i++, face++) {
				if (faces != null && !faces.contains(face))
					continue;
				Point3f a = loop.get(i);
				// The modulo closes the loop: the last edge runs back to point 0.
				Point3f b = loop.get((i + 1) % loop.size());
				walls.add(new Point3f(a));
				walls.add(new Point3f(b));
				walls.add(new Point3f(b.x, b.y, b.z + height));
				walls.add(new Point3f(a.x, a.y, a.z + height));
			}
		}
		// When faces selects no wall, no quad geometry is added. The result is empty when it
		// selects nothing at all.
		if (!walls.isEmpty()) {
			GeometryInfo info = new GeometryInfo(GeometryInfo.QUAD_ARRAY);
			info.setCoordinates(walls.toArray(new Point3f[0]));
			new NormalGenerator().generateNormals(info);
			result.add(info.getGeometryArray());
		}
		return result;
	}

	/** The matrix that places the mesh; the identity where none is set. */
	public Matrix4d getMatrix() {
		// The identity is created once and kept, so later calls return the same object.
		if (matrix == null) {
			matrix = new Matrix4d();
			matrix.setIdentity();
		}
		return matrix;
	}

	/** Places the mesh by {@code matrix}. */
	public void setTransform(Matrix4d matrix) {
		this.matrix = matrix;
	}

	public void setTransform(Transform3D transform) {
		Matrix4d m = new Matrix4d();
		transform.get(m);
		matrix = m;
	}

	/**
	 * Puts {@code face} into a label of its own named {@code name}, for the element's text {@code text}; the fonts,
	 * scale, font size and show mode are not used here. Returns the index of the next label.
	 */
	public int addLabel(Polygon2 face, ProjectReader project, String text, String name, int index, List<?> fonts,
			boolean shown, double scale, double fontSize, int showMode, boolean flag, Object style) {
		if (labels == null) {
			labels = new ArrayList<>();
		}
		// A new label is always added, even if one with this name exists.
		Label label = new Label(name);
		label.add(face);
		labels.add(label);
		return index + 1;
	}

	/** Makes the three lists of labels one, and gives the polygons without normals the face normal. */
	public void prepare() {
		// groups wins over labels, and labels over layers. The lists that are not picked are
		// dropped.
		List<Label> all = groups != null ? groups : labels != null ? labels : layers;
		if (all == null)
			all = new ArrayList<>();
		// All three fields now refer to one list, so adding to one shows in all.
		groups = labels = layers = all;
		// Normals are added only when there are none at all.
		if (normals == null && vertices != null)
			addFaceNormals();
	}

	public void finish() {
		prepare();
	}

	private void addFaceNormals() {
		List<Vector32> faceNormals = new ArrayList<>();
		for (Label label : groups) {
			for (Polygon2 polygon : label.polygons) {
				// Polygons with fewer than 3 vertices, or with their own normals, get none here.
				if (polygon.indices.size() < 3 || !polygon.normalIndices.isEmpty())
					continue;
				Point32 a = vertices[polygon.indices.get(0)];
				Point32 b = vertices[polygon.indices.get(1)];
				Point32 c = vertices[polygon.indices.get(2)];
				org.jogamp.vecmath.Vector3d normal = new org.jogamp.vecmath.Vector3d();
				normal.cross(new org.jogamp.vecmath.Vector3d(b.x - a.x, b.y - a.y, b.z - a.z),
						new org.jogamp.vecmath.Vector3d(c.x - a.x, c.y - a.y, c.z - a.z));
				// Collinear first vertices give a zero normal, which is kept as zero rather than
				// normalized.
				if (normal.lengthSquared() > 0)
					normal.normalize();
				faceNormals.add(new Vector32((float) normal.x, (float) normal.y, (float) normal.z));
				// Every vertex of the polygon points at the same new normal.
				for (int i = 0; i < polygon.indices.size(); i++)
					polygon.addNormal(faceNormals.size() - 1);
			}
		}
		normals = faceNormals.toArray(new Vector32[0]);
	}

	/**
	 * The scene element that shows the mesh, made for the application and the project of the reader. It is shown
	 * where {@code visible} and not {@code hidden}.
	 */
	public Element3 createElement(boolean editable, Application2 application, ProjectReader reader, boolean visible,
			boolean hidden) {
		// prepare runs first so that the model sees the merged groups and the added normals.
		prepare();
		MeshModel model = new MeshModel(application, reader, this);
		model.editable = editable;
		model.setVisible(visible && !hidden, false);
		return model;
	}

	/** Whether every polygon has three vertices or more, and every index names a vertex. */
	public boolean isValid() {
		if (vertices == null || groups == null)
			return false;
		for (Label label : groups)
			for (Polygon2 polygon : label.polygons) {
				if (polygon.indices.size() < 3)
					return false;
				for (int index : polygon.indices)
					if (index < 0 || index >= vertices.length)
						return false;
			}
		return true;
	}

	/** The number of triangles of the mesh: a polygon of n vertices makes n - 2. */
	public int getPrimitiveCount() {
		int count = 0;
		if (groups != null)
			for (Label label : groups)
				for (Polygon2 polygon : label.polygons)
					count += Math.max(0, polygon.indices.size() - 2);
		return count;
	}
}
