package scene;

import geometry.Matrix4d;

import unnamed.Building;
import unnamed.DimensionSpec;
import unnamed.IconInfo;
import unnamed.ImageResult;
import unnamed.Log;
import unnamed.OclRenderer;
import unnamed.ProgressFactory;
import unnamed.ProgressListener3;
import unnamed.ProjectReader;
import unnamed.RenderStatus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

/**
 * An image that is imported into a project as a scene: rendered from the project's points at a transform, or read
 * from a file, and written into the working directory under its name.
 */
public class SceneModel {

    private final ProjectReader root;
    private final boolean existing;
    private Matrix4d transform;
    private IconInfo type;
    private DimensionSpec dimension;
    private String name;
    private String description = "";
    private String directory;
    private boolean automatic;
    private Building scan;
    private OclRenderer renderer;
    /** 0 before anything is done, 1 once an image is rendered, 2 once the image is written */
    private int state;
    private RenderStatus status = RenderStatus.UNKNOWN;

    /**
     * Instances are made only through create.
     */
    private SceneModel(ProjectReader root, Matrix4d transform, IconInfo type, DimensionSpec dimension, String name,
            boolean existing) {
        this.root = root;
        this.transform = transform;
        this.type = type;
        this.dimension = dimension;
        this.name = name;
        this.existing = existing;
    }

    public static SceneModel create(ProjectReader root, Matrix4d transform, IconInfo type, DimensionSpec dimension,
            String name, boolean existing) {
        return new SceneModel(root, transform, type, dimension, name, existing);
    }

    /** @return whether the image can be used: it has pixels */
    public static boolean isValidImage(BufferedImage image) {
        // Null and zero-size images are not valid.
        return image != null && image.getWidth() > 0 && image.getHeight() > 0;
    }

    /** @return whether the scene already stands in the project */
    public boolean isExisting() {
        return existing;
    }

    /** @return the directory that the image is written to: the chosen one, or the project's */
    public Path getWorkingDirectory() {
        // An empty string counts as no directory chosen.
        return directory != null && !directory.isEmpty() ? Paths.get(directory) : root.getRoot();
    }

    public SceneModel setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public SceneModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public void setTransform(Matrix4d transform) {
        this.transform = transform;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public DimensionSpec getDimension() {
        return dimension;
    }

    public void setDimension(DimensionSpec dimension) {
        this.dimension = dimension;
    }

    public IconInfo getType() {
        return type;
    }

    public void setType(IconInfo type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** @return the scans of the project */
    public List<Building> getScans() {
        // A copy, so it does not follow later changes to the project's scans.
        return new ArrayList<>(root.getBuildings());
    }

    /** @return the folders of the project's scans */
    public List<Path> getPaths() {
        final List<Path> paths = new ArrayList<>();
        for (final Building building : getScans()) {
            paths.add(building.getPath(false));
        }
        return paths;
    }

    /** @return the scan that the image was written for, or null */
    public Building getScan() {
        return scan;
    }

    /** @return the renderer of the last image, or null */
    public OclRenderer getRenderer() {
        return renderer;
    }

    public int getState() {
        return state;
    }

    public RenderStatus getStatus() {
        return status;
    }

    /** Renders the image of the project's points at the transform, in the dimension. */
    public CompletableFuture<ImageResult> compute() {
        // The renderer is kept for getRenderer before the work starts; the task holds its own
        // reference, so a later compute cannot swap it under this run.
        renderer = new OclRenderer(transform, root);
        final OclRenderer task = renderer;
        return CompletableFuture.supplyAsync(() -> {
            // transform and dimension are read when the task runs, not when compute is called.
            final ImageResult result = task.render(transform, dimension, ProgressFactory.create(name));
            // The status is set whatever the outcome; state moves to 1 only on success.
            status = result.getCode();
            if (result.isSuccess()) {
                state = 1;
            }
            return result;
        });
    }

    /**
     * Writes the rendered image, or else the image of the file, into the working directory under the name.
     * @return the writing, or null where nothing is to run
     */
    public CompletableFuture<Void> process(ImageResult result, File imageFile, Building scan, boolean run,
            ProgressListener3 progress) {
        if (!run) {
            // null, not a completed future; callers must check for it.
            return null;
        }
        // The scan is recorded even where the write then fails.
        this.scan = scan;
        return CompletableFuture.runAsync(() -> {
            try {
                // The rendered image wins; the file is read only where the result holds none.
                final BufferedImage image = result.getIrgb() != null ? result.getIrgb() : ImageIO.read(imageFile);
                final Path target = getFile(name);
                // Missing folders are made first, as ImageIO.write does not make them.
                Files.createDirectories(target.getParent());
                // The extension's leading dot is dropped to give the format name: ".png" gives
                // "png".
                ImageIO.write(image, extension().substring(1), target.toFile());
                state = 2;
                status = RenderStatus.SUCCESS;
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
                status = RenderStatus.ABORT;
            }
        });
    }

    /** @return whether the name can be used: it is not blank and, when validated, names no file written yet */
    public boolean checkName(boolean validate, String name) {
        // Null and blank names fail; with validate set, so does a name whose file already stands
        // in the working directory.
        return name != null && !name.isBlank() && !(validate && Files.exists(getFile(name)));
    }

    private Path getFile(String name) {
        // The name "scan1" with the extension ".png" gives scan1.png in the working directory.
        return getWorkingDirectory().resolve(name + extension());
    }

    private static String extension() {
        return OclRenderer.IMAGE_FORMAT.getExtension();
    }
}
