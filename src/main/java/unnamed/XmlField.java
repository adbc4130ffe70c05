/*
 * Reads a field descriptor from a DOM element into a type, a bit width and a linear transform,
 * then builds NumberSuppliers that read the field's values from a ByteBuffer. The constructor sets
 * bitWidth, offset, divisor, scale, factor and the negative flag; createView then picks a reader
 * by type and width. Every value read passes through rescale, and one integer type also through
 * shift. Widths other than 8, 16, 32 and 64 go to a PackedNumberSupplier, which can be chained to
 * the one given as cache.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * 
 * XmlField describes data layout
 * 
 *
 */
class XmlField {
	private static final boolean assertionsDisabled = !ArchiveFile.class.desiredAssertionStatus();
	String tagName;
	private String typeName;
	/**
	 * Bits per stored value; stays 0 when the constructor returns early or the type is unknown.
	 */
	private int bitWidth = 0;
	double scale = 1.0;
	/**
	 * Offset and divisor give the bit width through ArchiveFile.requiredBits; offset is also added
	 * to every raw value in rescale.
	 */
	long offset = 0, divisor = 0;
	private double factor = 0;
	/**
	 * When set, packed readers count one extra value.
	 */
	private boolean negative = false;
	private Number value;

	/**
	 * @param node element containing field descriptor
	 */
	public XmlField(Element node) {
		tagName = node.getNodeName();
		// Value starts at 0 and is kept when the element gives no default.
		value = 0;
		// Without the type attribute only the tag name is set and every other field keeps its
		// default.
		if (!node.hasAttribute(strings[22]))
			return;
		typeName = node.getAttribute(strings[4]);

		String defaultValue = node.getTextContent();
		if (node.hasAttribute(strings[12]))
			factor = Double.valueOf(node.getAttribute(strings[17]));
		// Float branch: two known size values give 32 or 64 bits; any other size warns and uses
		// 64, as does a missing size.
		if (typeName.equals(strings[13])) {
			if (node.hasAttribute(strings[16])) {
				String size = node.getAttribute(strings[5]);
				if (size.equals(strings[8])) {
					bitWidth = 32;
				} else if (size.equals(strings[1])) {
					bitWidth = 64;
				} else {
					bitWidth = 64;
					Log.logger.warn(new StringBuilder(strings[18]).append(size).toString());
				}
			} else
				bitWidth = 64;
			// IEEE float 32 or 64
			value = ArchiveFile.parseNumber(defaultValue, new StringBuilder(String.valueOf(tagName)).append("")
					.append(strings[9]).toString(), false);
			negative = true;
			return;
		}
		// Integer branch: a negative offset marks the field negative.
		if (typeName.equals(strings[14])) {
			if (node.hasAttribute(strings[19]) && node.hasAttribute(strings[7])) {
				offset = Long.parseLong(node.getAttribute(strings[21]));
				divisor = Long.parseLong(node.getAttribute(strings[0]));
				bitWidth = ArchiveFile.requiredBits(offset, divisor);
				String source = node.getAttribute(strings[21]);
				long value = Long.parseLong(source);
				if (value < 0) {
					negative = true;
				}
			}
			// The text, if any, is the default as a long.
			if (defaultValue != null && defaultValue.length() > 0) {
				value = Long.parseLong(defaultValue);
			}
			return;
		}
		// Scaled branch needs three attributes; the default is factor times the text times scale,
		// e.g. factor 2, text 5, scale 0.5 gives 5.0, and with no factor attribute factor is 0, so
		// the default is 0.
		if (typeName.equals(strings[2])) {
			if (node.hasAttribute(strings[21]) && node.hasAttribute(strings[0])
					&& node.hasAttribute(strings[3])) {
				offset = Long.parseLong(node.getAttribute(strings[21]));
				divisor = Long.parseLong(node.getAttribute(strings[0]));
				if (offset < 0) {
					negative = true;
				}
				scale = Double.parseDouble(node.getAttribute(strings[20]));
				bitWidth = ArchiveFile.requiredBits(offset, divisor);
				if (defaultValue != null && defaultValue.length() > 0) {
					value = factor * Long.parseLong(defaultValue) * scale;
				}

				return;
			}
			// Missing attributes leave bitWidth at 0 and only log the node.
			Log.logger.warn(new StringBuilder(strings[6]).append(node.toString())
					.toString());
			return;
		}
		Log.logger.warn(new StringBuilder(strings[11]).append(typeName).toString());
	}

	/**
	 * Creates a reader for the values of this field stored in the buffer
	 */
	public NumberSupplier createView(ByteBuffer inbuf, NumberSupplier cache) throws IOException {
		int n;
		Supplier valueSupplier;
		ShortBuffer shortBuffer;
		IntBuffer intBuffer;
		LongBuffer longBuffer;

		// Two type names share the integer readers; 8-, 16- and 32-bit words are read unsigned and
		// widened so they stay non-negative.
		if (typeName.equals(strings[15]) || typeName.equals(strings[10])) {
			if (bitWidth == 8) {
				// Each supplier reads sequentially, so every call advances the buffer or view it
				// captured.
				valueSupplier = () -> {
					return Byte.toUnsignedInt(inbuf.get());
				};
				// n counts values: bytes for 8 bits, and for wider words the view's limit, which
				// is the remaining bytes divided by the word size.
				n = inbuf.limit();
			} else if (bitWidth == 16) {
				shortBuffer = inbuf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				valueSupplier = () -> {
					return Short.toUnsignedInt(shortBuffer.get());
				};
				n = shortBuffer.limit();
			} else if (bitWidth == 32) {
				intBuffer = inbuf.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
				valueSupplier = () -> {
					return Integer.toUnsignedLong(intBuffer.get());
				};
				n = intBuffer.limit();
			} else if (bitWidth == 64) {
				// The 64-bit reader uses the buffer's current byte order and returns signed longs.
				longBuffer = inbuf.asLongBuffer();
				valueSupplier = () -> {
					return longBuffer.get();
				};
				n = longBuffer.limit();
			} else {
				// other widths are unpacked from the smallest word type that holds them
				Supplier wordSupplier;
				int wordBits;
				// The smallest word type with more bits than bitWidth is used, e.g. 12 bits reads
				// 16-bit words.
				if (bitWidth < 8) {
					wordSupplier = () -> Byte.toUnsignedInt(inbuf.get());
					wordBits = 8;
				} else if (bitWidth < 16) {
					ShortBuffer words = inbuf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
					wordSupplier = () -> Short.toUnsignedInt(words.get());
					wordBits = 16;
				} else if (bitWidth < 32) {
					IntBuffer words = inbuf.asIntBuffer();
					wordSupplier = () -> words.get();
					wordBits = 32;
				} else {
					LongBuffer words = inbuf.asLongBuffer();
					// The unsigned string keeps a set top bit from being read as a sign.
					wordSupplier = () -> new BigInteger(Long.toUnsignedString(words.get()));
					wordBits = 64;
				}
				PackedNumberSupplier previous = null;
				int count;
				// Count is total bits over bitWidth, adding the previous supplier's leftover bits:
				// 10 bytes with 4 leftover bits at width 12 give (80 + 4) / 12 = 7, plus one when
				// negative.
				if (cache instanceof PackedNumberSupplier) {
					previous = (PackedNumberSupplier) cache;
					count = (8 * inbuf.limit() + previous.leftoverBits) / bitWidth + (negative ? 1 : 0);
				} else {
					count = 8 * inbuf.limit() / bitWidth + (negative ? 1 : 0);
				}
				return new PackedNumberSupplier(bitWidth, wordSupplier, count, wordBits, previous, factor, scale);
			}
		} else if (typeName.equals(strings[9])) {
			if (bitWidth == 32) {
				FloatBuffer floatBuf = inbuf.asFloatBuffer();
				// The count for floats is the view's capacity.
				return new NumberSupplier(() -> rescale(floatBuf.get()), floatBuf.capacity());
			}
			if (bitWidth == 64) {
				DoubleBuffer floatBuf = inbuf.asDoubleBuffer();
				return new NumberSupplier(() -> rescale(floatBuf.get()), floatBuf.capacity());
			}
			// Other float widths fail when assertions are enabled and otherwise yield null.
			if (!assertionsDisabled)
				throw new AssertionError(strings[23]);
			return null;
		} else {
			return null;
		}
		// Only this type adds factor after rescaling: raw 3, offset 2, scale 0.5 and factor 1 give
		// (2 + 3) * 0.5 + 1 = 3.5.
		if( strings[10].equals(typeName)){
			Supplier valueSupplier1 = valueSupplier;
			return new NumberSupplier(() -> shift(rescale((Number)valueSupplier1.get())), n);
		}
		Supplier valueSupplier2 = valueSupplier;
		return new NumberSupplier(() -> rescale((Number)valueSupplier2.get()), n);
		
	}

	/**
	 * E.g. offset 10, value 4, scale 0.25 gives 3.5; the result is always a Double.
	 */
	public Number rescale(Number val) {
		return (offset + val.doubleValue()) * scale;
	}
	
	public Number shift(Number val) {
		return val.doubleValue()+factor;
	}
	
	public Number getValue() {
		return value;
	}

	/**
	 * Built the same way as Record's table, with other masks, block sizes and keys, filling 24
	 * entries used for attribute names and messages.
	 */
	private static final String[] strings;
	static {
		String[] cipherTexts = new String[24];
		int index = 0;
		String cipherText = "";
		int cipherLength = "".length();
		char blockSize = 7;
		int key = 82;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = cipherText.substring(position, position + blockSize).toCharArray();
			int blockIndex = 0;
			do {
				char block = chars[blockIndex];
				switch (blockIndex % 7) {
					case 0:{
						block ^= 4;
					}
						break;
					case 1:{
						block ^= 7;
					}
						break;
					case 2:{
						block ^= 64;
					}
					break;
					case 3:{
						block ^= 112;
					}
						break;
					case 4:{
						block ^= 15;
					}
						break;
					case 5:{
						block ^= 29;
					}
						break;
					default:{
						block ^= 22;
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
			blockSize = 4;
			position = -1;
			key = 104;
			lastPart = true;
		}
		strings = cipherTexts;
	}	
}
