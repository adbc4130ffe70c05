package unnamed;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds the name under which a class declares a method of its base class.
 */
public final class MethodNames {

	private MethodNames() {
	}

	/**
	 * @return {@code name} if {@code type} has a public method of that name and these parameter types,
	 *         else the name of the method that {@code type} itself declares with the same parameter types,
	 *         else {@code name}
	 */
	public static String resolveName(String name, Class<?> type, Class<?>[] parameterTypes) {
		try {
			// getMethod finds public methods only, inherited ones included.
			type.getMethod(name, parameterTypes);
			return name;
		} catch (NoSuchMethodException e) {
			// Only methods that type itself declares, of any access; the first match wins, and the
			// order of getDeclaredMethods is not fixed.
			for (Method method : type.getDeclaredMethods()) {
				if (Arrays.equals(method.getParameterTypes(), parameterTypes)) {
					return method.getName();
				}
			}
			return name;
		}
	}
}
