package unnamed;

/** Where a node of a node file stands: its type, and the offsets of its body's start and end. */
public class NodeLocation {
	private final NodeType type;
	private final long start;
	private final long end;

	/**
	 * Start and end bound the body only; the type code and length come before start.
	 */
	public NodeLocation(NodeType type, long start, long end) {
		this.type = type;
		this.start = start;
		this.end = end;
	}

	public NodeType getType() {
		return type;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
