/*
 * Converts geometry between two axis conventions that differ by a fixed flip: the flip negates x
 * and exchanges y and z, so (1, 2, 3) becomes (-1, 3, 2). The code also parses and formats axis,
 * vector and rotation text. Points, vectors and direction triples are flipped with one of the
 * shared flip matrices, either in place or on a copy. Matrices get the flip on both sides through
 * CloudUtils.multiply, and angle triples pass through a rotation matrix and back. Placement
 * matrices are built from rotation, scale, a viewport-mapped position and offsets, while the text
 * helpers read labels from a string table that the static initializer fills.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Curve;
import geometry.Matrix;
import geometry.Matrix3f;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Positionable;
import geometry.Vector3;
import geometry.Vector32;

import annotations.NonNull;
import annotations.Nullable2;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All members are static and the constructor is private, so only the static methods are used.
 * Every flip reads one of eight matrices built in the static initializer.
 */
public class TransformUtils {

    // Flip matrices: mirror x and swap the y and z axes.
    public static final Matrix4d flipMatrix4d;
    /**
     * flipMatrix4f, flipMatrix3f and flipMatrix3d hold the same flip as flipMatrix4d in float and
     * 3x3 forms. The fields are final but the matrices are not, so a caller that changes one
     * changes every method below that reads it.
     */
    public static final Matrix4 flipMatrix4f;
    public static final Matrix3f flipMatrix3f;
    public static final Matrix flipMatrix3d;

    /**
     * Private duplicates of the public flips. Methods read either the public matrix or its
     * duplicate, so paired methods agree only while both keep the same entries.
     */
    private static final Matrix4d flipMatrix4dCopy;
    private static final Matrix4 flipMatrix4fCopy;
    private static final Matrix flipMatrix3dCopy;
    private static final Matrix3f flipMatrix3fCopy;

    private TransformUtils() {}

    /**
     * Each copy method returns a fresh matrix that the caller may change without touching the
     * shared flips. Both float copy methods build their result from a double flip, not from
     * flipMatrix4f.
     */
    public static Matrix copyFlipMatrix3d(){ return new Matrix(flipMatrix3dCopy); }

    public static Matrix4d copyFlipMatrix4dAlt() { return new Matrix4d(flipMatrix4dCopy); }

    public static Matrix4d copyFlipMatrix4d() { return new Matrix4d(flipMatrix4d); }

    public static Matrix4 copyFlipMatrix4fAlt() { return new Matrix4(flipMatrix4dCopy); }

    public static Matrix4 copyFlipMatrix4f() { return new Matrix4(flipMatrix4d); }

    /**
     * Builds a new point and applies the private double flip, so (1, 2, 3) gives (-1, 3, 2).
     */
    public static Point32 flipPoint(double x, double y, double z) {
        Point32 p = new Point32(x, y, z);
        flipMatrix4dCopy.transform(p);
        return p;
    }

    /**
     * Same as multiplying by the 3x3 flip from the right: column 0 is negated and columns 1 and 2
     * swap, so columns (a, b, c) become (-a, c, b). With a_toBeCopied false the input itself is
     * rewritten and returned; with true a new matrix is filled and the input is left as it was.
     */
    public static Matrix3f reflectColumns(Matrix3f a_toBeFixed, boolean a_toBeCopied) {
        Vector32 column0 = new Vector32();
        Vector32 column1 = new Vector32();

        Matrix3f result = a_toBeCopied ? new Matrix3f() : a_toBeFixed;

        // Both columns are read before any write, because result may be a_toBeFixed itself and
        // writing column 1 first would lose its old value.
        a_toBeFixed.getColumn(1, column0);
        a_toBeFixed.getColumn(2, column1);

        result.setColumn(1, column1);
        result.setColumn(2, column0);

        // Column 0 is read only now, reusing column0; it still holds the original values because
        // only columns 1 and 2 have been written.
        a_toBeFixed.getColumn(0, column0);

        column0.negate();

        result.setColumn(0, column0);
        return result;
    }

    /**
     * Same as flipPoint but reads the public flipMatrix4d, so it follows any change a caller makes
     * to that field.
     */
    public static Point32 flipPointAlt(double x, double y, double z) {
        Point32 p = new Point32(x, y, z);
        flipMatrix4d.transform(p);
        return p;
    }

    /**
     * Passes the flip on both sides of a to CloudUtils.multiply and returns its result. The flip
     * is its own inverse: applying it twice to (1, 2, 3) gives (-1, 3, 2) and then (1, 2, 3)
     * again, so a is re-expressed in the flipped axes.
     */
    public static Matrix4d mulFlipLeft4d(Matrix4d a) {
        return CloudUtils.multiply(flipMatrix4d, a, flipMatrix4dCopy);
    }

    /**
     * Float form of mulFlipLeft4d, with the public flip first and the private copy last.
     */
    public static Matrix4 mulFlipLeft4f(Matrix4 a) {
        return CloudUtils.multiply(flipMatrix4f, a, flipMatrix4fCopy);
    }

    /**
     * The 3x3 forms pass the same public matrix on both sides; the private 3x3 copies are not read
     * here.
     */
    public static Matrix3f mulFlipLeft3f(Matrix3f a) {
        return CloudUtils.multiply(flipMatrix3f, a, flipMatrix3f);
    }

    public static Matrix mulFlipLeft3d(Matrix a) {
        return CloudUtils.multiply(flipMatrix3d, a, flipMatrix3d);
    }

    /** @return the transform carried over into the flipped axes (as {@link #mulFlipLeft4d(Matrix4d)}) */
    public static Matrix4d convert(Matrix4d a) {
        return mulFlipLeft4d(a);
    }

    /** @return the transform in the flipped axes, as {@link #convert(Matrix4d)} */
    public static Matrix4d toMatrix(Matrix4d a) {
        return convert(a);
    }

    /** @return the point carried over into the flipped axes, in place */
    public static Point3f convertPoint(Point3f a) {
        // Mutates and returns the argument itself through flipVectorInPlace, which uses the
        // private float flip; null comes back as null.
        return flipVectorInPlace(a);
    }

    /**
     * Mirror of mulFlipLeft4d, with the private copy first and the public flip last. Both hold the
     * same self-inverse flip, so the left and right variants give the same product while neither
     * matrix has been changed.
     */
    public static Matrix4d mulFlipRight4d(Matrix4d a) {
        return CloudUtils.multiply(flipMatrix4dCopy, a, flipMatrix4d);
    }

    public static Matrix4 mulFlipRight4f(Matrix4 a) {
        return CloudUtils.multiply(flipMatrix4fCopy, a, flipMatrix4f);
    }

    public static Matrix3f mulFlipRight3f(Matrix3f a) {
        return CloudUtils.multiply(flipMatrix3fCopy, a, flipMatrix3f);
    }

    /**
     * Flips the point in place with the private double flip and returns the same instance, so any
     * holder of that reference sees the change; null is passed through.
     */
    @Nullable2
    public static Point32 flipPointInPlace(@Nullable2 Point32 a_toBeFixed) {
        if (a_toBeFixed != null) {
            flipMatrix4dCopy.transform(a_toBeFixed);
        }
        return a_toBeFixed;
    }

    /**
     * Like flipPointInPlace, but reads the public flipMatrix4d.
     */
    @Nullable2
    public static Point32 flipPointInPlaceAlt(@Nullable2 Point32 a_toBeFixed) {
        if (a_toBeFixed != null) {
            flipMatrix4d.transform(a_toBeFixed);
        }
        return a_toBeFixed;
    }

    /**
     * Point3f counterpart that uses the private float flip and changes the argument in place.
     */
    @Nullable2
    public static Point3f flipVectorInPlace(@Nullable2 Point3f a_toBeFixed) {
        if (a_toBeFixed != null) { flipMatrix4fCopy.transform(a_toBeFixed);  }
        return a_toBeFixed;
    }

    @Nullable2
    public static Point3f flipVectorInPlaceAlt(@Nullable2 Point3f a_toBeFixed) {
        if (a_toBeFixed != null) { flipMatrix4f.transform(a_toBeFixed);  }
        return a_toBeFixed;
    }

    /**
     * Direction triples go through the same flip as points, so (2, 0, 5) gives (-2, 5, 0).
     */
    public static Vector3 flipDirFromComponents(double x, double y, double z) {
        Vector3 v = new Vector3(x, y, z);

        flipMatrix4dCopy.transform(v);
        return v;
    }

    public static Vector3 flipDirFromComponentsAlt(double x, double y, double z) {
        Vector3 v = new Vector3(x, y, z);

        flipMatrix4d.transform(v);
        return v;
    }

    @Nullable2
    public static Vector3 flipDirInPlace(@Nullable2 Vector3 a_toBeFixed) {
        if (a_toBeFixed != null) { flipMatrix4dCopy.transform(a_toBeFixed); }
        return a_toBeFixed;
    }

    @Nullable2
    public static Vector3 flipDirInPlaceAlt(@Nullable2 Vector3 a_toBeFixed) {
        if (a_toBeFixed != null) { flipMatrix4d.transform(a_toBeFixed); }
        return a_toBeFixed;
    }

    /**
     * Vector32 form that uses the private float flip and mutates the argument.
     */
    @Nullable2
    public static Vector32 flipVec3fInPlace(@Nullable2 Vector32 a_toBeFixed) {
        if (a_toBeFixed != null) {
            flipMatrix4fCopy.transform(a_toBeFixed);
        }
        return a_toBeFixed;
    }

    @Nullable2
    public static Vector32 flipVec3fInPlaceAlt(@Nullable2 Vector32 a_toBeFixed) {
        if (a_toBeFixed != null) {
            flipMatrix4f.transform(a_toBeFixed);
        }
        return a_toBeFixed;
    }

    /**
     * Copies first and then flips only the copy, so the argument is never changed; null returns
     * null without allocating.
     */
    @Nullable2
    public static Point32 flipPointCopy(@Nullable2 Point32 a_toBeFixed) {
        return a_toBeFixed == null ? null : flipPointInPlace(new Point32(a_toBeFixed));
    }

    @Nullable2
    public static Point32 flipPointCopyAlt(@Nullable2 Point32 a_toBeFixed) {
        return a_toBeFixed == null ? null : flipPointInPlaceAlt(new Point32(a_toBeFixed));
    }

    @Nullable2
    public static Point3f flipVectorCopy(@Nullable2 Point3f a_toBeFixed) {
        return a_toBeFixed == null ? null : flipVectorInPlace(new Point3f(a_toBeFixed));
    }

    @Nullable2
    public static Point3f flipVectorCopyAlt(@Nullable2 Point3f a_toBeFixed) {
        return a_toBeFixed == null ? null : flipVectorInPlaceAlt(new Point3f(a_toBeFixed));
    }

    /**
     * Same copy-then-flip pattern for directions; the Alt copy variants route to the in-place
     * methods that read the public flips.
     */
    @Nullable2
    public static Vector3 flipDirCopy(@Nullable2 Vector3 a_toBeFixed) {
        return a_toBeFixed == null ? null : flipDirInPlace(new Vector3(a_toBeFixed));
    }

    @Nullable2
    public static Vector3 flipDirCopyAlt(@Nullable2 Vector3 a_toBeFixed) {
        return a_toBeFixed == null ? null : flipDirInPlaceAlt(new Vector3(a_toBeFixed));
    }

    @Nullable2
    public static Vector32 flipVec3fCopy(@Nullable2 Vector32 a_toBeFixed) {
        return a_toBeFixed == null ? null : flipVec3fInPlace(new Vector32(a_toBeFixed));
    }

    @Nullable2
    public static Vector32 flipVec3fCopyAlt(@Nullable2 Vector32 a_toBeFixed) {
        return a_toBeFixed == null ? null : flipVec3fInPlaceAlt(new Vector32(a_toBeFixed));
    }

    /**
     * Starts from a fresh copy of the public flip and multiplies a into it, so neither a nor the
     * shared flip is changed. Unlike mulFlipLeft4d, the flip appears on one side only.
     */
    @Nullable2
    public static Matrix4d mulFlipCopy4d(@Nullable2 Matrix4d a) {
        if (a == null) { return null; }
        Matrix4d result = new Matrix4d(flipMatrix4d);
        result.mul(a);
        return result;
    }

    /**
     * Same as mulFlipCopy4d, but starts from the private copy.
     */
    @Nullable2
    public static Matrix4d mulFlipCopyAlt4d(@Nullable2 Matrix4d a) {
        if (a == null) { return null; }
        Matrix4d result = new Matrix4d(flipMatrix4dCopy);
        result.mul(a);
        return result;
    }

    @Nullable2
    public static Matrix4 mulFlipCopy4f(@Nullable2 Matrix4 a) {
        if (a == null) { return null; }
        Matrix4 result = new Matrix4(flipMatrix4f);
        result.mul(a);
        return result;
    }

    @Nullable2
    public static Matrix4 mulFlipCopyAlt4f(@Nullable2 Matrix4 a) {
        if (a == null) { return null; }
        Matrix4 result = new Matrix4(flipMatrix4fCopy);
        result.mul(a);
        return result;
    }

    /**
     * Turns the angle triple into a rotation matrix, applies the flip on both sides with
     * mulFlipLeft4d and reads the angles back. The flip has determinant -1, and with it on both
     * sides the signs cancel, so toAngles receives a proper rotation.
     */
    public static Vector3 flipDirRotation(@NonNull Vector3 a) {
        Matrix4d rotationMatrix = CloudUtils.identity4d();

        // Only the rotation part is set; the rest keeps its identity values, so no translation
        // enters the product.
        rotationMatrix.setRotation(CloudUtils.toRotation(a));
        return CloudUtils.toAngles(mulFlipLeft4d(rotationMatrix));
    }

    public static Vector3 flipDirRotationAlt(Vector3 a) {
        Matrix4d rotationMatrix = CloudUtils.identity4d();

        rotationMatrix.setRotation(CloudUtils.toRotation(a));
        return CloudUtils.toAngles(mulFlipRight4d(rotationMatrix));
    }

    /**
     * Maps a node value by the column's control type. Viewport-dependent types go through
     * Viewport.transform, the _INVARIANT types are flipped with the public flips whatever the
     * viewport, and other types come back as the same instance. A null node yields null before the
     * column is read.
     */
    public static Positionable transformNode(Column2 a_column, Positionable a_node,
                                         Viewport a_viewport, SelectableItem a_fixOpposite) {
        if (a_node == null) {
            return null;
        }

        switch (a_column.getControlType()) {
        case POSITION3:
            return Viewport.transform(a_node.toMatrix(), a_viewport, a_fixOpposite);
        case DISPLACEMENT3:
        case DIRECTION3:
            return Viewport.transform(a_node.toCurve(), a_viewport, a_fixOpposite);
        case ANGLE3:
            // The extra true argument is passed only for angle triples.
            return Viewport.transform(a_node.toCurve(), a_viewport, a_fixOpposite, true);
        // Invariant types ignore a_viewport and a_fixOpposite entirely.
        case POSITION3_INVARIANT:
            return flipPointCopyAlt(a_node.toMatrix());
        case DISPLACEMENT3_INVARIANT:
        case DIRECTION3_INVARIANT:
            return flipDirCopyAlt(a_node.toVector());
        case ANGLE3_INVARIANT:
            return flipDirRotationAlt(a_node.toVector());
        default:
            return a_node;
        }
    }

    /**
     * Reverse of transformNode: viewport types use Viewport.inverseTransform with a null second
     * argument, and invariant types use the flips that read the private copies. Angle triples go
     * through flipDirRotation rather than the Alt form, and null input yields null.
     */
    @Nullable2
    public static Positionable transformNodeByType(
            @Nullable2 Positionable a_in,
            Viewport a_viewport,
            ControlType a_type) {

        if (a_in == null) {
            return null;
        }

        switch (a_type) {
        case POSITION3:
            return Viewport.inverseTransform(a_in.toMatrix(), null, a_viewport);
        case DISPLACEMENT3:
        case DIRECTION3:
            return Viewport.inverseTransform(a_in.toCurve(), null, a_viewport);
        case ANGLE3:
            return Viewport.inverseTransform(a_in.toCurve(), null, a_viewport, true);
        case POSITION3_INVARIANT:
            return flipPointCopy(a_in.toMatrix());
        case DISPLACEMENT3_INVARIANT:
        case DIRECTION3_INVARIANT:
            return flipDirCopy(a_in.toVector());
        case ANGLE3_INVARIANT:
            return flipDirRotation(a_in.toVector());
        // Literal and tuple types are returned as the same instance without logging.
        case DISPLACEMENT3_LITERAL:
        case DISPLACEMENT2_LITERAL:
        case TUPLE2_LITERAL:
        case TUPLE2_INT:
            return a_in;
        // Any other type is also returned unchanged, but it is first logged at debug level with
        // the type appended.
        default:
            Log.logger.debug(TransformUtils.strings[8] + a_type);
            return a_in;
        }
    }

    /**
     * Returns a_position as a curve, first mapped through transformNodeByType with the parent's
     * viewport when a_isFlipped is set. The curve is reversed when the column's axis setting is
     * AXISX or CS_AXISX, and a_position must not be null in either branch.
     */
    protected static Curve buildNodeMatrix(Curve a_position, boolean a_isFlipped,
                                           Command2 a_parent, ControlType a_contextType, Column2 a_column) {
        Curve result = a_isFlipped ? transformNodeByType(a_position, AppContext4.viewportOf(a_parent), a_contextType).toCurve() :
                a_position.toCurve();

        // An AxisProperty, when present, decides alone; the CoordSystem property is then not read
        // even if it is set.
        final AxisProperty axisProperty = a_column.getProperty(AxisProperty.class);

        if (axisProperty != null) {
            switch (axisProperty) {
            case AXISX:
                result.reverse();
                break;
            default:
                break;
            }
            return result;
        }

        final CoordSystem csWrapper =
                a_column.getProperty(CoordSystem.class);

        if (csWrapper != null) {
            switch (csWrapper) {
            case CS_AXISX:
                result.reverse();
                break;
            default:
                break;
            }
        }
        return result;

    }

    /**
     * Transforms a copy, so the argument is untouched; a null matrix returns the plain copy.
     */
    public static Point32 transformPointBy(Point32 a, Matrix4d a_matrix) {
        Point32 result = new Point32(a);
        if (a_matrix != null) {
            a_matrix.transform(result);
        }
        return result;
    }

    /**
     * Same as transformPointBy, but first widens the float point into a new Point32.
     */
    public static Point32 transformVectorBy(Point3f a, Matrix4d a_matrix) {
        Point32 result = new Point32(a);
        if (a_matrix != null) {
            a_matrix.transform(result);
        }
        return result;
    }

    /**
     * Drops y, keeps x and z as the first two coordinates and puts 1 third, so (4, 5, 6) gives (4,
     * 6, 1). The direction forms below put 0 there instead, as homogeneous points and directions
     * do.
     */
    public static Point32 projectPointXZ(Point32 a) {
        return new Point32(a.x, a.z, 1.0);
    }

    public static Point3f projectVectorXZ(Point3f a) {
        return new Point3f(a.x, a.z, 1);
    }

    public static Vector3 projectDirXZ(Vector3 a) {
        return new Vector3(a.x, a.z, 0.0);
    }

    public static Vector32 projectVec3fXZ(Vector32 a) {
        return new Vector32(a.x, a.z, 0);
    }

    /**
     * Prints each coordinate with three decimals, so (1, 2.5, -0.1234) prints as 1.000, 2.500,
     * -0.123 where the locale uses a dot as the decimal mark.
     */
    public static String formatPoint(Point32 a) {
        return String.format("%.3f, %.3f, %.3f", a.x, a.y, a.z);
    }

    /**
     * Lifts a planar (x, y) back into the xz plane with y set to 0 and drops the third input
     * coordinate, so (4, 6, 1) gives (4, 0, 6).
     */
    public static Point32 projectPointXY(Point32 a) {
        return new Point32(a.x, 0.0, a.y);
    }

    public static Point3f projectVectorXY(Point3f a) {
        return new Point3f(a.x, 0, a.y);
    }

    /**
     * Builds a placement transform in this order: rotation from the degree triple, scale,
     * translation to the viewport-mapped position, the extra offset, and last the offset between
     * the two selection items. scaleToRadians changes a_rotation in place, so a caller that reuses
     * it must pass a copy.
     */
    public static Matrix4d buildPlacementMatrix(boolean a_roundedPosition, Point32 a_position,
                                                Vector3 a_offset, Vector3 a_rotation, Vector3 a_scale,
                                                ProjectReader a_context, SelectableItem a_indexer, SelectableItem a_fixOpposite) {

        Matrix4d resultMatrix = CloudUtils.identity4d();
        Matrix4d euclidMatrix = rotationFromAxis(scaleToRadians(a_rotation));
        Matrix4d result = CloudUtils.multiply(euclidMatrix, resultMatrix);

        CloudUtils.scale(result, a_scale);

        ImportSource sModel = SelectionManager.getInstance().getSelectionModel();
        // The position is mapped through the selection model held by the SelectionManager
        // singleton, so the result depends on that shared selection state.
        Point32 position = Viewport.transformPosition(a_position, sModel, a_context);

        CloudUtils.setTranslation(result, (Coordinate) position);
        // When a_roundedPosition is set, the mapped position is passed and the offset is measured
        // from it; null selects the plain displacement mapping.
        applyOffsetTranslation(result, sModel, a_context, a_offset,
                a_roundedPosition ? position : null);
        // Runs last, so the indexer offset is multiplied onto the finished rotation, scale and
        // translation.
        applyTranslationOffset(result, a_indexer, a_fixOpposite);
        return result;
    }

    /**
     * Passes the matrices to CloudUtils.multiply in the order transform, pivotal, scale, factor. A
     * factor of exactly 1.0 sends null in the last place instead of an identity; any other value,
     * such as 2.0, becomes a uniform scale matrix.
     */
    public static Matrix4d scaledProduct(double a_factor, Matrix4d a_scale,
                                         Matrix4d a_pivotal, Matrix4d a_transform) {
        Matrix4d scaleFactor = null;

        if (a_factor != 1.0) {
            scaleFactor = CloudUtils.identity4d();
            scaleFactor.setScale(a_factor);
        }
        return CloudUtils.multiply(a_transform, a_pivotal, a_scale, scaleFactor);
    }

    /**
     * Inverts a copy, so the argument stays as it was; null returns null.
     */
    public static Matrix4d invertMatrix(Matrix4d a_toBeFixed) {
        if (a_toBeFixed == null) {
            return null;
        }
        Matrix4d result = new Matrix4d(a_toBeFixed);
        result.invert();
        return result;
    }

    /**
     * Multiplies with the offset between the two items as the first factor and writes the product
     * back with set, so the caller's matrix object is updated rather than replaced.
     */
    public static void applyTranslationOffset(Matrix4d a_transform, SelectableItem a_oppositeIndexer, SelectableItem a_indexer) {
        a_transform.set(CloudUtils.multiply(SelectableItem.offsetBetween(a_oppositeIndexer, a_indexer),
                a_transform));
    }

    /**
     * The rotation order comes from CloudUtils.defaultRotationOrder, so changing that order
     * changes every matrix built here.
     */
    public static Matrix4d rotationFromAxis(Vector3 a_rotation) {
        return CloudUtils.rotationMatrix(CloudUtils.defaultRotationOrder(), a_rotation);
    }

    /**
     * Changes a in place and returns it: degrees become radians, then the public flip is applied.
     * For example, (180, 90, 0) becomes (pi, pi/2, 0) and then (-pi, 0, pi/2).
     */
    public static Vector3 scaleToRadians(Vector3 a) {
        a.scale(Math.PI / 180.0);
        flipDirInPlaceAlt(a);
        return a;
    }

    /**
     * Adds the mapped displacement to the matrix translation and leaves the other entries as they
     * are.
     */
    private static void applyOffsetTranslation(
            Matrix4d a_matrix,
            SelectableItem a_container,
            Viewport a_edit,
            Vector3 a_displacement,
            Point32 a_roundedPosition) {

        Vector3 offset = new Vector3();

        // With a rounded position, the offset is the mapped displacement point minus that
        // position, component by component.
        if (a_roundedPosition != null) {
            Point32 modelDisplacementRounded = Viewport.displacementPoint(a_displacement.x, a_displacement.y, a_displacement.z, a_container, a_edit);
            offset.set(modelDisplacementRounded.x - a_roundedPosition.x, modelDisplacementRounded.y - a_roundedPosition.y, modelDisplacementRounded.z -
                    a_roundedPosition.z);
        } else {
            offset  = Viewport.transformDisplacement(a_displacement, a_container, a_edit);
        }
        // The vector read from the matrix receives the offset and is written back as its
        // translation.
        Vector3 tmp01 = new Vector3();
        a_matrix.get(tmp01);
        tmp01.add(offset);
        a_matrix.setTranslation(tmp01);
    }

    /**
     * Maps an axis name to a new unit vector along a positive or negative axis; the name is
     * upper-cased first, so matching ignores case. Null yields null, and an unmatched name logs an
     * error with the original text and yields null. Several branches give the same vector, such as
     * the 69 and 88 branches, which both give +x.
     */
    public static Vector3 parseAxis(String a) {
        if (a == null) {
            return null;
        }
        // Keys are matched by hash code first and then by their exact text.
        String key = a.toUpperCase();
        switch (key.hashCode()) {
        case 68:
            if (key.equals("")) {
                return new Vector3(0, 0, -1);
            }
            break;
        case 69:
            if (key.equals("")) {
                return new Vector3(1.0, 0.0, 0.0);
            }
            break;
        case 78:
            if (key.equals("")) {
                return new Vector3(0.0, 1.0, 0.0);
            }
            break;
        case 83:
            if (key.equals("")) {
                return new Vector3(0, -1, 0);
            }
            break;
        case 85:
            if (key.equals("")) {
                return new Vector3(0.0, 0.0, 1.0);
            }
            break;
        case 87:
            if (key.equals("")) {
                return new Vector3(-1, 0, 0);
            }
            break;
        case 88:
            if (key.equals("")) {
                return new Vector3(1.0, 0.0, 0.0);
            }
            break;
        case 89:
            if (key.equals("")) {
                return new Vector3(0.0, 1.0, 0.0);
            }
            break;
        case 90:
            if (key.equals("")) {
                return new Vector3(0.0, 0.0, 1.0);
            }
            break;
        default:
            break;
        }
        Log.logger.error(String.format(strings[15], a ));
        return null;
    }

    /**
     * Reads space-separated pairs of key and length, converts each length to metres and stores it,
     * signed by the key, in one coordinate. A later pair for the same coordinate overwrites an
     * earlier one. An unmatched key makes the whole call log an error and return null, and null
     * input returns null.
     */
    public static Point32 parseVector(String a_representation) {
        if (a_representation == null) {
            return null;
        }
        String[] parts = a_representation.split(" ");
        Point32 result = new Point32();
        // Steps two tokens at a time, so the token count must be even.
        for (int i = 0; i < parts.length; i += 2) {
            // A value converting to 2.5 metres sets x to 2.5 in the 69 branch and to -2.5 in the
            // 87 branch.
            double factor = Measure2.parse(parts[i + 1]).to(LengthUnit.METRE).
                doubleValue();
            // Keys are matched by hash code first and then by their exact text.
            String key = parts[i].toUpperCase();
            switch (key.hashCode()) {
            case 68:
                if (key.equals("")) {
                    result.z = -factor;
                    // continue skips the error below and moves to the next pair; a branch whose
                    // text does not match leaves through break to the error.
                    continue;
                }
                break;
            case 69:
                if (key.equals("")) {
                    result.x = factor;
                    continue;
                }
                break;
            case 78:
                if (key.equals("")) {
                    result.y = factor;
                    continue;
                }
                break;
            case 83:
                if (key.equals("")) {
                    result.y = -factor;
                    continue;
                }
                break;
            case 85:
                if (key.equals("")) {
                    result.z = factor;
                    continue;
                }
                break;
            case 87:
                if (key.equals("")) {
                    result.x = -factor;
                    continue;
                }
                break;
            default:
                break;
            }
            Log.logger.error(String.format(strings[17], a_representation));
            return null;
        }
        return result;
    }

    /**
     * Builds a 3x3 rotation from two axis entries. Each entry is split into a slot name and an
     * axis description, the axis is parsed and optionally rotated, and the slot is chosen from the
     * name. Both axes go to AxisFrame, whose rotation is copied into a new Matrix3f. The arrays
     * hold two entries, so tokens must have exactly two elements.
     */
    public static Matrix3f parseMatrix(String[] tokens) {

        Placement[] slots = new Placement[2];
        SlotTable slotTable = new SlotTable();
        Vector3[] axes = new Vector3[2];

        int index = 0;
        for (String strEntry : tokens) {
            String[] axisParts = strEntry.split(strings[12]);
            String[] axisSubParts = axisParts[1].split(" ");
            Vector3 axis;
            // A single word is a plain axis. Otherwise the first word is the starting axis, and
            // each following angle and axis pair rotates it by that many degrees.
            if (axisSubParts.length == 1) {
                axis = parseAxis(axisSubParts[0]);
            } else {
                Vector3 axisTmp = parseAxis(axisSubParts[0]);
                axis = new Vector3(axisTmp);

                // The bound length - 1 drops a trailing unpaired word: with words [a, 90, b, 45]
                // only i = 1 runs, rotating a by 90 degrees about b, and 45 is ignored.
                for (int i = 1; i < axisSubParts.length - 1; i += 2) {
                    double angle = Geometry2.toRadians(Double.parseDouble(axisSubParts[i]));
                    axis = CloudUtils.rotateAround(axis, parseAxis(axisSubParts[i + 1]), angle);
                }
            }
            // Keys are matched by hash code first and then by their exact text.
            String slotName = axisParts[0];
            // Names falling in the 89 and 90 branches pick V or W when the text matches; every
            // other name falls back to U.
            switch (slotName.hashCode()) {
            case 89:
                slots[index] = slotName.equals("") ? Placement.V : Placement.U;
                break;
            case 90:
                slots[index] = slotName.equals("") ? Placement.W : Placement.U;
                break;
            default:
                slots[index] = Placement.U;
                break;
            }
            // The first entry is registered as primary and the second as secondary in the slot
            // table that AxisFrame reads.
            slotTable.swapSlot(slots[index], index == 0 ? AxisPriority.PRIMARY :
                    AxisPriority.SECONDARY);
            axes[index] = axis;
            ++index;
        }
        AxisFrame result = new AxisFrame();

        for (int i = 0; i < 2; i++) {
            result.addAxis(new Vector32(axes[i]), slots[i], slotTable.getSlots());
        }
        return CloudUtils.assign(new Matrix3f(), result.getRotation());
    }

    /**
     * Parses with parseVector, then flips the point in place with the public flip; a null parse
     * result stays null.
     */
    public static Point32 parseVectorFlipped(String a_vector, boolean a_isFlipped) {
        Point32 result = parseVector(a_vector);
        if (a_isFlipped) {
            flipPointInPlaceAlt(result);
        }
        return result;
    }

    /**
     * Splits the text on the table separator, parses it with parseMatrix, optionally applies the
     * flip on both sides and writes the result as the rotation of a_both. It returns true on every
     * path that completes.
     */
    public static boolean parseMatrixInto(String a_fromString, Matrix4 a_both, boolean a_flip) {
        Matrix3f rotationDescriptor = parseMatrix(a_fromString.split(strings[7]));

        Matrix3f tmpMatrix3f = a_flip ? mulFlipLeft3f(rotationDescriptor) :
                rotationDescriptor;
        CloudUtils.setRotation(a_both, tmpMatrix3f);
        return true;
    }

    @Nullable2
    public static String formatMatrix(@Nullable2 Matrix4 a_toString, boolean a_flip) {
        return formatMatrix(a_toString, a_flip, true);
    }

    /**
     * Reads only the upper-left 3x3 rotation and scale part into a temporary, so the translation
     * never appears in the text; null yields null.
     */
    @Nullable2
    public static String formatMatrix(@Nullable2 Matrix4 a_toString, boolean a_flip, boolean showZ) {
        if (a_toString == null) {
            return null;
        }
        Matrix3f tmp = new Matrix3f();

        a_toString.getRotationScale(tmp);
        return formatMatrix3Full(tmp, a_flip, showZ);
    }

    @Nullable2
    public static String formatMatrix3(@Nullable2 Matrix3f a_toString, boolean a_flip) {
        return formatMatrix3Full(a_toString, a_flip, true);
    }

    /**
     * Formats each column as a direction from the origin, with labels from the string table; the
     * third column is added only when showZ is set. With a_flip, the parameter is first rebound to
     * the product with the flip on its right.
     */
    public static String formatMatrix3Full(@Nullable2 Matrix3f a_toString, boolean a_flip, boolean showZ) {
        if (a_toString == null) {
            return null;
        }
        if (a_flip) {
            a_toString = mulFlipRight3f(a_toString);
        }

        // m00, m10 and m20 form column 0, so tmp describes the first basis axis, tmp2 the second
        // and tmp3 the third.
        Vector3 tmp =  Geometry2.direction(0, 0, 0, a_toString.m00, a_toString.m10, a_toString.m20);
        Vector3 tmp2 = Geometry2.direction(0, 0, 0, a_toString.m01, a_toString.m11, a_toString.m21);
        Vector3 tmp3 = Geometry2.direction(0, 0, 0, a_toString.m02, a_toString.m12, a_toString.m22);

        String first = strings[0] + formatVector(tmp) + strings[3];
        String second = strings[10] + formatVector(tmp2);
        return first + second + (showZ ? strings[20] + formatVector(tmp3) : "");
    }

    public static String formatVector(Vector3 a_toString) {
        if (a_toString == null) {
            return null;
        }
        return formatAngles(a_toString.x, a_toString.y, a_toString.z);
    }

    /**
     * Describes a direction triple as text. If any component is smaller than Defaults.epsilon, the
     * other two are described as a planar angle, checking x, then y, then z. Otherwise the first
     * component whose arcsine is at most 45 degrees gives the tilt out of the plane of the other
     * two.
     */
    public static String formatAngles(double a_x, double a_y, double a_z) {
        if (Math.abs(a_x) < Defaults.epsilon) {
            return formatPlanarAngle(a_y, a_z, "", "", "", "");
        }
        if (Math.abs(a_y) < Defaults.epsilon) {
            return formatPlanarAngle(a_x, a_z, "", "", "", "");
        }
        if (Math.abs(a_z) < Defaults.epsilon) {
            return formatPlanarAngle(a_x, a_y, "", "", "", "");
        }

        // Use the first component whose angle to the plane is at most 45 degrees.
        for (int i = 0; i < 3; i++) {
            // Each component is treated as the sine of the tilt. For a unit vector at least one
            // component is at most 1/sqrt(3), about 0.577, in size, below sin 45 degrees, about
            // 0.707. So the loop returns, and the error below is reached only for other input.
            final double planarAngle = i == 0 ? a_x : i == 1 ? a_y : a_z;
            final double angle = Math.asin(Math.abs(planarAngle));
            
            if (angle > Math.PI / 4.0D) {
                continue;
            }
            
            // rem and remSign are the other two components in cyclic order: (y, z) for x, (z, x)
            // for y and (x, y) for z.
            final double rem = i == 0 ? a_y : i == 1 ? a_z : a_x;
            final double remSign = i == 0 ? a_z : i == 1 ? a_x : a_y;
            
            final String firstAngle = formatPlanarAngle(rem, remSign, i == 0 ? "" : i == 1 ? "" : "",
                    i == 0 ? "" : i == 1 ? "" : "", i == 0 ? "" : i == 1 ? "" : "",
                    i == 0 ? "" : i == 1 ? "" : "");
            
            final String positiveSuffix = i == 0 ? "" : i == 1 ? "" : "";
            
            final String negativeSuffix = i == 0 ? "" : i == 1 ? "" : "";
            
            // Rounded to four decimals: for the unit vector (0.48, 0.6, 0.64) the x branch gives
            // asin(0.48), about 28.69 degrees, and the suffix follows the sign of 0.48.
            final double fAngleDeg = Math.round(Geometry2.toDegrees(angle) * 10000.0D) / 10000.0D;
            
            // A tilt that rounds to zero leaves only the planar description.
            if (fAngleDeg == 0.0D) {
                return firstAngle;
            }
            return firstAngle + " " + fAngleDeg + " " + (planarAngle < 0.0D ? negativeSuffix : positiveSuffix);
        }

        Log.logger.error(strings[4] + a_x + " " + a_y + " " + a_z);
        return null;
    }

    /**
     * Describes the in-plane direction of (x, y). It normalises the pair, takes the larger
     * component as the reference and measures the angle from it with acos, so the angle is at most
     * 45 degrees. If both inputs are zero it returns null.
     */
    public static String formatPlanarAngle(double x, double y, String zero, String firstAngleNegative,
            String secondAngleNegative, String secondAngle) {

        final double planar = Math.sqrt(x * x + y * y);
        
        if (planar == 0) {
            return null;  
        }

        final double rem = x / planar;
        final double remSign = y / planar;

        // Tags are picked by sign: index 0 or 2 for positive or non-positive x, and index 1 or 3
        // for positive or non-positive y.
        final String[] tags = { firstAngleNegative, secondAngle, zero, secondAngleNegative };

        final int[] indices = { rem > 0 ? 0 : 2, remSign > 0 ? 1 : 3 };
        final double[] planarPoints = { Math.abs(rem), Math.abs(remSign) };

        // On a tie the x component is the reference and the angle is exactly 45 degrees.
        final int angleIndex = Math.abs(remSign) > Math.abs(rem) ? 1 : 0;

        final String firstPart = tags[indices[angleIndex]];
        
        final String lastPart = tags[indices[(angleIndex + 1) % 2]];
        
        // Example: (0.6, 0.8) normalises to itself and y is larger, so firstPart is the positive-y
        // tag and lastPart the positive-x tag. acos(0.8) then gives 36.8699 after rounding.
        final double fAngleDeg = Geometry2.toDegrees(Math.acos(planarPoints[angleIndex]));
        
        final double roundDeg = Math.round(fAngleDeg * 10000.0D) / 10000.0D;
        
        // A zero angle means the direction lies along the reference axis, so only its tag is
        // returned.
        if (roundDeg == 0.0D) {
            return firstPart;  
        }
        // If a null tag is passed for firstPart, the text starts with the number.
        return (firstPart != null ? firstPart + " " : "") + roundDeg + " " + lastPart;
    }

    /**
     * Reads the XML file named in the string table. For each matching element it logs the matrix
     * rebuilt from its three axis vectors next to the matrix parsed from its text, so the two
     * conversions can be compared. Parse errors are logged at debug level and end the run.
     */
    public static void main(String[] argv)  {
        Path path = Paths.get(strings[6]);
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {
            // External entities are switched off and entity references are not expanded before the
            // file is parsed.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setExpandEntityReferences(false);
            doc = builderFactory.newDocumentBuilder().parse(path.toFile());
            if (doc == null) {
                return;
            }
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Log.logger.debug(Log.stackTrace(ex));
            return;
        }
        // Normalising merges adjacent text nodes so that the child text reads come back whole.
        doc.getDocumentElement().normalize();

        NodeList nList = doc.getDocumentElement().getElementsByTagName(strings[1]);
        if (nList == null || nList.getLength() == 0) {
            return;
        }
        for (int i = 0; i < nList.getLength(); i++) {
            Element startElem = (Element) nList.item(i);
            Vector3 firstVector = null;
            Vector3 secondVector = null;
            Vector3 thirdVector = null;
            Matrix4 matrix = null;

            String attributeValue = XmlUtils.getAttribute(startElem, strings[14]);

            String matrixToParse = XmlUtils.getChildText(startElem, strings[11]);
            if (matrixToParse == null) {
                continue;
            }
            // Splitting on single spaces leaves empty tokens for runs of spaces; the loop drops
            // them and rejoins the words with one space, so two words separated by two spaces end
            // up separated by one.
            String[] currentTokens = matrixToParse.split(" ");
            String toParse = "";
            for (String val : currentTokens) {
                String prologue = val.isEmpty() ? "" :
                        toParse.isEmpty() ? "" : toParse.endsWith(" ") ? "" : " ";
                toParse += prologue + val;
            }
            toParse = toParse.trim();

            // Each vector child holds space-separated numbers, of which the first three are read
            // and the rest ignored; the vector is normalised to unit length.
            String firstVectorStr = XmlUtils.getChildText(startElem, strings[19]);
            if (firstVectorStr != null) {
                String[] components = firstVectorStr.split(" ");
                double x = Double.parseDouble(components[0].trim());
                double y = Double.parseDouble(components[1].trim());
                double z = Double.parseDouble(components[2].trim());
                firstVector = new Vector3(x, y, z);
                firstVector.normalize();
            }
            String secondVectorStr = XmlUtils.getChildText(startElem, strings[5]);
            if (secondVectorStr != null) {
                String[] components = secondVectorStr.split(" ");

                double x = Double.parseDouble(components[0].trim());
                double y = Double.parseDouble(components[1].trim());
                double z = Double.parseDouble(components[2].trim());
                secondVector = new Vector3(x, y, z);
                secondVector.normalize();
            }
            String thirdVectorStr = XmlUtils.getChildText(startElem, strings[16]);
            if (thirdVectorStr != null) {
                String[] components = thirdVectorStr.split(" ");
                double x = Double.parseDouble(components[0].trim());
                double y = Double.parseDouble(components[1].trim());
                double z = Double.parseDouble(components[2].trim());
                thirdVector = new Vector3(x, y, z);
                thirdVector.normalize();
            }
            // Elements missing any of the three vectors are skipped without logging.
            if ((firstVector == null || secondVector == null || thirdVector == null)) {
                continue;
            }
            String vectorFormatted = formatMatrix(CloudUtils.fromAxes(new Point32(), firstVector, secondVector, thirdVector), false);

            Log.logger.debug(strings[9] + attributeValue);
            Log.logger.debug(strings[13] + toParse);
            Log.logger.debug(strings[18] + vectorFormatted);

            // A fresh identity receives the parsed rotation without a flip, so both logged
            // matrices use the same axes.
            matrix = CloudUtils.identity4f();
            parseMatrixInto(toParse, matrix, false);

            String formatMatrix = formatMatrix(matrix, false);
            Log.logger.debug(strings[2] + formatMatrix);
        }
    }

    /**
     * Filled once by the static initializer with 21 entries; the indices used across the class are
     * positions in this array.
     */
    private static final String[] strings;

    // The string table is stored in two encoded parts, each a run of chunks where
    // the first chunk is five characters long and every later chunk is preceded by its length.
    static {
        // Decoded entries are stored in order, the first part filling the low indices and the
        // second continuing where it stopped.
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 5;
        int pos = -1;
        int key = 26;
        while (true) {
            // Starting pos at -1 makes the first chunk begin at 0, and ++pos steps past each
            // length character before the next chunk is taken.
            String chunk = encoded.substring(++pos, pos + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // Key 26 decodes the first part and key 93 the second; the loop ends after the second.
            if (key == 93) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 5;
            pos = -1;
            key = 93;
        }
        strings = decoded;

        // Each flip sets m00 to -1 and the two entries that swap y and z to 1, plus m33 in the 4x4
        // forms, giving x' = -x, y' = z and z' = y.
        flipMatrix4d = new Matrix4d();
        flipMatrix4d.m00 = -1.0;
        flipMatrix4d.m12 = 1.0;
        flipMatrix4d.m21 = 1.0;
        flipMatrix4d.m33 = 1.0;
        flipMatrix4f = new Matrix4();
        flipMatrix4f.m00 = -1.0F;
        flipMatrix4f.m12 = 1.0F;
        flipMatrix4f.m21 = 1.0F;
        flipMatrix4f.m33 = 1.0F;
        flipMatrix3f = new Matrix3f();
        flipMatrix3f.m00 = -1.0F;
        flipMatrix3f.m12 = 1.0F;
        flipMatrix3f.m21 = 1.0F;
        flipMatrix3d = new Matrix();
        flipMatrix3d.m00 = -1.0;
        flipMatrix3d.m12 = 1.0;
        flipMatrix3d.m21 = 1.0;
        // The private duplicates are made after the public matrices are filled, so both start with
        // the same values.
        flipMatrix4dCopy = new Matrix4d(flipMatrix4d);
        flipMatrix4fCopy = new Matrix4(flipMatrix4f);
        flipMatrix3dCopy = new Matrix(flipMatrix3d);
        flipMatrix3fCopy = new Matrix3f(flipMatrix3f);
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions, so
     * the same call on the output restores the input. Results are interned, so equal decoded
     * strings share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] data = chunk.toCharArray();
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 29;
                break;
            case 1:
                mask = 86;
                break;
            case 2:
                mask = 42;
                break;
            case 3:
                mask = 80;
                break;
            case 4:
                mask = 46;
                break;
            case 5:
                mask = 83;
                break;
            default:
                mask = 11;
                break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
        }
        return new String(data).intern();
    }
}
