package unnamed;

import annotations.NonNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

/**
 * Builds a point cloud store from a source store into an output directory.
 */
public class PointCloudBuilder2 {
    private static final String[] strings;
    protected static final Path localDir;
    protected static final Path defaultOutputDir;

    // Decodes the string table.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0016';
        int offset = -1;
        int key = 4;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            partLength = '-';
            offset = -1;
            key = 29;
            lastBlock = true;
        }
        strings = decoded;
        localDir = Paths.get(System.getenv(strings[11]), strings[13], strings[10]);
        defaultOutputDir = Paths.get(strings[18], strings[7], strings[15]);
    }

    /** The {@link Document2} corresponding to the source input data. */
    protected Document2 source;

    /** The reference to the source data store. */
    protected ContentSource<PointDocument> sourceStore;

    /** The point cloud store being built. */
    protected ContentSource<PointDocument> store;

    /** The output configuration. */
    protected FileOutput2 config;

    /** The data output stream. */
    protected DataOutputStream dataOutput;

    /** The log writer. @deprecated */
    @Deprecated
    protected java.io.Writer logWriter;

    /** The reserved bytes that should not be taken up by the output. */
    protected final static long reserveBytes = 400L * 1024L * 1024L;

    /** The start time of this builder run. */
    private long startTime;

    /** The total amount of work of the current run. */
    long totalWork = 0;

    /** The progress listener. */
    Consumer<Float> progressListener = (Float progressAmount) -> {
    };

    /** Used to write log output for console feedback. */
    Consumer<String> logListener = Log.logger::debug;

    /** The running. */
    private boolean running = false;

    /**
     * Checks if is running.
     * 
     * @return true, if running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Gets the progress.
     *
     * @return the progress
     */
    public float getProgress() {
        return store.getProgress();
    }

    /**
     * Instantiates a new point cloud builder.
     *
     * @param sourceStore
     *            the source store
     * @param targetDir
     *            the output directory
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public PointCloudBuilder2(ContentSource<? extends Document2> sourceStore, Path targetDir) throws IOException {
        if (sourceStore.elementType == PointDocument.class) {
            this.sourceStore = (ContentSource<PointDocument>) sourceStore;
        }
        // Checks for constraints/prerequisites.
        prepareOutput(sourceStore.getDocument(), targetDir);

        // Create other variables.
        store = createStore(targetDir, this.sourceStore);
    }

    /**
     * Instantiates a new point cloud builder that writes into the given store.
     *
     * @param sourceStore
     *            the store to write into
     * @param source
     *            the source document
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public PointCloudBuilder2(ContentSource<PointDocument> sourceStore, Document2 source) throws IOException {
        prepareOutput(source, sourceStore.getDirectory());
        store = sourceStore;
        store.reset();
    }

    /**
     * Prepare output.
     *
     * @param source
     *            the source document
     * @param targetDir
     *            the output directory
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void prepareOutput(@NonNull Document2 source, Path targetDir) throws IOException {
        this.source = source;
        Edge edge = this.source.getEdge();

        long availableBytes = targetDir.toAbsolutePath().getRoot().toFile().getFreeSpace();
        File outFile = targetDir.toFile();
        if (!outFile.exists() && !outFile.mkdirs()) {
            throw new IOException(strings[14] + outFile);
        }
        if (!outFile.isDirectory()) {
            throw new IllegalArgumentException(strings[0]);
        }
        long outputDataSize = edge.getPointCount() * edge.getBytesPerPoint();
        if (availableBytes < 1.01f * outputDataSize + reserveBytes) {
            throw new IllegalArgumentException(strings[17]);
        }

    }

    /**
     * Creates the store for the new point cloud that will be built.
     * 
     * @param targetDir
     *            the output directory
     * @param outputStore
     *            the store whose settings are copied
     * @return the point store
     */
    private ContentSource<PointDocument> createStore(Path targetDir, ContentSource<PointDocument> outputStore) {
        ContentSource<PointDocument> outputStore2 = new ContentSource<PointDocument>(PointDocument.class, null,
                DataFormat.FORMAT_POINT_CLOUD_DEFAULT, targetDir, outputStore);
        outputStore2.setHeader(outputStore.getHeader());
        outputStore2.setLayout(outputStore.getLayout());
        outputStore2.bounds = BoundingBox2.copyOf(source.getExtent(false));
        outputStore2.reset();
        outputStore2.applyLayout(outputStore2.getLayout(), source.getTransform(), Placement.U);
        return outputStore2;
    }

    /**
     * Main method. Runs this builder on the directories given as arguments, or on
     * the default ones.
     *
     * @param args
     *            the arguments
     */
    public static void main(String[] args) {
        Path source = null;
        if (args.length >= 1)
            source = Paths.get(args[0]);
        if (source == null || !source.toFile().exists())
            source = localDir;
        File[] files = {
                source.resolve(DataFormat.FORMAT_POINT_CLOUD_DEFAULT.getFileName()).toFile() };

        if (files.length == 0) {
            return;
        }

        Log.logger.info(source + strings[12]);

        Path targetDir = null;
        if (args.length >= 2)
            targetDir = Paths.get(args[1]);
        if (targetDir == null || !targetDir.toFile().exists())
            targetDir = defaultOutputDir;
        Log.logger.info(strings[16] + targetDir);

        if (!FileUtils2.ensureDirectory(targetDir, true)) {
            return;
        }

        Consumer<Float> generationListener = new NoOpProgressListener();
        try {
            ContentSource<PointDocument> outputStore = new ContentSource<PointDocument>(PointDocument.class, source);

            outputStore.load();
            PointCloudBuilder2 PointCloudBuilder = new PointCloudBuilder2(outputStore, targetDir);
            PointCloudBuilder.run(generationListener, System.out::println);
        } catch (IOException e) {
            Log.logger.error(Log.format(e));
        }
    }

    /**
     * Runs the builder with the default listeners.
     *
     * @return 'true'
     */
    public boolean run() {
        return run(null, null);
    }

    /**
     * Runs the builder and completes the source document.
     *
     * @param progressListener
     *            the listener object that is updated with the progress
     * @param logListener
     *            the listener object with this builder's status
     * @return 'true'
     */
    public boolean run(Consumer<Float> progressListener, Consumer<String> logListener) {
        prepare(progressListener, logListener);
        processLevels();

        source.complete();

        return true;
    }

    /**
     * Prepares the given listeners.
     *
     * @param progressListener
     *            the progress listener
     * @param logListener
     *            the log listener
     */
    private void prepare(Consumer<Float> progressListener, Consumer<String> logListener) {
        Edge edge = source.getEdge();

        this.totalWork = edge.getPointCount() * store.getLevel(edge.getLevelKey()).size();

        this.progressListener = progressListener != null ? progressListener : (Float progressAmount) -> {
        };
        this.logListener = logListener != null ? logListener : System.out::println;
        startTime = System.currentTimeMillis();
        running = true;
    }

    /**
     * Writes the store to a file and traverses the source level by level while a
     * separate thread prints the progress.
     *
     * @return false if the file could not be written, otherwise true
     */
    private boolean saveOutput() {

        File file = store.getDirectory().resolve(strings[4]).toFile();
        try {
            store.writeTo(new FileOutputStream(file), progressListener);
        } catch (IOException e1) {
            Log.logger.error(Log.format(e1));
            return false;
        }

        try (ExportFilter filter = new ExportFilter(this)) {

            Thread progressThread = new Thread(() -> {
                boolean running = true;
                while (running) {
                    running = this.isRunning();

                    float p = filter.percent();
                    store.setProgress(p);

                    // Write progress so far.
                    System.out.println(String.format(strings[1] + DateTimes.formatElapsedDhms(startTime),
                            store.getProgress()));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.logger.debug(Log.format(e));
                    }
                }
            });

            progressThread.start();
            source.getEdge().traverse(RenderMode.LEVEL_BY_LEVEL, filter);
            // Stop progress thread.
            running = false;
            float p = filter.percent();
            store.setProgress(p);
            String timeStamp = DateTimes.formatElapsedDhms(startTime);
            System.out.println(strings[9]);
            Log.logger.info(strings[20] + timeStamp);
            System.out.println(strings[2]);
            System.out.println(strings[5]);

            source.getEdge().traverse(RenderMode.LEVEL_BY_LEVEL, filter);
            return true;

        } catch (IOException ex) {
            Log.logger.error(Log.format(ex));
        }
        return true;
    }

    /**
     * Traverses the source depth first and, if the store has levels, writes them
     * one by one.
     *
     * @return 'true' if the levels were written or an error was logged, 'false'
     *         if the store has no levels
     */
    private boolean processLevels() {
        try (PageWriter pageWriter = new PageWriter(this)) {
            this.store.refresh();
            Document2 source = this.store.isStandalone()
                    ? this.source : this.store.getDocument();

            source.getEdge().traverse(RenderMode.DEPTH_FIRST,
                    pageWriter);

            // Level-by-level processing
            if (this.store.hasLevels()) {
                this.store.levelCount = this.store.currentLevel;
                this.logListener.accept(strings[19] + this.store.levelCount + strings[8]);
                for (short level = 0; level < this.store.levelCount; level++) {
                    this.logListener.accept(strings[3] + (level + 1) + "" + this.store.levelCount);
                    this.store.currentLevel = level;
                    pageWriter.writeSegment(level);

                    // Write progress so far.
                    this.store.setProgress(((float) level + 1) / ((float) this.store.levelCount) * 100f);
                }
                this.store.finishLevels();
                this.store.save();
                this.logListener.accept(strings[6]);
                return true;
            }

        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
            return true;
        } finally {
            this.running = false;
        }
        return false;
    }

}
