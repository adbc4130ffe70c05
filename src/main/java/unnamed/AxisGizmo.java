package unnamed;

import geometry.Color3;
import geometry.Coordinate;
import geometry.Curve;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vec3;
import geometry.Vector3;

import annotations.Nullable2;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Cone;
import org.jogamp.java3d.utils.geometry.Primitive;

/**
 * 
 * Here we render the actual axes with cone on each side. 
 *  
 */
public class AxisGizmo extends Manipulator {
	
	private static final String[] axisNames;
	private static final String yAxisName;
	private static final String zAxisName;
	private static final String xAxisName;
	
	// Decodes the axis names table.
	static {
		String[] strings = new String[10];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		outer: for (;;) {
			int seed = 16;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			for (;;) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int xorSeed = seed;
				boolean checkDone = charCount > 1;
				for (;;) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
								case 0:
									strings[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									axisNames = strings;
									xAxisName = axisNames[5];
									yAxisName = axisNames[2];
									zAxisName = axisNames[9];
									break outer;
								default:
									strings[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = ' ';
									position = -1;
									break;
							}
							seed = 19;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int keySeed = xorSeed;
					int target = index;
					for (;;) {
						char current = chars[target];
						int key;
						switch (index % 7) {
							case 0:
								key = 12;
								break;
							case 1:
								key = 78;
								break;
							case 2:
								key = 26;
								break;
							case 3:
								key = 44;
								break;
							case 4:
								key = 122;
								break;
							case 5:
								key = 14;
								break;
							default:
								key = 92;
								break;
						}
						chars[target] = (char) (current ^ (keySeed ^ key));
						index++;
						if (xorSeed != 0) {
							checkDone = true;
							break;
						}
						keySeed = xorSeed;
						target = xorSeed;
					}
				}
			}
		}
    }
	
	private static final float coneRadius = 0.05f;
	
	/**
	 * This builds the axis gizmo, where length is the extent in the positive axes. 
	 *  
	 */
	public static BranchGroup buildAxes(AxisFrame frame, double length, 
			Color3 xcolor, Color3 ycolor, Color3 zcolor,
			boolean xenabled, boolean yenabled, boolean zenabled,
			boolean xpositive, boolean ypositive, boolean zpositive,
			Object userData,
			Appearance2 appearance
	) {
		BranchGroup branchGroup = new BranchGroup();
		branchGroup.setPickable(true);
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		
		Matrix4d axisMatrix = AxisGizmo.computeAxisMatrix(frame);
		TransformGroup transformGroup = AxisGizmo.createScaledGroup(length, axisMatrix);
		branchGroup.addChild(transformGroup);
		
		String xName = null;
		String yName = null;
		String zName = null;
		// Compute name outside the if branch. 
		String name = null;
		if (userData != null) {
			name = (String) userData;
		}
		
		RenderingAttributes renderingAttributes = AxisGizmo.createRenderingAttributes();
		TransparencyAttributes transparencyAttributes = AxisGizmo.createTransparency();
		if (xenabled) {
			LineArray lineArray = AxisGizmo.createAxisLines(xcolor, null, null, xpositive);
			AxisGizmo.addAxisLabel(frame, appearance, branchGroup, name);
			Appearance appearance2 = AxisGizmo.createAppearance(renderingAttributes, transparencyAttributes);
			Shape3D shape3D = new Shape3D(lineArray, appearance2);
			xName = AxisGizmo.axisNames[0];
			shape3D.setUserData(xName);
			transformGroup.addChild(shape3D);

			Material material = AxisGizmo.createMaterial(xcolor);
			appearance2.setMaterial(material);
			Cone cone = AxisGizmo.createCone(appearance2);
			Transform3D transform3d = AxisGizmo.createAxisTransform(AxisGizmo.axisNames[4], -Math.PI / 2, wfz, 0, 0);
			TransformGroup transformGroup2 = new TransformGroup(transform3d);
			transformGroup2.addChild(cone);
			transformGroup.addChild(transformGroup2);

			boolean conditionOn = xpositive;
			if (!conditionOn) {
				Cone coneB = AxisGizmo.createCone(appearance2);
				transform3d = AxisGizmo.createAxisTransform(AxisGizmo.axisNames[9], Math.PI / 2, -wfz, 0, 0);
				TransformGroup transformGroupB = new TransformGroup(transform3d);
				transformGroupB.addChild(coneB);
				transformGroup.addChild(transformGroupB);
			}
		}
		if (yenabled) {
			LineArray lineArray3 = AxisGizmo.createAxisLines(null, ycolor, null, ypositive);
			AxisGizmo.addAxisLabel(frame, appearance, branchGroup, name);
			Appearance appearance4 = AxisGizmo.createAppearance(renderingAttributes, transparencyAttributes);
			Shape3D shape3D5 = new Shape3D(lineArray3, appearance4);
			yName = AxisGizmo.axisNames[1];
			shape3D5.setUserData(yName);
			transformGroup.addChild(shape3D5);

			Material material2 = AxisGizmo.createMaterial(ycolor);
			appearance4.setMaterial(material2);
			// Top cone
			Cone cone3 = AxisGizmo.createCone(appearance4);
			Transform3D transform3d4 = AxisGizmo.createAxisTransform(AxisGizmo.axisNames[9], 0, 0, wfz, 0);
			TransformGroup transformGroup6 = new TransformGroup(transform3d4);
			transformGroup6.addChild(cone3);
			transformGroup.addChild(transformGroup6);
			if (!ypositive) {
				// Bottom cone
				Cone cone4 = AxisGizmo.createCone(appearance4);
				Transform3D transform3d5 = AxisGizmo.createAxisTransform(AxisGizmo.axisNames[9], Math.PI, 0, -wfz, 0);
				TransformGroup transformGroup7 = new TransformGroup(transform3d5);
				transformGroup7.addChild(cone4);
				transformGroup.addChild(transformGroup7);
			}
		}
		
		if (zenabled) {
			LineArray lineArray6 = AxisGizmo.createAxisLines(null, null, zcolor, zpositive);
			AxisGizmo.addAxisLabel(frame, appearance, branchGroup, name);
			Appearance appearance7 = AxisGizmo.createAppearance(renderingAttributes, transparencyAttributes);
			Shape3D shape3D8 = new Shape3D(lineArray6, appearance7);
			zName = AxisGizmo.axisNames[9];
			shape3D8.setUserData(zName);
			transformGroup.addChild(shape3D8);
			Material material3 = AxisGizmo.createMaterial(zcolor);
			appearance7.setMaterial(material3);
			Cone cone6 = AxisGizmo.createCone(appearance7);
			// Single transform for pointing in positive Z direction
			Transform3D transform3d7 = AxisGizmo.createAxisTransform(AxisGizmo.axisNames[5], Math.PI / 2, 0, 0, wfz);

			// Cone transform group
			TransformGroup transformGroup9 = new TransformGroup(transform3d7);
			transformGroup9.addChild(cone6);
			// Add a cone
			transformGroup.addChild(transformGroup9);
			if (!zpositive) {

				Cone cone7 = AxisGizmo.createCone(appearance7);
				// Single transform for pointing in negative Z direction
				Transform3D transform3d8 = AxisGizmo.createAxisTransform(AxisGizmo.axisNames[5], -Math.PI / 2, 0, 0, -wfz);
				// Cone transform group
				TransformGroup transformGroup11 = new TransformGroup(transform3d8);
				transformGroup11.addChild(cone7);
				transformGroup.addChild(transformGroup11);
			}
		}
		
		return branchGroup;
	}
	
	
	private static final float wfz = (1 - coneRadius);
			
	protected static Cone createCone(Appearance appearance) {
		return new Cone(/*radius=*/coneRadius, /*height=*/0.200f, /*flags=*/Primitive.GENERATE_NORMALS, appearance);
	}



	/**
	 * This creates a transform for a given axis. 
	 * 
	 */
	protected static Transform3D createAxisTransform(String newAxis, double rads, double x, double y, double z) {
		boolean flagVal = DebugFlags.isEnabled();
		Transform3D transform3d = new Transform3D();
		rotation: {
			if (AxisGizmo.axisNames[5].equals(newAxis)) {
				transform3d.rotX(rads);
				if (flagVal) {
					break rotation;
				}
			}
			if (AxisGizmo.axisNames[2].equals(newAxis)) {
				transform3d.rotY(rads);
				if (flagVal) {
					break rotation;
				}
			}
			if (AxisGizmo.axisNames[9].equals(newAxis)) {
				transform3d.rotZ(rads);
			}
		}
		transform3d.setTranslation(new Vector3(x, y, z));
		return transform3d;
	}



	protected static Appearance createAppearance(RenderingAttributes renderingAttributes, TransparencyAttributes transparencyAttributes) {
		Appearance appearance = new Appearance();
		appearance.setTransparencyAttributes(transparencyAttributes);
		appearance.setRenderingAttributes(renderingAttributes);
		AxisGizmo.setLineWidth(3.000f, appearance);
		return appearance;
	}



	protected static Material createMaterial(Color3 diffuseColor) {
		Material material = new Material();
		material.setAmbientColor(diffuseColor);
		// Not a light source
		material.setEmissiveColor(0, 0, 0);
		material.setDiffuseColor(diffuseColor);
		material.setSpecularColor(diffuseColor);
		return material;
	}


	/**
	 * The line width is the same for all three axes. 
	 *  
	 */
	protected static void setLineWidth(float lineWidth, Appearance appearance) {
		// 	LINE_SOLID, ENABLE_ANTI_ALIASING
		LineAttributes lineAttributes = new LineAttributes(lineWidth, LineAttributes.PATTERN_SOLID, /*antiAliasingEnable=*/true);
		lineAttributes.setLineWidth(lineWidth);
		appearance.setLineAttributes(lineAttributes);
	}



	protected static void addAxisLabel(
	AxisFrame frame, Appearance2 appearance, BranchGroup branchGroup, String namedAxis) {
		boolean flagVal = DebugFlags.isEnabled();
		if (AxisGizmo.axisNames[5].equals(namedAxis)) {
			TransformHandle.drawVector(branchGroup, frame.getCenter(), 
					frame.getXDirection(), AppearanceFactory.whiteColor, AxisGizmo.axisNames[3], 
					ViewMode.POV, appearance, true, true, "");
			if (flagVal) {
				return;
			}
		}
		if (AxisGizmo.axisNames[2].equals(namedAxis)) {
			TransformHandle.drawVector(branchGroup, frame.getCenter(), 
					frame.getYDirection(), AppearanceFactory.whiteColor, AxisGizmo.axisNames[6], 
					ViewMode.POV, appearance, true, true, "");
			if (flagVal) {
				return;
			}
		}
		if (AxisGizmo.axisNames[9].equals(namedAxis)) {
			TransformHandle.drawVector(branchGroup, frame.getCenter(), 
					frame.getZDirection(), AppearanceFactory.whiteColor, AxisGizmo.axisNames[7], 
					ViewMode.POV, appearance, true, true, "");
		}
	}

	/**
	 * This creates a single line based on three colors aka the enablement of each color. 
	 * 
	 */
	protected static LineArray createAxisLines(@Nullable2 Color3 x, @Nullable2 Color3 y, @Nullable2 Color3 z, boolean used) {
		LineArray lineArray = new LineArray(2, LineArray.COORDINATES | LineArray.COLOR_3);
		boolean flagVal = DebugFlags.isEnabled();
		lineArray.setCapability(LineArray.ALLOW_COLOR_READ);
		lineArray.setCapability(LineArray.ALLOW_COLOR_WRITE);
		if (x != null) {
			AxisGizmo.buildXLine(x, used, lineArray);
			if (flagVal) {
				return lineArray;
			}
		}
		if (y != null) {
			AxisGizmo.buildYLine(y, used, lineArray);
			if (flagVal) {
				return lineArray;
			}
		}
		if (z != null) {
			AxisGizmo.buildZLine(z, used, lineArray);
		}
		return lineArray;
	}

	protected static void buildZLine(Color3 color, boolean used, LineArray lineArray) {
		lineArray.setCoordinate(0, new Point3f(0, 0, used? 0: -1));
		lineArray.setColor(0, color);
		lineArray.setCoordinate(1, new Point3f(0, 0, 1));
		lineArray.setColor(1, color);
	}

	protected static void buildYLine(Color3 color, boolean used, LineArray lineArray) {
		lineArray.setCoordinate(0, new Point3f(0, used? 0: -1, 0));
		lineArray.setColor(0, color);
		lineArray.setCoordinate(1, new Point3f(0, 1, 0));
		lineArray.setColor(1, color);
	}

	protected static void buildXLine(Color3 color, boolean used, LineArray lineArray) {
		lineArray.setCoordinate(0, new Point3f(used? 0: -1, 0, 0));
		lineArray.setColor(0, color);
		lineArray.setCoordinate(1, new Point3f(1, 0, 0));
		lineArray.setColor(1, color);
	}


	protected static TransparencyAttributes createTransparency() {
		TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
		transparencyAttributes.setTransparencyMode(TransparencyAttributes.BLENDED);
		transparencyAttributes.setTransparency(0.0f);
		return transparencyAttributes;
	}



	protected static RenderingAttributes createRenderingAttributes() {
		RenderingAttributes renderingAttributes = new RenderingAttributes();
		renderingAttributes.setDepthTestFunction(RenderingAttributes.ALWAYS);
		renderingAttributes.setAlphaTestFunction(RenderingAttributes.ALWAYS);
		renderingAttributes.setDepthBufferWriteEnable(false);
		return renderingAttributes;
	}



	protected static TransformGroup createScaledGroup(double scalingFactor, Matrix4d m0) {
		Transform3D transform3D = new Transform3D();
		transform3D.set(m0);
		transform3D.setScale(new Vector3(scalingFactor, scalingFactor, scalingFactor));
		TransformGroup transformGroup = new TransformGroup(transform3D);
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		return transformGroup;
	}



	private static Matrix4d computeAxisMatrix(AxisFrame frame) {
		Matrix4d m0 = CloudUtils.toMatrix((Coordinate) frame.getCenter(), (Curve) frame.getXDirection(), (Curve) frame.getYDirection(), (Curve) frame.getZDirection());
		return m0;
	}

	/**
	 * Picks the enabled axis closest to the mouse ray, or returns null when none is near enough. 
	 */
	@Override
	public ParameterSet intersect(AxisFrame frame, Viewport viewport, 
		float tolerance, Appearance2 appearance, Point2 mouse, Point2 oldMouse, 
	boolean x, boolean y, boolean z) {

		if (frame == null) {
			return null;
		}

		Point3f origin = frame.getOrigin();

		ShapeBounds shapeBounds = new ShapeBounds(appearance, oldMouse, mouse, viewport);


		double xDist = Double.POSITIVE_INFINITY;
		double yDist = Double.POSITIVE_INFINITY;
		double zDist = Double.POSITIVE_INFINITY;


		Vec3 xx = frame.getXAxis();
		Vec3 yy = frame.getYAxis();
		Vec3 zz = frame.getZAxis();


		// If axis there and close, then compute how much of it.
		if (Math.abs(Geometry2.axisDot(shapeBounds.fourth, xx)) < axisThreshold) {
			xDist = Geometry2.distanceToAxis(shapeBounds.second, shapeBounds.fourth, origin, xx);
		}
		if (Math.abs(Geometry2.axisDot(shapeBounds.fourth, yy)) < axisThreshold) {
			yDist = Geometry2.distanceToAxis(shapeBounds.second, shapeBounds.fourth, origin, yy);
		}
		if (Math.abs(Geometry2.axisDot(shapeBounds.fourth, zz)) < axisThreshold) {
			zDist = Geometry2.distanceToAxis(shapeBounds.second, shapeBounds.fourth, origin, zz);
		}

		Vec3 axis0 = null;
		double minDist = Double.POSITIVE_INFINITY;
		String axisSel = null;
		if (xDist < minDist && x) {
			axis0 =  frame.getXAxis();
			minDist = xDist;
			axisSel = AxisGizmo.axisNames[5];
		}
		if (yDist < minDist && y) {
			axis0 =  frame.getYAxis();
			minDist = yDist;
			axisSel = AxisGizmo.axisNames[2];
		}
		if (zDist < minDist && z) {
			axis0 =  frame.getZAxis();
			minDist = zDist;
			axisSel = AxisGizmo.axisNames[9];
		}


		if (minDist > 0.1*getTolerance(appearance)) {
			return null;
		}

		if (Displayable.debugEnabled) {
			Log.logger.debug(AxisGizmo.axisNames[8], axisSel);
		}
		Point32 originalPoint = Geometry2.nearestPointOnAxis(shapeBounds.second, shapeBounds.fourth, origin, axis0, false);
		Point32 point32 = new Point32(origin);
		ParameterSet parameterSet = new ParameterSet(axisSel, axis0, originalPoint, point32, minDist);
		return parameterSet;
	}





	@Override
	public Matrix4d computeTransform(HandleState handleState, Appearance2 appearance, Point2 mouse, Point2 oldMouse, boolean x, boolean y, boolean z) {
		Matrix4d matrix4d = new Matrix4d();
		matrix4d.setIdentity();

		if (!handleState.active) {
			return matrix4d;
		}

		if (appearance == null) {
			return matrix4d;
		}

		ParameterSet parameterSet = intersect(handleState.getFrame(), handleState.viewport, getTolerance(appearance), appearance, mouse, oldMouse, x, y, z);
		// Check for usability.
		if (parameterSet == null) {
			return matrix4d;
		}


		// Merge cold handle with state information. 
		handleState.axisName = parameterSet.getAxisName();

		// Move
		if (parameterSet.getAxis() != null && parameterSet.getPickPoint() != null && parameterSet.getOrigin() != null) {

			// Intersect with a ray from the camera:
			ShapeBounds shapeBounds = new ShapeBounds(appearance, oldMouse, mouse, handleState.viewport);
			Point32 point1 = shapeBounds.first;
			Vector3 motionAxis = shapeBounds.third;

			Vector3 axis = new Vector3(parameterSet.getAxis());

			Point32 shapePoint = Geometry2.closestPoint(parameterSet.getOrigin(), axis, point1, motionAxis, false);
			Vector3 axis2 = Geometry2.difference(parameterSet.getOrigin(), shapePoint);
			double val2 = Geometry2.dot((Curve) axis2, (Curve) axis);

			// Intersect with a ray from the new mouse position:
			Point32 shapePoint2 = Geometry2.closestPoint(parameterSet.getOrigin(), axis, shapeBounds.second, shapeBounds.fourth, false);
			Vector3 axis3 = Geometry2.difference(parameterSet.getOrigin(), shapePoint2);
			double val3 = Geometry2.dot((Curve) axis3, (Curve) axis);

			// The difference of both projections onto the axis gives the movement along it.
			double xval = (val2 - val3) * axis.x;
			double yval = (val2 - val3) * axis.y;
			double zval = (val2 - val3) * axis.z;
			handleState.currentPoint = shapePoint2;
			handleState.startPoint = shapePoint;
			handleState.offset = new Vector3(xval, yval, zval);

			matrix4d.m03 = handleState.offset.x;
			matrix4d.m13 = handleState.offset.y;
			matrix4d.m23 = handleState.offset.z;

			handleState.lastDelta = null;
			handleState.totalDelta = 0.0;
		}



		handleState.applyTransform(matrix4d);

		return matrix4d;
	}

	@Override
	public void move(Action2 element, Vector3 perpSum, double direction, HandleState handleState) {
		Point32 origin = new Point32(element.getBounds().getCenter());
		Vector3 delta = new Vector3(perpSum);

		Vector3 previousOffset = handleState.offset;
		if (previousOffset == null) {
			previousOffset = new Vector3();
		}

		// Apply only once directional correction. 
		delta.scale(direction);
		// Add old value. 
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		matrix.m03 = previousOffset.x + delta.x;
		matrix.m13 = previousOffset.y + delta.y;
		matrix.m23 = previousOffset.z + delta.z;

		handleState.currentPoint = origin;
		handleState.startPoint = origin;
		handleState.offset = new Vector3(matrix.m03, matrix.m13, matrix.m23);

		handleState.lastDelta = null;

		handleState.applyTransform(matrix);

		handleState.totalDelta = 0;
	}

}
