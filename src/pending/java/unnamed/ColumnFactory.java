package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * An object whose fields are shown as columns and edited through properties that this type creates.
 */
public interface ColumnFactory extends PropertyOwner {

	/**
	 * @param getter reads the value from its owner
	 * @param setter writes the value; answers whether it was taken
	 * @param access whether the value may be edited
	 * @return a property of the owners of this kind
	 */
	static <P extends ColumnFactory, V> EditableProperty<P, V> create(ControlType type, String key, Function<P, V> getter,
			BiPredicate<P, V> setter, Function<P, AccessState> access) {
		return new EditableProperty<>(type, key, getter, setter, access);
	}
}
