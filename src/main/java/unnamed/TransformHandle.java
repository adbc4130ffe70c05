package unnamed;

import annotations.NonNull;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Tuple3;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

public class TransformHandle {

    // ---------------
    // CLASS VARIABLES
    // ---------------

    public static final String axisKeyX;
    public static final String axisKeyY;
    public static final String axisKeyZ;
    public static final String axisKeyU;
    public static final String axisKeyV;
    public static final String axisKeyW;

    // ---------------
    // INST. VARIABLES
    // ---------------

    private boolean xEnabled = false, yEnabled = false, zEnabled = false;
    private Element3 parent = null;
    private Object userData = null;
    private Attributes2 valueTable = new Attributes2();
    private boolean xConstrained = false, yConstrained = false, zConstrained = false;
    private boolean snapping = false;
    /** Whether the handle edits the constraints of a shape, which solves them again as the handle moves. */
    private boolean editing = false;
    private Point32 location = null;
    public MouseRecord cursor = null;
    /** The click that began the drag of the handle, or null. */
    public ClickEvent click = null;
    public int width = 0, height = 0;
    public boolean flagU = false, flagV = false, flagW = false,
            flagX = false, flagY = false;

    private boolean visible = false, labelVisible = false;

    private Label2 label;

    private List<TransformListener> listeners = new CopyOnWriteArrayList<TransformListener>();
    public static final Attributes2 records;
    public DebugFlags mode = DebugFlags.DEFAULT;

    private static TransformHandle instance;

    public
    @NonNull
    static TransformHandle getInstance() {
        if (instance == null) {
            instance = new TransformHandle();
        }
        return instance;
    }

    public static DebugFlags getMode() {
        return getInstance().mode;
    }

    public Point32 getLocation() {
        return location;
    }

    public void setLocation(Point32 location) {
        this.location = location;
    }

    public void addListener(TransformListener listener) {

        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);

    }


    public void removeListener(TransformListener listener) {

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }

    }

    public void fireEvent(@NonNull ConstraintEvent event) {

        boolean flag = Application2.isVerifiedFlow();
        TransformEvent tEvent = new TransformEvent(this, event);
        Iterator<TransformListener> iterator = listeners.iterator();
        // without the flag, the first listener is taken before hasNext is checked
        if (!flag) {
            iterator.next().transformChanged(tEvent);
        }
        while (iterator.hasNext()) {
            iterator.next().transformChanged(tEvent);
        }

    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible, Viewport view1,
                                Viewport view2) {

        if (this.labelVisible != labelVisible) {
            Application2.getLabelPanel().removeLabel(label);
        }
        this.labelVisible = labelVisible;
        if (!(this.labelVisible)) {
            return;
        }
        if (label != null) {
            if (Application2.getLabelPanel().getActiveLabel()
                    == label) {
                return;
            }
        }
        String text = Messages.format(strings0[6],
                view2.getViewName(),
                view1.getViewName());
        label = new TextLabel(text, 100, 15);
        ((TextLabel) label).setTextColor(Color.red.darker());
        Application2.getLabelPanel().addLabel(label);

    }

    public boolean isTransforming() {
        if (mode == null) {
            return false;
        }
        switch (mode) {
            case TRANSLATE:
                return true;
            case ROTATE:
                return true;
            default:
                return false;
        }
    }

    public boolean isSnapping() {
        return snapping;
    }

    public void setSnapping(boolean snapping) {
        this.snapping = snapping;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Whether a shape is being made with the handle: set by {@link #setEditing}. */
    public boolean isCreating() {
        return editing;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isXEnabled() {
        return xEnabled;
    }

    public boolean isYEnabled() {
        return yEnabled;
    }

    public boolean isZEnabled() {
        return zEnabled;
    }

    public boolean isXConstrained() {
        return xConstrained;
    }

    public boolean isYConstrained() {
        return yConstrained;
    }

    public boolean isZConstrained() {
        return zConstrained;
    }

    public void setXEnabled(boolean xEnabled) {
        this.xEnabled = xEnabled;
    }

    public void setYEnabled(boolean yEnabled) {
        this.yEnabled = yEnabled;
    }

    public void setZEnabled(boolean zEnabled) {
        this.zEnabled = zEnabled;
    }

    public void setXConstrained(boolean xConstrained) {
        this.xConstrained = xConstrained;
        fireEvent(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setYConstrained(boolean yConstrained) {
        this.yConstrained = yConstrained;
        fireEvent(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setZConstrained(boolean zConstrained) {
        this.zConstrained = zConstrained;
        fireEvent(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public Element3 getParent() {
        return parent;
    }

    public void setParent(Element3 parent) {
        this.parent = parent;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Attributes2 getValueTable() {
        return valueTable;
    }

    public Action2 getRenderer() {
        return SelectionManager.getCurrentSelectable();
    }

    // *************
    // CONSTRUCTORS
    // *************

    public TransformHandle() {
        Log.logger.debug(strings0[23]);
    }

    // *******
    // METHODS
    // *******

    public void reset() {
        xEnabled = false;
        yEnabled = false;
        zEnabled = false;
        parent = null;
        userData = null;
        valueTable.clear();
        setLabelVisible(false, null, null);
    }

    public void drawArrow(Selection3 element, int index, boolean align, Group parentGroup,
                          Color color, Appearance2 view) {

        List<Point3f> cachedPoints = element.getPoints(
                strings0[0], (Matrix4) null);
        if (index >= 0
                && index < cachedPoints.size()
                && !align) {
            if (index != 0
                    && index != cachedPoints.size() - 1) {
                return;
            }
            Point3f point0 = cachedPoints.get(index);
            int n = index;
            if (index != 0) {
                n = Math.max(0, cachedPoints.size() - 2);
            }
            Vector32 nv = element.getVector(strings0[29], n, null);
            drawVector(parentGroup, point0, nv,
                    AppearanceFactory.whiteColor,
                    strings0[15],
                    view,
                    true,
                    true,
                    "");
        }

    }

    public static void drawAllAxes(Group parentGroup, Appearance2 area, boolean angles,
                                   boolean scaling, String labelText, Color color, Matrix4 transform, Viewport view) {

        boolean flag = Application2.isVerifiedFlow();
        if (records == null || records.size() == 0) {
            return;
        }
        AxisFrame space = SelectionManager.createFrame(view);

        Vector32 xAxisVector = space.getXAxis();
        Vector32 yAxisVector = space.getYAxis();
        Vector32 zAxisVector = space.getZAxis();
        if (transform != null) {
            xAxisVector = new Vector32(xAxisVector);
            transform.transform(xAxisVector);
            yAxisVector = new Vector32(yAxisVector);
            transform.transform(yAxisVector);
            zAxisVector = new Vector32(zAxisVector);
            transform.transform(zAxisVector);
        }
        String logString = strings0[40];
        for (int i = 0; i < records.size(); i++) {
            String keyString = (String) records.keyAt(i);
            logString += keyString + strings0[34];
            boolean axisKey = strings0[20].equals(keyString)
                    || strings0[1].equals(keyString)
                    || strings0[3].equals(keyString);
            boolean planeKey = strings0[7].equals(keyString)
                    || strings0[14].equals(keyString)
                    || strings0[32].equals(keyString);
            if (axisKey) {
                Point3f axisPoint = ((Point3f) records.get(keyString));
                if (axisPoint == null) {
                    continue;
                }
                String axisVectorString = strings0[24].equals(keyString) ? strings0[12]
                        : strings0[22].equals(keyString) ? strings0[28]
                        : strings0[42];
                Vector32 axisVector = strings0[24].equals(keyString) ? xAxisVector
                        : strings0[22].equals(keyString) ? yAxisVector
                        : zAxisVector;
                if (transform != null) {
                    axisPoint = new Point3f(axisPoint);
                    transform.transform(axisPoint);
                }

                drawVector(parentGroup, axisPoint, axisVector, color, axisVectorString, area, angles, scaling, labelText);
                if (flag) {
                    continue;
                }
            }
            // without the flag, an axis entry falls through to the plane handling
            if (axisKey || planeKey) {
                Point3f[] segment = ((Point3f[]) records.get(keyString));
                if (segment != null) {
                    String firstLineString = strings0[36].equals(keyString)
                            ? strings0[8]
                            : strings0[19].equals(keyString)
                            ? strings0[8]
                            : strings0[15];
                    String vectorLineString = strings0[36].equals(keyString)
                            ? strings0[41]
                            : strings0[19].equals(keyString)
                            ? strings0[15]
                            : strings0[41];
                    Vector32 firstVector = strings0[36].equals(keyString) ? xAxisVector
                            : strings0[19].equals(keyString) ? xAxisVector
                            : yAxisVector;
                    Vector32 secondVector = strings0[36].equals(keyString) ? zAxisVector
                            : strings0[19].equals(keyString) ? yAxisVector
                            : zAxisVector;
                    Point3f p1 = segment[0];
                    Point3f p2 = segment[1];
                    if (transform != null) {
                        p1 = new Point3f(segment[0]);
                        transform.transform(p1);
                        p2 = new Point3f(segment[1]);
                        transform.transform(p2);
                    }
                    drawSegmentArcs(parentGroup, p1.x, p1.y, p1.z,
                            p2.x, p2.y, p2.z, firstVector.x,
                            firstVector.y, firstVector.z, secondVector.x,
                            secondVector.y, secondVector.z, color,
                            firstLineString, vectorLineString, area, angles, scaling, labelText);
                }
            }
        }

    }

    public static void drawVector(Group parentGroup, Point32 p1, Vector3 v2,
                                  Color color, String labelText, ViewMode mode, Appearance2 area,
                                  boolean angles, boolean scaling, String name) {

        if (p1 == null || v2 == null) {
            return;
        }
        drawSegment(parentGroup, p1.x, p1.y, p1.z, v2.x,
                v2.y, v2.z, color, labelText, area, angles, scaling, name);

    }

    public static void drawVector(Group parentGroup, Point3f p1, Vector32 v2,
                                  Color color, String labelText, Appearance2 area, boolean angles, boolean scaling, String name) {

        if (p1 == null || v2 == null) {
            return;
        }
        drawSegment(parentGroup, p1.x, p1.y, p1.z, v2.x,
                v2.y, v2.z, color, labelText, area, angles, scaling, name);

    }

    public static void drawVector(Group parentGroup, Point32 p1, Vector32 v2,
                                  Color color, String labelText, Appearance2 area, boolean angles, boolean scaling, String name) {

        if (p1 == null || v2 == null) {
            return;
        }
        drawSegment(parentGroup, p1.x, p1.y, p1.z, v2.x,
                v2.y, v2.z, color, labelText, area, angles, scaling, name);

    }

    public static void drawVector(Group parentGroup, Point3f p1, Vector3 v2,
                                  Color color, String labelText, Appearance2 area, boolean angles, boolean scaling, String name) {

        if (p1 == null || v2 == null) {
            return;
        }
        drawSegment(parentGroup, p1.x, p1.y, p1.z, v2.x,
                v2.y, v2.z, color, labelText, area, angles, scaling, name);

    }

    public static void drawSegment(Group parentGroup, double px, double py, double pz,
                                   double dx, double dy, double dz, Color color, String labelText, Appearance2 area,
                                   boolean angles, boolean scaling, String name) {

        double t = 1000.0;
        LineDrawer.drawLine(parentGroup, px - dx * t, py - dy * t, pz
                - dz * t, px + dx * t, py + dy * t, pz + dz * t,
                color, labelText, false, 0.0F, true, area,
                angles, scaling, name);

    }

    public static void drawAngleMarks(Group parentGroup, Point3f p1, Point3f p2,
                                      Vector32 v1, Vector32 v2, Color color2, String label1,
                                      String label2, Appearance2 area, boolean angles, boolean scaling,
                                      String name) {

        if (p1 == null || p2 == null || v1 == null
                || v2 == null) {
            return;
        }
        drawVector(parentGroup, p1, v1, color2, label1, area, angles, scaling, name);
        drawVector(parentGroup, p1, v2, color2, label2, area, angles, scaling, name);
        Vector32 lineVector = Geometry2.directionBetween(p1, p2);
        float angle1 = (float) Geometry2.dot((Tuple3) lineVector, (Tuple3) v1);
        float angle2 = (float) Geometry2.dot((Tuple3) lineVector, (Tuple3) v2);
        Point3f point1 = new Point3f(p1.x + angle1 * v1.x,
                p1.y + angle1 * v1.y, p1.z + angle1 * v1.z);
        Point3f point2 = new Point3f(p1.x + angle2 * v2.x,
                p1.y + angle2 * v2.y, p1.z + angle2 * v2.z);
        LineDrawer.drawLine(parentGroup, p2.x, p2.y, p2.z,
                point1.x, point1.y, point1.z, color2, strings0[18],
                false, 0.0F, true, area, angles, scaling, name);

        LineDrawer.drawLine(parentGroup, p2.x, p2.y, p2.z,
                point2.x, point2.y, point2.z, color2, strings0[9],
                false, 0.0F, true, area, angles, scaling, name);

        ArrayList<Point3f> dashPoints = new ArrayList<Point3f>();
        dashPoints.add(new Point3f(p1));
        dashPoints.add(point1);
        dashPoints.add(p2);
        dashPoints.add(point2);
        LineDrawer.drawPolyline(parentGroup, dashPoints, color2,
                strings0[11], false, true, area, angles, scaling, name);

    }

    public static void drawSegmentArcs(Group parentGroup, double px, double py, double pz,
                                       double dx, double dy, double dz, double dx2, double dy2,
                                       double dz2, double dx3, double dy3, double dz3,
                                       Color color2, String label1, String label2, Appearance2 area, boolean angles, boolean scaling,
                                       String name) {

        TransformHandle.drawSegment(parentGroup, px, py, pz,
                dx2, dy2, dz2, color2, label1, area, angles, scaling, name);

        TransformHandle.drawSegment(parentGroup, px, py, pz,
                dx3, dy3, dz3, color2, label2, area, angles, scaling, name);

        double dl1 = Math.sqrt(dx2 * dx2 + dy2 * dy2
                + dz2 * dz2);

        double dl2 = Math.sqrt(dx3 * dx3 + dy3 * dy3
                + dz3 * dz3);

        dx2 /= dl1;
        dy2 /= dl1;
        dz2 /= dl1;

        dx3 /= dl2;
        dy3 /= dl2;
        dz3 /= dl2;

        double ax = Geometry2.dot(dx - px, dy - py, dz
                - pz, dx2, dy2, dz2);
        double bx = Geometry2.dot(dx - px, dy - py, dz
                - pz, dx3, dy3, dz3);

        double arcx1 = px + ax * dx2;
        double arcy1 = py + ax * dy2;
        double arcz1 = pz + ax * dz2;
        double arcx2 = px + bx * dx3;
        double arcy2 = py + bx * dy3;
        double arcz2 = pz + bx * dz3;

        LineDrawer.drawLine(parentGroup, dx, dy, dz, arcx1, arcy1,
                arcz1, color2, strings0[9], false, 0.0F, true, area,
                angles, scaling, name);

        LineDrawer.drawLine(parentGroup, dx, dy, dz, arcx2, arcy2,
                arcz2, color2, strings0[9], false, 0.0F, true, area,
                angles, scaling, name);

        ArrayList<Point3f> vertices = new ArrayList<Point3f>();
        vertices.add(new Point3f((float) px, (float) py,
                (float) pz));
        vertices.add(new Point3f((float) arcx1, (float) arcy1,
                (float) arcz1));
        vertices.add(new Point3f((float) dx, (float) dy,
                (float) dz));
        vertices.add(new Point3f((float) arcx2, (float) arcy2,
                (float) arcz2));
        LineDrawer.drawPolyline(parentGroup, vertices, color2,
                strings0[4], false, true, area, angles, scaling,
                name);

    }

    public Point32[] computeDragPoints(Point3f start, Point3f end,
                                       Point32 controlPoint, Vector3 alongLine, Point32 target, Viewport view,
                                       boolean flag3, Point32 objectPoint) {

        boolean flag = Application2.isAlternateFlow();
        Vector3 draggingVector = new Vector3(end.x - start.x, end.y
                - start.y, end.z - start.z);

        Vector3 lineObjectVector = new Vector3(draggingVector);
        normalize:
        {
            if (draggingVector.lengthSquared() != 0.0) {
                lineObjectVector.normalize();
                if (!flag) {
                    break normalize;
                }
            }
            lineObjectVector = new Vector3(1.0, 0.0, 0.0);
        }

        AxisFrame space = SelectionManager.createFrame(view);

        Vector32 xAxisVector = space.getXAxis();
        Vector32 yAxisVector = space.getYAxis();
        Vector32 zAxisVector = space.getZAxis();
        boolean isXConstrained = false;
        boolean isYConstrained = false;
        boolean isZConstrained = false;
        Point3f referencePoint0 = null;
        Point3f referencePoint1 = null;
        Point32 pointOnObject;
        Point32 draggedPoint;
        if (controlPoint != null) {
            pointOnObject = Geometry2.project(controlPoint, start,
                    lineObjectVector, false);

            constraints:
            if (Geometry2.offsetBetween(start, pointOnObject) != null) {
                isXConstrained = isSnapping() ? false : isXConstrained();

                isYConstrained = isSnapping() ? false : isYConstrained();

                isZConstrained = isSnapping() ? false : isZConstrained();

                if (isXConstrained) {
                    pointOnObject = Geometry2.closestPoint(pointOnObject, xAxisVector, start, xAxisVector);
                    records.put(strings0[24],
                            new Point3f(start));
                    if (!flag) {
                        break constraints;
                    }
                }
                if (isYConstrained) {
                    pointOnObject = Geometry2.closestPoint(pointOnObject, yAxisVector, start, yAxisVector);
                    records.put(strings0[22],
                            new Point3f(start));
                    if (!flag) {
                        break constraints;
                    }
                }
                if (isZConstrained) {
                    pointOnObject = Geometry2.closestPoint(pointOnObject, zAxisVector, start, zAxisVector);
                    records.put(strings0[39],
                            new Point3f(start));
                }
            }
            draggedPoint = new Point32(pointOnObject.x + draggingVector.x,
                    pointOnObject.y + draggingVector.y, pointOnObject.z + draggingVector.z);
        } else {
            if (flag3) {
                draggedPoint = Geometry2.closestPoint(end, lineObjectVector,
                        Geometry2.closestPoint(end, alongLine, objectPoint, alongLine), lineObjectVector);
            } else {
                draggedPoint = Geometry2.closestPoint(end, lineObjectVector, target,
                        alongLine);
            }
            pointOnObject = Geometry2.addScaled(draggedPoint, draggingVector, -1.0);
        }
        Point32[] newPoint = new Point32[]{draggedPoint, pointOnObject};
        return newPoint;

    }

    @Deprecated
    public Point32 computeConstrainedPoint(Point3f start, Point3f end,
                                           Viewport view) {

        return computeConstrainedPoint(start, end, SelectionManager.createFrame(view),
                isXConstrained(), isYConstrained(), isZConstrained(), isSnapping());

    }

    public static Point32 computeConstrainedPoint(Point3f start, Point3f end,
                                                  AxisFrame space, boolean isXConstrained, boolean isYConstrained,
                                                  boolean isZConstrained, boolean isSnapping) {

        boolean flag = Application2.isAlternateFlow();
        double eps = 0.1;

        Point3f newLocation = start;

        Vector32 xAxisVector = space != null ? space.getXAxis()
                : Geometry2.unitX();

        Vector32 yAxisVector = space != null ? space.getYAxis()
                : Geometry2.unitY();

        Vector32 zAxisVector = space != null ? space.getZAxis()
                : Geometry2.unitZ();

        Vector3 lineObjectVector = Geometry2.vectorBetween(end.x, end.y,
                end.z, start.x, start.y, start.z);

        records.clear();
        if (lineObjectVector == null) {
            return new Point32(newLocation);
        }

        isXConstrained = isSnapping ? false : isXConstrained;

        isYConstrained = isSnapping ? false : isYConstrained;

        isZConstrained = isSnapping ? false : isZConstrained;

        boolean isXYConstrained = false;
        boolean isXZConstrained = false;
        boolean isYZConstrained = false;
        if (isXConstrained && isYConstrained) {
            isXYConstrained = true;
            isXConstrained = false;
            isYConstrained = false;
            isZConstrained = false;
        }
        if (isXConstrained && isZConstrained) {
            isXZConstrained = true;
            isXConstrained = false;
            isYConstrained = false;
            isZConstrained = false;
        }
        if (isYConstrained && isZConstrained) {
            isYZConstrained = true;
            isXConstrained = false;
            isYConstrained = false;
            isZConstrained = false;
        }
        double xx = Geometry2.axisDeviation(start.x, start.y,
                start.z, end.x, end.y, end.z, xAxisVector.x,
                xAxisVector.y, xAxisVector.z);

        double yy = Geometry2.axisDeviation(start.x, start.y,
                start.z, end.x, end.y, end.z, yAxisVector.x,
                yAxisVector.y, yAxisVector.z);

        double zz = Geometry2.axisDeviation(start.x, start.y,
                start.z, end.x, end.y, end.z, zAxisVector.x,
                zAxisVector.y, zAxisVector.z);

        if (isXConstrained) {
            Point32 translationPoint = Geometry2.closestPoint(start,
                    xAxisVector, end, xAxisVector);

            newLocation = translationPoint == null ? null
                    : new Point3f(translationPoint);

            records.put(strings0[24], end);
            if (!flag) {
                return new Point32(newLocation);
            }
        }
        if (isYConstrained) {
            Point32 translationPoint = Geometry2.closestPoint(start,
                    yAxisVector, end, yAxisVector);

            newLocation = translationPoint == null ? null
                    : new Point3f(translationPoint);

            records.put(strings0[22], end);
            if (!flag) {
                return new Point32(newLocation);
            }
        }
        if (isZConstrained) {
            Point32 translationPoint = Geometry2.closestPoint(start,
                    zAxisVector, end, zAxisVector);

            newLocation = translationPoint == null ? null
                    : new Point3f(translationPoint);

            records.put(strings0[39], end);
            if (!flag) {
                return new Point32(newLocation);
            }
        }
        if (isXYConstrained) {
            if (yy < eps) {
                Point32 translationPoint = Geometry2.closestPoint(start,
                        yAxisVector, end, yAxisVector);

                newLocation = translationPoint == null ? null
                        : new Point3f(translationPoint);

                records.put(strings0[22],
                        end);
                if (!flag) {
                    return new Point32(newLocation);
                }
            }
            if (xx < eps) {
                Point32 translationPoint = Geometry2.closestPoint(start,
                        xAxisVector, end, xAxisVector);

                newLocation = translationPoint == null ? null
                        : new Point3f(translationPoint);

                records.put(strings0[24],
                        end);
                if (!flag) {
                    return new Point32(newLocation);
                }
            }

            newLocation = Geometry2.project(start, end, zAxisVector, false);
            Point3f[] segment = {end, new Point3f(newLocation)};
            records.put(strings0[19],
                    segment);

            if (!flag) {
                return new Point32(newLocation);
            }
        }

        if (isXZConstrained) {
            if (xx < eps) {
                Point32 translationPoint = Geometry2.closestPoint(start,
                        xAxisVector, end, xAxisVector);

                newLocation = translationPoint == null ? null
                        : new Point3f(translationPoint);

                records.put(strings0[24],
                        end);
                if (!flag) {
                    return new Point32(newLocation);
                }
            }

            if (zz < eps) {
                Point32 translationPoint = Geometry2.closestPoint(start,
                        zAxisVector, end, zAxisVector);

                newLocation = translationPoint == null ? null
                        : new Point3f(translationPoint);

                records.put(strings0[39],
                        end);
                if (!flag) {
                    return new Point32(newLocation);
                }
            }

            newLocation = Geometry2.project(start, end, yAxisVector, false);
            Point3f[] segment = {end, new Point3f(newLocation)};
            records.put(strings0[36],
                    segment);

            if (!flag) {
                return new Point32(newLocation);
            }
        }

        if (isYZConstrained) {
            if (yy < eps) {
                Point32 translationPoint = Geometry2.closestPoint(start,
                        yAxisVector, end, yAxisVector);

                newLocation = translationPoint == null ? null
                        : new Point3f(translationPoint);

                records.put(strings0[22],
                        end);
                if (!flag) {
                    return new Point32(newLocation);
                }
            }
            if (zz < eps) {
                Point32 translationPoint = Geometry2.closestPoint(start,
                        zAxisVector, end, zAxisVector);

                newLocation = translationPoint == null ? null
                        : new Point3f(translationPoint);

                records.put(strings0[39],
                        end);
                if (!flag) {
                    return new Point32(newLocation);
                }
            }

            newLocation = Geometry2.project(start, end, xAxisVector, false);
            Point3f[] segment = {end, new Point3f(newLocation)};
            records.put(strings0[38],
                    segment);

        }

        return new Point32(newLocation);

    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        Field[] fields = TransformHandle.class.getDeclaredFields();
        for (Field field : fields) {
            String fieldInfo = describeField(field.getName());
            if (fieldInfo == null) {
                continue;
            }
            sb.append("\n");
            sb.append(field.getName());
            sb.append(strings0[30]);
            sb.append(fieldInfo);
        }
        return sb.toString();

    }

    private String describeField(String fieldName) {

        if (fieldName == null) {
            return null;
        }
        if (fieldName.equals(strings0[31])) {
            return Boolean.toString(zEnabled);
        }
        if (fieldName.equals(strings0[35])) {
            return Boolean.toString(yEnabled);
        }
        if (fieldName.equals(strings0[26])) {
            return Boolean.toString(xEnabled);
        }
        if (fieldName.equals(strings0[5])) {
            return Boolean.toString(flagW);
        }
        if (fieldName.equals(strings0[21])) {
            return Boolean.toString(flagU);
        }
        if (fieldName.equals(strings0[37])) {
            return Boolean.toString(flagV);
        }
        if (fieldName.equals(strings0[25])) {
            return Boolean.toString(flagX);
        }
        if (fieldName.equals(strings0[10])) {
            return Boolean.toString(flagY);
        }
        if (fieldName.equals(strings0[13])) {
            return Integer.toString(width);
        }
        if (fieldName.equals(strings0[33])) {
            return Integer.toString(height);
        }
        if (fieldName.equals(strings0[17])) {
            return parent != null ? parent.toString() : strings0[16];
        }
        if (fieldName.equals(strings0[2])) {
            return cursor != null ? cursor.toString() : strings0[27];
        }
        return null;

    }

    private static final String[] strings0;

    // decodes the string table: two encoded parts, each split into length-prefixed chunks
    static {

        String[] decoded = new String[43];
        int count = 0;
        String string = "";
        int length = string.length();
        char c = '\u0011';
        int n = -1;
        int key = 64;
        while (true) {
            char[] cArray = string.substring(++n, n + c).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                cArray[index] = (char) (cArray[index] ^ (key ^ mask));
                index++;
            } while (index < cArray.length);
            decoded[count++] = new String(cArray).intern();
            if ((n += c) < length) {
                c = string.charAt(n);
                continue;
            }
            if (key == 77) {
                break;
            }
            string = "";
            length = string.length();
            c = '\u0005';
            n = -1;
            key = 77;
        }
        strings0 = decoded;
        axisKeyX = strings0[24];
        axisKeyW = strings0[38];
        axisKeyU = strings0[19];
        axisKeyZ = strings0[39];
        axisKeyY = strings0[22];
        axisKeyV = strings0[36];
        records = new Attributes2();
    }

}
