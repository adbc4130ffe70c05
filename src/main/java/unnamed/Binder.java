package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binds a name to the methods and values of an object, found by reflection: a path such as {@code project.name} is
 * read step by step (a value under the key of a map or attributes, a method without arguments, its getter, or a public
 * field), and a method name is called with the arguments that it takes. The methods that were switched on or off are
 * kept for the diagnostics.
 */
public class Binder {
	/** The exported methods that were switched on and off, at most 100 of each. */
	public static final List<MethodSignature> activated = new ArrayList<>();
	public static final List<MethodSignature> deactivated = new ArrayList<>();

	private final String name;
	private final Object target;
	private Object value;

	public Binder(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	/** The value of the path on the object, or {@code null} where a step finds none. */
	public static Object resolve(String path, Object object) {
		Object current = object;
		// The dot is escaped because split takes a regular expression. A path without dots is one
		// step, and trailing empty steps are dropped, so "a.b." reads like "a.b".
		for (String step : path.split("\\.")) {
			// The check runs before each step, so a null object or a null value partway along
			// yields null rather than a NullPointerException.
			if (current == null)
				return null;
			current = step(current, step);
		}
		return current;
	}

	public static Object bind(String path, Object object) {
		return resolve(path, object);
	}

	public static Object extract(String path, Object object) {
		return resolve(path, object);
	}

	public static Object getValue(String path, Object object) {
		return resolve(path, object);
	}

	public static Object get(String path, Object object) {
		return resolve(path, object);
	}

	public static Object read(String path, Object object) {
		return resolve(path, object);
	}

	private static Object step(Object object, String name) {
		// Attributes are tried before maps, so an object that is both is read through its
		// attributes.
		if (object instanceof Attributes2)
			return ((Attributes2) object).get(name);
		if (object instanceof Map)
			return ((Map<?, ?>) object).get(name);
		// For example "name" gives getName() and isName(). An empty step stays empty, so charAt is
		// never called on it.
		String capitalized = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// A method named exactly like the step wins over its getter, and a getter wins over a
		// public field.
		for (String candidate : new String[] { name, "get" + capitalized, "is" + capitalized }) {
			Method method = find(object.getClass(), candidate, new Object[0]);
			if (method != null)
				return invoke(method, object, new Object[0]);
		}
		try {
			// getField finds only public fields, inherited ones included. A static field is read
			// without the object.
			Field field = object.getClass().getField(name);
			return field.get(Modifier.isStatic(field.getModifiers()) ? null : object);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}

	/** The public method of the name that takes the arguments, or {@code null}. */
	private static Method find(Class<?> type, String name, Object[] args) {
		// getMethods gives public methods, inherited ones included. The first that fits is
		// returned, so which of two fitting overloads is chosen depends on the order getMethods
		// gives.
		for (Method method : type.getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.length)
				continue;
			Class<?>[] parameters = method.getParameterTypes();
			boolean fits = true;
			for (int i = 0; i < args.length && fits; i++)
				fits = args[i] == null ? !parameters[i].isPrimitive() : wrap(parameters[i]).isInstance(args[i]);
			if (fits)
				return method;
		}
		return null;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		// Only char, short and byte are left here. Parameters are never void.
		return type == char.class ? Character.class : type == short.class ? Short.class : Byte.class;
	}

	private static Object invoke(Method method, Object object, Object[] args) {
		try {
			return method.invoke(object, args);
		} catch (IllegalAccessException | InvocationTargetException e) {
			Log.logger.error(method.getName() + ": " + Log.describe(e));
			return null;
		}
	}

	/** The value that this binder read or returned last. */
	public Object getValue() {
		return value;
	}

	/** Reads the path of this binder on the object. */
	public Object read(Object object) {
		value = resolve(name, object);
		return value;
	}

	/** The method of the name on the object that takes the argument, or {@code null} where it has none. */
	public Method matches(Object object, Object argument) {
		return object == null ? null : find(object.getClass(), name, new Object[] { argument });
	}

	/** Calls the method of the name on the target with the arguments; {@code null} where it has no such method. */
	public Object apply(Object... args) {
		Method method = target == null ? null : find(target.getClass(), name, args);
		// value becomes null when no method fits, replacing what was read before.
		value = method == null ? null : invoke(method, target, args);
		return value;
	}

	public Object bind(Attributes2 attributes) {
		// The attributes are passed as one argument, so only a method taking one parameter of
		// their type matches.
		return apply(attributes);
	}
}
