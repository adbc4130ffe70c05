/*
 * Registers CAD-format import support with the host. initialize first loads native libraries and
 * activates a license through ModelImporter, and only if both succeed does it call
 * registerReaders. registerReaders creates one reader plugin per format, adds it to Kind.GROUP,
 * and maps one or two keys from the string table to the matching reader class in MeshExporter. The
 * plugin references, the loaded flag and the class loader are static, so every instance shares
 * them and each format registers once per loaded class. loadPlugin separately imports a model
 * under an optional context class loader.
 */
package unnamed;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import annotations.Nullable2;
import annotations.Exported;

import java.io.File;
import java.io.IOException;
import java.util.List;

@NativeLibraryPath(path = "lib/CADExchange/", alternatePath = "Plugin_STEP/lib_64bits/CADExchange")
@Exported

public class CadExchangePlugin implements PluginInterface {

    /**
     * The static initializer fills these extension groups from ReportWriter constants; STEP, PARA
     * and SLD each have two entries, and the other formats have one.
     */
    public static final FileExtension[] stepExtensions;
    public static final FileExtension[] ifcExtensions;
    public static final FileExtension[] stlExtensions;
    public static final FileExtension[] vrmlExtensions;
    public static final FileExtension[] colladaExtensions;
    public static final FileExtension[] paraExtensions;
    public static final FileExtension[] sldExtensions;
    public static final FileExtension[] fbxExtensions;
    public static final FileExtension[] dxfExtensions;
    /**
     * Each stays null until registerReaders creates it, and a non-null value is what stops that
     * format from being registered again.
     */
    private static StepPlugin stepReaderPlugin;
    private static IfcPlugin ifcReaderPlugin;
    private static FbxPlugin fbxReaderPlugin;
    private static DxfPlugin dxfReaderPlugin;
    private static StlPlugin stlReaderPlugin;
    private static VrmlPlugin vrmlReaderPlugin;
    private static ColladaPlugin colladaReaderPlugin;
    private static ParaPlugin paraReaderPlugin;
    private static SldPlugin sldReaderPlugin;
    /**
     * Written only by initialize, and only when the loading call returns without throwing.
     */
    static boolean loaded;
    static ClassLoader pluginClassLoader;
    /**
     * Text looked up by index for log messages, console output and reader registration keys.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table: two packed parts, each split into length-prefixed chunks
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ')';
        // position starts at -1 so the increment at the top of the loop lands on the first chunk.
        // After each chunk, position += chunkLength leaves it on the character that holds the next
        // chunk's length.
        int position = -1;
        int key = 116;
        boolean firstPart = true;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                // Each character is XORed with key ^ mask, where the mask cycles through seven
                // constants by index within the chunk, so the same index decodes differently once
                // key changes for the second part.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Part exhausted: after the first part, the position, chunk length and key are reset
            // for the second part; after the second part, the loop ends.
            if (!firstPart) {
                break;
            }
            firstPart = false;
            packed = "";
            packedLength = packed.length();
            chunkLength = ')';
            position = -1;
            key = 40;
        }
        strings = decoded;
        stepExtensions = new FileExtension[]{ReportWriter.STEP_EXTENSION, ReportWriter.STEP_ALT_EXTENSION};
        ifcExtensions = new FileExtension[]{ReportWriter.IFC_EXTENSION};
        stlExtensions = new FileExtension[]{ReportWriter.STL_EXTENSION};
        vrmlExtensions = new FileExtension[]{ReportWriter.VRML_EXTENSION};
        colladaExtensions = new FileExtension[]{ReportWriter.COLLADA_EXTENSION};
        paraExtensions = new FileExtension[]{ReportWriter.PARA_EXTENSION, ReportWriter.PARA_ALT_EXTENSION};
        sldExtensions = new FileExtension[]{ReportWriter.SLD_EXTENSION, ReportWriter.SLD_ALT_EXTENSION};
        fbxExtensions = new FileExtension[]{ReportWriter.FBX_EXTENSION};
        dxfExtensions = new FileExtension[]{ReportWriter.DXF_EXTENSION};
    }

    /**
     * Imports the model at location and returns its state, or null when loading throws; any
     * Throwable is logged with its stack trace, not propagated. A non-null classLoader becomes the
     * thread's context loader only for this load and is restored in finally, even after a failure.
     */
    static BaseState loadPlugin(Location location, ClassLoader classLoader) {
        final File file = location.getFile();
        String fileName = location.getSource().getName();
        BaseState baseState = null;
        ClassLoader backupClassLoader = Thread.currentThread().getContextClassLoader();
        // Tracks whether the loader was swapped, so finally restores only what this call changed.
        boolean customClassLoaderEnabled = false;
        try {
            if (classLoader != null) {
                Thread.currentThread().setContextClassLoader(classLoader);
                customClassLoaderEnabled = true;
            }
            baseState = ModelImporter.loadModel(location);
            Log.logger.info(fileName + strings[4] + file);
            Log.logger.info(fileName + strings[3] + baseState);
        } catch (Throwable t) {
            Log.logger.error(fileName + strings[6] + file);
            Log.logger.error(Log.stackTraceOf(t));
        } finally {
            if (customClassLoaderEnabled) {
                Thread.currentThread().setContextClassLoader(backupClassLoader);
            }
        }
        return baseState;
    }

    /**
     * Returns true only when the native libraries load, the license activates and the readers
     * register. Because && short-circuits, the license is not tried when library loading fails. An
     * exception from either step is logged and leaves loaded unchanged, so the check below fails
     * unless an earlier call set it.
     */
    @Override
    public boolean initialize(@Nullable2 Application2 application2, @Nullable2 PluginLoader pluginLoader) {
        try {
            loaded = ModelImporter.loadNativeLibraries() && ModelImporter.activateLicense();
            Log.logger.info(strings[10]);
        } catch (Throwable t) {
            Log.logger.error(strings[17]);
            Log.logger.error(Log.stackTraceOf(t));
        }
        if (!loaded) {
            Log.logger.error(strings[19]);
            return false;
        }
        // registerReaders returns true whenever it completes, so reaching the final false means it
        // threw.
        try {
            return registerReaders();
        } catch (Throwable t) {
            Log.logger.error(strings[0]);
        }
        return false;
    }

    /**
     * Creates and registers each format's reader plugin whose field is still null, in the order
     * STEP, IFC, STL, VRML, COLLADA, PARA, SLD, FBX, DXF. A repeat call registers nothing new but
     * still logs and returns true. An exception in one block leaves the later formats unregistered
     * and propagates to the caller.
     */
    public static boolean registerReaders() {
        // The version is only checked for null, to decide whether Guard.verify runs at the end.
        String str = AppSettings.getCurrent().getVersion();

        if (stepReaderPlugin == null) {
            Log.logger.info(strings[28]);
            // The field is assigned before registration, so if a later step in this block throws,
            // this format is not retried on the next call.
            stepReaderPlugin = new StepPlugin();
            Kind.GROUP.register(stepReaderPlugin);

            // STEP, PARA and SLD each map two registration keys to the same reader class.
            MeshExporter.registerReader(strings[15], STEP_Reader.class);
            MeshExporter.registerReader(strings[26], STEP_Reader.class);
        }

        if (ifcReaderPlugin == null) {
            Log.logger.info(strings[8]);
            ifcReaderPlugin = new IfcPlugin();
            Kind.GROUP.register(ifcReaderPlugin);

            MeshExporter.registerReader(strings[22], IFC_Reader.class);
        }

        if (stlReaderPlugin == null) {
            Log.logger.info(strings[9]);
            stlReaderPlugin = new StlPlugin();
            Kind.GROUP.register(stlReaderPlugin);

            MeshExporter.registerReader(strings[18], STL_Reader.class);
        }

        if (vrmlReaderPlugin == null) {
            Log.logger.info(strings[21]);
            vrmlReaderPlugin = new VrmlPlugin();
            Kind.GROUP.register(vrmlReaderPlugin);

            MeshExporter.registerReader(strings[20], VRML_Reader.class);
        }

        if (colladaReaderPlugin == null) {
            Log.logger.info(strings[5]);
            colladaReaderPlugin = new ColladaPlugin();
            Kind.GROUP.register(colladaReaderPlugin);

            MeshExporter.registerReader(strings[23], Collada_Reader.class);
        }

        if (paraReaderPlugin == null) {
            Log.logger.info(strings[14]);
            paraReaderPlugin = new ParaPlugin();
            Kind.GROUP.register(paraReaderPlugin);

            MeshExporter.registerReader(strings[13], Para_Reader.class);
            MeshExporter.registerReader(strings[25], Para_Reader.class);
        }

        if (sldReaderPlugin == null) {
            Log.logger.info(strings[2]);
            sldReaderPlugin = new SldPlugin();
            Kind.GROUP.register(sldReaderPlugin);

            MeshExporter.registerReader(strings[24], SLD_Reader.class);
            MeshExporter.registerReader(strings[7], SLD_Reader.class);
        }

        if (fbxReaderPlugin == null) {
            Log.logger.info(strings[16]);
            fbxReaderPlugin = new FbxPlugin();
            Kind.GROUP.register(fbxReaderPlugin);

            MeshExporter.registerReader(strings[27], FBX_Reader.class);
        }

        if (dxfReaderPlugin == null) {
            Log.logger.info(strings[1]);
            dxfReaderPlugin = new DxfPlugin();
            Kind.GROUP.register(dxfReaderPlugin);

            MeshExporter.registerReader(strings[11], DXF_Reader.class);
        }

        Log.logger.info(strings[30]);
        if (str != null) {
            Guard.verify(new Guard[2]);
        }
        return true;
    }

    /**
     * Does no setup; native loading and registration happen in initialize.
     */
    @Exported
    public CadExchangePlugin() {
    }

    @Override
    public boolean acceptsFile(File file) {
        return false;
    }

    @Override
    public PluginFormats getPrimaryFormats() {
        return new PluginFormats(0, 1);
    }

    @Override
    public PluginFormats getSecondaryFormats() {
        return new PluginFormats(1, 4, 2, 0);
    }

    /**
     * Prints two lines from the string table and then blocks until one byte is read from standard
     * input; a read failure is logged at debug level.
     */
    public static void main(String[] args) {
        System.out.println(strings[29]);
        System.out.println(strings[12]);
        try {
            System.in.read();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }

    @Override
    public void collectMenuEntries(Object source, List<MenuEntry> items) {

    }

    /**
     * Stores the loader in a static field shared by all instances; loadPlugin takes its loader as
     * an argument instead of reading this field.
     */
    @Override
    public void setClassLoader(ClassLoader classLoader) {
        pluginClassLoader = classLoader;
    }

    /**
     * Reports the outcome of the last initialize call whose loading step completed.
     */
    @Override
    public boolean isLoaded() {
        return loaded;
    }
}
