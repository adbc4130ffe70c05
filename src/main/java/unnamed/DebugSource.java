package unnamed;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;

/**
 * The layer of a viewer that lists what helps to find faults: the model of the workspace, its viewports, the times
 * that the point views took to draw and swap, and the memory in use.
 */
public class DebugSource {

	private final Application2 workspace;

	public DebugSource(Application2 workspace) {
		this.workspace = workspace;
	}

	/** @return the lines of the layer, as they are now */
	public List<String> getLines() {
		List<String> lines = new ArrayList<>();
		lines.add("model: " + workspace.getModelName());
		lines.add("viewports: " + workspace.getViewports().size());
		lines.add(format("frame", Edge.getFrameStatistics()));
		lines.add(format("swap", Edge.getSwapStatistics()));
		Runtime runtime = Runtime.getRuntime();
		// >> 20 divides by 1048576, giving whole MiB.
		lines.add(String.format("memory: %d of %d MB", (runtime.totalMemory() - runtime.freeMemory()) >> 20,
				runtime.maxMemory() >> 20));
		return lines;
	}

	private static String format(String name, DoubleSummaryStatistics times) {
		// Times are in seconds and shown in ms. With no samples the mean is 0, and the maximum,
		// which would be negative infinity, is shown as 0.
		return String.format("%s: %.1f ms mean, %.1f ms most (%d)", name, times.getAverage() * 1000,
				times.getCount() > 0 ? times.getMax() * 1000 : 0, times.getCount());
	}

	@Override
	public String toString() {
		return "Debug";
	}
}
