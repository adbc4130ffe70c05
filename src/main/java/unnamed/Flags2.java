package unnamed;

import java.awt.LayoutManager;

public abstract class Flags2 {
	protected boolean enabled=false;

	/**
	 * This class is base class for particular layout builders.
	 * It keeps the enable mode.
	 */

	Flags2() {}

	public Flags2 setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	/**
	 * Inner implementation of layout generator.
	 */
	public LayoutManager createLayout() {
		return null;
	}

	/**
	 * Check the item is valid.
	 *
	 * @return true if this item is valid for layout, otherwise return false.
	 */
	public abstract boolean isValid();

	public String formatIndex(int index) {
		return String.format(prefix + formatSuffix, index);
	}

	protected abstract String getTitle();

	protected String prefix = "";

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Set the prefix string.
	 *
	 * @param prefix The prefix string
	 * @return The concrete layout class
	 */
	public Flags2 setPrefix(String prefix) {
		this.prefix = prefix;
		return this;
	}

	public static void setSharedArray(int[] sharedArray) {
		Flags2.sharedArray = sharedArray;
	}
	public static int[] getSharedArray() {
		return sharedArray;
	}
	private static int[] sharedArray;

	private static final boolean debugMode = false;

	private static final String formatSuffix;
	// XOR-decodes the stored text
	static {
		if (getSharedArray() == null) {
			setSharedArray(new int[5]);
		}
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0: mask = 101; break;
			case 1: mask = 87; break;
			case 2: mask = 62; break;
			case 3: mask = 10; break;
			case 4: mask = 94; break;
			case 5: mask = 35; break;
			default: mask = 62;
			}
			chars[index] = (char) (chars[index] ^ (46 ^ mask));
			index++;
		} while (index < chars.length);
		formatSuffix = new String(chars).intern();
	}
}
