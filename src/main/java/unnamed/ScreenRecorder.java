/*
 * Records the renderer's component to a video file at a nominal 60 frames per second. start4
 * spawns a worker thread that opens an OpenCV VideoWriter sized to the component and schedules
 * captureFrame on a single-thread executor. The worker then runs writeFrames, which drains the
 * shared frame queue into the writer until stop clears running and the queue is empty. A render
 * listener drops the cached frame after each render, so a new screen capture is taken only after a
 * redraw, and the previous image is repeated otherwise. Progress and completion go to the optional
 * ProgressListener2.
 */
package unnamed;

import annotations.NonNull;
import imaging.MatConverter;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.videoio.VideoWriter;

public class ScreenRecorder {
    /**
     * Output file used by start2 when debug mode is on and the given name is empty; it is taken
     * from the unpacked message table.
     */
    private static final Path debugPath;
    private static final int FRAME_RATE = 60;
    /**
     * Filled by the capture executor thread and drained by the worker thread, so the queue is
     * concurrent; the same Mat may sit in it many times in a row.
     */
    private Queue<Mat> frames;
    @NonNull
    private Defaults2 renderer;
    private boolean running;
    private ScheduledFuture<?> captureTask;
    /**
     * Most recent capture, enqueued again on every tick until the render listener sets it to null;
     * captureFrame treats null as a request for a fresh capture.
     */
    private Mat lastFrame;
    private SelectionListener renderListener;
    private ProgressListener2 progressListener;
    /**
     * These counters use -1 for not yet set. pendingFrames is the queue length that stop
     * snapshots, and reportProgress measures its percentage against it.
     */
    private int pendingFrames;
    private int writtenFrames;
    private int stoppedFrames;
    private File outputFile;
    /**
     * Fixed by the first frame normalizeFrame handles; a width and height of zero mean it is not
     * fixed yet.
     */
    private Dimension frameSize;
    private static final String[] messages;

    static {
        // Two packed blocks fill one twelve-entry table; the second unpack starts at the index the
        // first one returned.
        String[] decoded = new String[12];
        int count = unpack("", 4, 81, decoded, 0);
        unpack("", 18, 60, decoded, count);
        messages = decoded;
        debugPath = Paths.get(messages[1]);
    }

    // Each packed entry is preceded by its length; the first length is given separately
    private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first entry
        // and, on later rounds, step past each length character.
        int position = -1;
        while (true) {
            position++;
            out[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            // The character right after an entry is read as the length of the next entry.
            length = packed.charAt(position);
        }
    }

    /**
     * Each character is XORed with the key combined with mask(index), whose values repeat every
     * seven positions, and the result is interned.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 28;
            case 1:
                return 20;
            case 2:
                return 83;
            case 3:
                return 20;
            case 4:
                return 10;
            case 5:
                return 71;
            default:
                return 78;
        }
    }

    public File getOutputFile() {
        return outputFile;
    }

    public ScreenRecorder(Defaults2 renderer, ProgressListener2 progressListener) {
        this(renderer);

        // A null listener is logged but still stored; both reportProgress and writeFrames check
        // for null before calling it.
        if (progressListener == null) {
            Log.logger.error(messages[5]);
        }
        this.progressListener = progressListener;
    }

    public ScreenRecorder(Defaults2 renderer) {
        boolean useNormalMode;
        useNormalMode = RecordingDialog.isNormalMode();

        frames = new ConcurrentLinkedQueue<>();
        running = false;
        pendingFrames = -1;
        writtenFrames = -1;
        stoppedFrames = -1;
        outputFile = null;
        frameSize = new Dimension();

        this.renderer = renderer;

        // Clearing the cache after each completed render makes the next capture tick grab the
        // newly drawn image.
        renderListener = (paintTarget) -> {
            if (paintTarget == PaintTarget.POST_RENDER) {
                lastFrame = null;
            }
            return false;
        };

        if (Guard.current() != null) {
            RecordingDialog.setDebugMode(!useNormalMode);
        }

    }

    @NonNull
    private VideoWriter createWriter(File file, Size size) {
        Log.logger.info(messages[9]);

        ImageIo.init();
        // The four characters form the codec tag handed to OpenCV, which writes frames at
        // FRAME_RATE per second and at the size given by the caller.
        int fourcc = VideoWriter.fourcc('M', 'P', '4', '2');
        return new VideoWriter(file.getAbsolutePath(), fourcc, (double) FRAME_RATE, size);
    }

    private void writeFrames(VideoWriter writer) {
        boolean useNormalMode;
        useNormalMode = RecordingDialog.isNormalMode();
        Mat frame;
        // Counts the frames written in this run; stop copies the value into stoppedFrames.
        writtenFrames = 0;

        try {
            // Outside normal mode the first frame is taken before the loop condition is checked
            boolean skipCheck = !useNormalMode;
            // The loop keeps going after stop until the queue is empty, so frames captured before
            // stop still reach the file.
            while (skipCheck || running || !frames.isEmpty()) {
                skipCheck = false;
                frame = frames.poll();

                if (frame != null) {

                    writtenFrames++;

                    // Passes the number of frames still queued, not the number written;
                    // reportProgress turns that into a fraction of the backlog stop recorded.
                    reportProgress(frames.size());

                    writer.write(frame);

                    // In normal mode, a successful write loops straight back for the next frame.
                    // Otherwise, and whenever the queue was empty, the thread yields first.
                    if (useNormalMode) {
                        continue;
                    }
                }
                Thread.yield();
            }

            Log.logger.info(messages[6]);
            // Release finalizes the file and is reached only when the loop ends normally.
            writer.release();
        } catch (Error ex) {
            // Only Error subclasses are caught here; exceptions propagate out of the worker
            // thread.
            boolean reported = false;
            if (running) {
                Log.logger.error(messages[2], writtenFrames);
                reported = useNormalMode;
            }
            if (!reported) {
                Log.logger.error(messages[4]);
            }
        }

        // The final progress of 1.0 is sent after both the normal path and the Error path.
        if (progressListener != null) {
            progressListener.accept(1.0f, messages[0]);
        }

        Log.logger.info(messages[11]);
        frames.clear();
    }

    public boolean start3(Path outFile) {
        if (Feature.DebugMode.isEnabled() && "".equals(outFile)) {
            return start4(debugPath.toFile());
        }
        return start4(outFile.toFile());
    }

    /**
     * An empty name with debug mode enabled redirects recording to debugPath; any other name is
     * used as given.
     */
    public boolean start2(String outFile) {
        if (Feature.DebugMode.isEnabled() && "".equals(outFile)) {
            return start4(debugPath.toFile());
        }

        File file = new File(outFile);

        return start4(file);
    }

    public boolean start4(File outFile) {
        this.outputFile = outFile;

        if (running) {
            return false;
        }

        // Integer division makes 1000 / 60 a 16 ms period, so ticks come at about 62.5 per second.
        long delay = 1000 / FRAME_RATE;
        // Each start creates its own single-thread executor for capture ticks, while the thread
        // below does the writing.
        ScheduledExecutorService robotExecutor = Executors.newSingleThreadScheduledExecutor();
        // Lets start4 wait until the worker has either begun recording or failed to create the
        // Robot.
        CountDownLatch latch = new CountDownLatch(1);

        new Thread(() -> {
            Appearance2 rendererComponent = renderer.getComponent();

            try {
                VideoWriter writer =
                        createWriter(outFile, new Size(rendererComponent.getWidth(),
                                rendererComponent.getHeight()));

                // Registered before capture is scheduled, so the first POST_RENDER already
                // invalidates the cache.
                rendererComponent.addListener(renderListener);
                Robot robot = new Robot();
                captureTask = robotExecutor.scheduleAtFixedRate(
                        () -> captureFrame(robot),
                        delay,
                        delay,
                        TimeUnit.MILLISECONDS);

                // running is set before the latch opens, so the waiting caller reads true.
                running = true;
                latch.countDown();

                writeFrames(writer);
            } catch (AWTException e) {
                Log.logger.error(messages[8]);
                latch.countDown();
            }
        }).start();

        Log.logger.info(messages[3]);

        try {
            // Blocks until the worker counts the latch down, after which running reflects the
            // outcome.
            latch.await();
        } catch (InterruptedException e) {

        }

        return running;
    }

    private void captureFrame(Robot robot) {
        // Captures only after the listener has invalidated the cache; otherwise the previous image
        // is queued again, which keeps the output frame rate steady when nothing is redrawn.
        if (lastFrame == null) {
            lastFrame = MatConverter.toMat(AnnotateDialog.captureRegion(robot,
                    renderer.getComponent()));
        }

        frames.add(lastFrame);
    }

    public boolean stop() {
        // Backlog at stop time, which reportProgress uses to measure how much has been drained.
        pendingFrames = frames.size();
        stoppedFrames = writtenFrames;

        // Clearing running lets writeFrames finish the backlog and then exit.
        running = false;
        renderer.getComponent().removeListener(renderListener);

        if (captureTask != null) {
            // cancel(false) lets a capture already in progress finish; without a scheduled task
            // the method returns false.
            return captureTask.cancel(false);
        }

        return false;
    }

    private BufferedImage normalizeFrame(BufferedImage capture) {
        BufferedImage frame;
        Graphics2D graphics = null;

        int width = capture.getWidth();
        int height = capture.getHeight();

        // Odd dimensions are rounded up by one, so 801 x 600 becomes 802 x 600.
        if (capture.getWidth() % 2 != 0) {
            ++width;
        }

        if (capture.getHeight() % 2 != 0) {
            ++height;
        }

        // The first frame fixes frameSize; a later frame with different rounded dimensions is
        // scaled to that first size.
        if (frameSize.getWidth() == 0 && frameSize.getHeight() == 0) {
            frameSize.setSize(width, height);

            frame = new BufferedImage(width, height, capture.getType());
            graphics = frame.createGraphics();
            graphics.drawImage(capture, 0, 0,
                    width, height, null);
        } else {
            if (width == frameSize.getWidth()
                    && height == frameSize.getHeight()) {
                frame = new BufferedImage(width, height, capture.getType());
                graphics = frame.createGraphics();
                graphics.drawImage(capture, 0, 0,
                        width, height, null);
            } else {
                frame = new BufferedImage((int) frameSize.getWidth(),
                        (int) frameSize.getHeight(),
                        capture.getType());

                graphics = frame.createGraphics();
                graphics.drawImage(capture, 0, 0,
                        (int) frameSize.getWidth(), (int) frameSize.getHeight(),
                        null);
            }
        }

        if (graphics != null) {
            graphics.dispose();
        }

        return frame;
    }

    public void setRenderer(Defaults2 renderer) {
        this.renderer = renderer;
    }

    public Defaults2 getRenderer() {
        return this.renderer;
    }

    public void reportProgress(int writtenFrames) {
        boolean useDebugMode = RecordingDialog.isDebugMode();
        if (progressListener == null) {
            return;
        }

        // While recording, or before stop has set pendingFrames, progress is sent as null with a
        // status message, and outside debug mode nothing further is reported.
        if (running || pendingFrames == -1) {
            progressListener.accept(null, messages[10]);

            if (!useDebugMode) {
                return;
            }

        }

        // Gives the fraction already drained: with pendingFrames at 200 and 50 frames still
        // queued, this is 1 - 50/200 = 0.75.
        float percentage = (1.0f - ((float) writtenFrames / pendingFrames));
        progressListener.accept(percentage,
                CollectionUtil.format(messages[7], new Object[]{writtenFrames}));
    }
}
