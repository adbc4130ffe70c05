package unnamed;

import java.util.function.Supplier;

/**
 * Reads values of any bit width that are packed, lowest bits first, into a stream of words. A value may span words,
 * and the bits left in the last word of one packet start the next one.
 */
class PackedNumberSupplier extends NumberSupplier {
	/** The bits of the current word that are not read yet. */
	int leftoverBits;
	private final int bitWidth;
	private final int wordBits;
	private final Supplier<?> words;
	private long word;
	private int wordPos;
	private final double factor;
	private final double scale;

	/**
	 * @param bitWidth the bits of each value
	 * @param words yields the next word of the packet
	 * @param count the number of values to read
	 * @param wordBits the bits of each word
	 * @param previous the reader of the packet before, whose unread bits come first, or null
	 * @param factor added to each scaled value
	 * @param scale multiplies each raw value
	 */
	PackedNumberSupplier(int bitWidth, Supplier<?> words, int count, int wordBits, PackedNumberSupplier previous,
			double factor, double scale) {
		super(null, count);
		this.bitWidth = bitWidth;
		this.words = words;
		this.wordBits = wordBits;
		// A packet that starts in the middle of the previous packet's last word goes on from that
		// word and position.
		if (previous != null && previous.leftoverBits > 0) {
			word = previous.word;
			wordPos = previous.wordPos;
			leftoverBits = previous.leftoverBits;
		} else {
			// A position at the word's end makes the first get fetch a fresh word.
			wordPos = wordBits;
		}
		this.factor = factor;
		this.scale = scale;
	}

	@Override
	public Number get() {
		long raw = 0;
		int got = 0;
		while (got < bitWidth) {
			if (wordPos == wordBits) {
				// The mask drops the bits above the word width, such as the sign bits of a
				// negative Integer when words are 32 bits.
				word = ((Number) words.get()).longValue() & mask(wordBits);
				wordPos = 0;
			}
			// A value may take bits from several words: 12 bits from 8-bit words take 8 from one
			// word and 4 from the next.
			int take = Math.min(bitWidth - got, wordBits - wordPos);
			// Bits from each later word go above those already read, so the lowest bits come
			// first.
			raw |= ((word >>> wordPos) & mask(take)) << got;
			got += take;
			wordPos += take;
		}
		// The next packet's reader starts with these bits.
		leftoverBits = wordBits - wordPos;
		remaining--;
		// Scale first, then factor: raw 10 with scale 0.5 and factor 1 gives 6.0.
		return raw * scale + factor;
	}

	private static long mask(int bits) {
		// In Java 1L << 64 is 1, because shift counts are taken mod 64, so 64 bits need the
		// all-ones mask directly.
		return bits >= 64 ? -1L : (1L << bits) - 1;
	}
}
