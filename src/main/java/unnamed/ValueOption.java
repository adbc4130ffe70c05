package unnamed;

/**
 * An entry of an options panel that edits one option of a target with the control that the option's kind chooses.
 */
public class ValueOption extends PropertyBinding {

	public ValueOption(Messages name, Column2 key, Object target) {
		super(name, key, target);
	}
}
