/*
 * Provides a BaseState whose getNodeName returns one string, built once by the static initializer
 * and shared by every instance.
 */
package unnamed;

import annotations.Exported;

class DefaultNode extends BaseState {
	private static final String nodeName;

	@Override
	@Exported
	public String getNodeName() {
		return nodeName;
	}

	static {
		final char[] chars = "".toCharArray();
		final int length = chars.length;
		int index = 0;
		int key = 30;
		int decodeFlag;

		if (length <= 1) {
			decodeFlag = 0;
		} else {
			decodeFlag = 1;
		}

		while (true) {
			if (decodeFlag == 0) {
				// xor one character with the key and a position-dependent salt
				int xorKey = key;
				int position = index;

				while (true) {
					final char original = chars[position];
					final int salt;

					// The salt repeats every seven positions, so characters 0 and 7 are combined
					// with the same salt, 109.
					switch (index % 7) {
					case 0:
						salt = 109;
						break;

					case 1:
						salt = 127;
						break;

					case 2:
						salt = 5;
						break;

					case 3:
						salt = 48;
						break;

					case 4:
						salt = 53;
						break;

					case 5:
						salt = 127;
						break;

					default:
						salt = 40;
						break;
					}

					chars[position] = (char) (original ^ (xorKey ^ salt));
					index++;

					if (key != 0) {
						break;
					}

					xorKey = key;
					position = key;
				}

				decodeFlag = 1;
				continue;
			}

			// The loop alternates between transforming one character and this check; once index
			// reaches the length, the array is interned into nodeName.
			if (length <= index) {
				nodeName = new String(chars).intern();
				break;
			}

			decodeFlag = 0;
		}
	}
}
