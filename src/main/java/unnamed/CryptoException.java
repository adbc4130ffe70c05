package unnamed;

/**
 * Thrown when data can't be encrypted or decrypted.
 */
public class CryptoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; the cause keeps the underlying failure.
	 */
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
