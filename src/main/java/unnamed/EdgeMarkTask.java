package unnamed;

import geometry.Point32;
import geometry.Vector3;
import scene.Anchor;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background task that extends each eligible element, then traces from both of its ends and adds the traced nodes to
 * a new layer.
 */
class EdgeMarkTask extends BackgroundTask {
	private final ProjectReader source;
	private final BaseState items;
	private final Document2 project;
	private static final String[] strings;
	
	static {
		String[] decoded = new String[5];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkSize = '\u000f';
		int offset = -1;
		int key = 2;
		boolean lastPart = false;
		// chunks are decoded with a position-dependent mask; the character after each chunk gives the next chunk's length
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkSize).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: mask = 108; break;
				case 1: mask = 11; break;
				case 2: mask = 92; break;
				case 3: mask = 64; break;
				case 4: mask = 89; break;
				case 5: mask = 127; break;
				default: mask = 9; break;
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
			packedLength = "".length();
			chunkSize = '\u0006';
			offset = -1;
			key = 79;
			lastPart = true;
		}
	}
	
	EdgeMarkTask(ProgressPanel progressPanel, Document2 project, ProjectReader source, BaseState items) {
		super(progressPanel);
		this.project = project;
		this.source = source;
		this.items = items;
	}
	
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		ProgressPanel progressPanel = getProgressPanel();
		ProgressPanel.start(progressPanel, Messages.get(strings[0], new Object[0]), 0.0);
		if(progressPanel != null) progressPanel.setIndeterminate(false);
		publishProgress(0);
		
		Object3D objectNode = new Object3D(project, null, true, strings[1]);
		
		Path work = Paths.get(source.getOutputDirectory(), strings[2]);
		FileUtils2.ensureDirectories(work);
		
		List<Element3> markers = new ArrayList<>();
		items.forEachElement(e -> {
			if(e instanceof RawMeasure || e instanceof ImageNode) {
				markers.add((Element3) e);
			}
		});
		
		if(CollectionUtil.isEmpty(markers)) {
			publishProgress(Math.min(0, 100));
			ProgressPanel.dismiss(progressPanel);
			return null;
		}
		
		double diffThreshold = 0.002;
		double resultThreshold = 0.02;
		int maxSteps = 5;
		double stripPadding = 1.2;
		
		Document3 stripLayer = source.getLayers().addLayer(strings[4], items.getParentModel());

		for(Element3 e : markers) {
			Element3 padded = null;
			if(e instanceof RawMeasure rs) {
				double halfPad = 0.5 * (stripPadding - 1) * rs.getLength(false);
				padded = rs.expand(halfPad);
			} else if(e instanceof ImageNode img) {
				double fullPad = (stripPadding - 1) * img.getLength(false);
				padded = img.expand(fullPad);
			}
			
			if(padded != null) {
				objectNode.addElement(padded, source, Anchor.EXCLUDE);
			}
		}
		
		int step = -1;
		int total = markers.size();
		for(Element3 e : markers) {
			step++;
			publishProgress((int) (100.0F * step / total));
			
			Point32 startPos = null;
			Point32 endPos = null;
			double length = 0;
			Vector3 startTan = null;
			Vector3 endTan = null;
			
			if(e instanceof RawMeasure rp) {
				startPos = rp.endpoint(0, false);
				endPos = rp.endpoint(1, false);
				length = 0.5 * rp.getLength(false);
				
				Vector3 dir = rp.getDirection(false);
				startTan = new Vector3(-dir.x, -dir.y, -dir.z);
				endTan = dir;
			} else if(e instanceof ImageNode img) {
				startPos = new Point32(img.pointAt(0, false));
				endPos = new Point32(img.pointAt(img.getPointCount() - 1, false));
				length = img.getLength(false);
				
				Point32 nextStart = new Point32(img.pointAt(1, false));
				Point32 nextEnd = new Point32(img.pointAt(img.getPointCount() - 2, false));
				
				startTan = Geometry2.directionBetween(nextStart, startPos);
				endTan = Geometry2.directionBetween(nextEnd, endPos);
			}
			
			Map sampleCache = new HashMap<>();
			boolean initial = true;
			
			for(int i = 0; i < 2; ++i) {
				Point32 from = i == 0 ? startPos : endPos;
				Vector3 dir = i == 0 ? startTan : endTan;
				ImageNode marker = StrandTracer.traceStrand(from, dir, length, objectNode, maxSteps, work, e.getName() + strings[3] + (i + 1), sampleCache, initial, stripLayer.getRoot());
				
				if(marker != null && !initial) {
					marker.addTo(stripLayer.getRoot(), "", true, true, false, true);
				}
			}
			
			Edge.finish(sampleCache);
		}
		
		publishProgress(Math.min(0, 100));
		ProgressPanel.dismiss(progressPanel);
		return null;
	}
}
