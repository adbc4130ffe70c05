/*
 * Turns line-oriented key/value text into lists, arrays and Attributes2 maps, checking keys
 * against a table that the static initializer decodes once. Each parser splits a line into entries
 * and each entry into parts, treats the first part as the key, and keeps only entries whose key
 * matches one chosen table slot. The array variants call the list variants and copy their results.
 * build and buildFromMap combine a split list, a name, a parseTree result and a parseNested result
 * into one Attributes2. Every method is static, and the only state they share is the token table.
 */
package unnamed;

import annotations.Nullable2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigParser {

	/**
	 * Keys and separators filled by unpack from two packed strings; every parser refers to them by
	 * fixed index, so the order of slots must not change.
	 */
	private static final String[] tokens;
	public static final String sectionPrefix;
	public static final String commentPrefix;
	public static final String valueSeparator;

	static {
		String[] decoded = new String[26];
		// unpack returns the next free slot, so the second call appends after the first chunk set
		// instead of overwriting it.
		int count = unpack(decoded, 0, "", 6, 118);
		unpack(decoded, count, "", 12, 15);
		tokens = decoded;
		sectionPrefix = tokens[20];
		valueSeparator = tokens[22];
		commentPrefix = tokens[3];
	}

	private ConfigParser() {
	}

	/**
	 * Returns null for a null array. Entries with fewer than two parts are skipped. For each entry
	 * keyed tokens[0], the remaining parts are rejoined into one trimmed value and prefixed with
	 * tokens[12]. The Messages form of that text is added when Messages.isValid accepts it, and
	 * the bare value otherwise.
	 */
	public static List<String> collectPrefixed(@Nullable2 String[] lines) {
		if (lines == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].replace("\t", "").trim().split("");
			for (int j = 0; j < entries.length; j++) {
				String[] parts = entries[j].trim().split("");
				if (parts.length >= 2) {
					String key = parts[0].trim();
					String value = parts[1];
					// Parts past the second are rejoined so that separators inside a value don't
					// truncate it.
					for (int k = 2; k < parts.length; k++) {
						value += "";
						value += parts[k];
					}
					value = value.trim();
					if (tokens[0].equals(key)) {
						String prefixed = tokens[12] + value;
						if (Messages.isValid(prefixed)) {
							result.add(new Messages(prefixed).toString());
						} else {
							result.add(value);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Walks entries the same way as collectPrefixed but keeps the rejoined, trimmed value of each
	 * entry keyed tokens[5], in input order and with no prefixing.
	 */
	public static List<String> collectValues(@Nullable2 String[] lines) {
		if (lines == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].replace("\t", "").trim().split("");
			for (int j = 0; j < entries.length; j++) {
				String[] parts = entries[j].trim().split("");
				if (parts.length >= 2) {
					String key = parts[0].trim();
					StringBuilder value = new StringBuilder();
					value.append(parts[1]);
					for (int k = 2; k < parts.length; k++) {
						value.append("" + parts[k]);
					}
					if (tokens[5].equals(key)) {
						result.add(value.toString().trim());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Array form of collectValues with each element trimmed again; null input gives null, no
	 * matches give a zero-length array.
	 */
	public static String[] collectValueArray(@Nullable2 String[] lines) {
		if (lines == null) {
			return null;
		}
		List<String> values = collectValues(lines);
		String[] result = new String[values.size()];
		int index = 0;
		Iterator<String> iterator = values.iterator();
		while (iterator.hasNext()) {
			result[index] = iterator.next().trim();
			index++;
		}
		return result;
	}

	/**
	 * Array form of collectPrefixed, built the same way as collectValueArray.
	 */
	public static String[] collectPrefixedArray(@Nullable2 String[] lines) {
		if (lines == null) {
			return null;
		}
		List<String> values = collectPrefixed(lines);
		String[] result = new String[values.size()];
		int index = 0;
		Iterator<String> iterator = values.iterator();
		while (iterator.hasNext()) {
			result[index] = iterator.next().trim();
			index++;
		}
		return result;
	}

	/**
	 * Within one line, an entry keyed tokens[1] sets the current name, and an entry keyed
	 * tokens[23] stores its value, parsed as an int, under that name. Only entries that split into
	 * exactly two parts by tokens[16] count. A non-numeric value throws NumberFormatException.
	 */
	public static Attributes2 parseIntMap(@Nullable2 String[] lines) {
		if (lines == null) {
			return null;
		}
		Attributes2 result = new Attributes2();
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].replace("\t", "").trim().split("");
			// The name resets for every line, so a number that appears before any name on its line
			// is stored under null.
			String name = null;
			for (int j = 0; j < entries.length; j++) {
				String[] parts = entries[j].trim().split(tokens[16]);
				if (parts.length == 2) {
					String key = parts[0].trim();
					String value = parts[1].trim();
					if (key.equals(tokens[1])) {
						name = value;
					} else if (key.equals(tokens[23])) {
						result.put(name, Integer.valueOf(Integer.parseInt(value)));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same pairing as parseIntMap: tokens[5] sets the name, and tokens[21] stores the string value
	 * under the current name. The name entry must come earlier on the same line, otherwise the
	 * value is stored under null.
	 */
	public static Attributes2 parseObjectMap(@Nullable2 String[] lines) {
		if (lines == null) {
			return null;
		}
		Attributes2 result = new Attributes2();
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].replace("\t", "").trim().split("");
			String name = null;
			for (int j = 0; j < entries.length; j++) {
				String[] parts = entries[j].trim().split("");
				if (parts.length == 2) {
					String key = parts[0].trim();
					String value = parts[1].trim();
					if (key.equals(tokens[21])) {
						result.put((Object) name, (Object) value);
					} else if (key.equals(tokens[5])) {
						name = value;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Newlines become spaces and tabs are dropped, then the text is cut into blocks, entries and
	 * parts. An entry keyed tokens[2] appends a new map holding its value under tokens[13] and an
	 * empty child map under tokens[19]. An entry keyed tokens[4] splits its value into name/value
	 * pairs for the child map of the most recent such map. Entries without a value are ignored.
	 */
	public static ArrayList<Attributes2> parseTree(String text) {
		if (text == null) {
			return null;
		}
		ArrayList<Attributes2> result = new ArrayList<Attributes2>();
		String cleaned = text.replace("\n", " ").replace("\t", "");
		Attributes2 current = null;
		String[] blocks = cleaned.split("");
		for (int i = 0; i < blocks.length; i++) {
			String[] entries = blocks[i].split("");
			for (int j = 0; j < entries.length; j++) {
				String[] parts = entries[j].split("");
				String key = parts[0].trim();
				String value = null;
				if (parts.length > 1) {
					String joined = parts[1];
					for (int k = 2; k < parts.length; k++) {
						joined += "";
						joined += parts[k];
					}
					value = joined.trim();
				}
				if (value != null) {
					if (key.equals(tokens[2])) {
						Attributes2 entry = new Attributes2();
						entry.put(tokens[19], new Attributes2());
						result.add(entry);
						entry.put((Object) tokens[13], (Object) value);
						current = entry;
					} else if (key.equals(tokens[4])) {
						String[] pairs = value.split("");
						for (int k = 0; k < pairs.length; k++) {
							String[] pair = pairs[k].trim().split("");
							String pairName = pair[0].trim();
							String pairValue = null;
							if (pair.length > 1) {
								pairValue = pair[1].trim();
							}
							// Relies on a tokens[2] entry having come earlier, since current
							// starts as null; pairs with no value part are dropped.
							if (pairValue != null) {
								((Attributes2) current.get(tokens[19])).put((Object) pairName, (Object) pairValue);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Like parseTree, but the result is keyed by value. tokens[6] creates an entry with an empty
	 * child map under tokens[24] and stores it under its value, so a repeated value replaces the
	 * earlier entry. tokens[8] sets tokens[7] on the current entry, and tokens[11] supplies
	 * name/value pairs.
	 */
	public static Attributes2 parseNested(String text) {
		if (text == null) {
			return null;
		}
		Attributes2 result = new Attributes2();
		Attributes2 current = null;
		String[] entries = text.split("");
		for (int i = 0; i < entries.length; i++) {
			String[] parts = entries[i].split("");
			String key = parts[0].trim();
			String value = null;
			if (parts.length > 1) {
				String joined = parts[1];
				for (int k = 2; k < parts.length; k++) {
					joined += "";
					joined += parts[k];
				}
				value = joined.trim();
			}
			if (value != null) {
				if (key.equals(tokens[6])) {
					Attributes2 entry = new Attributes2();
					entry.put(tokens[24], new Attributes2());
					result.put(value, entry);
					current = entry;
				} else if (key.equals(tokens[8])) {
					current.put((Object) tokens[7], (Object) value);
				} else if (key.equals(tokens[11])) {
					String[] pairs = value.split("");
					for (int k = 0; k < pairs.length; k++) {
						String[] pair = pairs[k].trim().split("");
						String pairName = pair[0].trim();
						String pairValue = null;
						if (pair.length > 1) {
							pairValue = pair[1].trim();
						}
						if (pairValue != null) {
							((Attributes2) current.get(tokens[19])).put((Object) pairName, (Object) pairValue);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Pulls four slots out of map and passes them to build; a slot holding a non-String throws
	 * ClassCastException.
	 */
	public static Attributes2 buildFromMap(Attributes2 map) {
		return build((String) map.get(tokens[25]), (String) map.get(tokens[9]),
				(String) map.get(tokens[18]), (String) map.get(tokens[10]));
	}

	/**
	 * Each input is added only when CollectionUtil.isEmpty rejects it as non-empty, so absent
	 * inputs leave their key missing rather than empty. listText is stored split, treeText as a
	 * parseTree list, nestedText as a parseNested map, and name through setName.
	 */
	public static Attributes2 build(String listText, String name, String treeText, String nestedText) {
		Attributes2 result = new Attributes2();
		if (!CollectionUtil.isEmpty(listText)) {
			result.put(tokens[17], listText.split(""));
		}
		if (!CollectionUtil.isEmpty(name)) {
			result.setName(name);
		}
		if (!CollectionUtil.isEmpty(treeText)) {
			ArrayList<Attributes2> tree = parseTree(treeText);
			result.put(tokens[15], tree);
		}
		if (!CollectionUtil.isEmpty(nestedText)) {
			Attributes2 nested = parseNested(nestedText);
			result.put(tokens[14], nested);
		}
		return result;
	}

	// Splits the packed data into chunks; each chunk after the first is preceded by a character holding its length.
	private static int unpack(String[] out, int count, String data, int firstLength, int key) {
		int length = data.length();
		int chunkLength = firstLength;
		// Starts at -1 because each pass first steps over a length character; for the first chunk,
		// which has none, it lands on 0. With firstLength 6 the first chunk is characters 0–5, the
		// next length is read at 6 and that chunk starts at 7.
		int index = -1;
		while (true) {
			index++;
			out[count++] = decode(data.substring(index, index + chunkLength), key);
			index += chunkLength;
			if (index >= length) {
				return count;
			}
			// The character's numeric value is used directly as the next chunk's length.
			chunkLength = data.charAt(index);
		}
	}

	/**
	 * XORs each character with the key and with one of seven constants chosen by position modulo
	 * 7, so the eighth character reuses the first constant.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			chars[i] ^= key ^ (i % 7 == 0 ? 99
					: (i % 7 == 1 ? 118 : (i % 7 == 2 ? 47 : (i % 7 == 3 ? 88 : (i % 7 == 4 ? 118
							: (i % 7 == 5 ? 117 : 114))))));
			i++;
		} while (i < chars.length);
		// Interning lets equal decoded keys share one instance.
		return new String(chars).intern();
	}

}
