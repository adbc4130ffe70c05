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

	/**
	 * @param kind the kind of column that shows the value
	 * @param visibility how the value is shown; shown values may be edited
	 * @return a property of the owners of this kind, shown as a button or a cell
	 */
	static <P extends ColumnFactory, V> EditableProperty<P, V> create(ColumnType kind, String key, Function<P, V> getter,
			BiPredicate<P, V> setter, Function<P, Visibility> visibility) {
		// Only NAME columns get a text control; every other kind gets an empty control and shows
		// as a button.
		ControlType type = kind == ColumnType.NAME ? ControlType.STRING : ControlType.EMPTY;
		return create(type, key, getter, setter, owner -> {
			Visibility shown = visibility.apply(owner);
			// SHOWN and DEBUG both make the value editable; any other visibility maps to the
			// access state of the same name, and valueOf throws IllegalArgumentException where
			// there is none.
			return shown == Visibility.SHOWN || shown == Visibility.DEBUG ? AccessState.ENABLED
					: AccessState.valueOf(shown.name());
		});
	}
}
