// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A text value of the model data. */
public final class Base_UTF16String {
	private final String value;

	public Base_UTF16String(String value) {
		this.value = value == null ? "" : value;
	}

	public boolean IsEmpty() {
		return value.isEmpty();
	}

	@Override
	public String toString() {
		return value;
	}
}
