package unnamed;

/**
 * The type of the values that a sampler reads from an image.
 */
public enum DataType {
	/**
	 * The three value types a sampler reads; another type needs a new constant.
	 */
	BYTE,
	INT,
	FLOAT
}
