package unnamed;

import java.util.List;

/**
 * An edit of an element in progress: the values that the element saved when it began (see {@link Element2#snapshot}),
 * the click that drives it, and the element it acts on.
 */
public class Edit extends Attributes2 {
	private final ClickEvent click;
	private final Element2 target;

	public Edit(Attributes2 saved, ClickEvent click, Element2 target) {
		super(saved);
		this.click = click;
		this.target = target;
	}

	/** The list saved under {@code key}; null where there is none. */
	public List<?> getList(String key) {
		// A null value, or one of another type, counts as missing.
		return get(key) instanceof List<?> list ? list : null;
	}

	/** The number saved under {@code key}; {@code fallback} where there is none. */
	public int getInt(String key, int fallback) {
		// Fractions are cut off by intValue, e.g. 2.7 gives 2.
		return get(key) instanceof Number n ? n.intValue() : fallback;
	}

	public ClickEvent getClick() {
		return click;
	}

	public Element2 getTarget() {
		return target;
	}
}
