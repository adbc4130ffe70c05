/*
 * Drives an OpenCL projection pipeline that packs scene samples into a device input buffer and
 * runs kernels over them. prepare looks up the program and kernel, sizes the input and label
 * buffers from the depth image and the device allocation limit, and creates the image and weight
 * buffers. processTask builds a sample set and walks each object's candidates through filter
 * predicates. The predicates write 20-byte records into the input buffer, and a progress supplier
 * hands each full batch to runKernel. computeMask and renderImages run further kernels over the
 * same buffer fields, and renderImages copies the results into two images. The kernel, buffers,
 * transform, selected index and iteration are shared instance state, so prepare has to succeed
 * before processTask.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import bench.BufferWrapper;
import bench.ClChannelType;
import bench.ClContext;
import bench.ClKernel;
import bench.OclException;

import app.resource.BaseImage;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import scene.Config;
import scene.ImageMask;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Subclasses supply the projection reader, the default index and rendersAllIndices. Every other
 * step uses the singleton context and settings captured at construction.
 */
public abstract class ProjectionProcessor {
    /**
     * Passed to the smoothing kernel together with the two thresholds below.
     */
    private static final int componentCount = 3;
    private static final float lowThreshold = .5f;
    private static final float highThreshold = .9f;
    @Nullable
    private Matrix4d transform;
    private double scale;
    /**
     * renderImages requires this to equal -1 exactly when rendersAllIndices() is true. With the
     * initial -10, that check passes only for subclasses returning false, until prepareProject or
     * the setter changes it.
     */
    private int selectedIndex = -10;
    protected BufferWrapper<FloatBuffer> gradientBuffer;
    protected BufferWrapper<ByteBuffer> labelBuffer;
    protected BufferWrapper<ByteBuffer> inputBuffer;
    protected BufferWrapper<FloatBuffer> imageBuffer;
    protected BufferWrapper<FloatBuffer> weightBuffer;
    /**
     * Used both to size the input buffer in prepare and as a kernel argument in runKernel, so both
     * places always see the same value.
     */
    protected int workGroupSize = 16;
    /**
     * Loaded from the settings by prepareProject and passed to the kernel. runKernel refuses to
     * launch while it is negative.
     */
    private int iteration = 0;
    @NonNull
    private final ClContext context;
    protected ClKernel kernel;
    @NonNull
    private final Config settings;
    /**
     * The sample cap handed to every SampleSet built in createSampleSet.
     */
    private static final int maxSamples = 50;
    protected List<RenderJob> steps = new ArrayList<>();
    private static String[] stringTable;
    // decoded message texts, filled by the static initializer
    private static final String[] messages;
    /**
     * Decodes two character streams into messages, handling each stream in chunks. The first chunk
     * of a stream has a fixed length. Each later chunk's length is the character that directly
     * follows the previous chunk, and pos++ steps over that length character. Each decoded chunk
     * is interned into the next free slot of a 145-entry table.
     */
    static
    {
        String[] table=new String[145];
        int count=0;
        String data="";
        int dataLength=data.length();
        // Gives stringTable its initial three-slot array before any decoding.
        setStringTable(new String[3]);
        int chunkLength=12;
        int pos=-1;
        int key=119;
        boolean secondPart=false;
        // Runs over the first stream with key 119, then resets to the second stream with key 117
        // and a first chunk length of 40. The secondPart flag ends the loop after that stream's
        // last chunk.
        while (true)
            {
            pos++;
            char[] chars=data.substring(pos,pos+chunkLength).toCharArray();
            int index=0;
            // every character is xored with the part key and a position dependent salt
            do
                {
                int salt;
                // The salt cycles through seven fixed values by position within the chunk, so
                // characters 0 and 7 share a salt. It is combined with the stream key before the
                // xor.
                switch (index%7)
                    {
                    case 0:
                        salt=27;
                        break;
                    case 1:
                        salt=12;
                        break;
                    case 2:
                        salt=94;
                        break;
                    case 3:
                        salt=72;
                        break;
                    case 4:
                        salt=78;
                        break;
                    case 5:
                        salt=76;
                        break;
                    default:
                        salt=57;
                        break;
                    }
                chars[index]=(char)(chars[index]^(key^salt));
                index++;
                }
            while (index < chars.length);
            table[count++]=new String(chars).intern();
            // Moves pos to the character after the chunk. If data remains, that character is read
            // as the next chunk length, and the next pass's pos++ skips it.
            if ((pos+=chunkLength) < dataLength)
                {
                chunkLength=data.charAt(pos);
                continue;
                }
            if (secondPart)
                break;
            secondPart=true;
            data="";
            dataLength=data.length();
            chunkLength=40;
            pos=-1;
            key=117;
            }
        messages=table;
    }
    public ClContext getContext(){return context;}
    public Config getSettings(){return settings;}
    public double getScale(){return scale;}
    @Nullable
    public Matrix4d getTransform(){return transform;}
    public void setTransform(@Nullable Matrix4d transform){this.transform=transform;}
    public int getSelectedIndex(){return selectedIndex;}
    public void setSelectedIndex(int selectedIndex){this.selectedIndex=selectedIndex;}
    public List<RenderJob> getSteps(){return steps;}
    /**
     * Both singletons are fetched once here. requireNonNull makes construction fail with a
     * NullPointerException if either lookup returns null, so later getContext/getSettings calls
     * never return null.
     */
    protected ProjectionProcessor()
        {
        context=Objects.requireNonNull(ClContext.getInstance());
        settings=Objects.requireNonNull(Config.A());
        }
    protected void reset()
        {resetBuffers();}
    /**
     * Passes every buffer field through the context and keeps whatever comes back. The input
     * buffer goes through refreshInputBuffer, so a subclass override of that method also applies
     * here.
     */
    protected void resetBuffers()
        {
        imageBuffer=getContext().a(imageBuffer);
        weightBuffer=getContext().a(weightBuffer);
        refreshInputBuffer();
        labelBuffer=getContext().a(labelBuffer);
        gradientBuffer=getContext().a(gradientBuffer);
        }
    protected void refreshInputBuffer(){inputBuffer=getContext().a(inputBuffer);}
    @NonNull
    protected ImageResult prepare(@Nullable Matrix4d transform,@NonNull ImageResult result)
        {
        setTransform(transform);
        // The context is flushed only when OpenCL debugging is enabled.
        if (ClContext.isDebugEnabled())
            getContext().flush();
        Log.logger.error(
            messages[121]
            +CollectionUtil.describe(getContext().b()));
        CLProgram program=getContext().b(
            messages[30]);
        if (program == null)
            {
            Log.logger.error(
                messages[141]);
            return ImageResult.ofCode(RenderStatus.COMPILE_FAILED);
            }
        kernel=getContext().i(
            messages[54]);
        if (kernel == null)
            {
            Log.logger.error(
                messages[139]);
            return ImageResult.ofCode(RenderStatus.COMPILE_FAILED);
            }
        // Two settings checks must both hold before any buffer is allocated. Either failing
        // returns CREATE_BUFFERS.
        if (!getSettings().bK())
            return ImageResult.ofCode(RenderStatus.CREATE_BUFFERS);
        if (!getSettings().c(getSettings().m()))
            return ImageResult.ofCode(RenderStatus.CREATE_BUFFERS);
        BufferedImage image=result.getDepth();
        if (image == null)
            {
            Log.logger.error(
                messages[76]);
            return ImageResult.ofCode(RenderStatus.UNPREPARED);
            }
        // The scale is updated from the depth image width even if the pixel count check below then
        // fails.
        computeScale(image.getWidth());
        int imageSize=image.getWidth()*image.getHeight();
        if (imageSize <= 0)
            {
            Log.logger.error(
                messages[134]);
            return ImageResult.ofCode(RenderStatus.UNPREPARED);
            }
        // Caps the per-upload size at a quarter of the device's largest allocation, limited by the
        // fixed constant. For example, a 512 MiB limit gives 134217728, which is below the cap.
        final int maxTransmissionSize=(int)Math.min(
            getContext().f().getMaxMemAllocSize()/4.0f, 2.6786182E08F);
        // Each sample record is 20 bytes: the three floats and two ints written by fillSamples.
        // With the 134217728 example this gives 6710886 records, and dividing by the group size of
        // 16 gives 419430 before the context adjusts it.
        final int inputSampleCount=maxTransmissionSize/20;
        final int kernelRunCount=getContext().a(kernel,inputSampleCount/workGroupSize);
        // The input buffer holds a whole number of work groups: the adjusted run count times
        // workGroupSize.
        final int isize=kernelRunCount
            *workGroupSize;
        try
            {
            // The input buffer holds isize records of 20 bytes each, and the label buffer holds 28
            // bytes per depth pixel. Any failure logs all four sizes used in the calculation and
            // returns CREATE_BUFFERS.
            inputBuffer=getContext().a(isize,20,CLMemory.Mem.READ_ONLY);
            labelBuffer=getContext().a(imageSize,28,
                CLMemory.Mem.READ_WRITE);
            Log.logger.debug(
                messages[52]
                +CollectionUtil.describe(getContext().b()));
            }
        catch (Exception ex)
            {
            Log.logger.error(
                messages[109]
                +ex.getMessage()
                +
                messages[77]
                +imageSize
                +
                messages[81]
                +maxTransmissionSize
                +
                messages[1]
                +isize
                +
                messages[136]
                +kernelRunCount);
            Log.logger.error(Log.stackTrace(
                ex));
            return ImageResult.ofCode(RenderStatus.CREATE_BUFFERS);
            }
        try{
            // Both matrix buffers are created from a null matrix. writeBuffers later fills them
            // with the combined and orthonormalized transforms for each object.
            imageBuffer=getContext().a((Matrix4)null);
            weightBuffer=getContext().a((Matrix4)null);
            } catch (OclException e) {
            Log.logger.error(
                messages[50]
                +e.getMessage()
                +
                messages[144]);
            Log.logger.error(Log.stackTrace(
                e));
            return ImageResult.ofCode(RenderStatus.CREATE_BUFFERS);
            }
        // Even after successful allocation, a set bQ() turns the result into ABORT.
        if (getSettings().bQ())
            return ImageResult.ofCode(RenderStatus.ABORT);
        return result.withCode(RenderStatus.SUCCESS);
        }
    /**
     * Copies the object's transform into a new Matrix4d and applies it with the object's own
     * viewport.
     */
    private RenderStatus runStep(Object3D step)
        {return runCommand(step.getProject(),new Matrix4d(step.getTransform()));}
    private RenderStatus runCommand(Viewport v,Matrix4d m)
        {
        // The product is formed from the step matrix, the viewport matrix and the stored
        // transform, in that array order, and then narrowed to a single-precision Matrix4.
        return writeBuffers(new Matrix4(CloudUtils.multiply(new Matrix4d[]
            {m,v.getMatrix(false),getTransform()})));
        }
    private RenderStatus writeBuffers(Matrix4 m)
        {
        // o is declared outside the try so the error log can show it, even as null, when
        // orthonormalization itself throws.
        Matrix4 o=null;
        try
            {
            o=CloudUtils.orthonormalize(m);
            // The raw matrix goes to imageBuffer and its orthonormalized form to weightBuffer.
            // Both context checks must then pass.
            getContext().a(imageBuffer,m);
            getContext().a(weightBuffer,o);
            if (!getContext().a(imageBuffer,false))
                throw new CodedException(
                    messages[8], RenderStatus.EXCEPTION);
            if (!getContext().a(weightBuffer,false))
                throw new CodedException(
                    messages[21], RenderStatus.EXCEPTION);
            }
        catch (Exception e)
            {
            Log.logger.error(
                messages[126]
                +e.getMessage()
                +
                messages[47]
                +getTransform()
                +
                messages[65]
                +o
                +
                messages[10]
                +imageBuffer
                +
                messages[18]
                +weightBuffer);
            Log.logger.error(Log.stackTrace(e));
            return RenderStatus.CREATE_BUFFERS;
            }
        return RenderStatus.SUCCESS;
        }
    
    /**
     * Evaluates to 2·tan(π/width). For width 360 that is 2·tan(0.008727) ≈ 0.017454. Width 0 makes
     * the argument infinite, and the result is NaN.
     */
    public static float computeFocalLength(int width)
        {return (float)(2*Math.tan(0.5*2*Math.PI/width));}
    /**
     * Starts from the focal length of the image width. When the settings return a mask, it divides
     * by that mask's scale. The result is stored in the field and returned.
     */
    public double computeScale(int imageWidth)
        {
        scale=computeFocalLength(imageWidth);
        ImageMask im=getSettings().m();
        if (im != null)
            scale/=getSettings().a(im).getScale();
        return getScale();
        }
    /**
     * Chooses a projection for a mark seen from center. An Element3 with valid bounds gets a
     * PatchVisibility when its bounds fit inside a 162-degree view, and otherwise a Tracer. An
     * Element3 with invalid bounds gets null, any other mark gets a Tracer, and a null mark gets
     * null.
     */
    protected static Scene2 createProjection(Mark mark,Point32 center,
           double focalLength)
        {
        if (mark instanceof Element3)
            {
            BoundingBox2 lb=((Element3)mark).getBounds();
            if (!BoundingBox2.isValid(lb))
                return null;
            // The bounds center is moved into document space by the element's combined transform,
            // and the view is aimed at it from center.
            Point32 boundsCenter=lb.getCenter();
            Matrix4d elementMatrix=new Matrix4d(((Element3)mark)
                 .getCombinedTransform());
            Point32 documentCenter=new Point32(boundsCenter);
            if (elementMatrix != null)
                elementMatrix.transform(documentCenter);
            Vector3 forward=Geometry2.direction(
                    center,documentCenter);
            Matrix4d t=Geometry2.viewFrom(center,
                    Geometry2.yAxis(),forward);
            // angular extent of the bounds corners as seen from the center
            Point2 lim=new Point2();
            // Each corner is moved to document space and then into view space. In view space, a
            // point in front of the viewer has negative z.
            for (Point3f p : lb.getCorners(false))
                {
                if (elementMatrix != null)
                    elementMatrix.transform(p);
                t.transform(p);
                Vector3 v=new Vector3(p);
                v.normalize();
                // A corner at or behind the viewer makes the angular measurement meaningless, so
                // the method logs and falls back to a Tracer.
                if (p.z >= 0)
                    {
                    Log.logger.error(
                        messages[31]);
                    return new Tracer(center,null,focalLength);
                    }
                Point2 tt=new Point2(
                    Math.atan2(v.x,-v.z),
                    Math.atan2(v.y,-v.z));
                // Doubling the absolute angle gives a width that is symmetric about the view axis.
                // A corner at atan2(1,1) = π/4 contributes π/2, or 90 degrees. The vertical extent
                // is also capped at π.
                lim.x=Math.max(lim.x,2*Math.abs(tt.x));
                lim.y=Math.max(lim.y,Math.min(Math.PI,2*Math.abs(tt.y)));
                }
            // 0.9π is 162 degrees. Both extents must fit within it for a patch surface to be used.
            if (lim.x <= .9*Math.PI &&
                lim.y <= .9*Math.PI)
                {
                Log.logger.debug(String.format(
                    messages[6],
                    lim.x*180/Math.PI,lim.y*180/Math.PI));
                // The patch is built with half of each measured extent, because the extents are
                // full widths centred on the forward direction.
                PatchSurface patchSurface=new PatchSurface(
                    center,forward,Geometry2.yAxis(),lim.x
                    / 2,lim.y/ 2,.1,600.0
                    );
                return new PatchVisibility(patchSurface,null,focalLength,0.0,
                    // no glass is filtered
                    (gf)->false,
                    BoundingMode.PROJECT_BB_BERNARD
                    );
                }
            return new Tracer(center,null,focalLength);
            }
        // Any non-null mark that is not an Element3 passes this test. Only a null mark reaches the
        // final return null.
        if (mark instanceof Mark){
            return new Tracer(center,null,focalLength);
            } 
        return null;
        }
    /**
     * Runs the main kernel on the first pairCount records of the input buffer. With no records it
     * returns SUCCESS without any checks. Otherwise the checks below run in order, and the first
     * failure supplies the message. Only a set bQ() yields ABORT; every other failed check yields
     * UNPREPARED.
     */
    private synchronized RenderStatus runKernel(int pairCount,
           Dimension imageSize,ProgressListener3 progressListener)
        {
        if (pairCount <= 0)
            return RenderStatus.SUCCESS;
        
        RenderStatus code=RenderStatus.UNPREPARED;
        String msg="";
        if (getSettings() == null)
            {msg=
                messages[88];}
        else if (getSettings().bQ())
            {msg=
                messages[86];
            code=RenderStatus.ABORT;}
        else if (imageSize == null)
            {msg=
                messages[108];}
        else if (iteration < 0)
            {msg=
                messages[90];}
        else if (kernel==null)
            {msg=
                messages[27];}
        else if (inputBuffer==null)
            {msg=
                messages[84];}
        else if (gradientBuffer==null)
            {msg=
                messages[63];}
        else if (weightBuffer==null)
            {msg=
                messages[61];}
        else if (labelBuffer==null)
            {msg=
                messages[104];}
        else if (getSettings().c()==null)
            {msg=
                messages[16];}
        else if (getSettings().bH()==null)
            {msg=
                messages[20];}
        else if (getSettings().d()==null)
            {msg=
                messages[143];}
        else if (getSettings().e()==null)
            {msg=
                messages[110];}
        else if (getSettings().bI()==null)
            msg=
                messages[3];
        else 
            {code=RenderStatus.SUCCESS;}
        if (code != RenderStatus.SUCCESS)
            {
            progressListener.error(msg);
            return code;
            }            
        // The buffer returned by settings.c() is read once and used both as a kernel argument and
        // in the error report.
        BufferWrapper saved=getSettings().c();
        CodedException excp=null;
        // The three stages run in sequence, and an exception in one skips the later ones. Each
        // exception is wrapped as OCL_KERNEL_ERROR with its own message.
        try
            {kernel.k();}
        catch (Exception e)
            {excp=new CodedException(
                messages[51]
                ,RenderStatus.OCL_KERNEL_ERROR,e);}
        if (excp == null)
            {
            try
                {
                kernel.j();
                int width=(int)imageSize.getWidth();
                int height=(int)imageSize.getHeight();
                kernel.a(inputBuffer).b(pairCount)
                    .b(workGroupSize).b(width).b(height)
                    .a(gradientBuffer).a(saved)
                    .b(iteration).b(getSelectedIndex())
                    .a(weightBuffer).a(getSettings().bH())
                    .a(labelBuffer)
                    .a(getSettings().d())
                    .a(getSettings().e())
                    .a(getSettings().bI())
                    ;
                } 
                    catch (Exception e)
                    {excp=new CodedException(
                        messages[59]
                        ,RenderStatus.OCL_KERNEL_ERROR,e);}
            }
        // The global size is derived from pairCount even when an earlier stage has failed. It is
        // used only if no exception is pending.
        int globalWorkSize=getContext()
            .a(kernel,pairCount);
        if (excp == null)
            {try
                {
                // A set bQ() at this point returns SKIPPED, not ABORT, and the error report below
                // is not produced.
                if (getSettings().bQ())
                    return RenderStatus.SKIPPED;
                // The launch happens only if the context check on the input buffer passes.
                // Otherwise a plain Exception is thrown and wrapped like the other launch errors.
                if (!getContext().b(inputBuffer))
                    throw new Exception(
                        messages[7]);
                kernel.a(0,globalWorkSize,0,false);
                }
            catch (Exception e)
                {excp=new CodedException(
                    messages[113]
                ,RenderStatus.OCL_KERNEL_ERROR,e);
                }
            }
        // The report lists every buffer capacity and scalar passed to the kernel so that a failing
        // launch can be reproduced. The returned code is the one carried by the exception.
        if (excp != null)
            {
            progressListener.error(
                excp.getMessage()
                +
                messages[24]
                +inputBuffer.getCapacity()
                +
                messages[0]
                +pairCount
                +
                messages[39]
                +workGroupSize
                +
                messages[135]
                +imageSize.getWidth()
                +
                messages[125]
                +imageSize.getHeight()
                +
                messages[105]
                +gradientBuffer.getCapacity()
                +
                messages[111]
                +getSettings().c().getCapacity()
                +
                messages[71]
                +iteration
                +
                messages[119]
                +getSelectedIndex()
                +
                messages[83]
                +weightBuffer.getCapacity()
                +
                messages[99]
                +getSettings()
                        .bH().getCapacity()
                +
                messages[130]
                +labelBuffer.getCapacity()
                +
                messages[89]
                +getSettings()
                        .d().getCapacity()
                +
                messages[118]
                +getSettings()
                        .e().getCapacity()
                +
                messages[26]
                +getSettings()
                        .bI().getCapacity()
                +"\n"+Log.stackTrace(excp));
            code=excp.getErrorInfo();
            }
        else 
            code=RenderStatus.SUCCESS;
        return code;
        }

    /**
     * Looks up the duplicate and init kernels, then validates state in order. A validation failure
     * is only logged and returns MASK, or ABORT when bQ() is set. Problems with the mask itself
     * are sent to the listener as UNPREPARED.
     */
    protected synchronized RenderStatus computeMask(BaseImage mask,
           @NonNull ProgressListener3 progressListener)
        {
        ClContext ctx=getContext();
        ClKernel kernelDup = ctx.i(
            messages[72]);
        ClKernel kernelInit = getContext().i(
            messages[29]);
        RenderStatus code=RenderStatus.MASK;
        String msg="";
        if (getSettings() == null)
            {msg=
                messages[102];}
        else if (getSettings().bQ())
            {msg=
                messages[75];
            code=RenderStatus.ABORT;}
        else if (kernelDup==null)
            {msg=
                messages[48];}
        else if (kernelInit==null)
            {msg=
                messages[45];}
        else if (imageBuffer==null)
            {msg=
                messages[132];}
        else if (getSettings().bI()==null)
            msg=
                messages[67];
        else 
            {code=RenderStatus.SUCCESS;}
        if (code != RenderStatus.SUCCESS)
            {
            Log.logger.error(
                messages[32]
                        +msg);
            return code;
            }
        CodedException excp=null;
        if (mask == null)
            {
            progressListener.error(
                messages[85]);
            return RenderStatus.UNPREPARED;
            }
        if (mask.getImage() == null)
            {
            progressListener.error(
                messages[122]);
            return RenderStatus.UNPREPARED;
            }
        int maskWidth=mask.getWidth();
        int maskHeight=mask.getHeight();
        int maskSize=maskWidth*maskHeight;
        if (maskSize <= 0)
            {
            progressListener.error(
                messages[22]);
            return RenderStatus.UNPREPARED;
            }
        // The duplicate kernel is sized for half the mask pixels and the init kernel for all of
        // them. For a 640×480 mask, 153600 and 307200 are passed to the context.
        int duplicateGlobalWorkSize=getContext()
            .a(kernelDup,maskSize/2);
        int initGlobalWorkSize=getContext()
            .a(kernelInit,maskSize);
        BufferWrapper maskBuffer;
        // The old gradient buffer is passed through the context before a new one is allocated
        // below.
        gradientBuffer=getContext().a(gradientBuffer);
        int sampleSize=ProjectRegistry.q().l().size();
        // An empty registry sample list is only logged. The capacity check below then fails unless
        // the float buffer is also empty.
        if (sampleSize == 0)
            Log.logger.error(
                messages[74]);
        FloatBuffer lb=
            (FloatBuffer)getSettings().bH()
                .getBuffer();
        // The float buffer must hold exactly 33 floats for each pair of registry sample and
        // settings entry. For example, 4 samples and 3 entries require 396 floats; any other
        // capacity returns MASK.
        if (lb.capacity()
            != (sampleSize*getSettings().O().size()*33))
            {
            progressListener
                .error(
                    messages[58]);
            return RenderStatus.MASK;
            }
        runCommand(getProjection(),null);
        maskBuffer=null;
        try
            {
            BufferedImage maskImage=mask.getImage();
            maskBuffer=getContext()
                .a(maskImage,CLMemory.Mem.READ_ONLY);
            // The new gradient buffer holds one float per mask pixel.
            gradientBuffer=getContext().d(
                maskSize,ClChannelType.CL_FLOAT,1,
                CLMemory.Mem.READ_WRITE);
            }
        catch (Exception e)
            {
            excp=new CodedException(
                messages[9]
                ,RenderStatus.CREATE_BUFFERS,e);
            }
        // A null mask or gradient buffer after a successful allocation is reported as MASK rather
        // than as a buffer-creation failure.
        if (excp == null)
            {
            if (maskBuffer == null)
                excp=new CodedException(
                    messages[62]
                    ,RenderStatus.MASK);
            else if (gradientBuffer == null)
                excp=new CodedException(
                    messages[12]
                    ,RenderStatus.MASK);
            }
        if (excp == null)
            {
            try
                {
                kernelDup.j();
                kernelDup.a(gradientBuffer).a(labelBuffer)
                    .a(maskBuffer).a(getSettings().bI())
                    .a(imageBuffer).a(getSettings().bH())
                    .b(maskWidth).b(maskHeight);
                kernelInit.j();
                kernelInit.a(gradientBuffer)
                    .b(maskWidth).b(maskHeight);
                }
                catch (Exception e)
                {
                excp=new CodedException(
                    messages[98]
                    ,RenderStatus.MASK,e);
                }
            }
        // The duplicate kernel launches only after the context check on settings.bI() passes. The
        // init kernel runs only after the duplicate kernel succeeded.
        if (excp == null)
            {
            try
                {
                kernelDup.k();
                if (!getContext().b(getSettings().bI()))
                    excp=new CodedException(
                        messages[70]
                        ,RenderStatus.OCL_KERNEL_ERROR);
                else kernelDup.a(0,duplicateGlobalWorkSize,0);
                }
            catch (Exception e)
                {
                excp=new CodedException(
                    messages[128]
                    ,RenderStatus.OCL_KERNEL_ERROR,e);
                }
            }
        if (excp == null)
            {
            try
                {
                kernelInit.k();
                kernelInit.a(0,initGlobalWorkSize,0);
                }
            catch (Exception e)
                {
                excp=new CodedException(
                    messages[46]
                    ,RenderStatus.OCL_KERNEL_ERROR,e);
                }
            }
        // On any failure, the code comes from the exception. The report substitutes placeholder
        // texts for null buffers, and the gradient buffer is passed back to the context.
        if (excp != null)
            {
            code=excp.getErrorInfo();
            progressListener.error(
                messages[40]
                        +excp.getMessage()
                        +
                messages[60]
                        +initGlobalWorkSize
                        +
                messages[137]
                        +duplicateGlobalWorkSize
                        +
                messages[25]
                        +(gradientBuffer != null ? gradientBuffer.getCapacity()
                            :messages[17])+
                messages[96]
                        +(labelBuffer != null ? labelBuffer.getCapacity()
                            :messages[19])+
                messages[129]
                        +(imageBuffer != null ? imageBuffer.getCapacity()
                            :messages[19])+
                messages[35]
                        +(getSettings().bI() != null ? getSettings().bI().getCapacity()
                            :messages[19])+
                messages[92]
                        +(maskBuffer != null ? maskBuffer.getCapacity()
                            :messages[19])+
                messages[100]
                        +getSettings().bH().getCapacity()
                        +
                messages[82]
                        +maskWidth
                        +
                messages[44]
                        +maskHeight
                        +
                messages[142]
                        +Log.stackTrace(
                            excp.getCause())
                );
            getContext().a(gradientBuffer);
            }
        Log.logger.debug(
            messages[97]);
        // The mask buffer is passed to the context on every path that reached allocation,
        // including when it is null.
        getContext().a(maskBuffer);
        return code;          
        }
    
    @NonNull
    protected abstract ProjectReader getProjection();
    /**
     * Writes the mask image to a fixed file. When the context check on originalMask passes, it
     * also writes a color-coded view of the float mask: zero black, +∞ cyan, −∞ red, positive
     * green, negative yellow and NaN gray.
     */
    public void exportMask(BufferWrapper<FloatBuffer> originalMask,
           BaseImage mask)
        {
        ImageIo.write(mask.getImage(),
        new java.io.File(messages[56]));
        if (getContext().b(originalMask,true))
        {
        int width=mask.getWidth();
        int height=mask.getHeight();
        BufferedImage image=
            new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        FloatBuffer data=originalMask.getBuffer();
        for (int i= 0;i<width*height;i++)
            {
            float v=data.get(i);
            // wi is the row and hi the column. With width 100, index 250 is drawn at column 50,
            // row 2.
            int wi = i / width;
            int hi = i % width;
            if (v == 0)
                image.setRGB(hi,wi,Color.BLACK.getRGB());
            else if (v == Float.POSITIVE_INFINITY)
                image.setRGB(hi,wi,Color.CYAN.getRGB());
            else if (v == Float.NEGATIVE_INFINITY)
                image.setRGB(hi,wi,Color.RED.getRGB());
            else if (v > 0)
                image.setRGB(hi,wi,Color.GREEN.getRGB());
            else if (v < 0)
                image.setRGB(hi,wi,Color.YELLOW.getRGB());
            else if (Float.isNaN(v))
                image.setRGB(hi,wi,Color.GRAY.getRGB());
            else 
                image.setRGB(hi,wi,Color.PINK.getRGB());
            }
        ImageIo.write(image,
        new java.io.File(messages[131]));
        }
        }
    /**
     * Requires both the color and depth images in the result. Without a kernel, it calls the
     * context's x() and returns COMPILE_FAILED, so prepare has to have run first.
     */
    protected final synchronized ImageResult processTask(RenderJob xjob,
           @NonNull
           ProgressListener3 progressListener,long timeLimit,
           ImageResult xresult)
        {
        if(!xresult.hasIrgbAndDepth())
            return ImageResult.ofCode(RenderStatus.UNPREPARED);
        RenderStatus code;
        if (kernel == null)
            {
            getContext().x();
            progressListener.error(
                messages[2]);
            return ImageResult.ofCode(RenderStatus.COMPILE_FAILED);
            }
        SampleSet sampleSet;
        sampleSet=createSampleSet(xjob,timeLimit);
        // An empty sample set is reported with progress -1 but does not stop processing.
        if (sampleSet.h()
                == 0)
            progressListener
                .accept(-1f,
                        Messages.a(
                            messages[80]
                        ,
                        new Object[]{}));
        Supplier<RenderStatus> progress;
        // Rewinding makes the first batch start at byte 0. The supplier and fillSamples share this
        // buffer and the processed counter.
        ByteBuffer buffer=inputBuffer.getBuffer();
        buffer.rewind();
        AtomicLong processed=new AtomicLong(0);
        BufferedImage image=xresult.getDepth();
        progress=createProgressSupplier(
            image,
            progressListener
            ,sampleSet,buffer,processed
            );
        code=processImagePair(xjob,
            progress);
        if (code != RenderStatus.SUCCESS)
            return ImageResult.ofCode(code);
        // Processing more records than the sample set planned only triggers a warning.
        if (processed.get() > sampleSet.h()
                )
            progressListener.warn(
                messages[123]
                                + processed.get()
                +""+sampleSet.h());
        code=getSettings().bQ() ? RenderStatus.ABORT
            : RenderStatus.SUCCESS;
        return xresult.withCode(code);
        }
    /**
     * Builds the batch flush. It returns ABORT when bQ() is set and SUCCESS for an empty buffer.
     * Otherwise it converts the written bytes to a record count, rewinds so the next records
     * overwrite the batch, updates progress and runs the kernel on that many records.
     */
    private final Supplier<RenderStatus> createProgressSupplier(
           @NonNull BufferedImage image,
           @NonNull ProgressListener3 progressListener,
           SampleSet sampleSet,
           ByteBuffer buffer,
           AtomicLong processed)
    {
        return()->{
            if (getSettings().bQ())
                return RenderStatus.ABORT;
            int position=buffer.position();
            if (position == 0)
                return RenderStatus.SUCCESS;
            // For example, position 4000 gives 200 records. With 1000 planned samples and nothing
            // processed before, progress is 20 percent.
            int count=position/20;
            buffer.rewind();
            long pv=processed.addAndGet(count);
            Log.logger.debug(
                messages[116]+count);
            final float prg=CollectionUtil.clamp(
                100.0f*pv/sampleSet.h(),0.0f,100.0f);
            progressListener.accept(
                prg,
                pv+Messages
                .a(
                    messages[91],
                    new Object[]{}));
            return 
                runKernel(count,
                    new Dimension(image.getWidth(),
                    image.getHeight()),
                   progressListener);
            
            };
        }
    /**
     * Returns a per-edge predicate that packs each candidate of the edge, or only those accepted
     * by vo when vo is given, then calls c4() on the edge. It answers with the negation of bQ().
     */
    private final Predicate<Edge> buildFilter(ByteBuffer buffer,
           Supplier<RenderStatus> rendering,
           Predicate<Candidate> vo)
    {
        return xedge->
            {
            CandidateGroup edge = (CandidateGroup) xedge;
            if (vo == null)
                for (Candidate v : edge)
                    fillSamples(buffer,rendering,v);
            else 
                for (Candidate it : edge)
                    {Candidate a = it;
                    if (vo.test(a))
                        fillSamples(buffer,rendering,a);}
            edge.c4();
            return !getSettings().bQ();
            };
        }
    // runs the pending batch when the buffer has no room for another sample
    private final void fillSamples(ByteBuffer buffer,
           Supplier<RenderStatus> rendering,
           Candidate candidate)
        {
        int position=buffer.position();
        // When fewer than 20 bytes remain, the pending batch is flushed first. Because the flush
        // rewinds the buffer, the record is written at position 0. A failed flush calls the
        // settings' bP() and throws with the flush's status.
        if (buffer.capacity()-position < 20)
            {
            RenderStatus code=rendering.get();
            if (code != RenderStatus.SUCCESS)
                {
                getSettings().bP();
                String msg=code == RenderStatus.ABORT
                    ? messages[49]
                    : messages[106]+code;
                throw new CodedException(msg,code);
                }
            }
        try
            {
            // The record layout is x, y, z as floats followed by color and camera id as ints, 20
            // bytes in the buffer's byte order. A write failure is rethrown as CREATE_BUFFERS.
            buffer.putFloat((float)candidate.getX()).putFloat((float)candidate.getY())
                .putFloat((float)candidate.getZ()).putInt(candidate.getColor())
                .putInt(candidate.getCameraId());
            }
        catch (Exception e)
            {
            throw new CodedException(
                messages[53]
                ,RenderStatus.CREATE_BUFFERS,e);
            }
        }
    /**
     * The object filter is tested first, so rejected edges never reach the sample-packing
     * predicate.
     */
    private final Predicate<Edge> combineFilter(EdgeFilter filter,
           Predicate<Edge> predicate)
        {
        return edge->
            {
            if (!filter.test(edge))
                return false;
            return predicate.test(edge);
            };
        }
    /**
     * For each object, it writes the object's matrices, loads its project, lets the object
     * traverse its edges with the combined predicate, and then flushes the partial batch. The
     * first non-success code stops the loop.
     */
    private final RenderStatus processImagePair(RenderJob job,
           Supplier<RenderStatus> rendering)
        {
        for (Object3D object : job.getObjects())
            {
            EdgeFilter filter=object.a(job.getScene());
            RenderStatus code=runStep(object);
            if (code != RenderStatus.SUCCESS)
                return code;
            code=prepareProject(object.i(),job.getDepth());
            if (code != RenderStatus.SUCCESS)
                return code;
            Predicate<Edge> predicate=buildFilter(inputBuffer.getBuffer(),
                rendering,object.getProjectFilter());
            Predicate<Edge> combined=null;
            if (predicate != null)
                combined=combineFilter(filter,predicate);
            RenderStatus result;
            if (predicate != null && combined != null)
                result=object.b(combined);
            else
                result=RenderStatus.PROJECTION;
            if (result == RenderStatus.SUCCESS && getSettings().bQ())
                result=RenderStatus.ABORT;
            // Any traversal failure, including an abort detected afterwards, resets all buffers
            // before returning.
            if (result != RenderStatus.SUCCESS)
                {
                Log.logger.error(
                    messages[64]);
                resetBuffers();
                return result;
                }
            // The remaining records are flushed now because the next object's prepareProject
            // changes the iteration and selected index that runKernel passes to the kernel.
            RenderStatus flushed=rendering.get();
            if (flushed != RenderStatus.SUCCESS)
                {
                Log.logger.error(
                    messages[117]);
                return flushed;
                }
            }
        return RenderStatus.SUCCESS;
        }
    /**
     * Without the scene flag, it returns the registry's list. With it, it collects objects only
     * from scene entries whose node is an ObjectNode.
     */
    protected final List<Object3D> collectObjects(boolean fromScene)
        {
        if (!fromScene)
            return ProjectRegistry.q().o();
        List<Object3D> list=new ArrayList<>();
        for (SceneEntry entry : getSettings().K())
            {
            if (entry.h() instanceof ObjectNode)
                list.add(((ObjectNode)entry.h()).aw());
            }
        return list;
        }
    /**
     * For a non-negative index, it selects the subclass default when the file's projection reader
     * is the current one, and 0 otherwise. A negative index leaves the selection unchanged. The
     * settings load must succeed and yield a non-negative iteration, or CREATE_BUFFERS is
     * returned.
     */
    private final RenderStatus prepareProject(ProjectFile file,int index)
        {
        ProjectReader fileProjection=file.bp().aw().getProjectReader();
        ProjectReader projection=getProjection();
        if (index >= 0)
            {
            if (projection == fileProjection)
                index=getDefaultIndex();
            else
                index=0;
            setSelectedIndex(index);
            }
        if (!getSettings().a(file,null,index))
            {
            // A failed load clears the iteration and all buffers so that no stale state reaches
            // the kernel.
            iteration=0;
            resetBuffers();
            return RenderStatus.CREATE_BUFFERS;
            }
        iteration=getSettings().x();
        if (iteration < 0)
            {
            Log.logger.error(
                messages[15]+iteration);
            return RenderStatus.CREATE_BUFFERS;
            }
        return RenderStatus.SUCCESS;
        }
    protected abstract int getDefaultIndex();
    private static SampleSet createSampleSet(RenderJob job,long timeLimit)
        {
        long start=System.currentTimeMillis();
        EdgeFilter filter=job.getScene();
        // Eye-based scenes get a budget of 4 times the time limit, and others 50 times. A 200 ms
        // limit gives 800 or 10000.
        int factor=filter.b() == BoundingMode.EYE_BASED ? 4 : 50;
        List<Object3D> objects=job.getObjects();
        long budget=timeLimit*factor;
        SampleSet sampleSet=new SampleSet(maxSamples,objects);
        sampleSet.a(filter);
        long end=System.currentTimeMillis();
        // An empty sample set is returned without a budget being applied.
        if (sampleSet.f() == 0)
            {
            Log.logger.error(
                messages[138]);
            return sampleSet;
            }
        sampleSet.b(budget);
        // total starts at 1.0 so the percentage never divides by zero. For example, 500 samples
        // against edge counts summing to 999 gives 500/1000 = 50 percent.
        double total=1.0;
        for (Object3D object : objects)
            total+=(double)((CandidateGroup)object.y()).cF();
        double percent=100.0f*sampleSet.h()/total;
        Log.logger.info(String.format(
            messages[93],filter.b(),sampleSet.h()/1E06,
            total/1E06,percent,sampleSet.j(),
            sampleSet.f()/1E06,end-start));
        return sampleSet;
        }
    @Deprecated
    public abstract boolean rendersAllIndices();
    /**
     * Runs the output kernel and copies its two four-channel byte results into image and image1.
     * The checks run in order; only a set bQ() yields ABORT, and every other failed check yields
     * UNPREPARED.
     */
    protected final synchronized RenderStatus renderImages(BufferedImage image,
           BufferedImage image1,@NonNull ProgressListener3 progressListener)
        {
        RenderStatus code=RenderStatus.UNPREPARED;
        String msg="";
        if (getSettings() == null)
            {msg=
                messages[11];}
        else if (getSettings().bQ())
            {msg=
                messages[38];
            code=RenderStatus.ABORT;}
        else if (image == null)
            {msg=
                messages[55];}
        else if (image1 == null)
            {msg=
                messages[68];}
        else if (labelBuffer == null)
            {msg=
                messages[140];}
        else if (gradientBuffer == null)
            {msg=
                messages[95];}
        else if (imageBuffer == null)
            {msg=
                messages[124];}
        else if (getSettings().d() == null)
            {msg=
                messages[94];}
        else if (getSettings().e() == null)
            {msg=
                messages[28];}
        else if (rendersAllIndices() != (getSelectedIndex() == -1))
            {msg=
                messages[36]+getSelectedIndex();}
        else
            {code=RenderStatus.SUCCESS;}
        if (code != RenderStatus.SUCCESS)
            {
            progressListener.error(
                messages[23]+msg);
            return code;
            }
        BufferWrapper colorBuffer=null;
        BufferWrapper depthBuffer=null;
        int width=image.getWidth();
        int height=image.getHeight();
        ClContext ctx=getContext();
        ClKernel outputKernel=ctx.i(
            messages[57]);
        // A missing output kernel sets COMPILE_FAILED but does not return. The allocations below
        // are still attempted, and the later stages then skip because the code is no longer
        // SUCCESS.
        if (outputKernel == null)
            {
            progressListener.error(
                messages[73]);
            code=RenderStatus.COMPILE_FAILED;
            }
        int size=width*height;
        int globalWorkSize=getContext().a(outputKernel,size);
        try
            {
            // Each buffer holds four unsigned bytes per pixel. A 640×480 image needs 307200
            // pixels, which is 1228800 bytes per buffer.
            colorBuffer=getContext().a(size,ClChannelType.CL_UCHAR,4,
                CLMemory.Mem.WRITE_ONLY);
            depthBuffer=getContext().a(size,ClChannelType.CL_UCHAR,4,
                CLMemory.Mem.WRITE_ONLY);
            }
        catch (Exception e)
            {
            progressListener.error(
                messages[87]
                +e.getMessage()+"\n"+Log.stackTrace(e));
            code=RenderStatus.CREATE_BUFFERS;
            }
        if (code == RenderStatus.SUCCESS)
            {
            try
                {
                progressListener.setStatus(
                    messages[101]);
                outputKernel.j();
                outputKernel.a(colorBuffer).a(depthBuffer)
                    .a(labelBuffer).a(gradientBuffer).a(imageBuffer)
                    .b(width).b(height)
                    .a(getSettings().d()).a(getSettings().e())
                    .b(getSelectedIndex());
                outputKernel.a(0,globalWorkSize,0);
                }
            catch (Exception e)
                {
                String details=
                    messages[115]
                    +e.getMessage()
                    +"\n"
                    +Log.stackTrace(e)
                    +"\n"
                    +messages[127]
                    +globalWorkSize
                    +messages[41]
                    +colorBuffer.getCapacity()
                    +messages[4]
                    +depthBuffer.getCapacity()
                    +messages[43]
                    +labelBuffer.getCapacity()
                    +messages[66]
                    +gradientBuffer.getCapacity()
                    +messages[37]
                    +imageBuffer.getCapacity()
                    +messages[5]
                    +width
                    +messages[79]
                    +height
                    +messages[103]
                    +getSettings().d().getCapacity()
                    +messages[34]
                    +getSettings().e().getCapacity()
                    +messages[13]
                    +getSelectedIndex();
                progressListener.error(details
                    +messages[114]);
                progressListener.error(Log.stackTrace(e));
                code=RenderStatus.OCL_KERNEL_ERROR;
                }
            }
        // The copy to the images happens only after the kernel ran without an exception. A copy
        // failure yields DL_BUFFERS.
        if (code == RenderStatus.SUCCESS)
            {
            Log.logger.debug(
                messages[107]);
            try
                {
                if (image == null)
                    Log.logger.error(
                        messages[42]);
                progressListener.setStatus(
                    messages[120]);
                getContext().a(image,colorBuffer);
                getContext().a(image1,depthBuffer);
                }
            catch (Exception e)
                {
                progressListener.error(
                    messages[133]
                    +e.getMessage()+"\n"+Log.stackTrace(e));
                code=RenderStatus.DL_BUFFERS;
                }
            }
        // Both output buffers are passed to the context on every path past validation, including
        // when allocation left them null.
        getContext().a(colorBuffer);
        getContext().a(depthBuffer);
        return code;
        }
    /**
     * Smooths target on the device. It builds one flag byte per pixel from the pixel buffer,
     * uploads the flags, runs the smoothing kernel with the component count and both thresholds,
     * and copies the pixels back into target.
     */
    private final void smoothMask(BufferedImage source,
           BufferedImage target,int passes)
        {
        ClContext ctx=ClContext.getInstance();
        int width=target.getWidth();
        int height=target.getHeight();
        ClKernel smoothKernel=ctx.i(
            messages[78]);
        int globalWorkSize=ctx.a(smoothKernel,width*height);
        BufferWrapper pixelBuffer=null;
        BufferWrapper flagBuffer=null;
        try
            {
            pixelBuffer=getContext().b(target,CLMemory.Mem.READ_WRITE);
            flagBuffer=ctx.c(globalWorkSize,ClChannelType.CL_CHAR,1,
                CLMemory.Mem.READ_ONLY);
            }
        catch (Exception e)
            {
            Log.logger.error(
                messages[33]
                +e.getMessage()+"\n"+Log.stackTrace(e));
            getContext().a(pixelBuffer);
            getContext().a(flagBuffer);
            return;
            }
        IntBuffer pixels=(IntBuffer)pixelBuffer.getBuffer();
        ByteBuffer flags=(ByteBuffer)flagBuffer.getBuffer();
        try
            {
            // one flag per pixel: set where the pixel is not zero
            for (int index=0;index<pixels.capacity();index++)
                flags.put((byte)(pixels.get() == 0 ? 0 : 1));
            // The flags must be uploaded before the kernel runs. A failed upload is logged and
            // ends the method.
            if (!ctx.a(flagBuffer,false))
                throw new Exception(
                    messages[14]);
            }
        catch (Exception e)
            {
            Log.logger.error(
                messages[69]
                +e.getMessage()+"\n"+Log.stackTrace(e));
            return;
            }
        try
            {
            smoothKernel.j();
            smoothKernel.a(pixelBuffer).a(flagBuffer).b(width).b(height)
                .b(componentCount).a(lowThreshold).a(highThreshold);
            smoothKernel.a(0,globalWorkSize,0);
            getContext().a(target,pixelBuffer);
            }
        catch (Exception e)
            {
            Log.logger.error(
                messages[112]
                +e.getMessage()+"\n"+Log.stackTrace(e));
            return;
            }
        getContext().a(flagBuffer);
        getContext().a(pixelBuffer);
        }
    public static void setStringTable(String[] table){stringTable=table;}
    public static String[] getStringTable()
        {return stringTable;}
    }
