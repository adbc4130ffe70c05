package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import geometry.Matrix4;
import geometry.Matrix4d;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3d;

public class SceneGraphUtil {
	private static final String[] strings;

	static {
		// decode the packed string table
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0013';
		int offset = -1;
		int seed = 22;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0: key = 73; break;
					case 1: key = 87; break;
					case 2: key = 69; break;
					case 3: key = 91; break;
					case 4: key = 7; break;
					case 5: key = 89; break;
					default: key = 62; break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < length) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) break;
			packed = "";
			length = packed.length();
			partLength = '\u0003';
			offset = -1;
			seed = 123;
			lastBlock = true;
		}
		strings = decoded;
	}

	public static BranchGroup createBranchGroup(String descr, boolean pickable) {
		BranchGroup bg = new BranchGroup();
		bg.setPickable(pickable);
		bg.setCapability(17);
		bg.setCapability(12);
		bg.setCapability(13);
		bg.setCapability(14);
		bg.setCapability(3);
		bg.setCapability(4);
		bg.setUserData(descr);

		return bg;
	}

	public static TransformGroup createTransformGroup(String descr, boolean pickable) {
		TransformGroup tg = new TransformGroup();
		tg.setPickable(pickable);
		tg.setCapability(17);
		tg.setCapability(12);
		tg.setCapability(13);
		tg.setCapability(14);
		tg.setCapability(3);
		tg.setCapability(4);
		tg.setUserData(descr);

		return tg;
	}

	/**
	 * a transform group for transforming one shape element
	 * @param xf the initial transformation
	 * @param pickable true for picking the shapes (selecting)
	 * @return groupTransform for transforming the data
	 */
	public static TransformGroup createShapeTransformGroup(Matrix4 xf, boolean pickable) {
		TransformGroup tg = CloudUtils.createTransformGroup(xf);
		tg.setPickable(pickable);
		tg.setCapability(17);
		tg.setCapability(12);
		tg.setCapability(13);
		tg.setCapability(14);
		tg.setCapability(3);
		tg.setCapability(4);
		tg.setCapability(17);
		tg.setCapability(18);
		return tg;
	}

	public static BranchGroup createSimpleBranchGroup(String descr, boolean pickable) {
		BranchGroup bg = new BranchGroup();
		bg.setPickable(pickable);
		bg.setCapability(17);
		bg.setCapability(13);
		bg.setCapability(14);
		bg.setUserData(descr);

		return bg;
	}

	/**
	 * creates the object of the given element; errors are logged
	 * @param aElement the element to create the object for
	 * @param ai settings used for creating the object
	 * @return the created object, or null
	 */
	public static ObjectBranch createObject(Element3 aElement, Appearance2 ai) {
		if (ai==null) return null;
		if (aElement==null) {
			Log.logger.error(strings[6]);
			return null;
		}

		ObjectBranch returnValue = null;
		try {
			returnValue = aElement.createObject(ai, aElement);
		}
		catch (Exception anExc) {
			Log.logger.error(strings[9] + aElement.getName() + strings[10] + aElement.getTypeName() + strings[11] + ai.getName());
			Log.logger.error(Log.getStackTrace(anExc));
		}
		return returnValue;
	}

	private static boolean applyNode(Action2 action, TransformGroup tg, boolean a_controllerSelected, Defaults2 ct) {
		Transform3D xf = action!=null && action.getTransform()!=null ? new Transform3D(action.getTransform()) : null;
		if (xf!=null && (!a_controllerSelected || action.isVisibleIn(ct)) && action.isActive()) {
			Viewport prj = action.getViewport();
			if (prj!=null && prj.hasProjection()) {
				// premultiply the camera projection matrix
				Matrix4d mw = prj.getProjectionMatrix(false);
				Matrix4d mo = new Matrix4d();
				xf.get(mo);
				Matrix4d mwo   = new Matrix4d(mw);
						mwo.mul(mo);
				xf.set(mwo);
			}
			Switch sw = (Switch)tg.getChild(0);
			sw.setUserData(action);
			tg.setTransform(xf);
			sw.setWhichChild(0);
			return true;
		}

		clearSelection(tg);
		return false;
	}

	/**
	 shows the given bounding box in the transform group
	 @return false if the bounding box is not shown
	 */
	public static boolean applyBounds(BoundingBox2 box, Viewport prj, TransformGroup tg, Defaults2 ct, Object a_viewSettings) {
		if (!BoundingBox2.isValid(box)) {
			clearSelection(tg);
			return false;
		}

		AxisFrame cfg = new AxisFrame();
		cfg.setPosition((Tuple3d) box.getCenter());
		Action2 da = BoundingBox3.create(cfg, prj, 0.5*box.getSizeX(), 0.5*box.getSizeY(), 0.5*box.getSizeZ());
		if (!applyNode(da, tg, false, ct)) return false;
		((Switch)tg.getChild(0)).setUserData(a_viewSettings);
		return true;
	}

	public static Object getUserData2(TransformGroup tg) {
		return ((Switch)tg.getChild(0)).getUserData();
	}
    
	static void updateView(@Nullable2 Action2 action, @Nullable2 BaseState as, @NonNull TransformGroup a_controllerAndCameraTransform, @NonNull TransformGroup a_AABBTransform, @Nullable2 Defaults2 ct) {
		final Action2 selectedAction = action!=null ? (Action2)action.getSelectedAction() : (as!=null ? as.getSelectedAction() : null);

		SceneGraphUtil.clearSelection(a_AABBTransform);
		if (selectedAction!=null && selectedAction.isVisibleIn(ct)) SceneGraphUtil.applyBounds(selectedAction.getBoundingBox(), selectedAction.getViewport(), a_AABBTransform, ct, selectedAction);

		SceneGraphUtil.applyNode(action, a_controllerAndCameraTransform, true, ct);
	}

	public static void clearSelection(TransformGroup tg) {
		Switch sw = (Switch)tg.getChild(0);
		sw.setUserData(null);
		sw.setWhichChild(1);
	}

	public static String describeTree(Node node, boolean ignoreBounds, boolean ignoreTG, boolean ignoreTWG, boolean ignoreSwitch, int depth) {
		String space = strings[8];
		String indent = "";
		for (int i=0; i<depth; ++i) indent += space;

		String returnValue = indent;
		
		{
			{ // descr
				String v = node.toString();
				if (v.contains("")) v = v.substring(v.indexOf(""));
				returnValue += node.getClass().getSimpleName() + "" + v + "" + strings[13];
			} // descr

			boolean isExpanded = true;
			String nodeInfo = "";

			{ // isNode
				Object userData = node.getUserData();
				if (userData!=null) {
					if (userData instanceof Camera) {
						nodeInfo = ((Camera)userData).getName(); if (!ignoreSwitch) isExpanded = false;
					}
					else if (userData instanceof LinkedElement) {
						nodeInfo = ((Element3)userData).getName(); if (!ignoreSwitch) isExpanded = false;
					}
					else if (userData instanceof Element3) {
						nodeInfo = ((Element3)userData).getName(); if (!ignoreSwitch) isExpanded = false;
					}
					else if (userData instanceof String) {
						nodeInfo = userData.toString();
					}
					else {
						nodeInfo = userData.getClass().getSimpleName();
					}
					returnValue += nodeInfo;
				}
				else {
					returnValue += "";
				}
			} // isNode

			{   // hide the matching nodes unless their flag allows them
				boolean isShown = true;
				if (nodeInfo.equals(strings[14])) isShown = ignoreBounds;
				else if (nodeInfo.equals(strings[7])) isShown = ignoreTG;
				else if (nodeInfo.equals(strings[12]) || nodeInfo.equals(strings[1]) || nodeInfo.equals(strings[3])
						|| nodeInfo.equals(strings[2]) || nodeInfo.equals(strings[0]) || nodeInfo.equals(strings[5])
						|| nodeInfo.equals(strings[4])) isShown = ignoreTWG;
				if (!isShown) return null;
				if (!isExpanded) return returnValue;
			}

			if (node instanceof BranchGroup grp) {
				for (int i=0; i<grp.numChildren(); ++i) {
					String descr = describeTree(grp.getChild(i), ignoreBounds, ignoreTG, ignoreTWG, ignoreSwitch, depth+1);
					if (descr!=null) returnValue += "\n" + descr;
				}
			}

			if (node instanceof TransformGroup tg) {
				for (int i=0; i<tg.numChildren(); ++i) {
					String descr = describeTree(tg.getChild(i), ignoreBounds, ignoreTG, ignoreTWG, ignoreSwitch, depth+1);
					if (descr!=null) returnValue += "\n" + descr;
				}
			}
		}

		return returnValue;
	}
}
