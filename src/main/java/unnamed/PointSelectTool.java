/*
 * Narrows the selection tool to picks that carry a shape, and adds access by index to the root
 * position of a selected pick. Its label and type name come from a two-entry decoded string table.
 */
package unnamed;

import geometry.Point32;

public class PointSelectTool extends SelectTool {

	@Override
	public Messages getLabel() {
		return new Messages(strings7[0]);
	}

	@Override
	public String getTypeName() {
		return strings7[1];
	}
	
	/**
	 * Reads the item at ind from the inherited list and returns its root's position only when that
	 * item is a PickHit; any other item gives null.
	 */
	public Point32 pointAt(int ind) {
		Marker3 obj = items.get(ind);
		if (obj instanceof PickHit) {
			return ((PickHit) obj).getRoot().getPosition();
		}
		return null;
	}
	
	@Override
	public boolean accepts(Object obj2) {
		// Stricter than the parent check: only a PickHit with a non-null shape passes, so
		// CommandTarget objects and picks without a shape are refused.
		if (obj2 instanceof PickHit) {
			return ((PickHit) obj2).getShape() != null;
		}
		return false;
	}
	
	private static final String[] strings7;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 37;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 50;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 29;
						break;
					case 4:
						mask = 125;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 94;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (110 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
			} else {
				strings7 = decoded;
				break;
			}
		}
	}
}
