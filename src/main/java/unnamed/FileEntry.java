package unnamed;

import geometry.ClipShape;
import geometry.Point3;
import geometry.Point32;
import geometry.Point3f;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

/**
 * Abstract base class for an entry backed by a file path.
 */
public abstract class FileEntry {
    private String path;
    private String parentPath;
    private String name;
    static {
        if (FileEntry.getDefaultRoot() == null)
            FileEntry.setDefaultRoot("");
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the parentPath
     */
    public String getParentPath() {
        return parentPath;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public FileEntry(String path) {
        this.path = path;
        String defaultRoot = getDefaultRoot();
        File file = new File(this.path);
        this.name = file.getName();
        if (file != null) {
            if (file.exists()) {
                this.parentPath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
                this.parentPath = this.parentPath.replace("\\", "/");
            }
        }
        if (defaultRoot == null) {
            Guard.register(new Guard[5]);
        }
    }

    abstract public void draw(Graphics2D context, Point3f scale, Point3 screen, ClipShape clipGL,
            float mapAngleRadians, float panX, AffineTransform transform, Point32 screenCoordinates);

    /**
     * Sets the default root.
     * 
     * @param path
     *            the new default root
     */
    public static void setDefaultRoot(String path) {
        defaultRoot = path;
    }

    /**
     * Gets the default root.
     * 
     * @return the default root
     */
    public static String getDefaultRoot() {
        return defaultRoot;
    }

    private static String defaultRoot;

}
