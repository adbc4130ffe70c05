/*
 * Route keeps an ordered list of Shot waypoints, together with a transport element and a layer
 * property bag, and shares one instance through a lazily created singleton. buildTrack and
 * exportTrack first link consecutive waypoints. They then emit each pair into an Entry and wrap it
 * in a DataSource2 that is registered with the session controller and the toolbar manager.
 * writeJson and readJson move the transport description and the waypoints to and from JSON. draw
 * renders the visible waypoints as projected boxes, pair markers and a sampled path. The static
 * flag sets the threshold: while it is 0, only ready and done waypoints count as visible.
 */
package unnamed;

import annotations.NonNull;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Point4;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Route implements JsonSerializable{
	/**
	 * Layer bag exposed through setLayer and getLayer; draw reads its segment entry to get box
	 * corners and the path origin.
	 */
	private PropertyBag instance;
	private Element2 transport;
	/**
	 * Full ordered waypoint list; callers reach it directly through getWaypoints and setWaypoints,
	 * so the list shared with them is the one that is changed.
	 */
	private List<Shot> waypoints = new ArrayList<Shot>();
	
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static Route instance2;
	/**
	 * Node produced by the latest buildTrack or exportTrack call; it stays null until one of them
	 * runs.
	 */
	private FileNode2 lastPath = null;
	
	/**
	 * Static switch read by getThreshold: 0 gives threshold 19, and any other value gives
	 * threshold 0.
	 */
	private static int flag;
	private static final String[] STRINGS;

	/**
	 * Creates the shared Route on the first call and returns the same object afterwards.
	 */
	public static Route getInstance() {
		if(Route.instance2 == null) {
			instance2 = new Route();
		}
		return instance2;
	}

	public void setLayer(@NonNull PropertyBag layer) {
		this.instance = layer;
	}

	public PropertyBag getLayer() {
		return instance;
	}

	/**
	 * Needs at least one waypoint, because ArrayList.get(0) throws on an empty list.
	 */
	private Matrix4 getStartPoint() {
		return waypoints.get(0).getTransform();
	}

	/**
	 * Uses message entry 8 for a waypoint that is both ready and done, entry 5 for any other
	 * waypoint, and an empty string when the index is out of range.
	 */
	public String getLabel(int index) {
		Shot bp = getWaypoint(index);
		if(bp != null) {
			if(bp.isReady() && bp.isDone())
				return Messages.format(STRINGS[8]);
			return Messages.format(STRINGS[5]);
		}
		return "";
	}

	/**
	 * Returns null instead of throwing for a negative index or an index at or past size().
	 */
	public Shot getWaypoint(int index) {
		if(index < 0 || index >= size())
			return null;
		return waypoints.get(index);
	}

	public int size() {
		return waypoints.size();
	}

	public List<Shot> getWaypoints() {
		return waypoints;
	}

	public void addWaypoint(@NonNull Shot waypoint) {
		waypoints.add(waypoint);
	}

	public void removeWaypoint(int index) {
		waypoints.remove(index);
	}

	public void insertWaypoint(int index, @NonNull Shot waypoint) {
		waypoints.add(index, waypoint);
	}

	public void setTransport(Element2 transport) {
		this.transport = transport;
	}

	/**
	 * Walks forward so that each waypoint takes its predecessor's already updated state; with
	 * fewer than two waypoints nothing happens.
	 */
	public void linkSegments(boolean flag) {
		for(int i = 1; i < size(); i++)
			getWaypoint(i).applyFrom(getWaypoint(i - 1), flag);
	}

	/**
	 * Works only on the visible subset and pushes state forward with applyTo, from each waypoint
	 * to the one after it, unlike linkSegments, which pulls from the predecessor.
	 */
	public void linkVisibleSegments(boolean flag) {
		List<Shot> basicPoints = getVisibleWaypoints();
		if (CollectionUtil.isEmpty(basicPoints))
			return;
		for (int i = 0; i < basicPoints.size() - 1; i++)
			basicPoints.get(i).applyTo(basicPoints.get(i + 1), flag);
	}

	/**
	 * Uses every waypoint, not just the visible ones: waypoint i is emitted with the rotation of
	 * waypoint i-1 and with index i, starting at 1.
	 */
	public FileNode2 buildTrack() {
		// The threshold is read before anything runs, so the flag update at the end is based on
		// the value from before the build.
		int c = getThreshold();
		linkSegments(true);
		Session controller = MainWindow2.getInstance().getController();
		controller.updateItem(transport);
		DataSource2 node = new DataSource2("");
		Item5 item = new GanttTask(node);
		node.addItem(item);

		item.setName(1 + "");
		item.setNotes("");
		item.setStart(0);
		item.setResource(transport);
		item.setDisplayData(instance);
		item.setBaseMatrix(getStartPoint());
		// The entry has to be filled, finished, sealed and registered before item.refresh() runs
		// and before the node is built and registered.
		Entry entry = controller.createEntry();
		item.setRange(entry);
		for (int i = 1; i < waypoints.size(); i++) {
			Shot primary = waypoints.get(i);
			Shot previous= waypoints.get(i-1);
			Point3f p = previous.getRotation();
			primary.emit(entry, p, i);
		}
		entry.finish();
		entry.seal();
		controller.register(entry);
		item.refresh();

		node.build();
		controller.register(node, false);
		MainWindow2.getInstance().getToolbarManager().register(node);
		this.lastPath = node;
		// Sets the flag to the earlier threshold plus one, 19+1=20 or 0+1=1; both are nonzero, so
		// from then on getThreshold returns 0 and ready but unfinished waypoints count as visible.
		if (ArrayUtil.peek() != null)
			setFlag(c + 1);
		return node;
	}

	/**
	 * Same pipeline as buildTrack but over the visible waypoints only, with emit indices starting
	 * at 0; the track is linked before the threshold is read.
	 */
	public FileNode2 exportTrack() {
		linkVisibleSegments(true);
		Session controller = MainWindow2.getInstance().getController();
		int threshold = getThreshold();
		controller.updateItem(transport);
		DataSource2 node = new DataSource2("");
		Item5 item = new GanttTask(node);
		node.addItem(item);

		item.setName(1 + "");
		item.setNotes("");
		item.setStart(0);
		item.setResource(transport);
		item.setDisplayData(instance);
		item.setBaseMatrix(getStartPoint());
		Entry entry = controller.createEntry();
		item.setRange(entry);
		List<Shot> points = getVisibleWaypoints();
		// Runs only when the threshold is already 0, that is, after the flag has become nonzero.
		if (threshold == 0)
			ArrayUtil.push(new ArrayUtil[4]);
		// Pair i emits visible point i+1 with the rotation of point i; a list with one or no
		// visible points emits nothing.
		for (int i = 0; i < points.size() - 1; i++) {
			Shot primary = points.get(i + 1);
			Shot previous= points.get(i);
			Point3f p = previous.getRotation();
			primary.emit(entry, p, i);
		}
		entry.finish();
		entry.seal();
		controller.register(entry);
		item.refresh();

		node.build();
		controller.register(node, false);
		MainWindow2.getInstance().getToolbarManager().register(node);
		this.lastPath = node;
		return node;
	}

	public FileNode2 getLastPath() {
		return this.lastPath;
	}

	public void setWaypoints(List<Shot> waypoints) {
		this.waypoints = waypoints;
	}

	public Element2 getTransport() {
		return this.transport;
	}

	@Override
	public boolean writeJson(JsonObjectBuilder builder) {
		JsonObjectBuilder transportBuilder = Json.createObjectBuilder()
				.add(STRINGS[4], transport.getName())
				.add(STRINGS[11], transport.getType())
				.add(STRINGS[3], transport.getDescription());
				
		if(transport instanceof BinaryContent) {
			
			BinaryContent node = (BinaryContent)transport;
			// Stores the source name when the node has no file, otherwise the URI text.
			transportBuilder.add(STRINGS[13],(node.getFile() == null)? node.getSourceName(): node.getUri().toString());
		}
		if(transport instanceof Context5) {
			Context5 node = (Context5)transport;
			EntrySource source = node.getEntrySource();
			if(source != null) {
				transportBuilder.add(STRINGS[2],source.getSource().toString());
			}
			transportBuilder.add(STRINGS[7], node.getSequence());
		}
		builder.add(STRINGS[10], transportBuilder);
		JsonArrayBuilder pointsBuilder = Json.createArrayBuilder();
		for(Shot bp : waypoints) { 
			JsonObjectBuilder pointBuilder = Json.createObjectBuilder();
			bp.writeJson(pointBuilder);
			pointsBuilder.add(pointBuilder);
		}
		builder.add(STRINGS[0], pointsBuilder);
		return true;
	}

	@Override
	public boolean readJson(JsonObject source) {
		applyJsonSettings(source);
		JsonArray pointsBuilder = source.getJsonArray(STRINGS[14]);
		for(JsonObject pointObject : pointsBuilder.getValuesAs(JsonObject.class)) {
			Shot bp = new Shot(pointObject);
			waypoints.add(bp);
		}
		return true;
	}

	/**
	 * The layer id stays 0 unless its key is present in the layer object, and the stored layer
	 * comes from getAt or findById depending on a second key and on the flag.
	 */
	private void applyJsonSettings(JsonObject source) {
		int c = getFlag();
		ObjectStore store = AppContext4.getContext().getProject().getStore().get();
		int layerId = 0;
		JsonObject jsonLayer = source.getJsonObject(STRINGS[6]);
		if(jsonLayer.containsKey(STRINGS[1])) {
			layerId = jsonLayer.getInt(STRINGS[11]);
		}
			if(jsonLayer.containsKey(STRINGS[12])) {
				this.setLayer(store.getAt(layerId));
				if(c != 0)
					this.setLayer(store.findById(layerId));
			} else {
				this.setLayer(store.findById(layerId));
			}
		if(this.getTransport() != null) {
			// The transport is applied before readJson appends the parsed waypoints, so only
			// waypoints that were already in the list are transformed here.
			this.applyTransform(this.getTransport().getTransform());
		}
	}

	/**
	 * Composes each ready waypoint's transform with the given matrix; waypoints that are not ready
	 * keep their transform.
	 */
	public void applyTransform(@NonNull Matrix4 transform) {
		if(!CollectionUtil.isEmpty(waypoints)) {
			for(Shot bp : waypoints) 
				if(bp.isReady()) {
					bp.setTransform(AngleConverter.compose(bp.getTransform(), transform));
				}
		}
	}

	/**
	 * Returns false without drawing when there is no viewport or the transport is missing or does
	 * not accept the node; otherwise it draws in three passes and returns true.
	 */
	public boolean draw(Graphics2D g, ViewMode mode, Displayable node, int selected) {
		if(node == null || node.getViewport() == null)
			return false;
		if(transport == null || !transport.accepts(node)){
			return false;
		}
		Vector3 viewDirection = new Vector3();
		Point32 viewPoint = new Point32();
		Vector3 viewUp = new Vector3();
		// Fills the view direction, point and up vector that every visibility test below uses.
		node.getViewport().computeFrame(viewDirection, viewPoint, viewUp, null);

		Segment2 segment = (instance != null)?
				(Segment2)instance.get(STRINGS[9]): null;
				List<Shot> basicPoints = getVisibleWaypoints();
				int pointCount = (basicPoints != null)?basicPoints.size():0;

				float[] dash_1 = {5.0f};
				Color path = Color.ORANGE;
				BasicStroke stroke1 = new BasicStroke(2.0f,
						BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER,
						5.0f,
						dash_1,
						0.0f);
				Composite path1 = null;

				float[] dash_2 = {5.0f};
				Color selection = Color.YELLOW;
				BasicStroke stroke2 = new BasicStroke(3.0f,
						BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER,
						5.0f,
						dash_2,
						0.0f);
				Composite select1 = null;

				// First pass: each ready visible waypoint becomes an 8-corner box taken from the
				// segment; the selected waypoint uses the yellow, thicker stroke.
				for(int i = 0; i < pointCount; i++) {
					final int shotSize = 8;
					final int faceSize = 4;
					// The selection is compared with full-list indices, so the visible index is
					// mapped back first.
					int realIndex = indexOfVisible(i);
					Color shotPath = (realIndex == selected)?selection:path;
					BasicStroke shotStroke = (realIndex == selected)?stroke2:stroke1;
					Composite shotComposite = (realIndex == selected)?select1:path1;
					Point32[] shotScreen = new Point32[shotSize];
					boolean[] shotVis = new boolean[shotSize];
					int index = i;
					Shot basicPoint = basicPoints.get(index);
					if(!basicPoint.isReady()) {
						continue;
					}
					Matrix4 xform = basicPoint.getTransform();
					if(segment == null){
						continue;
					}
					for(int j = 0; j < shotSize; j++) {
						Point3f point = segment.getPoint(j, false);
						if(xform != null) {
							xform.transform(point);
						}
						shotScreen[j] = Command2.toScreen(point, transport.getProjection());
						shotVis[j] = Formatter.isVisible(shotScreen[j], viewPoint, viewDirection);
					}

					List<Point4> shotLines = new ArrayList<Point4>();
					// Builds 12 edges: the ring 0-3, the ring 4-7 and the four verticals, for
					// example k=3 gives 3-0, 7-4 and 3-7; an edge is kept only if both of its
					// corners are visible.
					for(int k = 0; k < faceSize; k++) {
						int[] quad = new int[] {k, ((k + 1) % 4)};//indices for the face
						int[] quad2 = new int[] {4 + k, 4 + ((k + 1) % 4)};
						int[] quad3 = new int[] {k, 4 + k};
						if(shotVis[quad[0]] && shotVis[quad[1]])
							shotLines.add(new Point4(quad[0], quad[1]));
						if(shotVis[quad2[0]] && shotVis[quad2[1]])
							shotLines.add(new Point4(quad2[0], quad2[1]));
						if(shotVis[quad3[0]] && shotVis[quad3[1]])
							shotLines.add(new Point4(quad3[0], quad3[1]));
					}
					for(Point4 intIndex : shotLines){//draw lines
						Point32 v1 = shotScreen[intIndex.x];
						Point32 v2 = shotScreen[intIndex.y];
						Drawing.drawLine(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, false, false, 0, false, true, shotPath, shotPath, null, shotStroke, null, shotComposite, node.getViewport(), g);
					}
				}


				final int r = 6;
				final int r2 = r * 2;

				Color marker = Color.WHITE;
				Color markerStroke = Color.CYAN;
				Composite markerComposite = AppearanceFactory.halfAlphaComposite;

				Color circle1 = Color.WHITE;
				Color circle2 = Color.RED;
				Composite circle3 =  AppearanceFactory.fifthAlphaComposite;

				// Second pass: for each visible pair whose first point is done and whose two
				// points are both ready, marks the first point's rotation and that point carried
				// by the relative transform from the first waypoint to the second.
				for(int p = 0; p < pointCount - 1; p++) {
					int realIndex1 = indexOfVisible(p);
					// The selected waypoint's first marker is drawn at size 12 in white and red;
					// the second marker always uses size 6.
					int size = (realIndex1 == selected)?r2:r;
					Color color1 = (realIndex1 == selected)?circle1:marker;
					Color color2 = (realIndex1 == selected)?circle2:markerStroke;
					Composite composite = (realIndex1 == selected)?circle3:markerComposite;
					Shot primary = basicPoints.get(p);
					Shot p2 = basicPoints.get(p + 1);
					if(!primary.isDone() || !primary.isReady() || !p2.isReady()) {
						continue;
					}
					Matrix4 inverse = AngleConverter.invert(primary.getTransform());
					Matrix4 transform = p2.getTransform();
					Point3f point1 = primary.getRotation();
					Point32 screenPoint1 = Command2.toScreen(point1, transport.getProjection());
					Point3f point2 = new Point3f(point1);
					// Composing the next transform with the inverse of the current one gives the
					// relative move that maps point1 onto point2.
					Matrix4 secondaryTransform = AngleConverter.compose(transform, inverse);
					secondaryTransform.transform(point2);
					Point32 screenPoint2 = Command2.toScreen(point2, transport.getProjection());
					boolean c3 = Formatter.isVisible(screenPoint1, viewPoint, viewDirection);
					boolean c4 = Formatter.isVisible(screenPoint2, viewPoint, viewDirection);
					if(c3)
						Drawing.drawPoint(screenPoint1, size, node.getViewport(), g, color1, color2, true, true, composite);
					if(c4)
						Drawing.drawPoint(screenPoint2, r, node.getViewport(), g, marker, markerStroke, true, true, markerComposite);
					}

				// path between consecutive samples, highlighted for the selected waypoint
				List<Pair<Shot, Matrix4d>> samples = samplePoints(1.0, Geometry2.scaleFor(10.0f));
				BasicStroke pathStroke = new BasicStroke(1.0f);
				BasicStroke selectedPathStroke = new BasicStroke(2.0f);
				Shot first = getWaypoint(0);
				// Third pass, drawn only when the segment exists, waypoint 0 is ready and done,
				// and there are at least two samples.
				if(segment != null && first != null && first.isReady() && first.isDone() && samples != null && samples.size() > 1) {
					Matrix4 baseTransform = first.getTransform();
					for(int s = 0; s < samples.size() - 1; s++) {
						Pair<Shot, Matrix4d> sample = samples.get(s);
						Pair<Shot, Matrix4d> nextSample = samples.get(s + 1);
						Matrix4d value = sample.getValue();
						Matrix4d nextValue = nextSample.getValue();
						Shot owner = sample.getKey();
						Shot nextOwner = nextSample.getKey();
						// Each sample matrix is combined with the first waypoint's transform
						// before the segment origin is projected.
						Matrix4d start = AngleConverter.combine(new Object[] {value, baseTransform});
						Matrix4d end = AngleConverter.combine(new Object[] {nextValue, baseTransform});
						int pointsPerSample = 1;
						Point32[] startScreen = new Point32[pointsPerSample];
						boolean[] startVis = new boolean[pointsPerSample];
						for(int j = 0; j < pointsPerSample; j++) {
							Point3f point = segment.getOrigin();
							if(start != null) {
								start.transform(point);
							}
							startScreen[j] = Command2.toScreen(point, transport.getProjection());
							startVis[j] = Formatter.isVisible(startScreen[j], viewPoint, viewDirection);
						}
						Point32[] endScreen = new Point32[pointsPerSample];
						boolean[] endVis = new boolean[pointsPerSample];
						for(int j = 0; j < pointsPerSample; j++) {
							Point3f point = segment.getOrigin();
							if(end != null) {
								end.transform(point);
							}
							endScreen[j] = Command2.toScreen(point, transport.getProjection());
							endVis[j] = Formatter.isVisible(endScreen[j], viewPoint, viewDirection);
						}
						// When two consecutive samples belong to different waypoints, the segment
						// is colored by the later owner.
						int ownerIndex = (owner == nextOwner)?waypoints.indexOf(owner):waypoints.indexOf(nextOwner);
						Color lineColor = (ownerIndex != selected)?Color.CYAN:Color.YELLOW;
						BasicStroke lineStroke = (ownerIndex != selected)?pathStroke:selectedPathStroke;
						List<Point4> lines = new ArrayList<Point4>();
						for(int j = 0; j < pointsPerSample; j++) {
							if(startVis[j] && endVis[j])
								lines.add(new Point4(j, j));
						}
						for(Point4 line : lines) {
							Point32 v1 = startScreen[line.x];
							Point32 v2 = endScreen[line.y];
							Drawing.drawLine(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, false, false, 0, false, true, lineColor, lineColor, null, lineStroke, null, null, node.getViewport(), g);
						}
					}
				}
		return true;
	}

	/**
	 * Samples the visible path into pairs of waypoint and matrix, using a fresh Entry that is
	 * never registered with the controller; an empty list comes back when nothing is visible or no
	 * subranges are produced.
	 */
	public List<Pair<Shot, Matrix4d>> samplePoints(double resX, double resY){
		linkVisibleSegments(true);
		List<Shot> completedPoints = getVisibleWaypoints();
		List<Pair<Shot, Matrix4d>> sampleList = new ArrayList<Pair<Shot,Matrix4d>>();
		
		if(CollectionUtil.isEmpty(completedPoints))
			return sampleList;//empty

		Entry batch = new Entry();
		for(int i = 0; i < completedPoints.size() - 1; i++) {
			Shot primary = completedPoints.get(i + 1);
			Shot p2 = completedPoints.get(i);
			Point3f p = p2.getRotation();
			primary.emit(batch, p, i);
		}
		batch.finish();
		batch.seal();
		List<LedgerEntry> subranges = batch.getSamples();
		if(CollectionUtil.isEmpty(subranges))
			return sampleList;

		// The first sample is the start of subrange 0, owned by the first visible waypoint.
		Pair<Shot, Matrix4d> firstEntry = new Pair<Shot, Matrix4d>(completedPoints.get(0), batch.pointAt(0, 0));
		sampleList.add(firstEntry);
		for(int i = 0; i < subranges.size(); i++) {
			LedgerEntry subrange = subranges.get(i);
			Point3f offset = subrange.getOffset();
			double xDiff = offset.x * offset.x;
			double yDiff = offset.y * offset.y;
			double zDiff = offset.z * offset.z;

			double offsetDist = Math.sqrt(xDiff + yDiff + zDiff);
			double rotation = subrange.getLength();

			// The sample count is the larger of two counts, distance over resX and length over
			// resY, each rounded up; for example, offset (3,4,0) with resX 1 gives 5, length 0.5
			// with resY 0.2 gives 3, so 5 samples.
			int sampleRatioX = (int)Math.ceil(offsetDist / resX);
			int sampleRatioY = (int)Math.ceil(rotation / resY);

			int maxSamples = 	Math.max(sampleRatioX, sampleRatioY);
			// A subrange with zero offset and zero length adds no samples.
			if(maxSamples <= 0)
				continue;
			for(int j = 1; j <= maxSamples; j ++) {
				int s = j;
				// The fraction runs over 1/n to n/n, so the start of each subrange is not repeated
				// after the first entry.
				Matrix4d matrix = batch.pointAt(i, (float)s / maxSamples);
				Pair<Shot, Matrix4d> entry = new Pair<Shot, Matrix4d>(completedPoints.get(i), matrix);
				sampleList.add(entry);
			}
		}
		return sampleList;
	}

	/**
	 * A waypoint is visible when it is ready and either done or the threshold is 0; the list is
	 * rebuilt on every call.
	 */
	private List<Shot> getVisibleWaypoints(){
		int threshold = getThreshold();
		List<Shot> completedPoints = new ArrayList<Shot>();
		for(Shot point : waypoints) {
			if(point.isReady() && (point.isDone() || threshold == 0)) {
				completedPoints.add(point);
			}
		}
		return completedPoints;
	}

	/**
	 * Maps a position in the visible list to the waypoint's index in the full list, and returns -1
	 * when nothing is visible.
	 */
	private int indexOfVisible(int index) {
		List<Shot> completedPoints = getVisibleWaypoints();
		if(CollectionUtil.isEmpty(completedPoints)) {
			return -1;
		}
		Shot point = completedPoints.get(index);
		return waypoints.indexOf(point);
	}

	public static void setFlag(int c) {
		Route.flag = c;
	}

	public static int getFlag() {
		return flag;
	}

	/**
	 * Only flag value 0 gives 19; every other value gives 0.
	 */
	public static int getThreshold() {
		int c = getFlag();
		return (c == 0)?19:0;
	}

	static 
	{
		// decodes the string table: two blocks of xor-masked segments, each block with its own seed
		String[] arg = new String[15];
		int count = 0;
		String temp = "";
		int length = temp.length();
		int segmentLength = 10;
		int index = -1;
		// The flag starts at 0, so getThreshold returns 19 until buildTrack changes it.
		setFlag(0);
		int seed = 73;
		boolean secondBlock = false;
		while(true) {
			index++;
			char[] charArray = temp.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0 : mask = 24; break;
					case 1 : mask = 86; break;
					case 2 : mask = 103; break;
					case 3 : mask = 114; break;
					case 4 : mask = 45; break;
					case 5 : mask = 108; break;
					default : mask = 36; break; 
				}
				charArray[pos] = (char) (charArray[pos] ^ (seed ^ mask));
				pos++;
			} while(pos < charArray.length);
			arg[count++] = new String(charArray).intern();
			if((index += segmentLength) < length) {
				// each following segment is prefixed by its length
				segmentLength = temp.charAt(index);
				continue;
			}
			if(secondBlock)
				break;
			secondBlock = true;
			temp = "";
			length = temp.length();
			segmentLength = 10;
			index = -1;
			seed = 85;
		}
		STRINGS = arg;
		// The shared Route is left unset, and getInstance creates it on the first call.
		instance2 = null;
	}
}
