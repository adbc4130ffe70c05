package unnamed;

import java.util.HashMap;

/**
 * What a vertex drag keeps from its start, by name: the outline, the frame and the axes it moves in.
 */
public class VertexDelta extends HashMap<String, Object> {

	/**
	 * HashMap is Serializable, so the subclass declares its own version id.
	 */
	private static final long serialVersionUID = 1L;
}
