package unnamed;

import geometry.Point32;
import geometry.Vector3;
import scene.Anchor;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;
import unnamed.SectionBuilder.Section;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

/**
 * Background task that cuts sections along each of three sector directions, groups them and adds the resulting
 * measures to per-sector layers.
 */
class SectorBuildTask extends BackgroundTask {
	private final Document2 project;
	private final double angle;
	private final double spacing;
	private final boolean enforceGeometryCacheFix;
	private final boolean closed;
	private final double thickness;
	private final int sectionCount;
	private final Point32[] points;
	private final Vector3[] dirA;
	private final int[] directions;
	private final double offset;
	private final double minDistance;
	private final double maxDistance;
	private final BaseState basePlane;
	private final BoundingBox2 solver;
	private final String[] names;
	private final Color[] colors;
	private final ProjectReader scene;
	private final int ringCount;
	private final int extraCount;
	private final Vector3[] normals;
	private final Path outputDir;
	private final Vector3[] sizes;
	private final Vector3[] dirB;
	
	SectorBuildTask(ProgressPanel progressPanel, Document2 project, double angle, double spacing, boolean enforceGeometryCacheFix, BoundingBox2 solver, int sectionCount, int ringCount, int extraCount, ProjectReader scene, String[] names, BaseState basePlane, Color[] colors, Vector3[] dirA, int[] directions, Point32[] points, double offset, Vector3[] dirB, Vector3[] normals, Vector3[] sizes, Path outputDir, double minDistance, double maxDistance, double thickness, boolean closed) {
		super(progressPanel);
		this.project = project;
		this.angle = angle;
		this.spacing = spacing;
		this.enforceGeometryCacheFix = enforceGeometryCacheFix;
		this.solver = solver;
		this.sectionCount = sectionCount;
		this.ringCount = ringCount;
		this.extraCount = extraCount;
		this.scene = scene;
		this.names = names;
		this.basePlane = basePlane;
		this.colors = colors;
		this.dirA = dirA;
		this.directions = directions;
		this.points = points;
		this.offset = offset;
		this.dirB = dirB;
		this.normals = normals;
		this.sizes = sizes;
		this.outputDir = outputDir;
		this.minDistance = minDistance;
		this.maxDistance = maxDistance;
		this.thickness = thickness;
		this.closed = closed;
	}
	
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		ProgressPanel progressPanel = getProgressPanel();
		ProgressPanel.start(progressPanel, Messages.get(strings[6], new Object[0]), 0.0);
		if(progressPanel != null) progressPanel.setIndeterminate(false);
		publishProgress(0);
		
		Object3D rootNode = new Object3D(project, null, true, strings[0]);
		BuildContext opt = new BuildContext(null, true, angle, spacing);
		
		double prevDiff = Defaults.minStep;
		int prevSteps = Defaults.maxSteps;
		double prevZI = Defaults.maxGap;
		double padFactor = Defaults.expandFactor;
		if(enforceGeometryCacheFix) {
			Defaults.minStep = 0.002;
			Defaults.maxSteps = 5;
			Defaults.maxGap = 0.2;
			Defaults.expandFactor = 1.2;
			Defaults.apply();
		}
		solver.reset();
		
		Point32 destination = new Point32();
		Logger logger = Log.logger;
		logger.debug(strings[4]);
		
		Map rawMeasures = new HashMap<>();
		Map sectorBounds = new HashMap<>();
		int localStep = -1;
		int totalSteps = sectionCount + ringCount + extraCount;
		for(int i = 0; i < 3; ++i) {
			logger.debug(strings[13] + (i + 1));
			Document3 sectorNode = scene.getLayers().addLayer(strings[1] + names[i], basePlane.getParentModel());
			sectorNode.getRoot().setColor(colors[i]);
			
			Document3 boundsNode = scene.getLayers().addLayer(strings[10], sectorNode);
			boundsNode.getRoot().setColor(colors[i]);
			
			Document3 slimNode = scene.getLayers().addLayer(strings[3], sectorNode);
			slimNode.getRoot().setColor(colors[i]);
			
			new ArrayList<>();
			List measures = new ArrayList<>();
			rawMeasures.put(i, measures);
			
			Vector3 orientation = dirA[i];
			
			List sectionBuilders = new ArrayList<>();
			logger.debug(strings[9] + directions[i] + strings[5]);
			for(int j = 0; j < directions[i]; ++j) {
				localStep++;
				publishProgress((int) (100.0F * localStep / totalSteps));
				logger.debug(strings[2] + (j + 1));
				
				Point32 location = Geometry2.offsetPoint(points[i], orientation, j * offset);
				AxisFrame sectionFrame = new AxisFrame();
				sectionFrame.setOrigin((Tuple3d) location);
				sectionFrame.setAxes(dirB[i], normals[i], false, false);
				
				double width = 0.6 * sizes[i].x;
				double depth = 0.6 * sizes[i].y;
				double step = 0.5 * sizes[i].z;
				
				BoundingBox3 sectionBox = BoundingBox3.fromFrame(sectionFrame, scene, width, depth, step);
				
				rootNode.addElement(sectionBox, scene, Anchor.ISOLATE);
				List sectionElements = Archiver.collect(rootNode, scene, 2, null, 0, SampleWrapper::new, null);
				
				rootNode.removeElement(sectionBox);
				
				if(CollectionUtil.isEmpty(sectionElements)) continue;
				
				String sectionId = names[i] + (j + 1);
				SectionBuilder sectionBuilder = SectionBuilder.build(sectionFrame, 2 * width, 2 * depth, scene, sectionElements, Defaults.epsilon, 0.0, outputDir, sectionId, true, null, minDistance, maxDistance, angle, spacing, Defaults.cutTolerance);
				if(sectionBuilder != null && !CollectionUtil.isEmpty(sectionBuilder.getSections())) {
					sectionBuilders.add(sectionBuilder.getSections());
				}
			}
			
			List<List<Section>> sectionList = SectionCutter.cutSections(sectionBuilders, thickness, closed, false, true);
			if(!CollectionUtil.isEmpty(sectionList)) {
				logger.debug(strings[11] + names[i] + strings[7] + sectionList.size() + strings[8]);
				
				int idx = 0;
				for(List<Section> cut : sectionList) {
					idx++;
					
					Pair box = SectionCutter.measureBox(cut);
					
					Point32[] polygon = box != null ? (Point32[]) box.getKey() : null;
					
					double lengthSum = 0;
					for(Section section : cut) {
						lengthSum += section.length;
					}
					double length = lengthSum / cut.size();
					RawMeasure measure = new RawMeasure(null, scene);
					measure.setName(names[i] + idx, false);
					measure.setEndpoints(polygon[0], polygon[1], length);
					measure.refresh();
					
					if(enforceGeometryCacheFix && ShapeGenerator.checkItemCuts(measure, rootNode, opt.tuning, false, null, 2, null, "")) {
						List geom = new ArrayList<>();
						geom.add(rootNode.getElement().getBounds());
						List cuts = rootNode.getCuts();
						measure.refine(geom, cuts, false, 0);
					}
					
					measure.addTo(slimNode.getRoot(), "", true, true, false, true);
					measures.add(measure);
					
					RawMeasure sBox = new RawMeasure(null, scene);
					sBox.setEndpoints(polygon[0], polygon[1], 1.2 * length);
					sBox.refresh();
					sectorBounds.put(measure, sBox);
				}
			}
		}
		
		if(enforceGeometryCacheFix) {
			Defaults.minStep = prevDiff;
			Defaults.maxSteps = prevSteps;
			Defaults.maxGap = prevZI;
			Defaults.expandFactor = padFactor;
			Defaults.apply();
		}
		
		logger.debug(strings[12]);
		publishProgress(Math.min(100, 100));
		ProgressPanel.dismiss(progressPanel);
		return null;
	}
	private static final String[] strings;
	
	static {
		String[] decoded = new String[14];
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkSize = '\u001f';
		int offset = -1;
		int key = 121;
		boolean lastPart = false;
		// chunks are decoded with a position-dependent mask; the character after each chunk gives the next chunk's length
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkSize).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: mask = 57; break;
				case 1: mask = 29; break;
				case 2: mask = 122; break;
				case 3: mask = 55; break;
				case 4: mask = 85; break;
				case 5: mask = 118; break;
				default: mask = 46; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[index++] = new String(chars).intern();
			offset += chunkSize;
			if (offset < packedLength) {
				chunkSize = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				strings = decoded;
				break;
			}
			// the second packed part uses its own key
			packed = "";
			packedLength = ""
					.length();
			chunkSize = '\u0004';
			offset = -1;
			key = 111;
			lastPart = true;
		}
	}
}
