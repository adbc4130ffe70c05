/*
 * Runs one camera job in two phases under a shared semaphore. execute takes a permit, attaches a
 * running-flag callback to the job and its three layer caches, and loads every enabled cache,
 * flushing all caches and retrying on out-of-memory failures. processAll then turns each request
 * into a chunk capped at the memory limiter's resolution, renders the chunks and adds their byte
 * counts to a shared counter. processAll ends by calling finish, which clears the flag, detaches
 * and flushes the caches and releases the permit, so execute must run before processAll.
 */
package unnamed;

import app.resource.AppConfig;
import app.resource.Handle;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds the chunks of a camera job, retrying while its layer caches run out of memory.
 */
class TileRenderer {

    /**
     * The three caches come from the job's layer set by camera kind and are always measured,
     * detached and flushed together.
     */
    private Handle primaryCache;
    private Handle secondaryCache;
    private Handle tertiaryCache;
    /**
     * Reports the running flag, so once finish clears it the job and caches see false.
     */
    private AppConfig<BufferedImage> completionTest;
    private boolean running;
    Camera job;
    private final MemoryLimiter memoryBudget;
    private final Allocator sizer;
    /**
     * A permit is taken in execute and held until finish, bounding how many renderers sit between
     * those two calls at once.
     */
    private final Semaphore semaphore;
    private final Consumer progressListener;
    /**
     * Supplied by the caller and decremented on each out-of-memory failure, so the retry budget is
     * spent across every renderer sharing this counter.
     */
    private final AtomicInteger retryCount;
    private final AtomicLong bytesProcessed;
    private final List items;
    private static final String[] STRINGS;

    static {
        String[] table = new String[24];
        // The first run fills slots from 0 and returns the next free slot, where the second run
        // continues.
        int slot = unpack("", 15, 8, table, 0);
        unpack("", 4, 60, table, slot);
        STRINGS = table;
    }

    /**
     * Decodes the length-prefixed segments of the packed text into the table and returns the next free slot.
     */
    private static int unpack(String packed, int firstLength, int key, String[] table, int slot) {
        int pos = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                // Each char is XORed with the key combined with a mask picked by its position
                // modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[slot++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packed.length()) {
                return slot;
            }
            // Every segment after the first is preceded by one char whose code value gives its
            // length.
            segmentLength = packed.charAt(pos);
            pos++;
        }
    }

    public TileRenderer(Camera job, MemoryLimiter targetResolver, Allocator sizer, final Semaphore semaphore,
                        final Consumer progressListener, final AtomicInteger retryCount,
                        final AtomicLong bytesProcessed, final List items) {
        memoryBudget = targetResolver;
        this.sizer = sizer;
        this.semaphore = semaphore;
        this.progressListener = progressListener;
        this.retryCount = retryCount;
        this.bytesProcessed = bytesProcessed;
        this.items = items;
        running = true;
        // Without a layer set the constructor logs and returns early, leaving the caches,
        // completionTest and job unassigned.
        LayerSet data = job.getLayers();
        if (data == null) {
            Log.logger.error(STRINGS[16] + job.getName());
            return;
        }

        primaryCache = data.getHandle(CameraKind.PRIMARY);
        secondaryCache = data.getHandle(CameraKind.SECONDARY);
        tertiaryCache = data.getHandle(CameraKind.TERTIARY);
        completionTest = (i) -> running;
        this.job = job;
    }

    public void execute() throws InterruptedException {
        this.semaphore.acquire();
        Log.logger.debug(STRINGS[12] + job.toString());
        final int[] guard = PointCloudPager.getGuard();
        progressListener.accept(STRINGS[18] + job.toString());
        job.attach(completionTest);
        primaryCache.attach(completionTest);
        tertiaryCache.attach(completionTest);
        secondaryCache.attach(completionTest);
        // Repeats until all enabled caches load; an ExecutionException or CompletionException
        // without an out-of-memory cause is swallowed and the loads are simply tried again.
        boolean job_done = false;
        do {
            try {
                // Loads run primary, tertiary, secondary; a null result becomes an out-of-memory
                // failure so it takes the same recovery path as a real one.
                if (primaryCache.isEnabled()) {
                    if (primaryCache.load() == null) {
                        throw new ExecutionException(new OutOfMemoryError(STRINGS[7]));
                    }
                }
                if (tertiaryCache.isEnabled()) {
                    if (tertiaryCache.load() == null) {
                        throw new ExecutionException(new OutOfMemoryError(STRINGS[22]));
                    }
                }
                if (secondaryCache.isEnabled()) {
                    if (secondaryCache.load() == null) {
                        throw new ExecutionException(new OutOfMemoryError(STRINGS[5]));
                    }
                }
                job_done = true;
                Log.logger.debug(STRINGS[21] + job.toString());
            } catch (ExecutionException | CompletionException e) {
                if (e.getCause() instanceof OutOfMemoryError) {
                    // Used bytes summed before and after flushing give the freed amount for the
                    // log, e.g. 900 before and 300 after logs 600.
                    final long startBytesUsed = this.primaryCache.getUsedBytes() +
                            this.secondaryCache.getUsedBytes() + this.tertiaryCache.getUsedBytes();
                    tertiaryCache.detach(completionTest);
                    secondaryCache.detach(completionTest);
                    primaryCache.detach(completionTest);
                    tertiaryCache.flush();
                    secondaryCache.flush();
                    primaryCache.flush();
                    final long endBytesUsed = this.primaryCache.getUsedBytes() +
                            this.secondaryCache.getUsedBytes() + this.tertiaryCache.getUsedBytes();
                    final int remainingRetries = this.retryCount.decrementAndGet();

                    Log.logger.debug(STRINGS[23] + ByteFormat.adjustedBytes(startBytesUsed - endBytesUsed));
                    if (remainingRetries > 0) {
                        Log.logger.debug(STRINGS[20] + remainingRetries + STRINGS[1]);
                        progressListener.accept(STRINGS[13] + remainingRetries + STRINGS[4]);
                        // Releasing and re-acquiring the permit lets a thread waiting on the
                        // semaphore go first before this job tries again.
                        this.semaphore.release();
                        this.semaphore.acquire();
                        // Only with a non-null guard does a remaining retry go straight back to
                        // loading; otherwise it also falls through to the collect-and-wait step.
                        if (guard != null) {
                            continue;
                        }
                    }
                    // out of retries: collect garbage and wait before trying again
                    Log.logger.debug(STRINGS[8]);
                    System.gc();
                    Thread.sleep(1000);
                }
            }
        } while (!job_done);
        Log.logger.debug(STRINGS[3] + job.toString());
    }

    public List<Chunk2> processAll(final List<Request> entries) {
        final int[] gate = PointCloudPager.getGuard();
        // The CopyOnWriteArrayList constructor copies the input, so the stream works on its own
        // snapshot of the requests.
        final CopyOnWriteArrayList<Request> entries1 = new CopyOnWriteArrayList<>(entries);
        final int[] guard = gate;
        Log.logger.debug(STRINGS[0] + job.toString());
        progressListener.accept(STRINGS[10] + job.toString());
        final long start = System.currentTimeMillis();
        Stream<Chunk2> stream = entries1.stream().map(e -> {
            // The limit is queried per entry from the job's quality; zero or negative falls back
            // to 132.
            int maxChunkResolution = this.memoryBudget.maxResolution(
                    this.job.getQuality()
            );
            if (maxChunkResolution <= 0) {
                maxChunkResolution = 132;
            }
            // to skip if we're at peak resolution
            if (maxChunkResolution <= e.getResolution()) {
                // Such entries become null and are dropped by the filter below, so the result can
                // hold fewer chunks than requests.
                return null;
            }
            // Caps the target at the limit: with a limit of 100, a target of 250 becomes 100 while
            // 80 stays 80.
            double target = Math.min(e.getTargetResolution(), maxChunkResolution);
            Chunk2 tState;
            tState = new Chunk2(this.job, this.sizer, this.job.getBounds(), e.getResolution(), target,
                    Chunk2.STANDARD);
            return tState;
        }).filter(Objects::nonNull)
                .parallel();
        // The plain render applies only when primary and tertiary are both enabled; with both
        // enabled and a null guard, each chunk gets both renders.
        final boolean cached = primaryCache.isEnabled() && tertiaryCache.isEnabled();
        if (cached) {
            stream = stream.peek(Chunk2::render);
            if (guard == null) {
                Guard.mark(new Guard[4]);
            }
        }
        if (!cached || guard == null) {
            Log.logger.error(STRINGS[17] + job.getName() + STRINGS[9]);
            progressListener.accept(STRINGS[2] + job.getName() + STRINGS[11]);
            // share a quarter of the job's memory among the entries
            final long singleSize = (long) ((double) (job.memoryFor(new CameraKind[]{CameraKind.TOTAL}) / 4L)
                    / entries1.size());
            progressListener.accept(STRINGS[15] + singleSize);

            stream = stream.peek(e -> {
                e.render(singleSize);
            });
        }
        // A stream's parallel or sequential mode covers the whole pipeline and the last call wins,
        // so the sequential() here makes every stage run sequentially; all peeks run lazily only
        // once collect starts.
        stream = stream.peek(e -> {
                    bytesProcessed.addAndGet(e.getByteCount());
                })
                .sequential();
        // Collecting drives the mapping, rendering and byte counting; the list keeps the requests'
        // order, minus skipped entries.
        final List<Chunk2> processed = stream.collect(Collectors.toList());

        final long end = System.currentTimeMillis();

        final String message = STRINGS[14];

        // The message takes the items list's size, the job name and the elapsed milliseconds.
        Log.logger.debug(MessageFormat.format(message, this.items.size(), job.getName(), end - start));

        progressListener.accept(MessageFormat.format(message, this.items.size(), job.getName(), end - start));

        // Releases the permit that execute took, so a renderer that skipped execute would release
        // one it never held.
        finish();

        return processed;
    }

    private void finish() {
        // The flag is cleared first so the callback reports false before it is detached.
        running = false;
        job.detach(completionTest);
        tertiaryCache.detach(completionTest);
        secondaryCache.detach(completionTest);
        primaryCache.detach(completionTest);
        tertiaryCache.flush();
        secondaryCache.flush();
        primaryCache.flush();
        Log.logger.debug(STRINGS[19] + job.toString());
        progressListener.accept(STRINGS[6] + job.toString());
        System.gc();
        // The permit is released last, so the next waiting job starts only after these caches are
        // flushed.
        semaphore.release();
    }

}
