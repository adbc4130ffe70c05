/*
 * Supplies a value on demand, and TransferableValue calls it on each transfer request.
 */
package unnamed;

public interface ValueSource {
	public Object getValue();
}
