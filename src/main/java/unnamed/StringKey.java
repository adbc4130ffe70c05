/*
 * Column keyed by a required string name, with its type always STRING. toString places a fixed
 * label, decoded in the static block, before the display name.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public class StringKey implements Column {
	public StringKey(@NonNull String nameValue) {
		// A null name fails here, so name() and getDisplayName() never return null.
		this.nameValue = Objects.requireNonNull(nameValue);
	}
	
	String nameValue;

	public String getDisplayName() {
		return name();
	}
	
	@Override
	public String toString() {
		// The display name is just name(), so the result is the label followed by the key.
		return typeLabel + getDisplayName();
	}
	
	@Override
	public ControlType getType() {
		return ControlType.STRING;
	}
	
	@Override
	public String name() {
		return nameValue;
	}
	private static final String typeLabel;

	// XOR-decodes the stored text
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0: mask = 69; break;
			case 1: mask = 126; break;
			case 2: mask = 6; break;
			case 3: mask = 3; break;
			case 4: mask = 87; break;
			case 5: mask = 60; break;
			default: mask = 23;
			}
			chars[index] = (char) (chars[index] ^ (119 ^ mask));
			index++;
		} while (index < chars.length);
		typeLabel = new String(chars).intern();
	}
}
