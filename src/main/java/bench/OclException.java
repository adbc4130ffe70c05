package bench;

/**
 * Thrown where OpenCL can't do what was asked: no device, a buffer that can't be made, a kernel that fails.
 */
public class OclException extends Exception {
	private static final long serialVersionUID = 1L;

	public OclException(String message) {
		super(message);
	}

	/**
	 * Keeps the OpenCL error as the cause, so its stack trace is not lost.
	 */
	public OclException(String message, Throwable cause) {
		super(message, cause);
	}
}
