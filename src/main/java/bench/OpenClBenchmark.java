package bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import unnamed.FileUtils2;
import unnamed.ImageIo;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {

    private static ClContext context;

    private static final String[] strings;

    public static void main(String[] args) {
        Log.info(strings[55]);
        context = ClContext.create();
        if (!context.isReady()) {
            Log.logger.error(strings[30]);
            return;
        }
        String[] names = {};
        String[] keys = {};
        int runs = 1;
        String bench = strings[9];
        Function<String,Long> timed = OpenClBenchmark::unavailable;
        if (bench.equals(strings[9])) {
            runs = 1;
            names = new String[]{strings[2], strings[64]};
            keys = new String[]{strings[20], strings[36]};
            timed = OpenClBenchmark::renderImageKernel;
        }
        else if (bench.equals(strings[11])) {
            runs = 10;
            names = new String[]{strings[34], strings[38], strings[19]};
            keys = new String[]{strings[68], strings[74], strings[43]};
            timed = OpenClBenchmark::timeIntKernel;
        }
        else if (bench.equals(strings[18])) {
            runs = 5;
            names = new String[]{strings[17]};
            keys = new String[]{strings[12]};
            timed = OpenClBenchmark::timeReduceKernel;
        }
        else if (bench.equals(strings[42])) {
            runs = 1;
            names = new String[]{strings[3], strings[4]};
            keys = new String[]{strings[1], strings[54]};
            timed = OpenClBenchmark::timeScanKernel;
        }
        long[][] samples = new long[keys.length][runs];
        float[] sums = new float[keys.length];
        for (int name = keys.length - 1; name >= 0; name--) {
            for(int run = 0;run < runs;run++) {
                String mode = keys[name];
                long time = timed.apply(mode);
                samples[name][run] = time;
                if (time <= 0) { break; }
            }
        }
        System.out.println("");
        for (int name = 0; name < keys.length; name++) {
            System.out.print(names[name]);
        }
        System.out.println("");
        for (int run = 0; run < runs; run++) {
            for (int name = 0; name < keys.length; name++) {
                System.out.printf(strings[66],samples[name][run]);
            }
            System.out.println("");
        }
        for (int name = 0; name < keys.length; name++) {
            System.out.print(strings[53]);
        }
        System.out.println("");
        for (int name = 0; name < keys.length; name++) {
            sums[name] = average(samples[name]);
            System.out.printf(strings[65],sums[name]);
        }
        System.out.println("");
        for (int name = 0; name < keys.length; name++) {
            System.out.printf(strings[48],100.0f*sums[name]/sums[0]);
        }
        System.out.println("");
        context.abort();
        System.out.println(strings[26]);
    }

    public static float average(long[] times) {
        float sum = 0;
        int run = 0;
        for(run=0;run<times.length;run++) {
            sum += times[run];
        }
        return sum / times.length;
    }

    public static long unavailable(String mode) {
        Log.logger.error(strings[10]);
        return 0;
    }

    public static long timeIntKernel(String mode) {
        final int M = 7000;
        final int N = 2000;
        CLProgram prog = context.program();
        int size = context.padSize(32,M*N);
        if (prog == null) {
            context.include(strings[76]);
            context.build(strings[41],"");
            prog = context.loadProgram(strings[16]);
            if (prog == null) {
                context.abort();
                return -2;
            }
        }
        ClKernel intr = context.kernel(mode);
        if (intr == null) {
            context.abort();
            return -3;
        }
        int[] a = new int[size];
        for (int n = 0; n < N; n++) {
            for (int m = 0; m < M; m++) {
                a[m+n*M] = 1;
            }
        }
        BufferWrapper in0 = null;
        BufferWrapper bb1 = null;
        try {
            in0 = context.createBuffer(size,ClChannelType.CL_INT,1,CLMemory.Mem.READ_WRITE);
            bb1 = context.createBuffer(size,ClChannelType.CL_INT,1,CLMemory.Mem.WRITE_ONLY);
            in0.putInts(a);
            intr.reset();
            intr.intArg(M).intArg(N).setArg(in0).setArg(bb1);
        } catch(Exception ex) {
            Log.logger.error(strings[23]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            context.free(in0);
            context.free(bb1);
            return -1;
        }
        context.transfer(in0,true);
        if ((size % context.maxWorkGroupSize()) != 0) {
            Log.logger.error(strings[24]);
            context.abort();
            return -4;
        }
        int run = 0;
        long time = System.currentTimeMillis();
        try {
            while (run < 20) {
                intr.run(0,size,0);
                run++;
            }
        } catch(Exception ex) {
            Log.logger.error(strings[62]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            return -1;
        }
        context.flush();
        time = (System.currentTimeMillis() - time);
        context.readBack(bb1,true);
        System.out.println(strings[63]+time+strings[0]);
        a = new int[M*N];
        context.cleanup();
        return time;
    }

    public static long renderImageKernel(String mode) {
        CLProgram prog = context.program();
        if (prog == null) {
            context.build(strings[77],"");
            context.include(strings[70]);
            context.include(strings[73]);
            context.include(strings[75]);
            context.include(strings[28]);
            context.include(strings[45]);
            prog = context.loadProgram(strings[31]);
            if (prog == null) {
                context.abort();
                return -2;
            }
        }
        ClKernel renderImage = context.kernel(mode);
        if (renderImage == null) {
            context.abort();
            return -3;
        }
        BufferedImage src = ImageIo.toBufferedImage(ImageIo.read(strings[71]));
        int dw = src.getWidth();
        int dh = src.getHeight();
        BufferWrapper bufSDF = null;
        BufferWrapper bufImg = null;
        BufferWrapper bufParam = null;
        BufferWrapper bufWorld = null;
        BufferWrapper bufProgram = null;
        int N = context.workItems(renderImage,dw*dh);
        int degree = 2;
        int count = 1 + degree * 6;
        float[] world = new float[16];
        world[15] = 1.0f;
        world[10] = world[5] = world[0] = 1.0f;
        // size in bytes of one element of the program buffer
        int programItemSize = 28;
        try {
            bufSDF = context.createFloatBuffer(N,ClChannelType.CL_FLOAT,1,CLMemory.Mem.WRITE_ONLY);
            bufImg = context.createBuffer(N,ClChannelType.CL_UCHAR,4,CLMemory.Mem.READ_ONLY);
            bufParam = context.createByteBuffer(count,ClChannelType.CL_UCHAR,4,CLMemory.Mem.READ_ONLY);
            bufWorld = context.createFloatBuffer(world.length,ClChannelType.CL_FLOAT,1,CLMemory.Mem.READ_ONLY);
            bufProgram = context.createRawBuffer(N,programItemSize,CLMemory.Mem.READ_WRITE);
            bufImg.putInts(((DataBufferInt)src.getRaster().getDataBuffer()).getData());
        } catch(Exception ex) {
            Log.logger.error(strings[40]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            context.cleanup();
            return -4;
        }
        try {
            ByteBuffer params = (ByteBuffer)bufParam.getBuffer();
            params.rewind();
            params.putInt(degree);
            params.putInt(3408);
            params.putInt(4);
            params.putFloat(2f);
            params.putFloat(0);
            params.putFloat(0);
            params.putFloat(1.5f);
            params.putInt(3408);
            params.putInt(4);
            params.putFloat(0);
            params.putFloat(0);
            params.putFloat(0.5f);
            params.putFloat(0.4999f);
            params.rewind();
        } catch(Exception e) {
            Log.logger.error(strings[33]+e.getMessage()+"\n"+Log.stackTrace(e));
            return -1;
        }
        try {
            bufWorld.putFloats(world);
            renderImage.reset();
            renderImage
                .setArg(bufSDF)
                .setArg(bufImg)
                .setArg(bufParam)
                .setArg(bufProgram)
                .setArg(bufWorld)
                .intArg(dw)
                .intArg(dh)
            ;
        } catch(Exception ex) {
            Log.logger.error(strings[21]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            return -1;
        }
        int probe = 1;
        context.transfer(bufImg,false);
        context.transfer(bufWorld,false);
        context.transfer(bufParam,false);
        if (mode.equals(strings[78])) { probe = 2; }
        long time = System.currentTimeMillis();
        try {
            renderImage.run(0,N,0);
        } catch(Exception ex) {
            Log.logger.error(strings[39]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            return -1;
        }
        time = (System.currentTimeMillis() - time);
        System.out.println(strings[22]+time+strings[0]);
        context.readBack(bufSDF,true);
        BufferedImage img = new BufferedImage(dw,dh,BufferedImage.TYPE_INT_ARGB);
        FloatBuffer buf2 = (FloatBuffer)bufSDF.getBuffer();
        int i = 0;
        while (i < dw*dh) {
            float d = buf2.get(i);
            int row = i / dw;
            int col = i % dw;
            if (d == 0.0) {
                img.setRGB(col,row,Color.BLACK.getRGB());
            }
            else if (d == (1.0f / 0.0f)) {
                img.setRGB(col,row,Color.CYAN.getRGB());
            }
            else if (d == (-1.0f / 0.0f)) {
                img.setRGB(col,row,Color.RED.getRGB());
            }
            else if (d > 0) {
                img.setRGB(col,row,Color.GREEN.getRGB());
            }
            else if (d < 0) {
                img.setRGB(col,row,Color.YELLOW.getRGB());
            }
            else if (Float.isNaN(d)) {
                img.setRGB(col,row,Color.GRAY.getRGB());
            }
            else {
                img.setRGB(col,row,Color.WHITE.getRGB());
            }
            i++;
        }
        context.free(bufSDF);
        context.free(bufImg);
        context.free(bufParam);
        context.free(bufWorld);
        context.free(bufProgram);
        Path fPath = FileUtils2.path(strings[59], new String[0]);
        ImageIo.write(img,fPath.resolve(strings[52]+probe+ImageFormat.PNG.extension()),ImageFormat.PNG);
        return time;
    }

    public static long timeReduceKernel(String mode) {
        int N = 16777216;
        ClKernel kernel = context.kernel(strings[37]);
        ClKernel merge = context.kernel(strings[67]);
        context.kernel(strings[46]);
        N = context.workItems(kernel,N);
        if (context.program() == null) {
            context.begin();
            context.addSource(strings[56]);
            context.include(strings[8]);
            context.build(strings[25],"");
            CLProgram prog = context.loadProgram(strings[51]);
            if (prog == null) {
                Log.logger.error(strings[50]);
                return -1;
            }
        }
        long time = System.currentTimeMillis();
        BufferWrapper bb0 = null;
        BufferWrapper bb1 = null;
        try {
            bb0 = context.createBuffer(N,ClChannelType.CL_INT,1,CLMemory.Mem.READ_WRITE);
            bb1 = context.createBuffer(N,ClChannelType.CL_INT,1,CLMemory.Mem.READ_WRITE);
        } catch(Exception ex) {
            Log.logger.error(strings[27]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            context.cleanup();
            return -4;
        }
        int run = 0;
        while (run < 4) {
            System.out.printf(strings[32], run);
            IntBuffer buf = (IntBuffer)bb0.getBuffer();
            buf.rewind();
            int i = 0;
            while (i < N) {
                buf.put(i,0);
                i++;
            }
            try {
                kernel.reset();
                kernel.setIntArg(0,1);
                kernel.setBufferArg(1,bb0);
                merge.reset();
                merge.setIntArg(0,2);
                merge.setBufferArg(1,bb0);
            } catch(Exception ex) {
                Log.logger.error(strings[47]+ex.getMessage()+"\n"+Log.stackTrace(ex));
                return -3;
            }
            context.transfer(bb0,false);
            if ((N % context.maxWorkGroupSize()) != 0) {
                Log.logger.error(strings[72]);
                context.abort();
                return -4;
            }
            try {
                kernel.run(0,N,0);
                merge.run(0,N,0);
                kernel.reset();
                kernel.setIntArg(0,1);
                kernel.setBufferArg(1,bb1);
                kernel.run(0,N,0);
                context.readBack(bb0,true);
                run++;
            } catch(Exception ex) {
                Log.logger.error(strings[35]+ex.getMessage()+"\n"+Log.stackTrace(ex));
                return -3;
            }
        }
        context.free(bb1);
        context.free(bb0);
        context.cleanup();
        return (System.currentTimeMillis() - time);
    }

    public static long timeScanKernel(String mode) {
        int N = 2048;
        ClKernel local = context.kernel(strings[6]);
        ClKernel global = context.kernel(strings[7]);
        N = context.workItems(local,N);
        int size = context.maxWorkGroupSize()/4;
        int M = N / size;
        CLCommandQueue qu = context.queue();
        BufferWrapper bb0 = null;
        BufferWrapper bb1 = null;
        if (context.program() == null) {
            context.begin();
            context.addSource(strings[14]);
            context.include(strings[15]);
            context.build(strings[60],"");
            CLProgram prog = context.loadProgram(strings[61]);
            if (prog == null) {
                Log.logger.error(strings[13]);
                return -2;
            }
        }
        try {
            bb0 = context.createBuffer(N,ClChannelType.CL_INT,1,CLMemory.Mem.READ_WRITE);
            bb1 = context.createBuffer(M,ClChannelType.CL_INT,1,CLMemory.Mem.WRITE_ONLY);
        } catch(Exception ex) {
            Log.logger.error(strings[69]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            context.cleanup();
            return -4;
        }
        try {
            local.reset();
            local.intArg(1).setArg(bb0);
            global.reset();
            global.setArg(bb0).setArg(bb1).localArg(size);
        } catch(Exception ex) {
            Log.logger.error(strings[57]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            return -3;
        }
        long time = System.currentTimeMillis();
        try {
            context.transfer(bb0,true);
            local.run(0,N,size);
            global.run(0,N,size);
        } catch(Exception ex) {
            Log.logger.error(strings[29]+ex.getMessage()+"\n"+Log.stackTrace(ex));
            return -4;
        }
        qu.finish();
        time = (System.currentTimeMillis() - time);
        context.readBack(bb1,true);
        int total = 0;
        IntBuffer buf = (IntBuffer)bb1.getBuffer();
        buf.rewind();
        int i = 0;
        while (i < M) {
            int value = buf.get(i);
            System.out.printf(strings[5],value);
            total += value;
            i++;
        }
        System.out.printf(strings[58], total);
        context.cleanup();
        System.out.println(strings[44]+time+strings[49]);
        return time;
    }

    public static byte[] floatToBytes(float val) {
        int bits = Float.floatToIntBits(val);
        byte[] out = new byte[4];
        out[(1 << 1)-(1 << 1)] = (byte)(bits>>24);
        out[(1 << 1)-(1 << 0)] = (byte)(bits>>16);
        out[(1 << 1)] = (byte)(bits>>8);
        out[(1 << 1)+(1 << 0)] = (byte)(bits);
        return out;
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 93;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            pos = -1;
            key = 1;
            lastPart = true;
        }
        strings = decoded;
    }
}
