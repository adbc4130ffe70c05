package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of an {@link ObjectStore}: the content that it holds and its child entries.
 */
public class Filter {
	private final ObjectStore store;
	/**
	 * Children keep the order they were added in, and the same child can be added twice.
	 */
	private final List<Filter> children = new ArrayList<>();
	private BinaryContent content;

	public Filter(ObjectStore store) {
		this.store = store;
	}

	public ObjectStore getStore() {
		return store;
	}

	public BinaryContent getContent() {
		return content;
	}

	public void setContent(BinaryContent content) {
		this.content = content;
	}

	/** The point that holds the entry's content, or null. */
	public BaseState getPoint() {
		// This is null unless there is content and its parent node is a BaseState.
		return content != null && content.getParentNode() instanceof BaseState point ? point : null;
	}

	/** The node of the model that stands for the project of the entry's content, or null. */
	public NodeCommands getNode() {
		ProjectReader project = content != null ? content.getProject() : null;
		// This is null when there is no content or the content has no project.
		return project != null ? project.getSite().getRootNode() : null;
	}

	public void addChild(Filter child) {
		children.add(child);
	}
}
