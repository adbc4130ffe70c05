package unnamed;

import geometry.Color3;
import geometry.Coordinate;
import geometry.Curve;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Tuple3d;

public class TransformHandles extends Manipulator {
    private static final double SELECTED_SCALE = 0.2f;
    private static final double UNSELECTED_SCALE = 0.05f;
    private static final String[] labels = attemptWildcardAccess();

    public static BranchGroup createHandles(AxisFrame frame, double scale, Color3 colorX, Color3 colorY, Color3 colorZ, boolean showXEnabled, boolean showYEnabled, boolean showZEnabled, Object selection, Appearance2 appearance) {
        BranchGroup root = new BranchGroup();
        boolean applyValue = DebugFlags.isFlagSet();
        root.setPickable(true);

        boolean attemptedLoad = applyValue;

        root.setCapability(17);

        HandleState handleState = HandleState.createState();
        Point3f origin = handleState.getFrame() != null ? handleState.getFrame().getOrigin() : frame.getOrigin();

        Vector32 axisX = frame.getAxisX();
        Vector32 axisY = frame.getAxisY();
        Vector32 axisZ = frame.getAxisZ();

        Matrix4 transformMatrix = CloudUtils.buildMatrix((Coordinate) origin, (Curve) axisX, (Curve) axisY, (Curve) axisZ);
        final Transform3D settingTransform = new Transform3D();
        settingTransform.set(transformMatrix);
        settingTransform.setScale(new Vector3(scale, scale, scale));
        final TransformGroup transformGroup = new TransformGroup(settingTransform);
        transformGroup.setCapability(18);
        transformGroup.setCapability(13);
        root.addChild(transformGroup);

        String selectedGeometry = selection != null ? (String) selection : null;

        // Cleared as soon as one axis handle is selected; otherwise the origin marker is drawn
        int showOrigin = 1;
        SelectionState selectionState;
        double scaleFactor;
        Appearance style;
        boolean enabled;

        Object geometry = ShapeFactory.loadGeometry(labels[1]);

        if (showYEnabled) {
            if (labels[14].equals(selectedGeometry)) {
                selectionState = SelectionState.SELECTED;
                scaleFactor = SELECTED_SCALE;
                TransformHandle.drawVector(root, origin, axisY, AppearanceFactory.whiteColor, labels[5], appearance, true, true, "");
                enabled = true;
                showOrigin = 0;
                if (!attemptedLoad) {
                    selectionState = SelectionState.UNSELECTED;
                    scaleFactor = UNSELECTED_SCALE;
                    enabled = selectedGeometry == null || selectedGeometry.equals("");
                }
            } else {
                selectionState = SelectionState.UNSELECTED;
                scaleFactor = UNSELECTED_SCALE;
                enabled = selectedGeometry == null || selectedGeometry.equals("");
            }

            if (enabled) {
                style = Appearance2.createAppearance(selectionState, labels[4], "", null, AppearanceFactory.findNamedColor(colorY), appearance, true);
                Shape3D outlineShape = ShapeFactory.createShape(geometry, style);
                Transform3D shapeTransform = new Transform3D();
                shapeTransform.setScale(new Vector3(1.0, scaleFactor, 1.0));
                TransformGroup scaleGroup = new TransformGroup(shapeTransform);
                scaleGroup.addChild(outlineShape);
                transformGroup.addChild(scaleGroup);
                AxisFrame pivotFrame = new AxisFrame();
                pivotFrame.setAxisCurve((Curve) Geometry2.unitY(), false);
                transformGroup.addChild(MarkerFactory.createMarker(MarkerFactory.createArc(pivotFrame, 1.0, 64), true, colorY, 0.0f, style, true));
            }
        }

        if (showXEnabled) {
            if (labels[3].equals(selectedGeometry)) {
                selectionState = SelectionState.SELECTED;
                scaleFactor = SELECTED_SCALE;
                TransformHandle.drawVector(root, origin, axisX, AppearanceFactory.whiteColor, labels[2], appearance, true, true, "");
                enabled = true;
                showOrigin = 0;
                if (!attemptedLoad) {
                    selectionState = SelectionState.UNSELECTED;
                    scaleFactor = UNSELECTED_SCALE;
                    enabled = selectedGeometry == null || selectedGeometry.equals("");
                }
            } else {
                selectionState = SelectionState.UNSELECTED;
                scaleFactor = UNSELECTED_SCALE;
                enabled = selectedGeometry == null || selectedGeometry.equals("");
            }

            if (enabled) {
                style = Appearance2.createAppearance(selectionState, labels[9], "", null, AppearanceFactory.findNamedColor(colorX), appearance, true);
                Shape3D outlineShape = ShapeFactory.createShape(geometry, style);
                Transform3D shapeTransform = new Transform3D();
                shapeTransform.rotZ(1.5707963267948966);
                shapeTransform.setScale(new Vector3(1.0, scaleFactor, 1.0));
                TransformGroup scaleGroup = new TransformGroup(shapeTransform);
                scaleGroup.addChild(outlineShape);
                transformGroup.addChild(scaleGroup);
                AxisFrame pivotFrame = new AxisFrame();
                pivotFrame.setAxisCurve((Curve) Geometry2.unitX(), false);
                transformGroup.addChild(MarkerFactory.createMarker(MarkerFactory.createArc(pivotFrame, 1.0, 64), true, colorX, 0.0f, style, true));
            }
        }

        if (showZEnabled) {
            if (labels[0].equals(selectedGeometry)) {
                selectionState = SelectionState.SELECTED;
                scaleFactor = SELECTED_SCALE;
                TransformHandle.drawVector(root, origin, axisZ, AppearanceFactory.whiteColor, labels[7], appearance, true, true, "");
                enabled = true;
                showOrigin = 0;
                if (!attemptedLoad) {
                    selectionState = SelectionState.UNSELECTED;
                    scaleFactor = UNSELECTED_SCALE;
                    enabled = selectedGeometry == null || selectedGeometry.equals("");
                }
            } else {
                selectionState = SelectionState.UNSELECTED;
                scaleFactor = UNSELECTED_SCALE;
                enabled = selectedGeometry == null || selectedGeometry.equals("");
            }

            if (enabled) {
                style = Appearance2.createAppearance(selectionState, labels[9], "", null, AppearanceFactory.findNamedColor(colorZ), appearance, true);
                Shape3D outlineShape = ShapeFactory.createShape(geometry, style);
                Transform3D shapeTransform = new Transform3D();
                shapeTransform.rotX(1.5707963267948966);
                shapeTransform.setScale(new Vector3(1.0, scaleFactor, 1.0));
                TransformGroup scaleGroup = new TransformGroup(shapeTransform);
                scaleGroup.addChild(outlineShape);
                transformGroup.addChild(scaleGroup);
                AxisFrame pivotFrame = new AxisFrame();
                pivotFrame.setAxisCurve((Curve) Geometry2.unitZ(), false);
                transformGroup.addChild(MarkerFactory.createMarker(MarkerFactory.createArc(pivotFrame, 1.0, 64), true, colorZ, 0.0f, style, true));
            }
        }

        if (showOrigin != 0) {
            SelectionState originState = SelectionState.SELECTED;
            Appearance originAppearance = Appearance2.createAppearance(originState, labels[13], "", null, AppearanceFactory.whiteColor, appearance, true);
            TransparencyAttributes originTransparency = new TransparencyAttributes();
            originTransparency.setTransparencyMode(0);
            originTransparency.setTransparency(0.6f);
            originAppearance.setTransparencyAttributes(originTransparency);
            Shape3D originShape = new Shape3D();
            ShapeFactory.setGeometry(originShape, ShapeFactory.loadGeometry(labels[12]));
            originShape.setAppearance(originAppearance);
            Transform3D originTransform = new Transform3D();
            originTransform.setScale(new Vector3(0.99, 0.99, 0.99));
            TransformGroup originGroup = new TransformGroup(originTransform);
            originGroup.addChild(originShape);
            transformGroup.addChild(originGroup);
        }

        return root;
    }

    @Override
    public Matrix4d computeTransform(HandleState state, Appearance2 appearance, Point2 start, Point2 end, boolean useX, boolean useY, boolean useZ) {
        Matrix4d result = new Matrix4d();
        result.setIdentity();

        if (state == null || !state.active) {
            return result;
        } else if (appearance == null) {
            return result;
        } else {
            Viewport viewport = state.viewport;
            float scale = computeScale(appearance);
            ParameterSet parameters = intersect(state.getFrame(), viewport, scale, appearance, start, end, useX, useY, useZ);

            if (parameters == null) {
                return result;
            } else {
                state.label = parameters.getLabel();

                if (parameters.getOptions() != null && parameters.getPrimary() != null) {
                    AxisFrame localFrame = new AxisFrame();
                    localFrame.setOrigin((Tuple3d) parameters.getSecondary());
                    localFrame.alignToVector(parameters.getOptions(), false);
                    ShapeBounds bounds = new ShapeBounds(appearance, end, start, viewport);
                    Point32 start32 = bounds.first;
                    Vector3 offset = bounds.third;
                    double snap = 0.0;
                    HandleState stateResult = computeAngleState(localFrame, parameters.getPrimary(), start32, offset, snap);
                    state.startPoint = stateResult.startPoint;
                    state.endPoint = stateResult.endPoint;
                    state.pivot = stateResult.pivot;
                    state.normal = stateResult.normal;
                    state.angle = stateResult.angle;
                    result = stateResult.getTransform();
                }
                state.setTransform(result);
                return result;
            }
        }
    }

    @Override
    public ParameterSet intersect(AxisFrame frame, Viewport viewport, float scale, Appearance2 appearance, Point2 screenStart, Point2 screenEnd, boolean allowX, boolean allowY, boolean allowZ) {
        Point3f origin = frame.getOrigin();
        ShapeBounds bounds = new ShapeBounds(appearance, screenEnd, screenStart, viewport);
        Point32 start = bounds.first;
        Point32 end = bounds.second;
        Point32 endOnPlane = Geometry2.projectOnto((Coordinate) end, (Curve) bounds.fourth);
        Point32 originPoint = new Point32(origin);

        Vector3 axisX = frame.getLengthX();
        Vector3 axisY = frame.getLengthY();
        Vector3 axisZ = frame.getLengthZ();

        double base = 0.05;
        double length = SELECTED_SCALE * computeScale(appearance);
        double lenb = computeScale(appearance);
        Point32 pointZ = PointSolver.solve(originPoint, axisZ, lenb, length, end, endOnPlane, false, base);
        Point32 pointY = PointSolver.solve(originPoint, axisY, lenb, length, end, endOnPlane, false, base);
        Point32 pointX = PointSolver.solve(originPoint, axisX, lenb, length, end, endOnPlane, false, base);

        Vector32 bestAxis = null;
        boolean applyValue = DebugFlags.isTracing();
        Point32 bestPoint = null;
        boolean tracing = applyValue;
        double bestDistance = Double.POSITIVE_INFINITY;
        String bestLabel = null;

        if (pointZ != null && allowZ) {
            double dist = Geometry2.distance((Coordinate) start, (Coordinate) pointZ);
            if (dist < bestDistance) {
                bestDistance = dist;
                bestAxis = frame.getAxisZ();
                bestPoint = pointZ;
                bestLabel = labels[8];
            }
        }

        if (pointY != null && allowY) {
            double dist = Geometry2.distance((Coordinate) start, (Coordinate) pointY);
            if (dist < bestDistance) {
                bestDistance = dist;
                bestAxis = frame.getAxisY();
                bestPoint = pointY;
                bestLabel = labels[11];
            }
        }

        if (pointX != null && allowX) {
            double dist = Geometry2.distance((Coordinate) start, (Coordinate) pointX);
            if (dist < bestDistance) {
                bestDistance = dist;
                bestAxis = frame.getAxisX();
                bestPoint = pointX;
                bestLabel = labels[10];
            }
        }

        if (bestLabel == null) {
            return null;
        } else {
            if (Defaults2.verbose) {
                Log.logger.debug(new StringBuilder(labels[6]).append(bestLabel).toString());
            }

            ParameterSet parameterSet = new ParameterSet(bestLabel, bestAxis, bestPoint, originPoint, bestDistance);

            if (tracing) {
                Guard[] guards = new Guard[1];
                Guard.releaseAll(guards);
            }

            return parameterSet;
        }
    }

    @Override
    public void move(Action2 selection, Vector3 axis, double angle, HandleState state) {
        state.angle = angle;
        Point32 originPoint = new Point32(selection.getBounds().getCenter());

        Vector32 directionAxis = new Vector32(axis);
        Matrix4d rotationMatrix = CloudUtils.transformFor(new Vector3(directionAxis), state.angle, originPoint);
        state.setTransform(rotationMatrix);

        state.startPoint = originPoint;
        state.endPoint = originPoint;
        state.pivot = null;
        state.normal = new Vector3(directionAxis);
    }

    public static HandleState computeAngleState(AxisFrame frame, Point32 startPoint, Point32 endPoint, Vector3 offset, double snapToDegrees) {
        HandleState stateResult = new HandleState();
        boolean applyValue = DebugFlags.isFlagSet();
        boolean flagSet = applyValue;

        Point3f origin = frame.getOrigin();
        Vector32 normal = frame.getAxisZ();
        Point32 localStart = frame.toLocal(startPoint);
        Point32 flatStart = new Point32(frame.toPoint(localStart.x, localStart.y, 0.0));
        Point32 arrowDirection = Geometry2.solveOffset(origin, normal, endPoint, offset);

        Vector3 arrowAxis = Geometry2.toDirection(origin, arrowDirection);
        Vector3 referenceAxis = Geometry2.toDirection(origin, flatStart);
        Vector3 crossAxis = Geometry2.cross(normal, referenceAxis);

        double cosineAngle = Geometry2.dot((Curve) arrowAxis, (Curve) referenceAxis);
        double sineAngle = Geometry2.dot((Curve) arrowAxis, (Curve) crossAxis);
        Point32 projectedStart = Geometry2.projectOnto((Coordinate) origin, (Curve) arrowAxis);

        double rawAngle = Math.acos(cosineAngle);
        rawAngle = sineAngle > 0.0 ? rawAngle : -rawAngle;

        double snappedAngle = rawAngle;

        if (snapToDegrees != 0.0) {
            snappedAngle = Math.round(rawAngle / snapToDegrees) * snapToDegrees;
        }

        Matrix4d transform = CloudUtils.rotationFor(normal, snappedAngle, origin);
        stateResult.startPoint = flatStart;
        stateResult.endPoint = projectedStart;
        stateResult.pivot = null;
        stateResult.normal = new Vector3(normal);
        stateResult.angle = snappedAngle;
        stateResult.setTransform(transform);
        stateResult.label = labels[8];
        stateResult.setFrame(frame);

        if (Guard.current() != null) {
            DebugFlags.setTracing(!flagSet);
        }

        return stateResult;
    }

    // Decodes the string table: two blocks of length-prefixed segments, each block with its own key
    private static String[] attemptWildcardAccess() {
        String[] strings = new String[15];
        int stringsIndex = 0;
        String input = "";
        int inputLength = "".length();
        int segmentLength = 6;
        int key = 11;
        boolean lastBlock = false;

        int i = -1;

        while (true) {
            i++;

            char[] segmentChars = input.substring(i, i + segmentLength).toCharArray();

            int j = 0;
            do {
                char offsetChar;
                switch (j % 7) {
                    case 0:
                        offsetChar = '\u001b';
                        break;
                    case 1:
                        offsetChar = '\"';
                        break;
                    case 2:
                        offsetChar = 'U';
                        break;
                    case 3:
                        offsetChar = '\u000f';
                        break;
                    case 4:
                        offsetChar = 'o';
                        break;
                    case 5:
                        offsetChar = '\u0014';
                        break;
                    default:
                        offsetChar = '+';
                }

                segmentChars[j] = (char) (segmentChars[j] ^ (key ^ offsetChar));

                j++;
            } while (j < segmentChars.length);

            strings[stringsIndex++] = new String(segmentChars).intern();

            i += segmentLength;
            if (i < inputLength) {
                segmentLength = input.charAt(i);
                continue;
            }

            if (lastBlock) {
                return strings;
            }

            input = "";
            inputLength = "".length();
            segmentLength = 17;
            key = 56;
            lastBlock = true;
            i = -1;
        }
    }
}
