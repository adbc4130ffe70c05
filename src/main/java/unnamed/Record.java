/*
 * Holds one row of Number values laid out by a Sequence schema, read by column index or by
 * variable name, and renders the row as text.
 */
package unnamed;

public class Record {
	final Number[] values;
	final Sequence schema;

	public Record(Sequence schema) {
		this.schema = schema;
		this.values = new Number[schema.names.size()];
	}

	public Number get(String var) {
		// For a name not in the schema, indexOf returns -1 and the array access throws.
		return values[schema.names.indexOf(var)];
	}

	public Number get(int column) {
		return values[column];
	}

	@Override
	public String toString() {
		// The schema's record length is only the starting capacity; the buffer grows if the text
		// is longer.
		StringBuffer sb = new StringBuffer(schema.recordLength);
		sb.append(strings[3]);
		// The separator goes before every name except the first, so three columns get two
		// separators.
		for (int i = 0; i < schema.getColumnCount(); i++) {
			if (i > 0)
				sb.append(strings[2]);
			sb.append(schema.names.get(i));
			sb.append(strings[1]);
			sb.append(values[i]);
		}
		sb.append(strings[0]);
		return sb.toString();
	}
	private static final String[] strings;
	static {
		String[] cipherTexts = new String[4];
		int index = 0;
		String cipherText = "";
		int cipherLength = "".length();
		char blockSize = 2;
		int key = 120;
		boolean lastPart = false;
		int position = -1;
		// Each pass takes one block, XORs every character with a mask picked by its index modulo 7
		// and then with the key, and stores the interned result; after the first part, the loop
		// runs once more with a second key.
		while (true) {
			position++;
			char[] chars = cipherText.substring(position, position + blockSize).toCharArray();
			int blockIndex = 0;
			do {
				char block = chars[blockIndex];
				switch (blockIndex % 7) {
					case 0:{
						block ^= 62;
					}
						break;
					case 1:{
						block ^= 99;
					}
						break;
					case 2:{
						block ^= 112;
					}
					break;
					case 3:{
						block ^= 31;
					}
						break;
					case 4:{
						block ^= 14;
					}
						break;
					case 5:{
						block ^= 47;
					}
						break;
					default:{
						block ^= 86;
					}
				}
				chars[blockIndex] = (char) (block ^ key);
				blockIndex++;
			} while (blockIndex < chars.length);
			cipherTexts[index++] = new String(chars).intern();
			position += blockSize;
			if (position < cipherLength) {
				// each block is preceded by its length
				blockSize = cipherText.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// the second part is decoded with another key
			cipherText = "";
			cipherLength = "".length();
			blockSize = 2;
			position = -1;
			key = 50;
			lastPart = true;
		}
		strings = cipherTexts;
	}
}
