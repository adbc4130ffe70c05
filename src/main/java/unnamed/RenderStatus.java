package unnamed;

/**
 * The outcome of a render or projection run: success, or the stage at which it stopped.
 */
public enum RenderStatus {
	SUCCESS,
	SKIPPED,
	ABORT,
	UNKNOWN,
	UNPREPARED,
	COMPILE_FAILED,
	CREATE_BUFFERS,
	DL_BUFFERS,
	MASK,
	PROJECTION,
	OCL_KERNEL_ERROR,
	EXCEPTION;

	/**
	 * Only SUCCESS counts; even SKIPPED is not a success.
	 */
	public boolean isSuccess() {
		return this == SUCCESS;
	}
}
