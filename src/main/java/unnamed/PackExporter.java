package unnamed;

import annotations.NonNull;

import app.resource.BaseImage;
import app.resource.Handle;
import app.resource.PackContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.apache.logging.log4j.util.Supplier;

public class PackExporter
{
    private static final String[] strings;

    /* Decodes the string table. */
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0088';
        int position = -1;
        outer: while (true) {
            int seed = 80;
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
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    outputSuffix = strings[6];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0003';
                                    position = -1;
                                    break;
                            }
                            seed = 126;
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
                        switch (index % 7) {
                            case 0:
                                salt = 13;
                                break;
                            case 1:
                                salt = 110;
                                break;
                            case 2:
                                salt = 27;
                                break;
                            case 3:
                                salt = 77;
                                break;
                            case 4:
                                salt = 105;
                                break;
                            case 5:
                                salt = 12;
                                break;
                            default:
                                salt = 51;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mask ^ salt));
                        index++;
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

    /** The pack written by {@link #savePack} or {@link #exportPack}. */
    private PackWriter pack;
    
    /** Receives the reports of the mask export. */
    @NonNull
    private ProgressListener3 settings = DefaultSettings.INSTANCE;
    
    public static final String outputSuffix;
    
    /** Writes a pack for the given camera without exporting mask images. */
    public ExportResult savePack(final Camera camera, final File outputFile) {
        ExportResult result = prepareOutput(camera, outputFile);
        if (result != ExportResult.SUCCESS) { return result; }
        
        final Path srcItemPath = camera.getPath();
        pack = PackWriter.forTarget(new PackWriter(outputFile.toPath(), srcItemPath, null, true, LocatorType.LOCATOR_LEGACY), outputFile.toPath());
        if (!pack.create((List) null)) { return ExportResult.ERROR_DATA_CREATION_FAILED; }
        
        final boolean success = PackWriter.write(camera, outputFile.toPath().getParent(), false);
        
        return success
                ? ExportResult.SUCCESS
                : ExportResult.ERROR_WRITING_TO_FILE_FAILED;
    }
    
    /**
     * Export the contents of the given {@code Camera} as a pack to the given location,
     * together with its mask images.
     * @param camera The object to export.
     * @param output The location where the object is to be exported to
     */
    public ExportResult exportPack(final Camera camera, final File output) {
        ExportResult result = prepareOutput(camera, output);
        if (result != ExportResult.SUCCESS) { return result; }
        
        final LayerSet layers = camera.getLayers(true);
        if (layers == null) { return ExportResult.ERROR_PACK_UNAVAILABLE; }
        
        if (!layers.isComplete()) { return ExportResult.ERROR_INVALID_SOURCE; }
        final String itemName = layers.getNaming().getName();
        
        final PackContext cx = PackContext.of(layers.getSource(false), null);
        
        final Path layerSrc = resolveSiblingPath(false, output);
        
        final PackWriter src = cx.getWriter();
        if (!src.prepare()) { return ExportResult.ERROR_DATA_CREATION_FAILED; }
        if (src.getLayers() == null) { return ExportResult.ERROR_PACK_UNAVAILABLE; }
        
        final PackTree tree = src.getTree();
        
        Log.logger.debug(strings[4], new Supplier[]{tree::describe});
        
        pack = PackWriter.forTarget((PackBase) src, output.toPath());
        
        final ExportResult exportResult = exportFiltered(layerSrc, src, tree, itemName, settings);
        if (exportResult != ExportResult.SUCCESS) { return ExportResult.ERROR_DATA_CREATION_FAILED; }
        
        final boolean success = PackWriter.write(camera, output.toPath().getParent(), true);
        
        return success
                ? ExportResult.SUCCESS
                : ExportResult.ERROR_WRITING_TO_FILE_FAILED;
    }
    
    /** Performs some common checks and output preparation on the given file. */
    public static ExportResult prepareOutput(final Camera src, final File out) {
        final File srcItem = src.getPath().toFile();
        final boolean validInItem = Camera.ITEM_FORMAT.matches(srcItem);
        
        if (!validInItem) {
            Log.logger.error(strings[0], srcItem);
            
            return ExportResult.ERROR_INVALID_SOURCE;
        }
        final Path outDir = resolveOutputDir(validInItem, srcItem, out);
        if (CollectionUtil.isInvalid(outDir) || !FileUtils2.createDirectory(outDir, false)) {
            return ExportResult.ERROR_CREATE_OUT_DIR;
        }
        
        Log.logger.debug(strings[1], srcItem, out);
        
        return ExportResult.SUCCESS;
    }
    
    protected static Path resolveOutputDir(final boolean validInItem, final File srcItem, File out) {
        String launcher = PickMode.current();
        
        if (CollectionUtil.isUnset(out)) {
            if (validInItem) {
                out = srcItem.toPath().getParent().toFile();
                if (launcher == null) { return null; }
            } else
                return resolveNestedOutput(null, srcItem, out);
        }
        
        Path inputPath = null;
        
        if (validInItem && srcItem.getParent().equalsIgnoreCase(out.getParent())) {
            inputPath = out.toPath();
            
        } else if (!FileExtension.PACK.matches(out)) {
            inputPath = resolveSiblingPath(false, out);
        } else
            inputPath = out.toPath();
        
        return inputPath;
    }
    
    protected static Path resolveNestedOutput(Path inputPath, File srcItem, File out) {
        String launcher = PickMode.current();
        
        if (srcItem.isDirectory()) {
            final String outName = srcItem.getName() + Camera.ITEM_FORMAT.getSuffix();
            out = srcItem.toPath().resolve(outName)
                         .toFile();
            if (launcher == null) { return inputPath; }
        }
        
        inputPath = resolveSiblingPath(true, srcItem);
        out = inputPath.toFile();
        
        return inputPath;
    }
    
    public static Path resolveSiblingPath(boolean up, final File srcItem) {
        Path parent = srcItem.toPath().getParent();
        
        if (up) { parent = parent.getParent(); }
        
        return parent.resolve(strings[5]);
    }
    
    /**
     * Moves the data of image items that are not yet external into files under {@code packLocation},
     * then exports the masks that no such item provides.
     */
    private static ExportResult exportFiltered(final @NonNull Path packLocation, final @NonNull PackWriter pack,
                                               final @NonNull PackTree tree, final String name, final @NonNull ProgressListener3 tracker)
    {
        if (pack.getLayers() == null) { return ExportResult.ERROR_PACK_UNAVAILABLE; }
        
        final List<Anchor> masks = ((RootItem) tree.getItem()).isEmpty()
                ? CollectionUtil.listOf(new Anchor[0])
                : CollectionUtil.listOf(new Anchor[]{Anchor.SECOND_MASK,
                                                     Anchor.FOURTH_MASK,
                                                     Anchor.THIRD_MASK,
                                                     Anchor.FIRST_MASK});
        
        tree.forEach((Consumer<PackTree>) node -> {
            final String launcher = PickMode.current();
            final TreeItem item = node.getItem();
            if (item instanceof final ImageItem imageItem) {
                if (launcher == null) {
                    if (!imageItem.isExternal()) {
                        masks.remove(imageItem.getData());
                        imageItem.setExternalFile(packLocation.resolve(imageItem.getFile()
                                                                                .getName())
                                                              .toFile());
                    }
                }
            }
        });
        
        final ExportResult png = exportMasks(pack, masks, packLocation, name, tracker);
        return png;
    }
    
    /**
     * Saves all mask images for each {@code Anchor} to the given location.
     */
    private static ExportResult exportMasks(final @NonNull PackWriter pack, final @NonNull List<Anchor> anchors,
                                            final Path packLocation, final String name, final @NonNull ProgressListener3 listener)
    {
        final String launcher = PickMode.current();
        
        final LayerSet layers = pack.getLayers();
        if (layers == null) { return ExportResult.ERROR_PACK_UNAVAILABLE; }
        
        if (anchors.isEmpty()) { return ExportResult.SUCCESS; }
        
        ExportResult result = ExportResult.SUCCESS;
        for (final Anchor primary : anchors) {
            final Anchor source = primary.toSource(false);
            
            final Handle sourceHandle = layers.getHandle(source);
            final BaseImage depth = layers.getImage(source.withChannel(ColorType.DEPTH));
            if (!sourceHandle.isValid() || depth == null) {
                listener.report(strings[2]);
                if (launcher == null) { continue; }
            }
            
            final BufferedImage mask = LayerSet.createMask(primary,
                                                           sourceHandle.getImage(),
                                                           depth,
                                                           ImageFormat.JPG);
            
            if (mask == null) {
                final String msg = strings[3] + primary;
                
                Log.logger.error(msg);
                result = ExportResult.ERROR_AT_LEAST_ONE_MASK;
                if (launcher == null) { continue; }
            }
            
            final Path output = packLocation.resolve(layers.getNaming().fileName(primary,
                                                                                 name,
                                                                                 ImageFormat.JPG));
            
            ImageIo.write(mask, output);
        }
        
        return result;
    }
}
