/*
 * Imports CAD model files through a native modeling library and turns them into scene trees or
 * exported files. A static initializer fills a string table that every method reads by fixed index
 * for library names, log text and lookup keys. loadNativeLibraries loads the native libraries in a
 * fixed order and reports success as a boolean. loadModel and convertModel both call
 * activateLicense first, which caches success in a static flag. loadModel has a MeshExporter write
 * a work file, reads it back into a tree through TreeLoader, writes it with ExportJob and removes
 * temporary files; convertModel exports to a target file and copies referenced files beside it.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class ModelImporter extends AbstractSceneLoader {
    /**
     * Shared table of 41 decoded strings, filled once by the static initializer and then only
     * read.
     */
    private static final String[] strings;

    static {
        // sharedArgs has no initializer of its own, so this null stays until setArgs is called
        // again.
        setArgs(null);
        String[] table = new String[41];
        // The first call returns the next free index, so the second call appends its entries after
        // the first block instead of overwriting them.
        int count = decodeStrings("", '$', 82, table, 0);
        decodeStrings("", '\u001b', 62, table, count);
        strings = table;
    }

    /**
     * Cuts the length-prefixed chunks out of {@code data}, decodes each one into {@code table}
     * and returns the next free index.
     */
    private static int decodeStrings(String data, char firstLength, int key, String[] table, int count) {
        // Each chunk is preceded by a character holding its length, except the first, whose length
        // is passed in. With firstLength 3 and data of length 6, the first chunk is 0..3,
        // charAt(3) gives the next length, say 2, the second chunk is 4..6, and index 6 ends the
        // loop.
        int length = data.length();
        int chunkLength = firstLength;
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk
        // and skip the length character for every later one.
        int index = -1;
        while (true) {
            index++;
            table[count++] = decodeChunk(data.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }

    /**
     * Each character is XORed with the key combined with one of seven masks picked by position
     * modulo 7, so the mask pattern repeats every seven characters; position 8, for example, uses
     * the case 1 mask. Interning makes equal results share one instance.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Argument array handed between callers through setArgs and getArgs.
     */
    private static String[] sharedArgs;

    public static void setArgs(String[] args) {
        sharedArgs = args;
    }

    public static String[] getArgs() {
        return sharedArgs;
    }

    /**
     * Set only after a successful activation, so later imports skip LicenseManager.Activate;
     * nothing resets it.
     */
    private static boolean activated = false;

    /**
     * Synchronized so concurrent callers do not load the libraries at the same time.
     */
    public static synchronized boolean loadNativeLibraries() {
        final String paths = System.getProperty(strings[38]);
        Log.logger.debug(strings[39], paths);
        boolean result = false;
        AtomicBoolean succeed = new AtomicBoolean(false);
        try {
            // Libraries load in this order; the first failure skips every later load and the
            // method returns false.
            System.loadLibrary(strings[13]);
            System.loadLibrary(strings[36]);

            System.loadLibrary(strings[37]);
            System.loadLibrary(strings[10]);

            System.loadLibrary(strings[7]);
            System.loadLibrary(strings[3]);

            System.loadLibrary(strings[22]);
            System.loadLibrary(strings[21]);

            System.loadLibrary(strings[28]);
            System.loadLibrary(strings[15]);

            System.loadLibrary(strings[35]);
            System.loadLibrary(strings[26]);

            System.loadLibrary(strings[40]);
            System.loadLibrary(strings[32]);

            System.loadLibrary(strings[6]);
            succeed.set(true);
        } catch (UnsatisfiedLinkError e) {
            // In debug mode, each entry of the library search path is logged with the
            // platform-specific file name expected there and whether that file exists.
            if (Debug.isDebug()) {
                String[] pathArray = paths.split("");
                for (var path : pathArray) {
                    Path cadex = Paths.get(path).resolve((OsInfo.isWindows() ?
                            strings[23] : strings[25]) + ReportWriter.DEFAULT_LABEL.getSuffix());
                    Log.logger.error(String.format(strings[17], cadex, cadex.toFile().exists()));
                }
                Log.logger.error(strings[20] + e);
                Log.logger.error(Log.getStackTrace(e));
                Log.logger.error("");
            }
            Log.logger.error(strings[0]);
            Log.logger.error(String.format(strings[33], Log.getStackTrace(e)));
            Log.logger.error("");
        }
        result = succeed.get();
        return result;
    }

    /**
     * Returns true at once when already activated; otherwise passes the stored license string to
     * LicenseManager.Activate.
     */
    public static boolean activateLicense() {
        if (activated) {
            return true;
        }
        String licenseData = strings[5];
        boolean result = LicenseManager.Activate(licenseData);
        // On failure the flag stays false, so the next call tries again; the message goes to
        // standard error when the logger is not yet set.
        if (!result) {
            if (Log.logger != null) {
                Log.logger.error(strings[2]);
            } else {
                System.err.println(strings[31]);
            }
            return false;
        }
        activated = true;
        return true;
    }

    /**
     * Returns null when activation fails, when the exporter cannot load the model, or when the
     * loader yields no tree; an exception while reading or writing is only logged, and the method
     * then continues with cleanup and returns the tree found so far.
     */
    public static BaseState loadModel(Location importItem) {
        File sourceFile = importItem.getFile();
        String sourceFileName = sourceFile.getName();
        // The timings logged below include the activation step.
        long start = System.currentTimeMillis();
        if (!activateLicense()) {
            Log.logger.info(strings[12]);
            return null;
        }
        long time = System.currentTimeMillis() - start;
        Log.logger.info(strings[19] + time);
        Log.logger.info(String.format(strings[16], sourceFile));
        boolean isTopLvl = true;
        boolean isEmbeddedModel = true;
        ModelData_Model modelData = new ModelData_Model();
        Document3 document = importItem.getDocument();
        ProjectReader reader = null;
        if (document != null) {
            reader = document.getReader();
        }
        ProjectReader finalReader = reader;

        MeshExporter exporter = new MeshExporter(sourceFile.toString(), importItem, modelData, reader);
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, Boolean.valueOf(true));
        if (!exporter.loadModel(sourceFileName, modelData, isTopLvl, isEmbeddedModel, importItem)) {
            return null;
        }

        BaseState tree = null;
        // The two palette flags are always opposites, both taken from the same import setting.
        boolean stripPaletteFromFile = importItem.isStripPalette();
        boolean removePalette = !importItem.isStripPalette();
        byte[] bytes = null;
        // The whole work file is read once; its bytes feed the parser and also serve as the
        // payload written out.
        try (FileInputStream fs = new FileInputStream(exporter.getWorkDir())) {
            byte[] allBytes = fs.readAllBytes();
            bytes = allBytes;

            CacheReader ars2cacheReader = new CacheReader(new ByteArrayInputStream(allBytes));
            TreeLoader treeLoader = new TreeLoader(Application2.getInstance(), document.getReader());

            LoaderSettings props = new LoaderSettings();
            props.stripPalette = stripPaletteFromFile;
            props.document = document;
            props.removePalette = removePalette;

            treeLoader.setProperties(props);
            treeLoader.parseStream(ars2cacheReader);
            Attributes2 context = treeLoader.getContext();
            // Looks up the parsed tree in the loader context under a fixed key; null when the
            // parse produced none.
            tree = context.getAs(strings[18], BaseState.class, null);
            if (tree != null) {
                tree.setAttribute(ItemKeys.PATH, sourceFile.getPath(), false);
            }
            // Only a finished export gets a command attached: the tree is serialized with the
            // command, then the command is cleared, so the bytes handed to ExportJob carry it.
            if (tree != null
                    && exporter.isFinished()
            ) {
                ProjectDataType dataType = ProjectDataType.of(document.getTypeId());
                Command command = ResourceCache.createCommand(sourceFile.toPath(), dataType, finalReader);
                command.label = strings[14];
                command.data = bytes;
                command.sessionId = exporter.getSessionId();
                command.outputName = exporter.getOutputName();
                tree.setCommand(command);
                bytes = NodeReader.serialize(tree, true, true, false, exporter.getSessionId(), exporter.getOutputName());
                tree.setCommand(null);
            }
            // When no command was attached, the bytes here are still the raw work file contents.
            ExportJob treeWriter = new ExportJob(
                    tree,
                    null,
                    ExportFormat.MSZ,
                    true,
                    importItem.isStripPalette(),
                    true,
                    importItem.getVersion(),
                    false,
                    document,
                    null,
                    importItem.getColorScheme(),
                    importItem.isTexturesVisible(),
                    bytes,
                    true,
                    treeLoader.getFormat(),
                    treeLoader.getDescription(),
                    null
            );
            treeWriter.setPathMapping(exporter.getPathMapping());
            treeWriter.write();

            if (tree == null) {
                return null;
            }
            Command command = tree.getCommand();
            if (command != null) {
                command.data = allBytes;
                command.finished = exporter.isFinished();
            }
        } catch (Exception e) {
            Log.logger.error(strings[1]);
            Log.logger.error(Log.getStackTrace(e));
        }

        // Deletion of the work file is queued on the Swing event thread, so it runs after this
        // method has returned.
        SwingUtilities.invokeLater(() -> FileUtils2.delete(exporter.getWorkDir()));

        Pair<Path, Boolean> outputPair = exporter.getOutputPair();
        // The exporter's output file is deleted only when the pair's flag is true.
        if (outputPair != null && outputPair.getValue()) {
            FileUtils2.delete(outputPair.getKey().toFile());
        }

        long end = System.currentTimeMillis();
        String sourceExt = FilenameUtils.getExtension(sourceFile.toString()).toUpperCase();
        Log.logger.info(String.format(strings[29], sourceExt, sourceFile));
        Log.logger.info(strings[9] + sourceExt + strings[4] + (end - start));
        return tree;
    }

    @Override
    public TreeElement createParser() {
        // This loader builds trees through the static methods instead of a parser.
        throw new UnsupportedFeatureException();
    }

    /**
     * Returns false when activation fails, when the export yields no tree, or when no output
     * directory is found; an IOException during copying or writing is logged and true is still
     * returned.
     */
    public static boolean convertModel(Location importItem, File mesExportFile) {
        File sourceFile = importItem.getFile();
        long start = System.currentTimeMillis();
        if (!activateLicense()) {
            Log.logger.info(strings[24]);
            return false;
        }
        long time = System.currentTimeMillis() - start;
        Log.logger.info(strings[27] + time);

        Log.logger.info(String.format(strings[34], sourceFile));
        boolean stripPaletteFromFile = true;
        boolean isTopLvl = true;

        ModelData_Model modelData = new ModelData_Model();
        Document3 document = importItem.getDocument();
        ProjectReader reader = null;
        if (document != null) {
            reader = document.getReader();
        }

        MeshExporter exporter = new MeshExporter(sourceFile.toString(), importItem, modelData, reader);
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, Boolean.valueOf(true));

        // The listener starts at -1 progress and is set to 1.0 once the report has been moved.
        ProgressListener3 listener = (ProgressListener3) EventDispatcher2.createListener(null, strings[30], Float.valueOf(-1.0f));
        BaseState tree = exporter.exportModel(mesExportFile, modelData, stripPaletteFromFile, isTopLvl, importItem, listener);
        if (tree == null) {
            return false;
        }

        try {
            String fileNameWithoutExtension = FilenameUtils.getBaseName(mesExportFile.getName());
            // The output directory sits next to the export file and takes its base name:
            // /out/model.dat gives /out/model.
            File outputDir = mesExportFile.getParentFile().toPath().resolve(fileNameWithoutExtension).toFile();
            if (exporter.getPathMapping().size() > 0) {
                // Each mapped source file is copied into the output directory under the parent
                // folder of its mapped target path.
                for (var entry : exporter.getPathMapping().entrySet()) {
                    Path key = entry.getKey();
                    Path parentTo = entry.getValue().getParent();

                    ReportExporter2.copyFileKeepingPath(key, outputDir.toPath(), parentTo);
                }
            }
            if (outputDir == null) {
                Log.logger.error(strings[11]);
                return false;
            }
            NodeReader.writeTo(tree, outputDir);
            // Moves the export file's report into the output directory, reporting through the same
            // listener.
            ReportExporter2.moveReport(mesExportFile, "", outputDir, listener);
            listener.accept(1.0f, "");
        } catch (IOException e) {
            Log.logger.error(strings[8] + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

}
