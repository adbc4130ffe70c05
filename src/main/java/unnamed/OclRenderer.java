/*
 * Renders a projection on an OpenCL device into an ARGB image. The render method starts from a
 * blank image and calls prepare, which builds the program and kernel, checks the settings and
 * allocates the input, label, weight and image buffers sized from the device limit and the pixel
 * count. It then sets kernel arguments, builds a scene from the translation part of the transform
 * and hands a task to processTask. Progress is reported from 0 to 100, and resetBuffers runs once
 * the kernel work has been attempted.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import unnamed.FieldMarker;
import annotations.Nullable2;

import unnamed.DimensionSpec;

import bench.ClChannelType;
import bench.ClContext;
import bench.ClKernel;
import bench.OclException;

import geom.BufferData;
import geometry.DispatchEvent;
import geometry.Matrix4d;
import geometry.Point2;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Logger;

/**
 * Renders a projection through the OpenCL API: it builds the program and kernel,
 * creates the buffers and runs the kernel.
 */
public class OclRenderer extends ProjectionProcessor {
	
	/**
	 * Set only by the constructor, never null after it, and returned by getProjection.
	 */
	@FieldMarker
	private ProjectReader settings2;
	
	/**
	 * The renderer's name.
	 */
	 public static final String NAME;

	 public static final ImageFormat IMAGE_FORMAT;

	 private static final String[] strings;

	 // Decodes the string pool: chunks prefixed by their length, each char xor-ed with a key.
	 static {
		String[] decoded = new String[25];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = ' ';
		int position = -1;
		int key = 46;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 87;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 80;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 90;
						break;
				}
				// Each char is XOR-ed with the key combined with a mask picked by index modulo 7,
				// so the mask pattern repeats every seven chars.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char just past a chunk holds the next chunk's length; the position++ at the top
			// of the loop steps over it.
			if ((position += chunkLength) < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			// When the first encoded string is used up, the loop switches once to a second string
			// with its own key and start length, then stops after that one.
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '$';
			position = -1;
			key = 84;
			secondPart = true;
		}
		strings = decoded;
		NAME = strings[2];
		IMAGE_FORMAT = ImageFormat.PNG;
	 }
		
	/**
	 * Creates a new renderer with the given initial transform and projection.
	 * 
	 * @param initialTransform the initial {@link Matrix4d} transform, may be null.
	 * @param settings2 The projection object to paint, not null.
	 */
	public OclRenderer(@Nullable2 Matrix4d initialTransform, @FieldMarker ProjectReader settings2) {
		// Fails at once with a NullPointerException rather than later during rendering.
		this.settings2 = Objects.requireNonNull(settings2, strings[6]);

		// A null transform is passed straight on to setTransform.
		setTransform(initialTransform);
	}

	/** @return true */
	@Override
	public boolean rendersAllIndices() {
		return true;
	}
	
	public @FieldMarker ImageResult createEmptyImage(DimensionSpec dim) {
		if (dim == null) {
			dim = DimensionSpec.defaultDim;
		}
		
		// With a null dim, the image takes the size of DimensionSpec.defaultDim.
		BufferedImage background = new BufferedImage(dim.getWidth(), dim.getHeight(), BufferedImage.TYPE_INT_ARGB);

		BufferedImage mask = ImageIo.toCompatible(background, true, background.getType());
		
		return new ImageResult(background, mask, null, RenderStatus.SUCCESS);
	}
	
	/**
	 * SneakyThrows lets checked exceptions escape undeclared, and synchronized keeps one render at
	 * a time on each renderer, because buffers and the kernel live in shared fields.
	 */
	@SneakyThrows
	public @FieldMarker synchronized ImageResult render(Matrix4d transformMatrix, DimensionSpec dim, @FieldMarker ProgressListener3 listener) {
		long t1 = System.currentTimeMillis();
		
		// A null transform becomes the identity, so the scene point built below from the
		// translation column is (0, 0, 0).
		if (transformMatrix == null) {
			transformMatrix = new Matrix4d();
			transformMatrix.setIdentity();
		}
		
		ImageResult result = createEmptyImage(dim);
		
		listener.accept(0F, Messages.format(strings[7]));
		
		result = prepare(transformMatrix, result);			// set for preparation
		
		Dimension size = result.depthSize();
		int pixels = size.width * size.height;
		// Picks the local work group size for the pixel count.
		int localGroup = getContext().computeWorkGroupSize(kernel, pixels);

		if (!result.isSuccess())
			return ImageResult.ofCode(result.getCode());
		
		ImageResult imagePair;	// will be filed below
		try {
			gradientBuffer = getContext().createImage(1, ClChannelType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
			
			ClKernel kernel = getContext().getKernel(strings[8]);
			kernel.clearArgs();
			
			kernel.setArg(imageBuffer).setValue(pixels);
			kernel.setArg(0, localGroup, 0);
			// A null gradient buffer releases what prepare allocated and aborts.
			if(gradientBuffer == null) {
				resetBuffers();
				return ImageResult.ofCode(RenderStatus.ABORT);
			}

			// m03, m13 and m23 are the translation column of the matrix.
			DispatchEvent point = new DispatchEvent(transformMatrix.m03, transformMatrix.m13, transformMatrix.m23);
			Tracer scene = new Tracer(point, null, getScale());	// create scene
			
			listener.accept(10F, Messages.format(strings[16]));
			
			Point2 extent = scene.getExtent();
			
			double area = Math.atan(getScale());
			
			// Example: extent 100 by 50 with scale 1 gives area = atan(1) ≈ 0.785, then 100/0.785
			// ≈ 127.3, times 50 ≈ 6366, divided by 0.785 ≈ 8106, and the cast to long truncates
			// the result.
			long samples = (long) (extent.x / area * extent.y / area);

			// The sub-listener maps its progress v to 0.7·v + 10, so 0 shows as 10 and 100 shows
			// as 80, matching the steps reported before and after; a null value is passed on
			// unchanged.
			imagePair = processTask(new Task2(scene, collectObjects(false), Task2.ALL), 
										listener.subProgress((value, message) -> 
											listener.accept(value == null ? null : 0.7F * value + 10F, message)), samples, result);
		} catch (Exception e) {
			Log.logger.error(strings[5] + e.getMessage() + "\n" + Log.stackTraceOf(e));
			imagePair = ImageResult.ofCode(RenderStatus.OCL_KERNEL_ERROR);
		}
		
		listener.accept(80F, Messages.format(strings[22]));
		
		if(imagePair.isSuccess())
			imagePair = imagePair.withCode(renderImages(imagePair.getDepth(), imagePair.getIrgb(), listener));
		
		// Runs on success and on failure, but not on the early returns above.
		resetBuffers();
		
		if(imagePair.isSuccess()) {

			long t2 = System.currentTimeMillis();
			// Elapsed time in seconds; for example 1500 ms is logged as 1.5.
			Log.logger.debug(String.format(strings[19], (float) (t2 - t1)/ 1000));
			
			listener.accept(100F, Messages.format(strings[10]));
		}
		else
			listener.fail(strings[14]);
		
        return imagePair;
	}
	
	/**
	 * Sets the transform, builds the OpenCL program and kernel and creates the
	 * buffers needed for rendering.
	 * 
	 * @param newTransformMatrix The {@link Matrix4d} projection to paint.
	 * @param image The {@link ImageResult} holding the image to render onto.
	 * @return the given result with the status of the preparation.
	 */
	@Override
	@SneakyThrows
	protected @FieldMarker ImageResult prepare(@Nullable2 Matrix4d newTransformMatrix, @FieldMarker ImageResult image) {
		setTransform(newTransformMatrix);
		
		// Waits for any queued device work before a new program is built.
		if(ClContext.isEnabled())
			getContext().finish();
	    
		Logger logger = Log.logger;
		logger.error(strings[0] + CollectionUtil.describe(getContext().getDevices()));
		    
		//builds the CL program
		CLProgram program = getContext().buildProgram(strings[18]);

		if(program == null) {
			Log.logger.error(strings[23]);
			return image.withCode(RenderStatus.COMPILE_FAILED);
		}
			
		kernel = getContext().getKernel(strings[24]);
			
		if (kernel == null) {
			Log.logger.error(strings[11]);
			return image.withCode(RenderStatus.COMPILE_FAILED);
		}
		
		// Either settings check failing stops the preparation before any buffer is allocated.
		if (!getSettings().bK()) {
			return image.withCode(RenderStatus.CREATE_BUFFERS);
		}
			
		if (!getSettings().c(getSettings().m())) {
			return image.withCode(RenderStatus.CREATE_BUFFERS);
		}
	
		BufferedImage background = image.getDepth();
			
		if (background == null) {
			Log.logger.error(strings[20]);
			return image.withCode(RenderStatus.UNPREPARED);
		}
			
		// The scale comes from the width of the blank image.
		computeScale(background.getWidth());
		int total = background.getWidth() * background.getHeight();
		if (total <= 0) {
			Log.logger.error(strings[9]);
			return image.withCode(RenderStatus.UNPREPARED);
		}

		// A quarter of the device's largest allocation, capped near 267.86 million; a 1 GiB limit
		// gives 268435456, so the cap applies.
		final int bytes = (int) Math.min(getContext().getDevice().getMaxMemAllocSize() / 4f, 2.6786182E08F);
	    // Each input element takes 20 bytes, so this is the element count that fits in that byte
	    // budget.
	    int size = bytes / 20;
	
	    // Picks the local work group size for the number of work groups.
		final int workGroup = getContext().computeWorkGroupSize(kernel, size / workGroupSize);
	    // The input size becomes a whole number of work groups, each workGroupSize elements long.
	    size = workGroup * workGroupSize;
	    
	    try {
			inputBuffer = getContext().createBuffer(size, 20, CLMemory.Mem.READ_ONLY);
			// One 28-byte label entry per pixel of the image.
			labelBuffer = getContext().createBuffer(total, 28, CLMemory.Mem.READ_WRITE);
	    
			Log.logger.debug(strings[17] + CollectionUtil.describe(getContext().getDevices()));
	    } catch(Exception e) {
		    // Logs the pixel count, byte budget, element count and group count so a failed
		    // allocation can be traced to its size.
		    Log.logger.error(strings[4] + e.getMessage() + strings[21] + total + strings[3] + bytes + strings[12] 
						   + size + strings[15] + workGroup);
		   
		    Log.logger.error(Log.stackTraceOf(e));
		    
		    return image.withCode(RenderStatus.CREATE_BUFFERS);
		}
	    
		try {
			weightBuffer = getContext().createBuffer((BufferData) null);
			imageBuffer = getContext().createBuffer((BufferData) null);
		}
		catch (OclException e) {
		    Log.logger.error(strings[1] + e.getMessage() + strings[13]);
		   
		    Log.logger.error(Log.stackTraceOf(e));
		   
		    return image.withCode(RenderStatus.CREATE_BUFFERS);
		}
		
		// Buffers are kept even when the settings ask for an abort here.
		if(getSettings().bQ())
			return image.withCode(RenderStatus.ABORT);
		
		return image.withCode(RenderStatus.SUCCESS);
	}
	
	@Override
	public @FieldMarker ProjectReader getProjection() {
		return settings2;
	}

	@Override
	protected int getDefaultIndex() {
		return 0;
	}
}
