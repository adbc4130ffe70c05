package bench;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The OpenCL channel types of the buffers that {@link ClContext} allocates: the size of one channel in bytes and the
 * class of the host buffer that holds it.
 */
public enum ClChannelType {
	/**
	 * ClContext.createBuffer picks the host buffer by size times channels. Four CL_UCHAR channels
	 * make 4 bytes and get an int buffer.
	 */
	CL_CHAR(1, ByteBuffer.class, CLDataType.CL_CHAR),
	/**
	 * Same size and data type as CL_CHAR, so the two differ only in name.
	 */
	CL_UCHAR(1, ByteBuffer.class, CLDataType.CL_CHAR),
	CL_INT(4, IntBuffer.class, CLDataType.CL_INT),
	CL_FLOAT(4, FloatBuffer.class, CLDataType.CL_FLOAT);

	private final int size;
	private final Class<? extends Buffer> bufferClass;
	private final CLDataType dataType;

	ClChannelType(int size, Class<? extends Buffer> bufferClass, CLDataType dataType) {
		this.size = size;
		this.bufferClass = bufferClass;
		this.dataType = dataType;
	}

	public int getSize() {
		return size;
	}

}
