package unnamed;

import java.util.Locale;

/** A search condition: the value of an item under a name compared with the text searched for. */
public class Condition {
	private final String name;
	private final CompareOp compare;
	private final String text;
	private final MatchMode mode;

	public Condition(String name, CompareOp compare, String text, MatchMode mode) {
		this.name = name;
		// A null comparison or mode falls back to CONTAINS and case-insensitive matching.
		this.compare = compare != null ? compare : CompareOp.CONTAINS;
		this.text = text;
		this.mode = mode != null ? mode : MatchMode.IGNORE_CASE;
	}

	/** @return whether the item's value under the condition's name meets the condition */
	public boolean matches(NodeLike item) {
		Object value;
		try {
			// Any failure to read the value counts as no match, as does a missing value.
			value = new FlavorTransferable(item).getData(name);
		} catch (Exception e) {
			return false;
		}
		if (value == null) {
			return false;
		}
		String v = value.toString();
		String t = text;
		if (mode == MatchMode.IGNORE_CASE) {
			v = v.toLowerCase(Locale.ROOT);
			t = t.toLowerCase(Locale.ROOT);
		}
		return compare.test(v, t);
	}

	/** @return the comparison of the given name, or {@link CompareOp#CONTAINS} */
	public static CompareOp parseCompareOp(String s) {
		// Names match regardless of case; a null or unknown name gives the default.
		for (CompareOp op : CompareOp.values()) {
			if (op.name().equalsIgnoreCase(s)) {
				return op;
			}
		}
		return CompareOp.CONTAINS;
	}

	/** @return the match mode of the given name, or {@link MatchMode#IGNORE_CASE} */
	public static MatchMode parseMatchMode(String s) {
		for (MatchMode m : MatchMode.values()) {
			if (m.name().equalsIgnoreCase(s)) {
				return m;
			}
		}
		return MatchMode.IGNORE_CASE;
	}
}
