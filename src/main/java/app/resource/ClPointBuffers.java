/*
 * Holds two float buffers from the shared ClContext for one set of points: a read-only buffer
 * filled with each point's position and color, and a write-only buffer with one float per point.
 * The constructor and tryAllocate both go through allocate, which fills the read buffer before
 * creating the write buffer; tryAllocate does so only while both fields are null. A failed step
 * leaves its field null instead of throwing, and reacquire replaces both fields with whatever the
 * context returns.
 */
package app.resource;

import com.jogamp.opencl.CLMemory;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import bench.BufferWrapper;
import bench.ClChannelType;
import bench.ClContext;
import unnamed.Edge;
import unnamed.Log;

public
class ClPointBuffers
{
    public
    BufferWrapper<FloatBuffer> getReadBuffer()
    {
        return readBuffer;
    }
    
    public
    BufferWrapper<FloatBuffer> getWriteBuffer()
    {
        return writeBuffer;
    }
    
    /**
     * Either field is null when its allocation failed or was skipped; the read field can also hold
     * a buffer after a failed upload, because uploadReadBuffer assigns it before filling it.
     */
    protected BufferWrapper<FloatBuffer>
            readBuffer,
            writeBuffer;
    
    public
    ClPointBuffers(Edge edge)
    {
        allocate(edge);
    }
    
    protected
    void allocate(Edge edge)
    {
        // The return values are ignored, so a failure shows only as a null field, and the write
        // buffer is still created even when the read upload failed.
        uploadReadBuffer(edge);
        
        allocateWriteBuffer(edge);
    }
    
    public
    boolean tryAllocate(Edge edge)
    {
        // hasBuffers is true when either buffer exists, so a half-allocated state with one null
        // field is not retried here.
        if(hasBuffers())
        {
            return false;
        }
        
        allocate(edge);
        
        return true;
    }
    
    public
    BufferWrapper<FloatBuffer> uploadReadBuffer(Edge edge)
    {
        // Four channels per point hold x, y, z and the color; for example an edge of 3 points asks
        // for 3 elements of 4 float channels, 12 floats in all.
        readBuffer = createBuffer(edge, 4, CLMemory.Mem.READ_ONLY);
        
        if(readBuffer == null)
        {
            return null;
        }
        
        FloatBuffer floatBuffer = readBuffer.getBuffer();
        
        // A counter object is needed because the lambda cannot assign to a local int; it records
        // how many points were actually written.
        AtomicInteger writeCount = new AtomicInteger(0);
        
        edge.forEach(e ->
                     {
                         // intBitsToFloat keeps the RGB int's bits unchanged inside the float slot
                         // rather than converting it numerically.
                         floatBuffer.put((float) e.getX()).put((float) e.getY()).put((float) e.getZ()).put(Float.intBitsToFloat(e.getRgb()));
                         writeCount.incrementAndGet();
                     });
        
        // Rewinding puts the position back at zero so later readers see the data from the first
        // point instead of the empty remainder after the last put.
        floatBuffer.rewind();
        
        // If forEach visited a different number of points than size reports, an error is logged
        // and null is returned, while the field keeps the filled buffer.
        if(writeCount.get() != edge.size())
        {
            Log.logger.error(messages[0]);
            return null;
        }
        
        return readBuffer;
    }
    
    public
    BufferWrapper<FloatBuffer> allocateWriteBuffer(Edge edge)
    {
        // One float channel per point; in OpenCL a WRITE_ONLY buffer may only be written by
        // kernels.
        writeBuffer = createBuffer(edge, 1, CLMemory.Mem.WRITE_ONLY);
        
        if(writeBuffer == null)
        {
            return null;
        }
        return writeBuffer;
    }
    
    public
    void reacquire()
    {
        ClContext clContext = ClContext.getInstance();
        
        // Each field takes the context's result, which need not be the same wrapper object as
        // before.
        readBuffer  = clContext.reacquire(readBuffer);
        writeBuffer = clContext.reacquire(writeBuffer);
    }
    
    private
    BufferWrapper<FloatBuffer> createBuffer(Edge edge, int channelType, CLMemory.Mem accessMode)
    {
        try
        {
            // An empty edge allocates nothing and yields null, so both fields end up null for it.
            if(edge.size() <= 0)
            {
                return null;
            }
            
            ClContext clContext = ClContext.getInstance();
            
            try
            {
                // A missing context also gives null rather than an exception.
                if(clContext == null)
                {
                    return null;
                }
                
                try
                {
                    // Any exception from the allocation is logged with its stack trace and turned
                    // into null; exceptions from the outer steps pass through wrapError, which
                    // returns its argument, and sneakyThrow, which rethrows it unchanged without a
                    // throws clause.
                    return clContext
                            .allocateBuffer(edge.size(), ClChannelType.CL_FLOAT, channelType, accessMode);
                }
                catch(Exception ex)
                {
                    Log.logger.error(messages[1] + ex.getMessage() + "\n" + Log.getStackTrace(ex));
                    return null;
                }
            }
            catch(Exception ex)
            {
                throw wrapError(ex);
            }
        }
        catch(Exception ex)
        {
            throw sneakyThrow(ex);
        }
    }
    
    private static
    Exception wrapError(Exception ex)
    {
        return ex;
    }
    
    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>
    RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
    
    public
    long byteSize(boolean hostOnly)
    {
        // Adds capacity times element byte size for the read buffer and for the write buffer.
        return (long) readBuffer.getCapacity() * readBuffer.getByteSize() +
               writeBuffer.getCapacity() * writeBuffer.getByteSize();
    }
    
    public
    boolean hasBuffers()
    {
        // False only when both buffers are null; one existing buffer is enough for true.
        return !((readBuffer == null) && (writeBuffer == null));
    }
    
    private static final String[] messages;
    
    // decodes the message table
    static
    {
        String[] arr = new String[2];
        int len = 0;
        String str = "";
        int strLen = str.length();
        int chunkLen = 79;
        int startIdx = -1;
        while(true)
        {
            startIdx++;
            String token = str.substring(startIdx, startIdx + chunkLen);
            char[] chars = token.toCharArray();
            for(int i = 0, n = chars.length; i < n; i++)
            {
                chars[i] ^= 106 ^ (i % 7 == 0 ? 47 : i % 7 == 1 ? 100 : i % 7 == 2 ? 71
                                                                          : i % 7 == 3 ? 55 : i % 7 == 4 ? 37 : i % 7 == 5 ? 89 : 99);
            }
            arr[len++] = new String(chars).intern();
            startIdx += chunkLen;
            if(startIdx >= strLen)
            {
                break;
            }
            chunkLen = str.charAt(startIdx);
        }
        messages = arr;
    }
}
