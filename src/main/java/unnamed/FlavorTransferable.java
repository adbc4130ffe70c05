/*
 * Wraps a NodeLike for AWT data transfer and offers itself as the payload of a single custom
 * DataFlavor built in the static initializer. getData reads a named value from the source through
 * TreeNode2.getValue when the source is one, and through Binder.getValue otherwise. hasContent and
 * matches ask the source whether it can be dragged or passes a FilterRule. The sink is only stored
 * and returned.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class FlavorTransferable implements Transferable {

	public static final DataFlavor flavor;
	/**
	 * A public, non-final array shared by all instances; getTransferDataFlavors hands out this
	 * same array.
	 */
	public static DataFlavor flavors[];

	private NodeLike source;
	private BackgroundTask sink;

	public NodeLike getSource() {
		return source;
	}

	public BackgroundTask getSink() {
		return sink;
	}

	public void setSink(BackgroundTask sink) {
		this.sink = sink;
	}

	public void setSource(NodeLike source) {
		this.source = source;
	}

	public FlavorTransferable(NodeLike source) {
		super();
		this.source = source;
	}

	public boolean hasContent() {
		return source != null ? source.canDrag() : false;
	}

	/**
	 * Returns null when there is no source.
	 */
	public Object getData(String key) throws Exception {
		try {
			if (source == null) {
				return null;
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (source instanceof TreeNode2) {
			return ((TreeNode2) source).getValue(key);
		}
		return Binder.getValue(key, source);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
		return dataFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
		// The supported flavor yields this object itself; any other flavor throws
		// UnsupportedFlavorException, which wrapException and rethrow pass on unchanged.
		try {
			try {
				if (dataFlavor.equals(flavor)) {
					return this;
				}
				throw new UnsupportedFlavorException(dataFlavor);
			} catch (UnsupportedFlavorException e) {
				throw wrapException(e);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public FlavorTransferable clone() {
		// The copy shares the same source but has no sink.
		return new FlavorTransferable(source);
	}

	public boolean matches(FilterRule rule) {
		// A null rule accepts every source.
		return rule == null ? true : rule.matches(source);
	}

	static {
		flavor = new DataFlavor(FlavorTransferable.class, decode(""));
		flavors = new DataFlavor[] { flavor };
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			chars[i] ^= 59 ^ (i % 7 == 0 ? 37 : (i % 7 == 1 ? 91 : (i % 7 == 2 ? 50 : (i % 7 == 3 ? 66 : (i % 7 == 4 ? 116 : (i % 7 == 5 ? 56 : 103))))));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	// Throws any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked at runtime, so any throwable is thrown as is despite the
		// method's signature.
		throw (T) thrown;
	}

}
