package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Gathers the nodes of a point cloud by level while the builder traverses it, then writes the store one level, i.e.
 * one page, at a time through an {@link ExportFilter}.
 */
class PageWriter implements Predicate<BaseNode>, AutoCloseable {
	private final PointCloudBuilder2 builder;
	private final ExportFilter filter;
	private final List<List<BaseNode>> levels = new ArrayList<>();

	PageWriter(PointCloudBuilder2 builder) throws IOException {
		this.builder = builder;
		this.filter = new ExportFilter(builder);
	}

	/** Puts {@code node} to its level; the store counts the levels seen. */
	@Override
	public boolean test(BaseNode node) {
		int depth = node.getDepth();
		// Levels are added up to the node's depth, so a depth with no nodes holds an empty list.
		while (levels.size() <= depth) {
			levels.add(new ArrayList<>());
		}
		levels.get(depth).add(node);
		// The store's level is the deepest depth seen plus one, cut to a short.
		builder.store.currentLevel = (short) levels.size();
		// Every node is accepted, so the traversal goes on through the whole cloud.
		return true;
	}

	/** Writes the nodes of {@code level}. */
	public void writeSegment(short level) {
		// A level beyond those gathered writes nothing.
		if (level < levels.size()) {
			for (BaseNode node : levels.get(level)) {
				filter.test(node);
			}
		}
	}

	@Override
	public void close() throws IOException {
		// Closing the filter ends the writing of the store.
		filter.close();
	}
}
