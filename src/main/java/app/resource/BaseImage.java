package app.resource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import geometry.Point2;
import geometry.Point32;
import geometry.StencilMatrix;
import unnamed.Allocator;
import unnamed.CoordinateMapper;
import unnamed.ImageFormat;
import unnamed.PointStatus;

/**
 * An image with the format it is stored in and the version of its encoding; a view shares the pixels of another
 * image.
 */
public
class BaseImage
{
    protected final BufferedImage image;
    protected final ImageFormat format;
    protected final FormatVersion version;
    protected boolean view;

    protected
    BaseImage(BufferedImage image, ImageFormat format, FormatVersion version)
    {
        this.image = image;
        this.format = format;
        this.version = version;
    }

    protected
    BaseImage(BaseImage other)
    {
        // The copy shares the same BufferedImage, so pixel changes show in both.
        this(other.image, other.format, other.version);
    }

    public static
    BaseImage fromImage(BufferedImage image, FormatVersion version)
    {
        // No file format is recorded for an image built this way.
        return new BaseImage(image, null, version);
    }

    /** @return the image in the given file format, or null when there is no image */
    public static
    BaseImage wrap(BufferedImage image, ImageFormat format)
    {
        // Null in gives null out instead of an exception.
        return image == null ? null : new BaseImage(image, format, ImageCodec.defaultVersion);
    }

    /** @return a copy scaled to the given width, keeping the aspect ratio; smooth scaling interpolates */
    public static
    BaseImage resize(BaseImage source, int width, boolean smooth)
    {
        // The height follows the aspect ratio and is at least 1, e.g. 4000x3000 scaled to width
        // 800 gives 600.
        int height = Math.max(1, (int) Math.round((double) source.getHeight() * width / source.getWidth()));
        // Alpha is kept only when the source has it.
        int type = source.image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage scaled = new BufferedImage(width, height, type);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.drawImage(source.image, 0, 0, width, height, null);
        graphics.dispose();
        return new BaseImage(scaled, source.format, source.version);
    }

    public BufferedImage getImage() { return image; }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }

    public int getRows() { return image.getHeight(); }

    public int getCols() { return image.getWidth(); }

    /** @return {@link #getValue(int, int)} of the pixel in the given row and column */
    public double valueAt(int row, int column) { return getValue(column, row); }

    /** @return the raw sample of the first band at the pixel, such as a depth or a grey level */
    public
    double getValue(int x, int y)
    {
        // This is the raw sample of band 0, not scaled; for RGB types it is the red level from 0
        // to 255.
        return image.getRaster().getSampleDouble(x, y, 0);
    }

    /** @return the mean of the colour channels at the pixel, from 0 to 1; 0 where the pixel is transparent */
    public
    double getIntensity(int x, int y)
    {
        int argb = image.getRGB(x, y);
        // Only fully transparent pixels count as empty; the unsigned shift keeps alpha in 0 to
        // 255.
        if (image.getColorModel().hasAlpha() && (argb >>> 24) == 0) {
            return 0.0;
        }
        // Example: pure red (255, 0, 0) gives 1/3.
        return (((argb >> 16) & 0xFF) + ((argb >> 8) & 0xFF) + (argb & 0xFF)) / (3.0 * 255.0);
    }

    /** @return {@link PointStatus#NOPOINT} where the pixel is empty, else {@link PointStatus#STANDARD} */
    public
    PointStatus getStatus(int x, int y)
    {
        // An opaque black pixel also counts as no point.
        return getIntensity(x, y) == 0.0 ? PointStatus.NOPOINT : PointStatus.STANDARD;
    }

    /**
     * Sets {@code direction} to the point that the pixel of this equirectangular depth image stands for: the
     * direction of the pixel (see {@link CoordinateMapper#toPanorama}) scaled by its depth. The stencil is the
     * camera's mask, which the caller applies.
     *
     * @return false where the pixel is empty or the palette takes no point of its status
     */
    public
    boolean findDirection(StencilMatrix stencil, int x, int y, Allocator palette, Point32 direction)
    {
        PointStatus status = getStatus(x, y);
        if (status == PointStatus.NOPOINT || palette != null && !palette.accept(status)) {
            return false;
        }
        // Longitude runs from pi at the left edge to -pi at the right, at pixel centres. For width
        // 360, x = 0 gives pi - pi/360.
        double longitude = Math.PI - (x + 0.5) * 2 * Math.PI / getWidth();
        // Zenith runs from 0 at the top to pi at the bottom, so the top row points along +z.
        double zenith = (y + 0.5) * Math.PI / getHeight();
        double depth = getValue(x, y);
        direction.set(depth * Math.sin(zenith) * Math.cos(longitude), depth * Math.sin(zenith) * Math.sin(longitude),
                depth * Math.cos(zenith));
        return true;
    }

    /** Marks the pixel of the panorama that the direction (x, y, z) falls on, in the colour of the point's status. */
    public
    void addPoint(float x, float y, float z, PointStatus status)
    {
        if (status == PointStatus.NOPOINT) {
            return;
        }
        Point2 p = CoordinateMapper.toPanorama(x, y, z, getWidth(), getHeight());
        // Clamping keeps directions that map to the edge inside the image.
        int px = Math.min(getWidth() - 1, Math.max(0, (int) p.x));
        int py = Math.min(getHeight() - 1, Math.max(0, (int) p.y));
        image.setRGB(px, py, colorOf(status).getRGB());
    }

    private static
    Color colorOf(PointStatus status)
    {
        // addPoint never passes NOPOINT here; any status not listed is drawn white.
        switch (status) {
            case CLEANED: return Color.GREEN;
            case FOREIGN: return Color.RED;
            case PSEUDO: return Color.BLUE;
            case SKIM: return Color.GRAY;
            default: return Color.WHITE;
        }
    }
}
