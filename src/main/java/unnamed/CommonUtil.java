package unnamed;

import java.util.Collection;
import java.util.function.Function;

/**
 * Small helpers shared by the scene classes.
 */
public final class CommonUtil {

	private CommonUtil() {
	}

	/** The mask of all the event types. */
	public static int toFlags(EventType[] types) {
		// An empty array gives 0; a flag shared by several types is set once.
		int mask = 0;
		for (EventType type : types)
			mask |= type.flag();
		return mask;
	}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** The mapped value, or the fallback when the value is null. */
	public static <T, R> R mapOr(T value, Function<? super T, ? extends R> mapper, R fallback) {
		// The mapper never sees null; a null that it returns is passed on.
		return value == null ? fallback : mapper.apply(value);
	}
}
