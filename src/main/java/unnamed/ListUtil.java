package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;

/**
 * A tree node that wraps a value of a list, and helpers to build lists and shapes.
 */
public class ListUtil implements NodeLike {

	private final Object value;

	public ListUtil(Object value) {
		this.value = value;
	}

	/** @return the wrapped value */
	public Object getValue() {
		return value;
	}

	@SafeVarargs
	public static <T> List<T> of(T... items) {
		// A modifiable copy, unlike the fixed-size list from Arrays.asList.
		return new ArrayList<>(Arrays.asList(items));
	}

	/** @return a new list with the items of {@code first} followed by those of {@code second} */
	public static <T> List<T> append(List<T> first, List<T> second) {
		// Neither input list is changed.
		List<T> out = new ArrayList<>(first);
		out.addAll(second);
		return out;
	}

	/** Gives the shape the geometry if it is a Java 3D geometry. */
	public static void setGeometry(Shape3D shape, Object geometry) {
		// Anything else, null included, leaves the shape unchanged.
		if (geometry instanceof Geometry) {
			shape.setGeometry((Geometry) geometry);
		}
	}
}
