package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JComponent;

public class SerializerControl<T> extends FieldControl
{
	private Function<T, String> toStringFunction = Object::toString;
	private static final String nullText;


	/**
	 * Creates a new list field
	 *
	 * @param parentControl The parent control
	 * @param owner         A column value for this control
	 * @param factory       The factory that creates this control
	 * @param itemsSupplier The list of possible items
	 * @param toStringFunction Function for converting items in the list into human-readable strings
	 * @param layout        The layout uesd for this control
	 */
	public SerializerControl(Messages parentControl, Column owner, ColumnFactory factory, Supplier<T[]> itemsSupplier,
			Function<T, String> toStringFunction, Flags2 layout)
	{
		this(parentControl, owner, null, factory, itemsSupplier, null, toStringFunction, layout);
	}

	/**
	 * Creates a new list field
	 *
	 * @param parentControl The parent control
	 * @param owner         A column value for this control
	 * @param pivotFactory  An additional column
	 * @param factory       The factory that creates this control
	 * @param itemsSupplier The list of possible items
	 * @param context       A value for context dependency
	 * @param toStringFunction Function for converting items in the list into human-readable strings
	 * @param layout        The layout uesd for this control
	 */
	public SerializerControl(Messages parentControl, Column owner, Column pivotFactory, ColumnFactory factory,
			Supplier<T[]> itemsSupplier, ButtonFactory context, Function<T, String> toStringFunction, Flags2 layout)
	{
		super(parentControl, owner, pivotFactory, factory, layout, context);
		this.itemsSupplier = itemsSupplier;
		if (toStringFunction != null)
			this.toStringFunction = toStringFunction;
	}

	private Supplier<T[]> itemsSupplier; // The list of items
	@Override
	public JComponent createComponent()
	{
		return new ItemPanel<T>(this).buildComponent();
	}

	public T[] getItems()
	{
		return itemsSupplier.get();
	}

	/**
	 * Formats an object of type T into a user-friendly string.
	 *
	 * @param obj The object whose representation to format
	 * @return A user readable string
	 */
	public String format(T obj)
	{
		if (obj == null)
			return nullText;
		return toStringFunction.apply(obj);
	}

	// XOR-decodes the stored text
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0: mask = 24; break;
			case 1: mask = 115; break;
			case 2: mask = 50; break;
			case 3: mask = 54; break;
			case 4: mask = 4; break;
			case 5: mask = 80; break;
			default: mask = 45;
			}
			chars[index] = (char) (chars[index] ^ (38 ^ mask));
			index++;
		} while (index < chars.length);
		nullText = new String(chars).intern();
	}
}
