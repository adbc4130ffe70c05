/*
 * Builds the command line for an external stitching executable, runs it through ProcessRunner, and
 * logs the captured output and the exit code. The executable comes from a path under BASE_DIR in
 * debug mode, chosen by the legacy switch and MatchUtil flags; outside debug mode it comes from
 * AppSettings. A Stitcher instance holds the mandatory paths, the output mode and the logger, plus
 * tuning options. run checks them with isValid before any process starts. The static stitch and
 * stitchFolder methods prepare a scaled image copy and an output location for a Camera, and pick a
 * mode, before calling run.
 */
package app.inpaint;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;

import scene.Config;

import unnamed.Messages;
import unnamed.SystemUtils;
import unnamed.Debug;
import unnamed.AppSettings;
import unnamed.Camera;
import unnamed.ProcessRunner;
import unnamed.ImageFormat;
import unnamed.Anchor;
import unnamed.ProgressListener;
import unnamed.StatusLogger;
import unnamed.DefaultLogger;

/**
 * Java wrapper around an external binary that stitches the images of a folder.
 */
public class Stitcher {

    /**
     * Set once in the static block; it decides which debug executable is used and whether the
     * tuning options go on the command line.
     */
    private static final Boolean LEGACY;
    /**
     * Root for the debug-mode executable paths.
     */
    private static final Path BASE_DIR;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[35];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 3;
        int position = -1;
        int key = 70;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = packed.substring(position, position + partLength);
            strings[count++] = decode(part, key);
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = 18;
            position = -1;
            key = 51;
            lastBlock = true;
        }
        STRINGS = strings;
        LEGACY = true;
        BASE_DIR = Paths.get(STRINGS[11], STRINGS[9], STRINGS[33], STRINGS[21], STRINGS[12]);
    }

    // each character is xor-ed with the key and a position-dependent mask
    private static String decode(String part, int key) {
        int[] masks = { 97, 32, 96, 44, 70, 65, 29 };
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * @return path of the stitching executable
     */
    public static Path getExecutable() {
        // In legacy debug mode, non-null flags switch to the same path the non-legacy branch uses.
        String[] flags = MatchUtil.getFlags();
        if (Debug.isEnabled()) {
            Path path;
            if (isLegacy()) {
                path = Paths.get(STRINGS[28], STRINGS[23], STRINGS[29], STRINGS[18], STRINGS[30]);
                if (flags != null)
                    path = Paths.get(STRINGS[3], STRINGS[20], STRINGS[34], STRINGS[25], STRINGS[4]);
            } else {
                path = Paths.get(STRINGS[3], STRINGS[20], STRINGS[34], STRINGS[25], STRINGS[4]);
            }
            return BASE_DIR.resolve(path);
        }
        // Outside debug mode the configured path is used as stored in the settings.
        return Paths.get(AppSettings.getInstance().getStitcherPath());
    }

    // MAND
    public @NonNull final Path poiPath, imageDir;
    public @NonNull final OutputMode mode;
    public @NonNull final StatusLogger logger;

    // OPTIONAL
    public boolean waveCorrection = true;
    public int maxKeypoints = 16;
    public int blendWidth = 8;
    public int cropMargin = 0;
    public int blendMode = 1;
    public int threadCount = 2;
    public float confidenceThreshold = 0.5f;
    public boolean bundleAdjust = true;

    // TODO advanced
    public int projectionScale = 1;
    public int exposureComp = 1;
    /**
     * Passed as one argument after its flag and never split, so it reaches the process as a single
     * token.
     */
    public @NonNull String extraArgs = "";// if you know what you are doing

    public Stitcher(@NonNull Path poiPath, @NonNull Path imageDir, @Nullable OutputMode selectedMode, @Nullable StatusLogger logger) {
        this.poiPath = Objects.requireNonNull(poiPath);
        this.imageDir = Objects.requireNonNull(imageDir);
        // A null mode falls back to FOLDER and a null logger to DefaultLogger, so both fields are
        // always non-null.
        this.mode = selectedMode == null ? OutputMode.FOLDER : selectedMode;
        this.logger = logger == null ? DefaultLogger.INSTANCE : logger;
    }

    public Stitcher(@NonNull Path poiPath, @NonNull Path imageDir, @Nullable OutputMode mode) {
        this(poiPath, imageDir, mode, null);
    }

    public Stitcher(@NonNull Path poiPath, @NonNull Path imageDir) {
        this(poiPath, imageDir, null);
    }

    /**
     * Builds and executes a image-stitching command with the current options.
     * 
     * @return exit code; -1 if the configuration is invalid
     */
    public int run() {
        // isValid logs a reason only for missing paths; range failures return silently, so this
        // generic error covers every case.
        if (!isValid()) {
            logger.error(STRINGS[17]);
            return -1;
        }

        List<String> args = new ArrayList<String>();
        args.add(getExecutable().toString());
        args.add(poiPath.toString());
        args.add(imageDir.toString());
        // The enum constant is lowercased, e.g. STITCHED_UHD_FOLDER becomes "stitched_uhd_folder".
        args.add(mode.name().toLowerCase());

        // optional args
        if (!isLegacy()) {
            args.add(STRINGS[10]);
            // Each option is a flag-value pair; booleans print as "true" or "false", and 0.5f
            // prints as "0.5".
            args.add(Boolean.toString(waveCorrection));
            args.add(STRINGS[19]);
            args.add(Integer.toString(maxKeypoints));
            args.add(STRINGS[0]);
            args.add(Integer.toString(blendWidth));
            args.add(STRINGS[27]);
            args.add(Integer.toString(cropMargin));
            args.add(STRINGS[1]);
            args.add(Integer.toString(blendMode));
            args.add(STRINGS[14]);
            args.add(Integer.toString(threadCount));
            args.add(STRINGS[7]);
            args.add(Float.toString(confidenceThreshold));
            args.add(STRINGS[2]);
            args.add(Boolean.toString(bundleAdjust));

            // These two options are added only when they differ from their default of 1, keeping
            // the command short.
            if (projectionScale != 1) {
                args.add(STRINGS[15]);
                args.add(Integer.toString(projectionScale));
            }
            if (exposureComp != 1) {
                args.add(STRINGS[16]);
                args.add(Integer.toString(exposureComp));
            }
            if (!extraArgs.isEmpty()) {
                args.add(STRINGS[13]);
                args.add(extraArgs);
            }
        }
        final int exit;

        StringWriter stringWriter = new StringWriter(1000);

        // The process runs in the executable's own directory; the writer passed in is logged
        // afterwards as one info message.
        exit = ProcessRunner.execute(stringWriter, getExecutable().getParent().toFile(), args.toArray(new String[0]));
        logger.info(stringWriter.toString());
        logger.info(new StringBuilder(STRINGS[26]).append(exit).toString());
        // Flushed after both messages so the output and the exit code appear together.
        logger.flush();
        return exit;
    }

    /**
     * @return true if mandatory fields are valid
     */
    public boolean isValid() {
        // Checked in order: executable, poiPath, imageDir; the first missing path stops
        // validation.
        Path executable = getExecutable();
        if (!executable.toFile().exists()) {
            logger.error(executable + STRINGS[5]);
            return false;
        }

        if (!poiPath.toFile().exists()) {
            logger.error(poiPath + STRINGS[6]);
            return false;
        }
        if (!imageDir.toFile().exists()) {
            logger.error(imageDir + STRINGS[6]);
            return false;
        }
        if (mode == null)
            return false;

        // optional
        if (maxKeypoints < 1)
            return false;
        if (blendWidth < 1)
            return false;
        if (cropMargin < 0)
            return false;
        if (threadCount < 1)
            return false;
        if (confidenceThreshold < 0.05f)
            return false;
        if (blendMode < 1)
            return false;
        return true;
    }

    private static boolean isLegacy() {
        return LEGACY;
    }

    /**
     * convenience method to stitch all images in a given folder
     */
    public static boolean stitchFolder(@NonNull Camera camera) {
        // The task is set before stitching and the listener is flushed whether or not stitching
        // succeeds.
        ProgressListener listener = Config.getInstance()
                .createProgress(Messages.get(STRINGS[32]) + STRINGS[8] + camera.getName());
        listener.setTask(Messages.get(STRINGS[22]));
        boolean success = stitch(camera, listener);
        listener.flush();
        return success;
    }

    /**
     * requirements:<br>
     * <ul>
     * <li>no semi-results in folder</li>
     * </ul>
     */
    public static boolean stitch(final @NonNull Camera camera, @Nullable ProgressListener listener) {

        // Aborts before any copying when the camera already holds intermediate results.
        if (camera.hasIntermediateResults()) {
            listener.error(STRINGS[24]);
            return false;
        }

        // create a scaled copy of the images
        Path imageDir;
        try {
            // A FileAlreadyExistsException here is reported to the listener and stops the run
            // before the executable starts.
            imageDir = SystemUtils.scaleTo(camera.getImageDir(), 100f);
        } catch (FileAlreadyExistsException e) {
            listener.reportError(e);
            return false;
        }

        Path poiPath = camera.getOutputDir();
        // Folder cameras write into the output directory; other cameras write to a JPG file there
        // named after the display name.
        if (!camera.isFolder()) {
            String name = camera.getDisplayName();
            poiPath = poiPath.resolve(ImageFormat.JPG.fileName(name, false));
        }
        final OutputMode selectedMode =
                camera.isFolder() ? OutputMode.STITCHED_UHD_FOLDER : OutputMode.SINGLE_IMAGE;
        // The listener also serves as the stitcher's logger, so errors and process output reach
        // it.
        Stitcher p = new Stitcher(poiPath, imageDir, selectedMode, listener);
        p.waveCorrection = true;

        final int result = p.run();
        // Any non-zero exit code, including -1 from a failed validation, counts as failure.
        if (result != 0) {
            listener.error(STRINGS[31]);
            return false;
        }
        return true;
    }

}
