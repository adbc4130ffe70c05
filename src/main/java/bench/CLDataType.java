package bench;

/**
 * The element types of the OpenCL buffers that a {@link BufferWrapper} shows: the size of one element in bytes and
 * its name in OpenCL C. A struct has no fixed size: its buffers count bytes.
 */
public enum CLDataType {
	/**
	 * The size is in bytes. CL_STRUCT uses 1 so that struct buffers count bytes.
	 */
	CL_CHAR(1, "char"),
	CL_INT(4, "int"),
	CL_FLOAT(4, "float"),
	CL_DOUBLE(8, "double"),
	CL_STRUCT(1, "struct");

	private final int size;
	private final String typeName;

	CLDataType(int size, String typeName) {
		this.size = size;
		this.typeName = typeName;
	}

	public int getSize() {
		return size;
	}

	public String getTypeName() {
		return typeName;
	}
}
