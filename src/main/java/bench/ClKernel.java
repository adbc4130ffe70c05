package bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/**
 * A kernel of the program of a {@link ClContext}, by name, with its arguments, that runs on the context's queue.
 * The context hands it out before the program is built and binds it then. The short names are those the projection
 * uses.
 */
public class ClKernel {
	/**
	 * Fixed at construction; the context matches the built program's kernel to this name.
	 */
	private final String name;
	private CLKernel kernel;
	private CLCommandQueue queue;

	/** A kernel that the context binds once its program is built. */
	ClKernel(String name) {
		this.name = name;
	}

	/** Binds the kernel of the program built. */
	void bind(CLKernel kernel, CLCommandQueue queue) {
		this.kernel = kernel;
		this.queue = queue;
	}

	public String getName() {
		return name;
	}

	/** @return the OpenCL kernel, or null while the program is not built */
	public CLKernel getKernel() {
		return kernel;
	}

	/** Starts the arguments over at the first one. */
	public ClKernel reset() {
		// Puts the next putArg call back at argument 0. Before bind the kernel is null, so this
		// throws a NullPointerException.
		kernel.rewind();
		return this;
	}

	public ClKernel clearArgs() {
		return reset();
	}

	public ClKernel j() {
		return reset();
	}

	/** Puts a buffer as the next argument. */
	public ClKernel setArg(BufferWrapper<?> buffer) {
		// Each put goes to the current argument index and moves it on, so calls must follow the
		// kernel's parameter order.
		kernel.putArg(buffer.getCLBuffer());
		return this;
	}

	public ClKernel a(BufferWrapper<?> buffer) {
		return setArg(buffer);
	}

	/** Puts a number as the next argument. */
	public ClKernel intArg(int value) {
		kernel.putArg(value);
		return this;
	}

	public ClKernel setValue(int value) {
		return intArg(value);
	}

	public ClKernel b(int value) {
		return intArg(value);
	}

	/** Puts a decimal number as the next argument. */
	public ClKernel a(float value) {
		kernel.putArg(value);
		return this;
	}

	/** Puts local memory of {@code size} bytes as the next argument. */
	public ClKernel localArg(int size) {
		// Reserves local memory for the kernel's argument without sending any data from the host.
		kernel.putNullArg(size);
		return this;
	}

	public ClKernel setIntArg(int index, int value) {
		// Sets an argument by its index, so a single value can change between runs without putting
		// every argument again.
		kernel.setArg(index, value);
		return this;
	}

	public ClKernel setBufferArg(int index, BufferWrapper<?> buffer) {
		kernel.setArg(index, buffer.getCLBuffer());
		return this;
	}

	/** Waits until the work queued before has finished. */
	public void k() {
		queue.finish();
	}

	/**
	 * Runs the kernel over {@code globalSize} work items from {@code offset}, in groups of {@code localSize} (0 lets
	 * OpenCL choose), and waits for it.
	 */
	public void run(int offset, int globalSize, int localSize) {
		// Always blocks; use the four-argument form to queue without waiting.
		a(offset, globalSize, localSize, true);
	}

	public void setArg(int offset, int globalSize, int localSize) {
		run(offset, globalSize, localSize);
	}

	public void a(int offset, int globalSize, int localSize) {
		run(offset, globalSize, localSize);
	}

	/** Runs the kernel; waits for it only where {@code blocking}. */
	public void a(int offset, int globalSize, int localSize, boolean blocking) {
		// By the OpenCL rule, a non-zero localSize must divide globalSize; KernelUtil.roundUp pads
		// the size for this.
		queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
		if (blocking) {
			// Waits for everything queued on this queue, not just this kernel.
			queue.finish();
		}
	}
}
