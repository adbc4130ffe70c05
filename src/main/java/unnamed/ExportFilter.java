package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.Predicate;

class ExportFilter implements Predicate<BaseNode>, AutoCloseable {
    final PointCloudBuilder2 context;
    private long bytesWritten;
    private static final String[] strings;

    static {
        // Decodes the packed string table in two passes, each with its own key
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\b';
        int position = -1;
        int key = 47;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                strings = decoded;
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0002';
            position = -1;
            key = 124;
            secondPass = true;
        }
    }

    ExportFilter(PointCloudBuilder2 pointCloudBuilder) throws IOException {
        super();
        bytesWritten = 0L;
        context = pointCloudBuilder;
    }

    @Override
    public boolean test(final BaseNode baseNode) {
        final Edge edge = (Edge)baseNode;
        final int count = edge.getCount();
        final long n = count * this.context.store.typeInfo(edge.getType()).byteSize();
        if (this.context.store.reachesLimit(n) && !this.context.store.ignoresLimit()) {
            return false;
        }
        this.bytesWritten += n;
        this.context.store.totalCount += count;
        final ContentSource store = this.context.store;
        ++store.itemCount;
        this.context.store.record(edge, (int)n);
        if (this.context.store.traceWriter != null) {
            this.context.store.traceWriter.printf(ExportFilter.strings[2], edge.getName(), n);
        }
        return true;
    }

    public float progress() {
        return this.bytesWritten / (float)this.context.totalWork;
    }

    public float percent() {
        return this.progress() * 100.0f;
    }

    protected void prepareFile(final File file) throws IOException {
        try {
            if (file.exists()) {
                Files.delete(file.toPath());
            }
        }
        catch (IOException ex) {
            throw unwrap(ex);
        }
        try {
            if (!file.createNewFile()) {
                throw new IOException(ExportFilter.strings[1]);
            }
        }
        catch (IOException ex2) {
            throw unwrap(ex2);
        }
        context.logListener.accept(ExportFilter.strings[0] + file);
        final RandomAccessFile randomAccessFile = new RandomAccessFile(file, ExportFilter.strings[3]);
        this.context.config = new FileOutput2(randomAccessFile);
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(this.context.config);
        this.context.dataOutput = new DataOutputStream(bufferedOutputStream);
    }
    
    @Override
    public void close() throws IOException {
        try {
            Log.logger.info(ExportFilter.strings[4]);
            if (this.context.logWriter != null) {
                this.context.logWriter.close();
                this.context.logWriter = null;
            }
        }
        catch (IOException ex) {
            throw unwrap(ex);
        }
        try {
            if (this.context.dataOutput != null) {
                this.context.dataOutput.close();
                this.context.dataOutput = null;
            }
        }
        catch (IOException ex2) {
            throw unwrap(ex2);
        }
        try {
            if (this.context.config != null) {
                this.context.config.close();
                this.context.config = null;
            }
        }
        catch (IOException ex3) {
            throw unwrap(ex3);
        }
        if (this.context.store.traceWriter != null) {
            this.context.store.traceWriter.close();
            this.context.store.traceWriter = null;
        }
    }

    private static IOException unwrap(final IOException ex) {
        return ex;
    }
}
