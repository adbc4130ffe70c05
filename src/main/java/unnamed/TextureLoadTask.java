/*
 * Builds a chain of asynchronous steps that load and render textures for one anchor of a layer
 * set, held in one shared future. start must run first because it creates that chain;
 * renderPrimary, renderOriginal and renderSecondary may then add further load steps to it.
 * getResult is called last: it waits for the whole chain and yields whether the view is finished.
 * The constructor fixes the target anchors from the given anchor and the detail-level settings.
 * When logEnabled is set, each step can add an elapsed-time log line.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.resource.BaseHandle;
import app.resource.Handle;
import app.resource.ImageDescriptor;
import app.resource.ItemType2;
import app.resource.TextureSource;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.jogamp.java3d.Texture;

/*
 * Chains the loading and rendering steps for the images
 * of one anchor of a layer set.
 */
class TextureLoadTask
{
    /**
     * Format pattern filled with the pack name and timestamp. Each step's message is made by
     * formatting this pattern again with a step-specific text.
     */
    private final String logPrefix;

    TextureLoadTask(@NonNull final Limits limits, @NonNull final LayerSet layerSet, @NonNull final Anchor anchor, final long time) {
        super();
        this.context = Objects.requireNonNull(limits);
        this.timestamp = time;
        this.pack = Objects.requireNonNull(layerSet);
        this.packName = layerSet.getMetadata().getName();
        this.logPrefix = CollectionUtil.format(TextureLoadTask.strings[5], new Object[]{this.packName, Long.valueOf(this.timestamp)});
        this.sourceTarget = Objects.requireNonNull(anchor);
        // The primary and secondary anchors come from the detail level read at this point, so
        // later changes to that setting do not affect this task.
        this.primaryTarget = Anchor.PRIMARY_BASE.withLevel(SettingsManager.getDetailLevel().getPrimary());
        this.secondaryTarget = Anchor.SECONDARY_BASE.withLevel(SettingsManager.getDetailLevel().getSecondary());
        // The same anchor with origin Z and with origin ORIG. start loads the first and
        // renderOriginal the second.
        this.alternateTarget = anchor.withOrigin(Origin.Z);
        this.originalTarget = anchor.withOrigin(Origin.ORIG);
        this.startTime = System.currentTimeMillis();
    }

    final String packName;

    /**
     * Identifies this task in log messages.
     */
    private long timestamp;

    /**
     * Loads and renders the images of this task.
     */
    @NonNull
    private final Limits context;

    /**
     * The anchor this task was created for.
     */
    @NonNull
    private final Anchor sourceTarget;
    final Anchor primaryTarget;
    final Anchor secondaryTarget;
    @NonNull
    final Anchor alternateTarget;

    @NonNull
    final Anchor originalTarget;

    /**
     * The layer set the images are taken from.
     */
    private final LayerSet pack;
    /**
     * Creation time of the task; log messages show the time elapsed since then.
     */
    private final long startTime;

    /**
     * The chain of all scheduled loading steps.
     */
    private CompletableFuture<Void> pending;

    /**
     * Turns on a timing message after each step.
     */
    boolean logEnabled;

    /**
     * Logs the start and returns a future that, once all scheduled steps are done,
     * completes with the finished state of the view.
     */
    CompletableFuture<Boolean> getResult() {
        // Requires start to have run, because pending is dereferenced below. The logged elapsed
        // time covers the span from construction to this call.
        Log.logElapsed(CollectionUtil.format(TextureLoadTask.strings[2], new Object[]{this.packName, Long.valueOf(this.timestamp), this.sourceTarget.toString()}), this.startTime);
        return this.pending
                .exceptionally(e -> {
                    Log.logElapsed(CollectionUtil.format(TextureLoadTask.strings[8], new Object[]{this.packName, Long.valueOf(this.timestamp)}), this.startTime);
                    Log.logger.error(TextureLoadTask.strings[12], this.packName, Log.describe(e));
                    return null;
                })
                .thenApplyAsync(given -> {
                    final boolean finished = this.context.getView().isFinished();
                    Log.logger.debug(CollectionUtil.format(TextureLoadTask.strings[0], new Object[]{this.pack.getMetadata().getDescription(), this.context.getState()}));
                    Log.logger.debug(CollectionUtil.format(TextureLoadTask.strings[6], new Object[]{Double.valueOf(this.pack.getMetadata().getSize())}));
                    Log.logElapsed(CollectionUtil.format(TextureLoadTask.strings[4], new Object[]{this.packName, Long.valueOf(this.timestamp)}), this.startTime);
                    return finished;
                });
    }

    /**
     * Loads the alternate image and renders the source target with it.
     * When an animation is given, it is sped up once the image is loaded.
     */
    void start(final TimedPaintAnimation anim, final CameraState cameraState) {
        String[] stringTable = ProjectionProcessor.getStringTable();
        final Handle originalHandle = this.pack.getHandle(this.alternateTarget);
        final String[] stringTable2 = stringTable;
        // Starts loading the alternate-origin texture at once; the returned future completes with
        // its Texture.
        CompletableFuture original = this.context.load(originalHandle);
        CompletableFuture<Boolean> lastJ;
        if (anim != null) {
            // The animation is itself awaited as a future, so rendering waits for it as well as
            // for the texture.
            lastJ = this.logStage(TextureLoadTask.strings[7], anim);
            // Raises the animation speed to 5 once the texture arrives, before the render step
            // runs.
            original = original.thenApply((Function<Texture, Texture>) texture -> {
                anim.changeSpeed(5.0f);
                return texture;
            });
            // Without a string table the animation is not awaited; an already completed false
            // future takes its place.
            if (stringTable2 == null) {
                lastJ = CompletableFuture.completedFuture(false);
            }
        } else {
            lastJ = CompletableFuture.completedFuture(false);
        }
        final String s = CollectionUtil.format(this.logPrefix, new Object[]{TextureLoadTask.strings[3]});
        // Rendering runs only after both futures complete. The trailing exceptionally logs a
        // failure and completes with null, so steps chained onto pending later still run.
        this.pending = CompletableFuture.allOf(
                this.logStage(s, original),
                lastJ
        )
                .thenApply(given -> this.context.render(cameraState, this.sourceTarget, anim, this.pack))
                .thenAccept(rendered -> Log.logElapsed(CollectionUtil.format(this.logPrefix, new Object[]{TextureLoadTask.strings[13]}), this.startTime))
                .exceptionally(e -> {
                    Log.logger.error(TextureLoadTask.strings[9], Log.describe(e));
                    return null;
                });
    }

    /**
     * Schedules rendering of the primary target, if low detail is on
     * and the pack contains that target.
     */
    @Nullable
    TextureSource renderPrimary()
    {
        if (!SettingsManager.isLowDetail() || !this.pack.contains(this.primaryTarget)) { return null; }

        final TextureSource source = this.createRenderTask(this.primaryTarget,
                this.primaryTarget.getItemType());
        final String PREFIX = CollectionUtil.format(this.logPrefix, new Object[]{TextureLoadTask.strings[11] + this.primaryTarget.toString()});

        // Waits for the earlier steps, then for the texture source to finish loading, then
        // refreshes the context. This needs start to have set pending first.
        this.pending = this.pending
                .thenCompose(given -> source.whenLoaded())
                .thenAccept(t -> this.context.refresh());

        // Wraps the chain in a timing log, which is added only if logEnabled is already true at
        // this point.
        this.track(PREFIX);

        // Returned right away, before it has loaded, so the caller can use it while the chain
        // runs.
        return source;
    }

    /**
     * Schedules loading of the original target, if originals are enabled
     * and the pack contains that target.
     */
    @Nullable
    public Handle renderOriginal()
    {
        if(!SettingsManager.originalEnabled) return null;
        if (!this.pack.contains(this.originalTarget)) { return null; }

        final String PREFIX = CollectionUtil.format(this.logPrefix, new Object[]{TextureLoadTask.strings[1] + this.originalTarget});
        // The handle is bound to the context before the load step, and the bound handle is the one
        // returned.
        final Handle sourceHandle = this.pack.getHandle(this.originalTarget).bind(this.context);
        this.pending = this.pending
                .thenCompose(given -> {
                    // Loads only when the context asks for it. Otherwise the step completes with
                    // null at once, so the chain does not stall.
                    final CompletionStage future = this.context.shouldLoad((BaseHandle) sourceHandle)
                            ? sourceHandle.load()
                            : CompletableFuture.completedFuture(null);
                    return future;
                })
                .thenAccept(t -> {});

        this.track(PREFIX);

        return sourceHandle;
    }

    @Nullable
    public Handle renderSecondary()
    {
        String[] stringTable = ProjectionProcessor.getStringTable();

        // The overlay is detached and the view marked unloaded before the detail check, so both
        // happen even when this method returns null.
        if(this.context.getOverlay() != null) this.context.getOverlay().detach(this.context);
        this.context.getView().setLoaded(false);

        if (!SettingsManager.isLowDetail() || !this.pack.contains(this.secondaryTarget)) { return null; }

        // Uses the secondary anchor's preview handle, not its normal handle.
        final Handle handle = this.pack.getPreviewHandle(this.secondaryTarget);

        // Formats twice: first the log prefix with the step text, then that result with the
        // secondary anchor's name.
        final String PREFIX = CollectionUtil.format(CollectionUtil.format(this.logPrefix, new Object[]{TextureLoadTask.strings[1] + this.secondaryTarget}), new Object[]{this.secondaryTarget.toString()});

        // Only a valid handle is loaded. An invalid one is logged and still returned, bound to the
        // context.
        if (handle.isValid()) {
            this.pending = this.pending
                    .thenCompose(given -> handle.load())
                    .thenAccept(given -> {
                        // Marks the view loaded again once the preview has loaded, undoing the
                        // reset at the top of the method.
                        this.context.getView().setLoaded(true);
                    });

            this.track(PREFIX);

            if(stringTable == null) Log.logger.debug(TextureLoadTask.strings[10], handle);
        } else {
            Log.logger.debug(TextureLoadTask.strings[10], handle);
        }
        return handle.bind(this.context);
    }

    private TextureSource createRenderTask(final Anchor copyFrom, final ItemType2 type)
    {
        // Describes the pack entry for the anchor with the given item type, and the shared
        // renderer turns that description into the texture source.
        final ImageDescriptor description = ImageDescriptor.of(this.pack.getEntry(copyFrom), type);
        return Limits.renderer.create(description);
    }

    /*
     * ::::::::::::::::::::::::
     * ::  Helper functions  ::
     * ::::::::::::::::::::::::
     */

    private CompletableFuture<Void> track(final String prefix)
    {
        // Replaces the shared chain with its logged version, so steps added later run after the
        // log line.
        this.pending = this.logStage(prefix, this.pending);
        return this.pending;
    }

    private <T> CompletableFuture<T> logStage(final String prefix, final CompletableFuture<T> in)
    {
        // Checked when a step is scheduled, not when it completes. With logging off, the same
        // future is returned unchanged.
        if (!this.logEnabled) return in;
        // thenApply skips the log when the stage fails, and the failure passes on unchanged.
        return in.thenApply(given -> {
            Log.logElapsed(prefix, this.startTime);
            return given;
        });
    }

    private static final String[] strings;

    /* Decodes the string table. */
    static {
        // Holds the 14 texts the class reads by index, 0 through 13.
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '0';
        int position = -1;
        // Each outer pass takes the next chunk of data, whose length was read from the char just
        // before it. Chunks of the first data string use seed 34, and chunks of the second use
        // seed 60.
        outer: while (true) {
            int seed = 34;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                final int currentMode = mode;
                final char[] chars = chunk.toCharArray();
                final int charCount = chars.length;
                int index = 0;
                final int key = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            final String value = new String(chars).intern();
                            // A chunk from the first data string stores its text and moves on to
                            // the next chunk. When that string runs out, the second string is set
                            // up with mode 0; its last chunk publishes the array and leaves the
                            // loop.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0015';
                                    position = -1;
                                    break;
                            }
                            seed = 60;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int target = index;
                    int mask = key;
                    while (true) {
                        int salt;
                        // The salt repeats every seven chars, so char 9 uses the salt for index 2,
                        // which is 81.
                        switch (index % 7) {
                            case 0:
                                salt = 86;
                                break;
                            case 1:
                                salt = 64;
                                break;
                            case 2:
                                salt = 81;
                                break;
                            case 3:
                                salt = 49;
                                break;
                            case 4:
                                salt = 47;
                                break;
                            case 5:
                                salt = 62;
                                break;
                            default:
                                salt = 119;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mask ^ salt));
                        index++;
                        // With a nonzero key, each pass handles one char and sets checkEnd, so the
                        // next pass tests whether the chunk is finished.
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        target = key;
                        mask = key;
                    }
                }
            }
        }
    }
}
