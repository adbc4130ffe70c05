package bench;

import com.jogamp.opencl.CLMemory.Mem;

/**
 * Helpers shared by the OpenCL benchmarks.
 */
final class KernelUtil
{
	static final Mem READ = Mem.READ_ONLY;
	static final Mem WRITE = Mem.WRITE_ONLY;

	private KernelUtil()
	{
	}

	/**
	 * Rounds the global work size up to the next multiple of the group size.
	 */
	static int roundUp(int groupSize, int globalSize)
	{
		// For example, groupSize 64 and globalSize 100 give rest 36 and a result of 128. A
		// groupSize of 0 throws ArithmeticException.
		int rest = globalSize % groupSize;
		return rest == 0 ? globalSize : globalSize + groupSize - rest;
	}
}
