package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * An entry of an options panel that picks one constant of an enum for an option.
 */
public class EnumOption<E extends Enum<E>> extends ArrayValueEditor<E> {

	public EnumOption(Messages name, Column2 key, Object target, Supplier<E[]> values, Function<? super E, String> text,
			PanelBuilder attributes) {
		// values supplies the constants to choose from, and text turns each constant into its
		// shown label.
		super(name, key, target, values, text, attributes);
	}
}
