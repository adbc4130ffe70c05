package bench;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import geom.BufferData;

import geometry.Matrix4;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Log;

/**
 * The OpenCL context of the program: the chosen device and its queue, the program built from kernel sources, its
 * kernels, and the buffers that move data between the host and the device. Where no OpenCL device is present the
 * context is not available, and its callers take their own fallbacks. The short names are those the projection uses.
 */
public class ClContext {
	/**
	 * Read once, when the class loads, from the system property opencl.debug.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("opencl.debug");
	/**
	 * Guarded by the class lock that getInstance holds.
	 */
	private static ClContext instance;

	private final List<CLDevice> devices = new ArrayList<>();
	private final Map<String, ClKernel> kernels = new HashMap<>();
	private final StringBuilder source = new StringBuilder();
	private CLDevice device;
	private CLContext context;
	private CLCommandQueue queue;
	private CLProgram program;
	private String buildOptions = "";
	private boolean started;

	/** @return the shared context, started on first use */
	public static synchronized ClContext getInstance() {
		// Made once. A context that found no device stays the shared one, and start is never tried
		// again.
		if (instance == null) {
			instance = create();
		}
		return instance;
	}

	public static ClContext get() {
		return getInstance();
	}

	/** @return a new context on the fastest device, or one that is not ready where there is none */
	public static ClContext create() {
		ClContext created = new ClContext();
		created.start();
		return created;
	}

	/** @return whether the shared context has a device */
	public static boolean isEnabled() {
		return getInstance().isAvailable();
	}

	public static boolean isDebugEnabled() {
		return DEBUG;
	}

	/** Finds the OpenCL devices and opens the fastest one; does nothing the second time. */
	public synchronized void start() {
		if (started) {
			return;
		}
		// Set before the search, so a failed search is not retried either.
		started = true;
		try {
			// Devices of every platform are listed, but the one opened comes from the default
			// platform.
			for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
				Collections.addAll(devices, platform.listCLDevices());
			}
			if (!devices.isEmpty()) {
				selectDevice(CLPlatform.getDefault().getMaxFlopsDevice());
			}
		} catch (Throwable e) {
			Log.logger.warn("OpenCL is not available: " + e);
		}
	}

	public boolean isAvailable() {
		return context != null;
	}

	public boolean isReady() {
		return isAvailable();
	}

	public List<CLDevice> getDevices() {
		return devices;
	}

	public List<CLDevice> b() {
		return getDevices();
	}

	public CLDevice getSelectedDevice() {
		return device;
	}

	public CLDevice getDevice() {
		return device;
	}

	public CLDevice f() {
		return getDevice();
	}

	/** Opens {@code newDevice} in place of the current one; the program and kernels must be built again. */
	public synchronized boolean selectDevice(CLDevice newDevice) {
		if (newDevice == null) {
			return false;
		}
		try {
			// Made before the old context is let go, so a device that fails to open leaves the
			// current one in use.
			CLContext newContext = CLContext.create(newDevice);
			// Kernels are unbound and the program released while the old context still lives.
			abort();
			if (context != null) {
				context.release();
			}
			context = newContext;
			device = context.getDevices()[0];
			queue = device.createCommandQueue();
			return true;
		} catch (Exception e) {
			Log.logger.error("OpenCL device " + newDevice + " can't be opened: " + e.getMessage());
			return false;
		}
	}

	public CLCommandQueue queue() {
		return queue;
	}

	public int maxWorkGroupSize() {
		// Without a device, 1, so work-size sums still get a positive group.
		return device == null ? 1 : device.getMaxWorkGroupSize();
	}

	// ---- the program

	public CLProgram program() {
		return program;
	}

	/** Starts the source of a new program. */
	public void begin() {
		abort();
		source.setLength(0);
	}

	public void addSource(String text) {
		// A newline after each piece keeps a source ending in a comment or directive from running
		// into the next.
		source.append(text).append('\n');
	}

	/** Adds the kernel source kept as the resource {@code name}. */
	public void include(String name) {
		String text = readResource(name);
		if (text != null) {
			addSource(text);
		}
	}

	/** Adds the source kept as the resource {@code name}; {@link #loadProgram} builds with {@code options}. */
	public void build(String name, String options) {
		include(name);
		// Kept for the next loadProgram. buildProgram resets the options to empty.
		buildOptions = options;
	}

	/** Builds the source gathered so far, with the resource {@code name} added; null where it fails. */
	public synchronized CLProgram loadProgram(String name) {
		if (!isAvailable()) {
			return null;
		}
		// A missing resource is logged and the rest of the source is still built.
		include(name);
		try {
			program = context.createProgram(source.toString()).build(buildOptions, device);
			Map<String, CLKernel> built = program.createCLKernels();
			// Kernels the new program lacks are dropped. Those it has keep their ClKernel, so
			// callers holding one see it rebound.
			kernels.keySet().retainAll(built.keySet());
			for (Map.Entry<String, CLKernel> entry : built.entrySet()) {
				kernels.computeIfAbsent(entry.getKey(), ClKernel::new).bind(entry.getValue(), queue);
			}
			return program;
		} catch (Exception e) {
			Log.logger.error("OpenCL program " + name + " can't be built: " + e.getMessage());
			// With program null, kernel() again hands out placeholders that the next successful
			// build binds.
			program = null;
			return null;
		}
	}

	/** Builds the program from the resource {@code name} alone; null where it fails. */
	public CLProgram buildProgram(String name) {
		begin();
		// Clears any options that build set earlier.
		buildOptions = "";
		return loadProgram(name);
	}

	public CLProgram b(String name) {
		return buildProgram(name);
	}

	/**
	 * @return the kernel {@code name} of the program, or null where the program is built and has none; before the
	 *         program is built, a kernel that it binds then
	 */
	public synchronized ClKernel kernel(String name) {
		// Before a build, any name gets a placeholder. loadProgram binds it if the program defines
		// that kernel and drops it otherwise.
		if (program == null) {
			return kernels.computeIfAbsent(name, ClKernel::new);
		}
		return kernels.get(name);
	}

	public ClKernel getKernel(String name) {
		return kernel(name);
	}

	public ClKernel i(String name) {
		return kernel(name);
	}

	/** Drops the program; its kernels wait for the next one. */
	public synchronized void abort() {
		for (ClKernel kernel : kernels.values()) {
			kernel.bind(null, null);
		}
		// The isReleased check keeps a program from being released twice.
		if (program != null && !program.isReleased()) {
			program.release();
		}
		program = null;
	}

	public void x() {
		abort();
	}

	/** Waits for the queue and drops the program. */
	public void cleanup() {
		// Finish comes first, so no queued kernel still runs when its program is released.
		finish();
		abort();
	}

	public void finish() {
		if (queue != null) {
			queue.finish();
		}
	}

	public void flush() {
		if (queue != null) {
			queue.flush();
		}
	}

	// ---- work sizes

	/** @return {@code size} rounded up to a multiple of {@code multiple} */
	public int padSize(int multiple, int size) {
		return KernelUtil.roundUp(multiple, size);
	}

	/** @return the global work size for {@code count} items: a multiple of the kernel's group size */
	public int workItems(ClKernel kernel, int count) {
		// Example: a group size of 64 and 100 items give 128 work items. 10 items give a group of
		// 10 and 10 work items.
		return padSize(computeWorkGroupSize(kernel, count), count);
	}

	public int a(ClKernel kernel, int count) {
		return workItems(kernel, count);
	}

	/** @return the size of the work groups of {@code kernel}, at most {@code count} and at least 1 */
	public int computeWorkGroupSize(ClKernel kernel, int count) {
		// Without a device, or a kernel bound to a program, the group size is 1.
		long size = kernel == null || kernel.getKernel() == null || device == null ? 1
				: kernel.getKernel().getWorkGroupSize(device);
		// A count of 0 or less still gives a group of 1.
		return (int) Math.max(1, Math.min(size, Math.max(1, count)));
	}

	// ---- buffers

	private void requireAvailable() throws OclException {
		if (!isAvailable()) {
			throw new OclException("No OpenCL device");
		}
	}

	/** A buffer of {@code count} structs of {@code itemSize} bytes. */
	public BufferWrapper<ByteBuffer> createRawBuffer(int count, int itemSize, Mem mem) throws OclException {
		requireAvailable();
		// The byte size is an int product, so count times itemSize must stay below 2^31.
		CLBuffer<ByteBuffer> buffer = context.createByteBuffer(count * itemSize, mem);
		// Struct buffers count bytes: element size 1, one channel.
		return new BufferWrapper<>(buffer, count * itemSize, CLDataType.CL_STRUCT, 1, ByteBuffer.class);
	}

	public BufferWrapper<ByteBuffer> createBuffer(int count, int itemSize, Mem mem) throws OclException {
		return createRawBuffer(count, itemSize, mem);
	}

	public BufferWrapper<ByteBuffer> a(int count, int itemSize, Mem mem) throws OclException {
		return createRawBuffer(count, itemSize, mem);
	}

	/**
	 * A buffer of {@code count} items of {@code channels} channels of {@code type}: floats are held as floats, items
	 * of four bytes as ints, others as bytes.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BufferWrapper createBuffer(int count, ClChannelType type, int channels, Mem mem) throws OclException {
		if (type == ClChannelType.CL_FLOAT) {
			return createFloatBuffer(count, type, channels, mem);
		}
		// Four bytes an item, such as four CL_UCHAR channels, are held as one int. The buffer then
		// has count ints.
		if (type.getSize() * channels == 4) {
			requireAvailable();
			CLBuffer<IntBuffer> buffer = context.createIntBuffer(count, mem);
			return new BufferWrapper(buffer, 1, CLDataType.CL_INT, 1, IntBuffer.class);
		}
		return createByteBuffer(count, type, channels, mem);
	}

	public BufferWrapper<FloatBuffer> createFloatBuffer(int count, ClChannelType type, int channels, Mem mem)
			throws OclException {
		requireAvailable();
		// Holds count items of channels floats each. Example: 10 items of 4 channels make 40
		// floats, 160 bytes.
		CLBuffer<FloatBuffer> buffer = context.createFloatBuffer(count * channels, mem);
		return new BufferWrapper<>(buffer, channels, CLDataType.CL_FLOAT, channels, FloatBuffer.class);
	}

	public BufferWrapper<ByteBuffer> createByteBuffer(int count, ClChannelType type, int channels, Mem mem)
			throws OclException {
		requireAvailable();
		// Example: 10 items of 3 CL_UCHAR channels take 30 bytes.
		int size = count * channels * type.getSize();
		CLBuffer<ByteBuffer> buffer = context.createByteBuffer(size, mem);
		return new BufferWrapper<>(buffer, channels, CLDataType.CL_CHAR, channels, ByteBuffer.class);
	}

	public BufferWrapper<FloatBuffer> createImage(int count, ClChannelType type, int channels, Mem mem)
			throws OclException {
		return createFloatBuffer(count, type, channels, mem);
	}

	public BufferWrapper<FloatBuffer> allocateBuffer(int count, ClChannelType type, int channels, Mem mem)
			throws OclException {
		return createFloatBuffer(count, type, channels, mem);
	}

	public BufferWrapper<FloatBuffer> d(int count, ClChannelType type, int channels, Mem mem) throws OclException {
		return createFloatBuffer(count, type, channels, mem);
	}

	@SuppressWarnings("rawtypes")
	public BufferWrapper a(int count, ClChannelType type, int channels, Mem mem) throws OclException {
		return createBuffer(count, type, channels, mem);
	}

	@SuppressWarnings("rawtypes")
	public BufferWrapper c(int count, ClChannelType type, int channels, Mem mem) throws OclException {
		return createBuffer(count, type, channels, mem);
	}

	/** A buffer of the 16 values of {@code matrix}, row by row; the identity where it is null. */
	public BufferWrapper<FloatBuffer> a(Matrix4 matrix) throws OclException {
		// Only the host side is filled here. transfer sends it to the device.
		BufferWrapper<FloatBuffer> buffer = createFloatBuffer(16, ClChannelType.CL_FLOAT, 1, Mem.READ_ONLY);
		Matrix4 values = matrix;
		if (values == null) {
			values = new Matrix4();
			values.setIdentity();
		}
		a(buffer, values);
		return buffer;
	}

	/** A buffer of the values of {@code data}: the 16 of a matrix; the identity where it is none. */
	public BufferWrapper<FloatBuffer> createBuffer(BufferData data) throws OclException {
		return a(data instanceof Matrix4 ? (Matrix4) data : null);
	}

	/** Writes the 16 values of {@code matrix}, row by row, into the host side of {@code buffer}. */
	public void a(BufferWrapper<FloatBuffer> buffer, Matrix4 matrix) {
		FloatBuffer data = buffer.getBuffer();
		// Puts start at 0 whatever the buffer last read.
		data.position(0);
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				data.put(matrix.getElement(row, column));
			}
		}
		// Rewound so the next transfer or read starts at the first value.
		data.position(0);
	}

	/** A buffer of the pixels of {@code image}, one int each. */
	@SuppressWarnings("unchecked")
	public BufferWrapper<IntBuffer> a(BufferedImage image, Mem mem) throws Exception {
		// Four CL_UCHAR channels make 4 bytes, so createBuffer returns an int buffer and the
		// unchecked cast holds.
		BufferWrapper<IntBuffer> buffer = createBuffer(image.getWidth() * image.getHeight(), ClChannelType.CL_UCHAR,
				4, mem);
		// getRGB gives packed ARGB ints in the default color model, row by row.
		buffer.putInts(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
		// Blocking, so the pixels are on the device when this returns.
		transfer(buffer, true);
		return buffer;
	}

	public BufferWrapper<IntBuffer> b(BufferedImage image, Mem mem) throws Exception {
		return a(image, mem);
	}

	/** Reads {@code buffer} back from the device into the pixels of {@code image}. */
	public void a(BufferedImage image, BufferWrapper<?> buffer) {
		// A failed read leaves the image as it was.
		if (!readBack(buffer, true)) {
			return;
		}
		// A byte buffer is viewed as ints in that byte buffer's order.
		IntBuffer pixels = buffer.getBuffer() instanceof IntBuffer ? (IntBuffer) buffer.getBuffer()
				: ((ByteBuffer) buffer.getBuffer()).asIntBuffer();
		int[] row = new int[image.getWidth()];
		pixels.position(0);
		// Stops when less than a row remains, so a buffer smaller than the image fills only its
		// top rows.
		for (int y = 0; y < image.getHeight() && pixels.remaining() >= row.length; y++) {
			pixels.get(row);
			image.setRGB(0, y, row.length, 1, row, 0, row.length);
		}
		pixels.position(0);
	}

	/** Makes {@code buffer} again, in the same shape, on the current device. */
	public BufferWrapper<FloatBuffer> reacquire(BufferWrapper<FloatBuffer> buffer) {
		if (buffer == null) {
			return null;
		}
		// Channels are taken as at least 1. Example: capacity 40 with 4 channels gives 10 items.
		int count = buffer.getCapacity() / Math.max(1, buffer.getChannels());
		// Freed before the new buffer is made, so a failed creation returns null with the old
		// buffer already gone.
		free(buffer);
		try {
			// Always READ_WRITE, whatever the flags of the old buffer.
			return createFloatBuffer(count, ClChannelType.CL_FLOAT, buffer.getChannels(), Mem.READ_WRITE);
		} catch (OclException e) {
			Log.logger.error(e.getMessage());
			return null;
		}
	}

	/** Releases {@code buffer}, where it is still held. */
	public void free(BufferWrapper<?> buffer) {
		if (buffer != null && !buffer.isReleased()) {
			buffer.release();
		}
	}

	/** Releases {@code buffer}; returns null for the field that held it. */
	public <T extends Buffer> BufferWrapper<T> a(BufferWrapper<T> buffer) {
		// Meant as field = a(field), so the field no longer points at a released buffer.
		free(buffer);
		return null;
	}

	/** Writes the host side of {@code buffer} to the device; waits where {@code blocking}. */
	public boolean transfer(BufferWrapper<?> buffer, boolean blocking) {
		// Without a queue there is no device to write to: false, not an exception.
		if (buffer == null || queue == null) {
			return false;
		}
		try {
			queue.putWriteBuffer(buffer.getCLBuffer(), blocking);
			return true;
		} catch (Exception e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	public boolean a(BufferWrapper<?> buffer, boolean blocking) {
		return transfer(buffer, blocking);
	}

	public boolean b(BufferWrapper<?> buffer) {
		return transfer(buffer, true);
	}

	/** Reads {@code buffer} from the device into its host side; waits where {@code blocking}. */
	public boolean readBack(BufferWrapper<?> buffer, boolean blocking) {
		if (buffer == null || queue == null) {
			return false;
		}
		try {
			queue.putReadBuffer(buffer.getCLBuffer(), blocking);
			return true;
		} catch (Exception e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}

	public boolean b(BufferWrapper<?> buffer, boolean blocking) {
		return readBack(buffer, blocking);
	}

	private static String readResource(String name) {
		if (name == null || name.isEmpty()) {
			Log.logger.error("OpenCL source without a name");
			return null;
		}
		// getResourceAsStream reads a leading slash as the class path root. Without one, the name
		// would be relative to this package.
		String path = name.startsWith("/") ? name : "/" + name;
		try (InputStream in = ClContext.class.getResourceAsStream(path)) {
			if (in == null) {
				Log.logger.error("OpenCL source " + name + " is missing");
				return null;
			}
			// Kernel sources are decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error("OpenCL source " + name + " can't be read: " + e.getMessage());
			return null;
		}
	}
}
