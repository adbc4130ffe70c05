package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads a named value of an object through its public method of that name, or its getter ({@code getName},
 * {@code isName}).
 */
public class ColumnValueReader {
	private final String name;
	private final Object target;

	public ColumnValueReader(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	/** The public method of {@code object} that reads the value and takes {@code args}, or {@code null}. */
	public Method resolve(Object object, Object... args) {
		if (object == null || name == null || name.isEmpty()) {
			return null;
		}
		// For example, the name "size" tries size, then getSize, then isSize.
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String candidate : new String[] { name, "get" + suffix, "is" + suffix }) {
			for (Method method : object.getClass().getMethods()) {
				// The first public method with that name and fitting arguments wins, inherited
				// ones included; getMethods has no set order, so an overloaded name may resolve
				// either way.
				if (method.getName().equals(candidate) && accepts(method.getParameterTypes(), args)) {
					return method;
				}
			}
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any parameter, and any argument fits a primitive parameter
			// here, so a wrong type is caught only by invoke.
			if (args[i] != null && !types[i].isInstance(args[i]) && !types[i].isPrimitive()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The value read with {@code args}.
	 *
	 * @throws IllegalStateException when the object has no such value or reading it fails
	 */
	public Object read(Object... args) {
		Method method = resolve(target, args);
		if (method == null) {
			// The name alone is the message.
			throw new IllegalStateException(name);
		}
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
