package unnamed;

/**
 * An object whose methods can be called by name, with text arguments. The classes that implement it name their
 * method in two ways; {@link #invoke(String, String...)}, the form to call, falls back on the other.
 */
public interface Invoker {

	/** @return the result of the named method, or {@code null} where the object has no such method */
	default Object invoke(String method, String... args) {
		// Implementations may override either method; this one calls the other.
		return invokeNodeMethod(method, args);
	}

	default Object invokeNodeMethod(String method, String... args) {
		// Null means the object has no such method.
		return null;
	}
}
