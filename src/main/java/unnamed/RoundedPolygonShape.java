package unnamed;

import annotations.Exported;
import annotations.NonNull;

import geometry.Coordinate;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;
import geometry.VectorBase;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * 4頂点から成る矩形ポリゴン要素
 */
public class RoundedPolygonShape extends Element2 {
    // 要素種別の識別番号
    public static final int TYPE_CODE = 3501;
    
    private static final float CORNER_SCALE = 0.15f;
    
    private boolean autoLabel = true;
	private int offsetStep = 1;
	private List<Point3f> outerPoints = new ArrayList<Point3f>();
	private List<Point3f> innerPoints = new ArrayList<Point3f>();
	private List<Point3f> corners = null;
	private Projection profile;
	protected List<Integer> profileIndices = null;
	private String cachedName = null;
	private double firstEdgeLength = 0D;
	private double secondEdgeLength = 0D;
	private List<Point32> pendingPoints = null;
	private AxisFrame frame = null;
	private static final String[] strings;

	static {
		// 埋め込まれた文字列テーブルを復号する
		String[] decoded = new String[118];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0004';
		int key = 92;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 24;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = '\t';
			position = -1;
			key = 35;
			lastPart = true;
		}
		strings = decoded;
	}

	// コンストラクタ
	public RoundedPolygonShape() {
		super();
	}

	public RoundedPolygonShape(Application2 appl, ProjectReader r) {
		super(appl, r);
	}

	@Override
	public void init(Application2 appl, ProjectReader r) {
		super.init(appl, r);
	}

	@Override
	public void setup(LogStore globals) {
		super.setup(globals);
		if (properties == null) {
			return;
		}
		// 属性値を取得する
		String name = (String) properties.get(strings[47]);
		if ((getName() == null) || getName().isEmpty()) {
			labelFor(name, false);
		}
		cachedName = name;
		if (worldFrame != null) {
			corners = worldFrame.getCorners(0D, 0D, 0D, width, height);
			profile = new PlanarProjection(corners.get(0), corners.get(1), corners.get(2));
			profileIndices = profile.indices(true);
		}
	}

	@Override
	public void resetState() {
		super.resetState();
		firstEdgeLength = 0D;
		secondEdgeLength = 0D;
		pendingPoints = null;
		frame = null;
		if (!hasDefinition()) {
			return;
		}
		// 属性値を取得する
		String definition = (String)properties.get(strings[11]);
		// 属性値から4点を読み取る
		pendingPoints = new ArrayList<Point32>();
		String[] segments = definition.trim().split(" ");
		int i = 0;
		pendingPoints.add(new Point32(-Double.parseDouble(segments[i].trim()),
				Double.parseDouble(segments[i + 2].trim()), Double.parseDouble(segments[i + 1].trim())));
		i = i + 3;
		pendingPoints.add(new Point32(-Double.parseDouble(segments[i].trim()),
				Double.parseDouble(segments[i + 2].trim()), Double.parseDouble(segments[i + 1].trim())));
		i = i + 3;
		pendingPoints.add(new Point32(-Double.parseDouble(segments[i].trim()),
				Double.parseDouble(segments[i + 2].trim()), Double.parseDouble(segments[i + 1].trim())));
		i = i + 3;
		pendingPoints.add(new Point32(-Double.parseDouble(segments[i].trim()),
				Double.parseDouble(segments[i + 2].trim()), Double.parseDouble(segments[i + 1].trim())));
		i = i + 3;
		firstEdgeLength = VectorMath.distance((Coordinate) pendingPoints.get(0), (Coordinate) pendingPoints.get(1));
		secondEdgeLength = VectorMath.distance((Coordinate) pendingPoints.get(1), (Coordinate) pendingPoints.get(2));
		frame = new AxisFrame();
		Vector3 xAxis = new Vector3(pendingPoints.get(1).x-pendingPoints.get(0).x,
				pendingPoints.get(1).y-pendingPoints.get(0).y, pendingPoints.get(1).z-pendingPoints.get(0).z);
		xAxis.normalize();
		Vector3 textureV = new Vector3(pendingPoints.get(2).x-pendingPoints.get(1).x,
				pendingPoints.get(2).y-pendingPoints.get(1).y, pendingPoints.get(2).z-pendingPoints.get(1).z);
		textureV.normalize();
		Vector3 textureZ = VectorMath.cross(VectorMath.cross(xAxis, textureV), xAxis);
		frame.setAxes(xAxis, textureZ, false, false);
		// 対角の中点を原点とする
		frame.setOrigin((Tuple3d) VectorMath.midpoint(new Point32(pendingPoints.get(0)), new Point32(pendingPoints.get(2))));
	}

	@Override
	public Attributes2 createSnapshot() {
		Attributes2 attrs = new Attributes2();
	    fillAttributes(attrs, -1, getKind(), worldFrame, width, height, localFrame, getViewport());
	    // ローカル座標を持つ場合
		if (localFrame != null) {
			localFrame.xAxis();
			localFrame.yAxis();
			Vector3 widthV = localFrame.toLocalVector(width, 0.0D, 0.0D);
			Vector3 heightV = localFrame.toLocalVector(0.0D, height, 0.0D);
			double newX = worldFrame.measure(widthV.x, widthV.y, widthV.z);
			double newY = worldFrame.measure(heightV.x, heightV.y, heightV.z);
			attrs.put(SourceTag.buildKeyVariant(
					strings[14]
					, -1, -1, false, false, false, false, false)
					, Double.valueOf(newX));
			attrs.put(SourceTag.buildKeyVariant(
					strings[65]
					, -1, -1, false, false, false, false, false)
					, Double.valueOf(newY));
		}
		// 対になる要素がある場合はその属性を併合する
		if (strings[32].equals(getKind())) {
			Element2 match = Settings5.findSibling(this);
			if ((match != null) && (match instanceof RoundedPolygonShape) && strings[32].equals(match.getKind())) {
				RoundedPolygonShape pairShape = (RoundedPolygonShape)match;
				Attributes2 mergeAttrs = TransferUtil.mergeAttributes(worldFrame, pairShape.getWorldFrame(), localFrame, pairShape.getFrame(1), width, height,
						pairShape.extentX(), pairShape.extentY(), getViewport() );
				if (mergeAttrs != null) {
					attrs.putAll(mergeAttrs);
				}
			}
		}
		return attrs;
	}

	public int computeStatus() {
		if (!hasFrame()) {
			if (stateCode() == 0) {
				return 1;
			}
			return -1;
		}
		if (!Tolerances.matches(width, height, firstEdgeLength, secondEdgeLength, Settings5.epsilonB)) {
			return 0;
		}
		return 1;
	}

	// 指定の座標系の矩形に頂点を合わせる
	public void fitTo(AxisFrame targetFrame, double offsetX, double offsetY) {
		String outputText = Sentinel.none();
		if (corners.size() != 4) {
			return;
		}
		double newWidth = extentX();
		double newHeight = extentY();
		List<Point3f> newCorners = targetFrame.getCorners(0D, 0D, 0D, newWidth, newHeight);
		double[] sqErrors = null;
		int offset = 0;
		// 正方形の場合は4通りの回転を比較する
		if (newWidth == newHeight) {
			sqErrors = new double[4];
			int segment = 0;
			while (segment < 4) {
				sqErrors[segment] = 0D;
				int index = 0;
				while (index < 4) {
					double d = VectorMath.distance(newCorners.get((index + segment) % 4), (Coordinate) corners.get(index));
					sqErrors[segment] = sqErrors[segment] + (d * d);
					index = index + 1;
				}
				sqErrors[segment] = sqErrors[segment] / 4D;
				segment = segment + 1;
			}
			offset = 0;
			double minError = sqErrors[offset];
			segment = 1;
			while (segment < 4) {
				if (sqErrors[segment] < minError) {
					offset = segment;
					minError = sqErrors[segment];
				}
				segment = segment + 1;
			}
		} else {
			sqErrors = new double[2];
			int segment = 0;
			while (segment < 2) {
				sqErrors[segment] = 0D;
				int index = 0;
				while (index < 4) {
					double d = VectorMath.distance(newCorners.get((index + (2 * segment)) % 4), (Coordinate) corners.get(index));
					sqErrors[segment] = sqErrors[segment] + (d * d);
					index = index + 1;
				}
				sqErrors[segment] = sqErrors[segment] / 4D;
				segment = segment + 1;
			}
			offset = 0;
			if (sqErrors[1] < sqErrors[0]) {
				offset = 2;
			}
		}
		points = new ArrayList<Point3f>();
		int index = 0;
		while (index < 4) {
			points.add(newCorners.get((index + offset) % 4));
			index = index + 1;
		}
		offsetStep = 1;
		rebuild();
		savedVersion = version;
		pointsValid = true;
		markDirty(true);
	}

	@Override
	public List<Point3f> getControlPoints() {
		return corners;
	}

	@Override
	public List<Point3f> getSamplePoints() {
		return points;
	}

	@Override
	public boolean canDrag(TransformHandle manipulator, Appearance2 context) {
		// ロックされている場合は操作できない
		if (isLocked()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean drag(TransformHandle manipulator, Appearance2 context, ClickEvent mouse, int vx, int vy,
			Point32 oldPoint, boolean globalMode, Camera cameraTransform) {
		boolean result = false;
		String outputText = Sentinel.none();
		final AxisAligner targetContext = new AxisAligner(context);
		final int mode = targetContext.sizeX;
		AxisFrame targetFrame = localFrame;
		if (targetContext.hasNode()) {
			targetFrame = targetContext.computeFrame(this);
		}
		ShapeBounds bounds = new ShapeBounds(context, new Point2(vx, vy), new Point2(mouse.x, mouse.y), getViewport());
		Point32 p0 = bounds.secondAxis();
		Point32 p1 = bounds.firstAxis();
		List<Point3f> coords = points;
		if ((manipulator == null) || (manipulator.getValueTable() == null)) {
			return result;
		}
		Point32 rp0 = targetFrame.toLocal(p0);
		Point32 rp1 = targetFrame.toLocal(p1);
		targetFrame.toLocalVector(rp1.x-rp0.x, rp1.y-rp0.y, 0D);
		switch (mode) {
		case 2:
			result = moveRectHandle(manipulator, targetFrame, p0, p1, false);
			break;
		default:
			result = moveRectHandle(manipulator, targetFrame, p0, p1, 
				manipulator.cursor != null && manipulator.cursor.dragging);
			break;
		}
		if (result == true) {
			commitChanges();
			refreshBounds();
			rebuild();
		}
		return result;
	}

	private void createFrame() {
		localFrame = new AxisFrame();
	}

	// 頂点から各種座標とローカル座標系を再構築する
	@Override
	public void rebuild() {
		String outputText = Sentinel.none();
		super.rebuild();
		outerPoints.clear();
		innerPoints.clear();
		localFrame = null;
		double amount = getExtent();
		// 4点以上の頂点情報を持つ場合のみ座標を更新する
		if ((points == null) || (points.size() <= 3)) {
			return;
		}
		List<Point3f> basePoints = new ArrayList<Point3f>();
		basePoints.add(pointOf(0));
		basePoints.add(pointOf(1));
		basePoints.add(pointOf(2));
		Vector3 baseNormal = MathUtil.normalOf(basePoints);
		Vector32 surfaceNormal = null;
		if (baseNormal != null) {
			surfaceNormal = new Vector32(baseNormal);
		}
		if (VectorMath.dot((VectorBase) surfaceNormal, (VectorBase) worldFrame.zAxis()) < 0D) {
			surfaceNormal.negate();
		}
		Vector32 xTangent = VectorMath.direction(pointOf(0), pointOf(1));
		Vector32 yTangent = VectorMath.direction(pointOf(1), pointOf(2));
		double offset = amount * offsetStep;
		int index = 0;
		while (index < 4) {
			outerPoints.add(new Point3f((float)(pointOf(index).x - (offset * surfaceNormal.x)),
					(float)(pointOf(index).y - (offset * surfaceNormal.y)),
					(float)(pointOf(index).z - (offset * surfaceNormal.z))));
			index = index + 1;
		}
		index = 0;
		while (index < 4) {
			innerPoints.add(new Point3f(pointOf(index).x, pointOf(index).y,
					pointOf(index).z));
			index = index + 1;
		}
		if ((xTangent != null) && (yTangent != null)) {
			Vector32 targetX = worldFrame.xAxis();
			Vector32 targetY = worldFrame.yAxis();
			if ((VectorMath.dot((VectorBase) xTangent, (VectorBase) targetX) < 0D)
					|| (VectorMath.dot((VectorBase) yTangent, (VectorBase) targetY) < 0D)) {
				xTangent.negate();
				yTangent.negate();
			}
			createFrame();
			localFrame.setAxes(xTangent, yTangent, false, false);
			localFrame.setOrigin((Tuple3f) VectorMath.midpoint(pointOf(0), pointOf(2)));
			double minX = Double.POSITIVE_INFINITY;
			double minY = Double.POSITIVE_INFINITY;
			double minZ = Double.POSITIVE_INFINITY;
			double maxX = Double.NEGATIVE_INFINITY;
			double maxY = Double.NEGATIVE_INFINITY;
			double maxZ = Double.NEGATIVE_INFINITY;
			for (Point3f p : points) {
				Point32 rp = localFrame.toLocal(new Point32(p));
				if (rp.x < minX) {
					minX = rp.x;
				}
				if (rp.y < minY) {
					minY = rp.y;
				}
				if (rp.z < minZ) {
					minZ = rp.z;
				}
				if (rp.x > maxX) {
					maxX = rp.x;
				}
				if (rp.y > maxY) {
					maxY = rp.y;
				}
				if (rp.z > maxZ) {
					maxZ = rp.z;
				}
			}
			float bs = CORNER_SCALE * (float)Math.max(maxX - minX,
					Math.max(maxY - minY, maxZ - minZ));
			scale = bs;
		}
		finishBuild();
	}

	@Override
	public void buildScene(final BranchGroup rootShape, final Appearance2 context, RenderOptions options) {
		addShape(rootShape, context, Settings5.flagJ, true, true, true, false, false, true);
		addMarkers(rootShape, context);
	}

	private boolean addShape(
			final BranchGroup rootShape
			, final Appearance2 context
			, final boolean display
			, final boolean saveId
			, final boolean enableRender
			, final boolean reset3D
			, final boolean override
			, final boolean mute
			, final boolean flipZ) {
		boolean shadowAlternate = override ? false : isHighlighted();
		boolean optionalLoadOption = override ? false : isFocused();
		String label = !mute && context != null ? labelFor(context.getName()) : "";
		return addElement(rootShape, worldFrame, localFrame, width, height, depth,
				width, height, depth,
				context, display, saveId, enableRender, reset3D, 
				getLabelStyle(), label, flipZ, shadowAlternate, optionalLoadOption, getSelectionIndex(true), strokeColor()
				, getActiveIndex(), getKind(), offsetStep);
	}

	@Override
	public void addLabels(final BranchGroup rootShape, final Appearance2 context, final int width,
			final int length) {
		super.addLabels(rootShape, context, width, length);
		if (context == null) {
			return;
		}
		String symbol = strings[43];
		if (getSelectionIndex(true) == 1) {
			symbol = strings[9];
		}
		boolean emphasis = isHighlighted();
		boolean useLabels = isFocused();
		String alias = context.getName();
		String label = labelFor(alias);
		LineDrawer.drawPolyline(rootShape, points, strokeColor(), symbol, true, false, 0F, false, context, emphasis, useLabels, label);
		if (corners != null) {
			if (Settings5.flagJ) {
				String innerSymbol = strings[45];
				boolean trim = false;
				if (emphasis || useLabels) {
					innerSymbol = strings[41];
					trim = true;
				}
				LineDrawer.drawPolyline(rootShape, corners, strokeColor(), innerSymbol, true, false, 0F, trim, context, emphasis, useLabels, label);
				double height = extentX();
				double offsetY = extentY();
				double minSize = Math.min(height, offsetY);
				double delta = 0.30D * minSize;
				addLabel(rootShape, context, worldFrame, delta, offsetStep, strings[72]
						, strokeColor(), emphasis, useLabels, labelFor(context.getName()));
			}
		}
		addMarkers(rootShape, context);
	}

	private Point32 cornerAt(int index) {
		if (localFrame == null) {
			return null;
		}
		if (index == 0) {
			return localFrame.toWorld(-0.5D * width, -0.5D * height, 0D);
		} else if (index == 1) {
			return localFrame.toWorld(0.5D * width, -0.5D * height, 0D);
		} else if (index == 2) {
			return localFrame.toWorld(0.5D * width, 0.5D * height, 0D);
		} else if (index == 3) {
			return localFrame.toWorld(-0.5D * width, 0.5D * height, 0D);
		}
		return null;
	}

	@Override
	public void drawOverlay(Appearance2 context, Graphics2D g) {
		SelectionManager sel = SelectionManager.getInstance();
		Color dest = Appearance2.resolveColor(SelectionState.SELECTED_VERTEX, "", strokeColor(), null, context);
		String outputText = Sentinel.none();
		TransformHandle man = TransformHandle.getInstance();
		List<Point32> coords = toPoints(points);
		if (CollectionUtil.isEmpty(coords)) {
			super.drawOverlay(context, g);
			return;
		}
		if (worldFrame != null) {
			final AxisAligner targetContext = new AxisAligner(context);
			int mode = targetContext.sizeX;
			int size = targetContext.sizeY;
			int cornerIndex = targetContext.sizeZ;
			if (targetContext.hasNode()) {
				int index = 0;
				while (index < coords.size()) {
					int thick = 6;
					if (index == getActiveIndex()) {
						thick = 12;
					}
					Composite joinMode = AppearanceFactory.halfAlphaComposite;
					if (index == getActiveIndex()) {
						joinMode = AppearanceFactory.fifthAlphaComposite;
					}
					Drawing.drawPoint(coords.get(index), thick, context, g, strokeColor(), dest, true, true, joinMode);
					index = index + 1;
				}
				switch (mode) {
				case 1:
					if (!man.flagV) {
						if (strings[32].equals(getKind())) {
							Drawing.drawLine(coords.get(0), coords.get(1), 0.01D, Color.white, context, g);
						} else
						{
							index = 0;
							while (index < coords.size()) {
								if ((index < coords.size() - 1)
										|| coords.size() == 4) {
									Drawing.drawLine(coords.get(index),
											coords.get((index + 1) % points
													.size()), 0.01D, Color.white, context, g);
								}
								index = index + 1;
							}
						}
						if (selectedIndex() != -1) {
							Drawing.drawHandle(toPoints(points).get(selectedIndex()), null,
									sel.getSelectionModel(), colorFor(SelectionState.SELECTED),
									context, g);
						}
						if ((worldFrame != null) && Settings5.flagJ) {
							index = 0;
							while (index < points.size()) {
								if (!strings[32].equals(getKind()) || index == 0 || index == 1) {
									Point32 p = cornerAt(index);
									Point3f cp = corners.get(index);
									Point32 rp = worldFrame.toLocal(p);
									Point32 cr = worldFrame.toWorld(rp.x, rp.y, 0D);
									drawEdge(new Point3f(cr), cp, worldFrame, context, g, Color.cyan);
								}
								index = index + 1;
							}
							if ((corners != null) && pointsValid
									&& (points.size() > 2)
									&& !strings[32].equals(getKind())) {
								Point3f np = VectorMath.midpoint(points.get(0), points.get(2));
								Point3f nextCorner = VectorMath.midpoint(corners.get(0), corners.get(2));
								Point32 rp = worldFrame.toLocal(new Point32(np));
								Point32 cr = worldFrame.toWorld(rp.x, rp.y, 0D);
								drawEdge(new Point3f(cr), nextCorner, worldFrame, context, g, Color.cyan);
							}
						}
					}
					super.drawOverlay(context, g);
					break;
				case 2:
					if (!man.flagV) {
						if ((worldFrame != null) && Settings5.flagJ) {
							BoundingBox2 ea = BoundingBox2.ofFrame(localFrame, worldFrame, width, height);
							if (BoundingBox2.isUsable(ea)) {
								double lowX = ea.min().x;
								double lowY = ea.min().y;
								double lowZ = ea.min().z;
								double highX = ea.max().x;
								double highY = ea.max().y;
								double highZ = ea.max().z;
								if (!strings[32].equals(getKind())) {
									Point32 p = worldFrame.toWorld(lowX, lowY, lowZ);
									Point32 e = worldFrame.toWorld(lowX, lowY, highZ);
									drawEdge(new Point3f(p), new Point3f(e), worldFrame, context, g, Color.cyan);
									p = worldFrame.toWorld(lowX, highY, lowZ);
									e = worldFrame.toWorld(lowX, highY, highZ);
									drawEdge(new Point3f(p), new Point3f(e), worldFrame, context, g, Color.cyan);
									p = worldFrame.toWorld(highX, highY, lowZ);
									e = worldFrame.toWorld(highX, highY, highZ);
									drawEdge(new Point3f(p), new Point3f(e), worldFrame, context, g, Color.cyan);
									p = worldFrame.toWorld(highX, lowY, lowZ);
									e = worldFrame.toWorld(highX, lowY, highZ);
									drawEdge(new Point3f(p), new Point3f(e), worldFrame, context, g, Color.cyan);
								} else
								{
									Point32 p = worldFrame.toWorld(lowX, lowY, lowZ);
									Point32 e = worldFrame.toWorld(lowX, lowY, highZ);
									drawEdge(new Point3f(p), new Point3f(e), worldFrame, context, g, Color.cyan);
									p = worldFrame.toWorld(highX, highY, lowZ);
									e = worldFrame.toWorld(highX, highY, highZ);
									drawEdge(new Point3f(p), new Point3f(e), worldFrame, context, g, Color.cyan);
								}
							}
						}
					}
					super.drawOverlay(context, g);
					break;
				default:
					super.drawOverlay(context, g);
					break;
				}
			} else
			{
				if (isHighlighted() && (selectionCount() > 1)) {
					int index = 0;
					while (index < coords.size()) {
						int thick = 6;
						if (index == getActiveIndex()) {
							thick = 12;
						}
						Composite joinMode = AppearanceFactory.halfAlphaComposite;
						if (index == getActiveIndex()) {
							joinMode = AppearanceFactory.fifthAlphaComposite;
						}
						Drawing.drawPoint(coords.get(index), thick, context, g, strokeColor(), dest, true, true, joinMode);
						if (!man.flagV
								&& ((index < coords.size() - 1)
										|| coords.size() == 4)) {
							Drawing.drawLine(coords.get(index),
									coords.get((index + 1) % points
											.size()), 0.01D, Color.white, context, g);
						}
						index = index + 1;
					}
					if (!man.flagV) {
						if (selectedIndex() != -1) {
							Drawing.drawHandle(toPoints(points).get(selectedIndex()), null,
									sel.getSelectionModel(), colorFor(SelectionState.SELECTED),
									context, g);
						}
					}
				}
				super.drawOverlay(context, g);
			}
		} else
		{
			super.drawOverlay(context, g);
		}
	}

	@Deprecated
	public void paint(Appearance2 context, Graphics2D g, int w, int h) {

	}

	@Override
	public List<String> describe() {
		List<String> lines = super.describe();
		lines.add(strings[2] + offsetStep);
		lines.add(strings[94] + ((autoLabel == true) ? "" : ""));
		return lines;
	}

	@Override
	public void load(List<String> lines, AppContext appContext) {
		String outputText = Sentinel.none();
		super.load(lines, appContext);
		autoLabel = true;
		for (String line : lines) {
			String[] tokens = line.split(strings[10]);
			String token = tokens[0];
			String value = "";
			if (tokens.length == 2) {
				value = tokens[1];
			}
			else {
				value = "";
			}
			if (token.equals(strings[87])) {
				offsetStep = Integer.parseInt(value.trim());
			} else if (token.equals(strings[99])) {
				if (value.trim().equals("")) {
					autoLabel = true;
				} else {
					autoLabel = false;
				}
			}
		}
		setup(null);
		rebuild();
		resetState();
	}

	@Override
	public int getTypeId() {
		return TYPE_CODE;
	}

	@Override
	public double distanceTo(double lowX, double lowY, double lowZ) {
		return pointsValid ? super.distanceTo(lowX, lowY, lowZ) : (profile != null && profile.isValid() ?
				profile.distance(lowX, lowY, lowZ) :
					Double.POSITIVE_INFINITY);
	}

	@Override
	public BoundingBox2 getBounds() {
		return pointsValid && !CollectionUtil.isEmpty(points) ? PairSearch.boundsOf(points) :
			PairSearch.boundsOf(corners);
	}

	@Override
	public List<Point32> getPointsAlong(Point32 axisOfOrigin) {
		String outputText = Sentinel.none();
		if (pointsValid) {
			return super.getPointsAlong(axisOfOrigin);
		}
		List<Point32> list = new ArrayList<Point32>();
		for (Point3f p : corners) {
			Point32 point32 = new Point32(p);
			list.add(point32);
		}
		return list;
	}

	public boolean intersects(BoundingBox2 ea) {
		Inclusion classify = classify(ea);
		return classify == Inclusion.INCLUDED || classify == Inclusion.PARTIALLY;
	}

	@Override
	public Inclusion classify(BoundingBox2 ea) {
		if (pointsValid) {
			return super.classify(ea);
		}
		Inclusion classify = Inclusion.EXCLUDED;
		if (profile == null || !profile.isValid()) {
			return classify;
		}
		Inclusion status = ea.overlap(profile, profileIndices, null);
		if (status == Inclusion.INCLUDED || status == Inclusion.PARTIALLY) {
			classify = Inclusion.PARTIALLY;
		}
		return classify;
	}

	@Override
	public String getName() {
		return CollectionUtil.isEmpty(names) ? cachedName != null ? cachedName : "" : names.get(0);
	}

	@Override
	public int getPriority() {
		// 最初に1以外となった結果を返す
		int result = 0;
		result = statusOf(SourceTag.prefixName(strings[54]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[5]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[55]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[22]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[112]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[28]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[52]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[16]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[33]));
		if (result != 1) {
			return result;
		}
		result = statusOf(SourceTag.prefixName(strings[92])); 
		if (result != 1) {
			return result;
		}
		return 1;
	}

	@Override
	@Exported
	public String getLabelKey() {
		String kind = getKind();
		if (kind.equals(strings[32])) {
			return strings[61];
		} else if (kind.equals(strings[79])) {
			return strings[38];
		}
		return super.getLabelKey();
	}
	
	@Exported
	public String describeType() {
		String kindAlias = getKind();
		if (kindAlias.equals(strings[32])) {
			return Messages.format(strings[106], new Object[0]);
		} else if (kindAlias.equals(strings[79])) {
			return Messages.format(strings[40], new Object[0]);
		}
		return Messages.format(strings[69], new Object[0]);
	}

	@Override
	public Attributes2 collectAttributes(String viewType, Attributes2 items) {
		String outputText = Sentinel.none();
		Attributes2 attrs = super.collectAttributes(viewType, items);
		LayoutProperties props = (LayoutProperties) attrs.get(strings[95]);
		if (getKind().equals(strings[32])) {
			props.setMarginX(Settings5.marginC);
			props.setMarginY(Settings5.marginD);
			props.setFactorX(Settings5.factorC);
			props.setFactorY(Settings5.marginE);
			props.useAutoSize = true;
			props.fixedSize = false;
			props.alignment = 2;
			props.pointStatus = PointStatus.STANDARD;
			props.wrapText = true;
			props.rotate = isClosed() ? Settings5.flagE : false;
			props.levelX = Settings5.levelB;
			props.ratioX = Settings5.ratioB;
			props.countX = Settings5.countB;
			return attrs;
		}
		props.setFactorX(Settings5.factorD);
		props.setFactorY(Settings5.factorE);
		props.setMarginX(Settings5.marginF);
		props.setMarginY(Settings5.marginG);
		String path = (String)get(strings[12]);
		if (path != null) {
			List<Element2> elements = Settings5.elementsNamed(path);
			if (elements != null) {
				// 同じ向きの矩形ポリゴンのみを集計対象とする
				boolean passed = true;
				AxisFrame frame = worldFrame;
				BoundingBox2 ea = new BoundingBox2(frame);
				for (Element2 element : elements) {
					if (!(element instanceof RoundedPolygonShape)) {
						passed = false;
						break;
					}
					if ((element == this) || ((RoundedPolygonShape)element).getWorldFrame().isAligned(
							frame, Settings5.COS_SMALL, 0.05D)) {
						ea.include(((RoundedPolygonShape)element).getControlPoints());
						continue;
					}
					passed = false;
					break;
				}
				if (passed && ea.hasPoints()) {
					double newWidth = 2D * ea.halfSizeX();
					double newDepth = 2D * ea.halfSizeY();
					props.setMarginX(Math.max(newWidth / width, Settings5.marginF));
					props.setMarginY(Math.max(newDepth / height, Settings5.marginG));
				}
			}
		}
		props.scale = 0D;
		props.useAutoSize = false;
		props.fixedSize = true;
		props.alignment = 3;
		props.pointStatus = PointStatus.STANDARD;
		props.rotate = isClosed() ? Settings5.flagF : false;
		props.levelX = Settings5.levelC;
		props.ratioX = Settings5.ratioC;
		props.countX = Settings5.countC;
		return attrs;
	}

	@Override
	public boolean resetPoints() {
		String outputText = Sentinel.none();
		if (corners.size() != 4) {
			return false;
		}
		AxisFrame frame = getFrameForAxes();
		if (frame == null) {
			return false;
		}
		double newWidth = extentX();
		double newHeight = extentY();
		List<Point3f> newCorners = frame.getCorners(0D, 0D, 0D, extentX(), extentY());
		double[] sqErrors = null;
		int offset = 0;
		// 正方形の場合は4通りの回転を比較する
		if (newWidth == newHeight) {
			sqErrors = new double[4];
			int segment = 0;
			while (segment < 4) {
				sqErrors[segment] = 0D;
				int index = 0;
				while (index < 4) {
					double d = VectorMath.distance(newCorners.get((index + segment) % 4), (Coordinate) corners.get(index));
					sqErrors[segment] = sqErrors[segment] + (d * d);
					index = index + 1;
				}
				sqErrors[segment] = sqErrors[segment] / 4D;
				segment = segment + 1;
			}
			offset = 0;
			double minError = sqErrors[offset];
			segment = 1;
			while (segment < 4) {
				if (sqErrors[segment] < minError) {
					offset = segment;
					minError = sqErrors[segment];
				}
				segment = segment + 1;
			}
		} else {
			sqErrors = new double[2];
			int segment = 0;
			while (segment < 2) {
				sqErrors[segment] = 0D;
				int index = 0;
				while (index < 4) {
					double d = VectorMath.distance(newCorners.get((index + (2 * segment)) % 4), (Coordinate) corners.get(index));
					sqErrors[segment] = sqErrors[segment] + (d * d);
					index = index + 1;
				}
				sqErrors[segment] = sqErrors[segment] / 4D;
				segment = segment + 1;
			}
			offset = 0;
			if (sqErrors[1] < sqErrors[0]) {
				offset = 2;
			}
		}
		points = new ArrayList<Point3f>();
		int index = 0;
		while (index < 4) {
			points.add(newCorners.get((index + offset) % 4));
			index = index + 1;
		}
		offsetStep = 1;
		pointsValid = true;
		rebuild();
		savedVersion = version;
		markDirty(true);
		return true;
	}

	@Override
	public int pickVertex(int sx, int sy, Appearance2 context, Point32 pos, double tol) {
		if (CollectionUtil.isEmpty((Collection<?>)points)) {
			return -1;
		}
		List<Point32> view = toPoints(points);
		return HitTester.hitVertex(sx, sy, view, null, 
				true, context, tol);
	}

	@Override
	public int pickEdge(int sx, int sy, Appearance2 context, Point32 pos, double tol) {
        if (CollectionUtil.isEmpty(points)) {
            return -1;
        }
		List<Point32> view = toPoints(points);
		return HitTester.hitEdge(sx, sy, view, null, 
			context, tol);
	}

	@Override
	public Attributes2 getAttributes() {
		String outputText = Sentinel.none();
		Attributes2 attrs = super.getAttributes();
		if (points == null) {
			return attrs;
		}
		List<Point3f> vertexList = new ArrayList<Point3f>();
		for (int index = 0; index < points.size(); index++) {
			vertexList.add(new Point3f(pointOf(index)));
		}
		attrs.put(strings[113], vertexList);
		return attrs;
	}

	public void applyTransform(Attributes2 args, Matrix4d accumulated) {
		String outputText = Sentinel.none();
		if (accumulated == null) {
			return;
		}
		if (args == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<Point3f> temp = (List<Point3f>)args.get(strings[59]);
		if (temp == null) {
			return;
		}
		// 保存された各点に変換行列を適用する
		for (int index = 0; index < points.size(); index++) {
			Point3f p = temp.get(index);
			Point3f p2 = new Point3f(p);
			accumulated.transform(p2);
			points.get(index).set(p2);
		}
		refreshBounds();
		rebuild();
		commitChanges();
	}

	// 追加の値を書き出す
	@Override
	public void write(@NonNull ExportOptions options) {
		super.write(options);
		try {
			options.output().writeInt(offsetStep);
			options.output().writeBoolean(autoLabel);
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
	}

	/**
	 * 追加の値を読み込む
	 */
	@Override
	public boolean readFrom(DataInputStream is, String path, String version) {
		super.readFrom(is, path, version);
		(path != null ? path : strings[20]).trim().toLowerCase();
		try {
			offsetStep = is.readInt();
			autoLabel = is.readBoolean();
			setup(null);
			rebuild();
			resetState();
			return true;
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
	}

	/**
	 * 各キーに対応するラベルを返す
	 * @return キーとラベルの対応
	 */
	@Override
	public Map<Column2, String> getDirectionLabels() {
		Map<Column2, String> labels = super.getDirectionLabels();
		labels.put(AxisProperty.CENTER_X, strings[77]);
		labels.put(AxisProperty.CENTER_Y, strings[17]);
		labels.put(AxisProperty.CENTER_Z, strings[34]);
		labels.put(ShapeKey.DIR_X_X, strings[114]);
		labels.put(ShapeKey.DIR_X_Y, strings[93]);
		labels.put(ShapeKey.DIR_X_Z, strings[15]);
		labels.put(ShapeKey.DIR_Y_X, strings[76]);
		labels.put(ShapeKey.DIR_Y_Y, strings[75]);
		labels.put(ShapeKey.DIR_Y_Z, strings[73]);
		labels.put(ShapeKey.DIR_Z_X, strings[25]);
		labels.put(ShapeKey.DIR_Z_Y, strings[18]);
		labels.put(ShapeKey.DIR_Z_Z, strings[31]);
		labels.put(ShapeKey.WIDTH, strings[104]);
		labels.put(ShapeKey.DEPTH, strings[23]);
		labels.put(ShapeKey.HEIGHT, strings[84]);
		return labels;
	}

	/**
	 * 座標系の中心・軸方向・寸法の値を返す
	 * @return キーと値の対応
	 */
	@Override
	public Map<Column2, String> getTransformValues() {
		Map<Column2, String> results = super.getTransformValues();
		AxisFrame frame = getFrame(1);
		if (frame != null) {
			Point3f origin = frame.origin();
			Point32 xChanged = getViewport().projectPoint(new Point32(origin), true);
			Vector32 vx = frame.xAxis();
			Vector32 vy = frame.yAxis();
			Vector32 vz = frame.zAxis();
			Vector3 xn = getViewport().projectVector(vx, true);
			Vector3 yn = getViewport().projectVector(vy, true);
			Vector3 zn = getViewport().projectVector(vz, true);
			ReportWriter.putFormattedValue(AxisProperty.CENTER_X, Double.valueOf(xChanged.x), results);
			ReportWriter.putFormattedValue(AxisProperty.CENTER_Y, Double.valueOf(xChanged.y), results);
			ReportWriter.putFormattedValue(AxisProperty.CENTER_Z, Double.valueOf(xChanged.z), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_X_X, Double.valueOf(xn.x), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_X_Y, Double.valueOf(xn.y), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_X_Z, Double.valueOf(xn.z), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_Y_X, Double.valueOf(yn.x), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_Y_Y, Double.valueOf(yn.y), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_Y_Z, Double.valueOf(yn.z), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_Z_X, Double.valueOf(zn.x), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_Z_Y, Double.valueOf(zn.y), results);
			ReportWriter.putFormattedValue(ShapeKey.DIR_Z_Z, Double.valueOf(zn.z), results);
			ReportWriter.putFormattedValue(ShapeKey.WIDTH, Double.valueOf(width), results);
			ReportWriter.putFormattedValue(ShapeKey.HEIGHT, Double.valueOf(height), results);
			ReportWriter.putFormattedValue(ShapeKey.DEPTH, Double.valueOf(depth), results);
		}
		return results;
	}
	
	/**
	 * テンプレート画像に合わせて頂点を補正する
	 * @return 補正に成功した場合はtrue
	 */
	@Override
	public boolean autoAlign() {
		String outputText = Sentinel.none();
		String kind = getKind();
		if ((!strings[79].equals(kind))
				&& (!strings[32].equals(kind))) {
			return false;
		}
		if (!isValid()) {
			return false;
		}
		if (localFrame == null) {
			return false;
		}
		TemplateRef template = getTemplate();
		if (template == null) {
			return false;
		}
		AxisFrame frame = getFrameForAxes();
		BufferedImage image = imageAt(0).toBufferedImage();
		if (image == null) {
			return false;
		}
		int cols = image.getWidth();
		double scale = template.size / cols;
		if (!fitImageAt(image, scale, frame, 
				localFrame, points, width, height, kind)) {
			return false;
		}
		if ((pendingPoints != null) && (properties != null)
				&& stateCode() == 1) {
			Point32 startPoint = localFrame.position();
			Vector3 baseVec = new Vector3(localFrame.normal());
			Vector3 targetVec = new Vector3(frame.normal());
			List<Point3f> targetPoints = new ArrayList<Point3f>();
			for (Point32 p : pendingPoints) {
				targetPoints.add(new Point3f(p));
			}
			LayoutProperties.fitPoints(
					baseVec, startPoint, targetVec, 
					targetPoints, firstEdgeLength, secondEdgeLength);
			pendingPoints.clear();
			for (Point3f t : targetPoints) {
				pendingPoints.add(new Point32(t));
			}
			double multiplier = 1000D;
			String newList = "";
			// 補正した点群を属性値に反映する
			for (Point32 point : pendingPoints) {
				double newX = Math.round(point.x * multiplier) / multiplier;
				double newY = Math.round(point.y * multiplier) / multiplier;
				double newZ = Math.round(point.z * multiplier) / multiplier;
				// 読み込み時と同じくxを反転し、yとzを入れ替える
				String buffer = new StringBuilder().append(-newX).append(" ").append(newZ).append(" ")
						.append(newY).toString();
				if (newList.equals("")) {
					newList = buffer;
					continue;
				}
				newList = new StringBuilder().append(newList).append(" ").append(buffer).toString();
			}
			properties.put(strings[82], newList);
			resetState();
		}
		refreshBounds();
		rebuild();
		return true;
	}
	
	/**
	 * 画像に合わせて頂点座標を補正する
	 * @param image 対象の画像
	 * @param scale 画像のスケール
	 * @param rasterFrame 画像の座標系
	 * @param baseFrame 要素のローカル座標系
	 * @param coords 補正対象の座標
	 * @param orientedWidth 図形の幅
	 * @param orientedHeight 図形の高さ
	 * @param kind 対象の要素種別
	 * @return 補正に成功した場合true
	 */
	private static boolean fitImageAt(BufferedImage image
			, double scale, AxisFrame rasterFrame, AxisFrame baseFrame,
			List<Point3f> coords, double orientedWidth, double orientedHeight, String kind) {
		if ((baseFrame == null) || (rasterFrame == null) || (coords == null)
				|| (image == null)) {
			return false;
		}
		Point2 oversampledFrameOrigin = null;
		Point2 originalFrameOrigin = null;
		if (strings[32].equals(kind)) {
			oversampledFrameOrigin = new Point2((0.5D * orientedWidth) + Settings5.offsetY + Settings5.offsetZ,
					(0.5D * orientedHeight) + Settings5.offsetY + Settings5.offsetZ);
			originalFrameOrigin = new Point2((0.5D * orientedWidth) + Settings5.offsetY, 
					(0.5D * orientedHeight) +Settings5.offsetY);
		} else
		{
			// 寸法が小さすぎる場合は補正しない
			if (orientedWidth < 2D * Settings5.offsetX) {
				return false;
			}
			if (orientedHeight < 2D * Settings5.offsetX) {
				return false;
			}
			oversampledFrameOrigin = new Point2((0.5D * orientedWidth) - Settings5.offsetX,
					(0.5D * orientedHeight) - Settings5.offsetX);
		}
		return LayoutProperties.fitImage(image,
				scale, rasterFrame, Settings5.zoomLevel,
				baseFrame, coords, orientedWidth, orientedHeight, oversampledFrameOrigin,
				originalFrameOrigin);
	}
	
	@Deprecated
	public String getKindAlias() {
		String alias = getKind();
		if (strings[32].equals(alias)
				&& (Settings5.findSibling(this) != null)) {
			alias = strings[57];
		}
		return alias;
	}
	
	@Override
	public String getLabelText() {
		String outputText = Sentinel.none();
		String kindAlias = getKindAlias();
		String text = "";
		if (kindAlias.equals(strings[111])) {
			text = strings[78];
		} else if (kindAlias.equals(strings[79])) {
			text = "";
			// 正方形／長方形を考慮する
			if (width == height) {
				text = "" + (int)Math.max(width * 1000D, height * 1000D);
			} else {
				text = strings[26]
						+ (int)Math.min(width * 1000D, height * 1000D);
			}
		} else if (kindAlias.equals(strings[32])) {
			text = strings[48];
		}
		return text;
	}
	
	@Override
	public String getOrientationLabel() {
		Vector3 normal = getNormalVector();
		if (normal == null) {
			return "";
		}
		return (normal.y > 0.9999D) ? strings[19] :
			((normal.y < -0.9999D) ? strings[105] :
				strings[0]);
	}

	@Override
	public Stream<Column2> getEnumOrdinalMap() {
		return Stream.concat(super.getEnumOrdinalMap(), Stream.of(ShapeKey.values()));
	}

	@Override
	public Object getValue(Column2 dimension) {
		ShapeKey parameter = dimension.as(ShapeKey.class);
		if (parameter == null) {
			return super.getValue(dimension);
		}
		Log.logger.error(strings[8]
				+ getClass().getSimpleName()
		+ strings[24] + dimension + "");
		return null;
	}

	@Override
	public boolean setValue(Column2 container, Object newValue, boolean changed) {
		ShapeKey newTag = container.as(ShapeKey.class);
		if (newTag == null) {
			return super.setValue(container, newValue, changed);
		}
		Log.logger.error(strings[80]
				+ getClass().getSimpleName()
		+ strings[108] + container + "");
		return false;
	}

	@Override
	public List<Pair<String, String>> describeProperties(String args) {
		List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
		String outputText = Sentinel.none();
		pairs.add(new Pair<String, String>(strings[102], getLengthText()));
		List<String> ids = new ArrayList<String>();
		ids.add(strings[29]);
		ids.add(strings[46]);
		for (String id : ids) {
			String text = findValue(id);
			pairs.add(new Pair<String, String>(id, (text != null) ? text : ""));
		}
		pairs.add(new Pair<String, String>(strings[53], getStartText()));
		pairs.add(new Pair<String, String>(strings[110], getEndText()));
		String scaleText = "";
		String kind = getKind();
		if (kind.equals(strings[56])) {
			scaleText = (int)(1000D * width) + "" + (int)(1000D * height) + ""
			+ (int)(1000D * depth);
		} else if (kind.equals(strings[39])) {
			scaleText = (int)(1000D * width) + "" + (int)(1000D * height);
		}
		pairs.add(new Pair<String, String>(strings[116], scaleText));
		pairs.add(new Pair<String, String>(strings[66], 
				localize(strings[35])));
		kind = getKind();
		if (kind.equals(strings[32])) {
			pairs.add(new Pair<String, String>(strings[1], 
					localize(strings[88])));
			pairs.add(new Pair<String, String>(strings[37], 
					localize(strings[60])));
			pairs.add(new Pair<String, String>(strings[62], 
					localize(strings[6])));
			pairs.add(new Pair<String, String>(strings[49], 
					localize(strings[30])));
			pairs.add(new Pair<String, String>(strings[109], 
					localize(strings[50])));
			pairs.add(new Pair<String, String>(strings[83], 
					localize(strings[98])));
			pairs.add(new Pair<String, String>(strings[100], 
					localize(strings[44])));
			pairs.add(new Pair<String, String>(strings[3], 
					localize(strings[36])));
			pairs.add(new Pair<String, String>(strings[90],
					localize(strings[91])));
			pairs.add(new Pair<String, String>(strings[21],
					localize(strings[117])));
			pairs.add(new Pair<String, String>(strings[85],
					localize(strings[7])));
			pairs.add(new Pair<String, String>(strings[68],
					localize(strings[101])));
			pairs.add(new Pair<String, String>(strings[86],
					localize(strings[13])));
		} else if (kind.equals(strings[79])) {
			pairs.add(new Pair<String, String>(strings[51], 
					localize(strings[81])));
			pairs.add(new Pair<String, String>(strings[58], 
					localize(strings[103])));
			pairs.add(new Pair<String, String>(strings[74], 
					localize(strings[70])));
			pairs.add(new Pair<String, String>(strings[115], 
					localize(strings[4])));
			pairs.add(new Pair<String, String>(strings[97], 
					localize(strings[67])));
			pairs.add(new Pair<String, String>(strings[27], 
					localize(strings[64])));
			pairs.add(new Pair<String, String>(strings[107],
					localize(strings[63])));
			pairs.add(new Pair<String, String>(strings[42], 
					localize(strings[89])));
			pairs.add(new Pair<String, String>(strings[71], 
					localize(strings[96])));
		}
		return pairs;
	}
	
}
