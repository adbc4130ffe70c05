package unnamed;

import geometry.Coordinate;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background task that computes a section result for a frame and stores it in the shared result map under its key.
 */
class SurfaceExportTask extends BackgroundTask {
	private final List points;
	private final Coordinate settings;
	private final double offsetX;
	private final double offsetY;
	private final String name;
	private final int key;
	private final double scale;
	private final double tolerance;
	private final double spacing;
	private final Map statusMap;
	private final Map resultMap;
	private final Path path;
	private final AxisFrame model;
	private final boolean cropEnabled;
	private static final String[] strings;
	
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkSize = '\u0002';
		int offset = -1;
		// chunks are decoded with a position-dependent mask; the character after each chunk gives the next chunk's length
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkSize).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: mask = 93; break;
				case 1: mask = 110; break;
				case 2: mask = 1; break;
				case 3: mask = 55; break;
				case 4: mask = 4; break;
				case 5: mask = 113; break;
				default: mask = 124; break;
				}
				chars[pos] = (char) (chars[pos] ^ (91 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[index++] = new String(chars).intern();
			offset += chunkSize;
			if (offset < packedLength) {
				chunkSize = packed.charAt(offset);
				continue;
			}
			strings = decoded;
			break;
		}
	}
	
	SurfaceExportTask(ProgressPanel progressPanel, Path path, double scale, AxisFrame model, double tolerance, List points, String name, double spacing, double offsetX, double offsetY, Coordinate settings, boolean cropEnabled, Map statusMap, int key, Map resultMap) {
		super(progressPanel);
		this.spacing = spacing;
		this.path = path;
		this.scale = scale;
		this.model = model;
		this.tolerance = tolerance;
		this.points = points;
		this.name = name;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.settings = settings;
		this.cropEnabled = cropEnabled;
		this.statusMap = statusMap;
		this.key = key;
		this.resultMap = resultMap;
	}
	
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		
		setState(TaskState.RUNNING);
		
		Path outPath = path == null ? null : path.resolve(strings[1] + (int) Math.round(1000 * scale) + strings[0]);
		
		CrowdSearch result = ShapeGenerator.createSearch(model, tolerance, tolerance, points, name, spacing, offsetX, offsetY, settings, cropEnabled, outPath, scale, Defaults.epsilon);
		
		statusMap.put(key, new AtomicBoolean(true));
		resultMap.put(key, result);
		return null;
	}
}
