package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Makes the elements of a project again from what was written of them: a type id, then the element's own data.
 */
public final class ResourceFactory {

	/** The element types that can be read back, by type id. */
	private static final Map<Integer, BiFunction<Application2, ProjectReader, Element3>> TYPES = Map.of(
			Sphere2.TYPE_ID, Sphere2::new,
			PointCloudNode2.CLASS_ID, (app, reader) -> node(new PointCloudNode2(), app, reader),
			ConfigurableNode.TYPE_ID, (app, reader) -> node(new ConfigurableNode(), app, reader));

	private ResourceFactory() {
	}

	/**
	 * Nodes get the application and project before their data is read into them.
	 */
	private static Element3 node(AbstractNode node, Application2 app, ProjectReader reader) {
		node.initialize(app, reader);
		return node;
	}

	/**
	 * A new, empty element of a type
	 * @param typeId - the type id of the element
	 * @param reader - the project that holds it
	 * @return the element, or null for an unknown type
	 */
	public static Element3 create(int typeId, ProjectReader reader) {
		// TYPES comes from Map.of, so two types with one id fail when the class loads. An unknown
		// id gives null here.
		BiFunction<Application2, ProjectReader, Element3> factory = TYPES.get(typeId);
		return factory == null ? null : factory.apply(Application2.getInstance(), reader);
	}

	/**
	 * Read an element from lines: the first ends with its type id, the others are its own lines
	 * @param lines - the lines
	 * @param context - the context that the lines are read in
	 * @return the element, or null where the type is unknown
	 */
	public static Element3 parse(List<String> lines, AppContext context) {
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		String first = lines.get(0).trim();
		// Steps back over the trailing digits, so "sphere 12" gives 12. A sign is not read, and an
		// id beyond int range makes parseInt throw.
		int start = first.length();
		while (start > 0 && Character.isDigit(first.charAt(start - 1))) {
			start--;
		}
		if (start == first.length()) {
			return null;
		}
		// Created without a project, because parse passes a null reader.
		Element3 element = create(Integer.parseInt(first.substring(start)), null);
		if (element != null) {
			// The element gets its own copy of the lines after the first.
			element.fromLines(new ArrayList<>(lines.subList(1, lines.size())), context);
		}
		return element;
	}

	/**
	 * Read an element written as its type id, then its data (see {@link AbstractNode#attach})
	 * @param in - the stream
	 * @param reader - the project that holds it
	 * @param alias - the name to give it, or null
	 * @param typeHint - the kind of data, for the element
	 * @param owner - the node that holds the element, or null
	 * @return the element, or null where it could not be read
	 */
	public static Element3 read(DataInputStream in, ProjectReader reader, String alias, String typeHint, DataNode owner)
			throws IOException {
		// An unknown id returns null with the element's data still unread in the stream.
		Element3 element = create(in.readInt(), reader);
		if (element instanceof AbstractNode node) {
			if (!node.readData(in, alias, typeHint)) {
				return null;
			}
		} else if (element != null) {
			// Other elements come as a line count, then that many UTF strings; a negative count
			// makes ArrayList throw.
			int count = in.readInt();
			List<String> lines = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				lines.add(in.readUTF());
			}
			element.fromLines(lines, AppContext.getInstance());
		}
		if (element != null && owner != null) {
			element.setParentNode(owner);
		}
		return element;
	}
}
