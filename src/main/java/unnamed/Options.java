package unnamed;

import geometry.Curve;
import geometry.Point2;

import java.awt.Dimension;
import java.util.List;

public class Options {
    public boolean active;
    public List<Integer> ids;
    public List<Integer> altIds;
    public List<Point2> pathsA;
    public List<Point2> pathsB;
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public Point2 origin;
    public Curve startCurve;
    public Curve endCurve;
    /** The page that the camera's images were rendered from, and how: sizes, grid, margin, offset, level, generator. */
    private String pageName;
    private Dimension sourceSize;
    private Dimension scaledSize;
    private int columns;
    private int margin;
    private double offset;
    private int level;
    private String generator;

    public Options() {
        active = false;
        ids = null;
        altIds = null;
        pathsA = null;
        pathsB = null;
        minX = 0;
        minY = 0;
        origin = null;
        startCurve = null;
        endCurve = null;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** @return the folder of the page's images, beside the camera: the page's name */
    public String getFolder() {
        return pageName;
    }

    /** @return the base name of the page's image files: the page's name */
    public String getBaseName() {
        return pageName;
    }

    /** @return the name, without extension, of the page's image file of that kind; a preview's ends in "_preview" */
    public static String fileName(CameraKind kind, String pageName, boolean preview) {
        String name = pageName + "_" + kind.name().toLowerCase();
        return preview ? name + "_preview" : name;
    }

    public void setSourceSize(Dimension sourceSize) {
        this.sourceSize = sourceSize;
    }

    public void setScaledSize(Dimension scaledSize) {
        this.scaledSize = scaledSize;
    }

    /** @return the rows of an image of the given height that hold the page: the scaled height, where it is known */
    public int getRowCount(int height) {
        return scaledSize != null ? scaledSize.height : height;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGenerator(String generator) {
        this.generator = generator;
    }
}
