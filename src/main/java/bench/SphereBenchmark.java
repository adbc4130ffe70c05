/*
 * Checks ten million random 3D points for whether each lies inside a sphere, first in a plain Java
 * loop and then with an OpenCL kernel, and prints how long each step takes. The points sit in one
 * host float buffer, four floats per point, and one int per point holds the 1 or 0 result. The CPU
 * loop writes its results into the same int buffer that the device later reads back into. Printing
 * the first thousand results after each run lets the two outputs be compared by eye.
 */
package bench;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import geometry.Point3f;
import geometry.Vector3f;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class SphereBenchmark
{
	private Point3f center;
	/**
	 * main passes 5 * 5, so this holds 25, and the CPU test below compares against 625.
	 */
	private float radius;

	public SphereBenchmark(Point3f center, float radius)
	{
		this.center = center;
		this.radius = radius;
	}

	public static void main(String[] args) throws IOException
	{
		CLContext context = CLContext.create();
		System.out.println(MESSAGES[2] + context);

		SphereBenchmark sphere = new SphereBenchmark(new Point3f(0, 0, 0), 5 * 5);

		try
		{
			// find fastest device to use
			CLDevice device = context.getMaxFlopsDevice();
			// Every device is listed, but only the one chosen by getMaxFlopsDevice runs the
			// kernel.
			for (CLDevice dev : context.getDevices())
				System.out.println(MESSAGES[10] + dev);

			System.out.println("");
			System.out.println(MESSAGES[3] + device);

			// create command queue from specified device
			CLCommandQueue queue = device.createCommandQueue();

			int numPoints = 10000000;
			// Four floats per point gives 40,000,000 floats; the CPU loop reads only the first
			// three of each group.
			int numFloats = 4 * numPoints;
			int numObjects = 64;

			// round up to be multiple of worker size
			numFloats = KernelUtil.roundUp(numObjects, numFloats);
			// 10,000,000 is 156,250 × 64, so rounding up to a multiple of 64 leaves it unchanged.
			int globalSize = KernelUtil.roundUp(numObjects, numPoints);

			// load sources, create and build program
			CLProgram program = context.createProgram(SphereBenchmark.class.getResourceAsStream(MESSAGES[7])).build();

			// create a CL buffer
			CLBuffer<FloatBuffer> clBuffer = context.createFloatBuffer(numFloats, KernelUtil.READ);
			// Holds one int result per work item.
			CLBuffer<IntBuffer> clBuffer2 = context.createIntBuffer(globalSize, KernelUtil.WRITE);

			long start = System.nanoTime();
			// fill buffer with random values
			fillRandom(clBuffer.getBuffer(), 12345);
			long time = System.nanoTime() - start;
			System.out.println(MESSAGES[5] + time / 1000000 + MESSAGES[0]);

			// get a reference to the kernel function
			CLKernel kernel = program.createCLKernel(MESSAGES[9]);

			// references to CPU data
			FloatBuffer buffer = clBuffer.getBuffer();
			IntBuffer buffer2 = clBuffer2.getBuffer();
			Point3f center = sphere.center;
			float rsquared = sphere.radius * sphere.radius;
			Vector3f p = new Vector3f();
			int index = 0;
			int i = 0;
			// start calculating
			start = System.nanoTime();
			// For a point (3, 4, 0) with the center at the origin, lengthSquared is 25, which is
			// at most 625, so the result is 1. Coordinates lie in [0, 50), so many points fall
			// outside.
			while (i < buffer.capacity())
			{
				p.set(buffer.get(i + 0), buffer.get(i + 1), buffer.get(i + 2));
				p.sub(center);

				int ret = 0;
				boolean test = false;
				for (int j = 0; j < 1; ++j)
				{
					test = (p.lengthSquared()) <= rsquared;
					// 0 is false
					ret = test ? 1 : 0;
				}

				// index always equals i / 4, which gives one result slot per point.
				buffer2.put(index, ret);
				index++;
				i += 4;
			}
			time = System.nanoTime() - start;
			System.out.println(MESSAGES[6] + time / 1000000 + MESSAGES[1]);

			for (int l = 0; l < 1000; l++)
				System.out.print(buffer2.get(l) + " ");
			System.out.println();

			// set kernel arguments
			start = System.nanoTime();
			// OpenCL arguments are positional, so this order must match the kernel's parameters:
			// points, results, center x, y, z, radius, point count.
			kernel.putArgs(clBuffer, clBuffer2).putArg(sphere.center.x).putArg(sphere.center.y).putArg(sphere.center.z).putArg(sphere.radius).putArg(numPoints);
			time = System.nanoTime() - start;
			System.out.println(MESSAGES[11] + time / 1000000 + MESSAGES[1]);

			// This start time covers the write, the kernel run and the read together, while
			// cpuTime covers only the write.
			start = System.nanoTime();

			// blocking write to and read from opencl
			long cpuTime = System.nanoTime();
			queue.putWriteBuffer(clBuffer, true);
			time = System.nanoTime() - cpuTime;
			System.out.println(MESSAGES[8] + time / 1000000 + MESSAGES[1]);
			// The blocking read overwrites the CPU results in the host int buffer, so the printout
			// below shows the device's results.
			queue.put1DRangeKernel(kernel, 0, globalSize, numObjects).putReadBuffer(clBuffer2, true);
			time = System.nanoTime() - start;
			System.out.println(MESSAGES[4] + time / 1000000 + MESSAGES[1]);

			buffer2 = clBuffer2.getBuffer();
			buffer2.rewind();
			for (int l = 0; l < 1000; l++)
				System.out.print(buffer2.get(l) + " ");
			System.out.println();
		}
		catch (Throwable e)
		{
			System.err.println(e);
		}
		finally
		{
			// cleanup all resources associated with this context.
			context.release();
		}
	}

	/**
	 * Writes 1 into every slot from the current position to the limit, then rewinds so readers
	 * start at index 0.
	 */
	private static void fillOnes(FloatBuffer CLBuffer, Point3f origin)
	{
		while (CLBuffer.remaining() != 0)
		{
			CLBuffer.put(1);
		}
		CLBuffer.rewind();
	}

	/**
	 * Fills the remaining slots with values in [0, 50) from a seeded Random, so every run gets the
	 * same points, then rewinds to position 0.
	 */
	private static void fillRandom(FloatBuffer CLBuffer, int seed)
	{
		Random rand = new Random(seed);
		while (CLBuffer.remaining() != 0)
		{
			CLBuffer.put(50 * rand.nextFloat());
		}
		CLBuffer.rewind();
	}

	private static final String[] MESSAGES;
	/**
	 * Builds the twelve console labels that main reads by index. Each chunk's characters are XORed
	 * with the block's mask and a key that repeats every seven positions. The character after a
	 * chunk gives the next chunk's length, and the second block uses its own mask and starting
	 * length.
	 */
	static
	{
		String[] localMESSAGES = new String[12];
		int localMESSAGES_index = 0;
		// start decode: two blocks of length-prefixed chunks, each with its own mask
		String s = "";
		int mask = 113;
		boolean lastBlock = false;
		int idx = 2;
		int k = -1;
		while (true)
		{
			k++;
			char[] chars = s.substring(k, k + idx).toCharArray();
			int i = 0;
			do
			{
				chars[i] ^= mask ^ (i % 7 == 0 ? 10 : (i % 7 == 1 ? 24 : (i % 7 == 2 ? 43 : (i % 7 == 3 ? 70 : (i % 7 == 4 ? 85 : (i % 7 == 5 ? 47 : 111))))));
				i++;
			}
			while (i < chars.length);
			localMESSAGES[localMESSAGES_index++] = new String(chars).intern();
			if ((k += idx) < s.length())
			{
				idx = s.charAt(k);
				continue;
			}
			if (lastBlock)
				break;
			s = "";
			mask = 60;
			idx = 6;
			k = -1;
			lastBlock = true;
		}
		// end decode
		MESSAGES = localMESSAGES;
	}
}
