/*
 * Wraps one value for AWT data transfer, either stored at construction or fetched from a
 * ValueSource whenever data is requested. The static block unpacks two strings: the first becomes
 * the MIME type for per-class flavors, and the second names the shared local flavor. A request for
 * the local flavor returns the object itself, and a request for the string flavor returns its
 * toString(). When a source is set, it always takes precedence over the stored value.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableValue implements Transferable {
	public static final String mimeType;
	public static final DataFlavor localFlavor;
	private DataFlavor valueFlavor;
	private Object value;
	private ValueSource source;
	private static final String[] strings;
	
	static {
		strings = unpack("", '0', 2);
		mimeType = strings[0];
		localFlavor = new DataFlavor(TransferableValue.class,
				strings[1]);
	}

	// decodes the length-prefixed entries packed into one literal
	private static String[] unpack(String packed, int length, int count) {
		String[] result = new String[count];
		int index = 0;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				// Each char is XORed with the salt combined with a key that repeats every seven
				// positions, and XORing again with the same key restores it.
				chars[i] = (char) (chars[i] ^ (6 ^ keyAt(i)));
				i++;
			} while (i < chars.length);
			result[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return result;
			// The char after each entry holds the next entry's length, and the loop's increment
			// skips over it.
			length = packed.charAt(pos);
		}
	}

	private static int keyAt(int index) {
		switch (index % 7) {
		case 0:
			return 17;
		case 1:
			return 16;
		case 2:
			return 120;
		case 3:
			return 34;
		case 4:
			return 105;
		case 5:
			return 108;
		default:
			return 47;
		}
	}

	public TransferableValue(Object value) {
		this.value = value;
		valueFlavor = new DataFlavor(value.getClass(), mimeType);
	}

	/**
	 * Leaves valueFlavor null, so getTransferDataFlavors offers only the local and string flavors.
	 */
	public TransferableValue(ValueSource source) {
		this.source = source;
	}

	public TransferableValue(Class<?> clazz, ValueSource source) {
		this.source = source;
		valueFlavor = new DataFlavor(clazz, mimeType);
	}

	public DataFlavor getValueFlavor() {
		return valueFlavor;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
      DataFlavor[] flavors;
      if (valueFlavor != null)
         flavors = new DataFlavor[]{valueFlavor,localFlavor,DataFlavor.stringFlavor};
      else
         flavors = new DataFlavor[]{localFlavor,DataFlavor.stringFlavor};
      
      return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(localFlavor))
			return true;
		if (flavor.equals(DataFlavor.stringFlavor))
			return true;
		
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// pass the object itself
		if (flavor.equals(localFlavor)) {
			// The source is queried again on every call.
			if (source != null)
				return source.getValue();
			else
				return value;
		}

		if (flavor.equals(DataFlavor.stringFlavor)) {
			if (source != null)
				return source.getValue().toString();
			else
				return value.toString();
		}

		throw new UnsupportedFlavorException(flavor);
	}

}
