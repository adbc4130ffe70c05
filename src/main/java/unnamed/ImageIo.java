package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

import nu.pattern.OpenCV;

/**
 * Reading, writing and changing images: files in the formats of {@link ImageFormat}, crops, flips and scales,
 * textures, and the colour helpers of histograms and masks. Reading and writing log a failure and answer
 * {@code null} or {@code false}.
 */
public final class ImageIo {

	/**
	 * Read and set only inside the synchronized init, so the lock of the class guards it.
	 */
	private static boolean nativesLoaded;

	private ImageIo() {
	}

	/** Loads the native image library (OpenCV) once, before it is used. */
	public static synchronized void init() {
		if (!nativesLoaded) {
			OpenCV.loadLocally();
			// Set only after loading returns, so if loading throws, a later call tries again.
			nativesLoaded = true;
		}
	}

	// ---- reading

	public static BufferedImage read(File file) {
		try {
			// ImageIO.read answers null, not an exception, when no reader knows the format; that
			// null is passed on.
			return ImageIO.read(file);
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage());
			return null;
		}
	}

	public static BufferedImage read(Path path) {
		return read(path.toFile());
	}

	public static BufferedImage read(String path) {
		return read(new File(path));
	}

	public static BufferedImage readImage(String path) {
		return read(path);
	}

	public static BufferedImage readImage(URL url) {
		try (InputStream in = url.openStream()) {
			return ImageIO.read(in);
		} catch (IOException e) {
			Log.logger.error(url + ": " + e.getMessage());
			return null;
		}
	}

	/** @return the size of the image in the file, read from its header; {@code null} when it can't be read */
	public static Dimension readSize(File file) {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			// createImageInputStream answers null when it can make no stream for the file; that
			// case and "no reader" both answer null.
			Iterator<ImageReader> readers = in != null ? ImageIO.getImageReaders(in) : null;
			if (readers == null || !readers.hasNext()) {
				return null;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				// Frees the reader whether or not the size could be read; the try closes the
				// stream.
				reader.dispose();
			}
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage());
			return null;
		}
	}

	public static Dimension readDimension(File file) {
		return readSize(file);
	}

	// ---- writing

	/** @return whether the image was written in the format */
	public static boolean write(BufferedImage image, File file, String formatName) {
		try {
			// The absolute file gives a parent folder even for a bare name such as out.png.
			File dir = file.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				Log.logger.error("can't make " + dir);
				return false;
			}
			BufferedImage out = image;
			// The JPEG writer of ImageIO can fail on an image with alpha. The image is drawn onto
			// an opaque copy first, and transparent pixels there turn black.
			if ("jpg".equalsIgnoreCase(formatName) && image.getColorModel().hasAlpha()) {
				out = toType(image, BufferedImage.TYPE_INT_RGB);
			}
			// false when no writer knows formatName.
			return ImageIO.write(out, formatName, file);
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage());
			return false;
		}
	}

	/** Writes the image in the format that the name of the file gives. */
	public static boolean write(BufferedImage image, File file) {
		// An unknown extension writes PNG data under the name as it is given.
		return write(image, file, ImageFormat.fromFile(file));
	}

	public static boolean write(BufferedImage image, Path path) {
		return write(image, path.toFile());
	}

	public static boolean write(BufferedImage image, File file, ImageFormat format) {
		return write(image, file, format.getFormatName());
	}

	public static boolean write(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean write(BufferedImage image, File file, FileType type) {
		return write(image, file, type.getExtension());
	}

	public static boolean writeFile(BufferedImage image, File file, ImageFormat format) {
		return write(image, file, format);
	}

	public static boolean save(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean save(BufferedImage image, String path, ImageFormat format) {
		return write(image, new File(path), format);
	}

	// ---- changing

	/** @return a copy of the image of that type */
	private static BufferedImage toType(BufferedImage image, int type) {
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Graphics2D g = copy.createGraphics();
		// The copy starts with all pixels zero, so transparent parts of the source leave zero
		// there.
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/** @return the image as a buffered image of int ARGB pixels (the image itself when it is one) */
	public static BufferedImage toBufferedImage(Image image) {
		if (image == null || image instanceof BufferedImage) {
			// Null goes to convert and comes back null. A BufferedImage comes back unchanged only
			// if it is TYPE_INT_ARGB; any other type is copied.
			return convert((BufferedImage) image);
		}
		// getWidth(null) is -1 while an image is still loading, and the constructor throws for a
		// size under 1.
		BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/** @return the image as ARGB, the type that is drawn fastest */
	public static BufferedImage convert(BufferedImage image) {
		return image == null || image.getType() == BufferedImage.TYPE_INT_ARGB ? image
				: toType(image, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * @return an empty image of the size of the image, fit for the screen (transparent when asked), or of the type
	 *         when there is no screen
	 */
	public static BufferedImage toCompatible(BufferedImage image, boolean transparent, int type) {
		// createCompatibleImage needs a screen device; without one, the given type is used. Either
		// way, only the size of the image is taken, not its pixels.
		if (!GraphicsEnvironment.isHeadless()) {
			GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration();
			return config.createCompatibleImage(image.getWidth(), image.getHeight(),
					transparent ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
		}
		return new BufferedImage(image.getWidth(), image.getHeight(), type);
	}

	/** @return a copy of the part of the image */
	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		// Drawing at (-x, -y) puts source pixel (x, y) at (0, 0). Parts of the region outside the
		// source stay zero. Width and height must be positive.
		BufferedImage part = new BufferedImage(width, height, type(image));
		Graphics2D g = part.createGraphics();
		g.drawImage(image, -x, -y, null);
		g.dispose();
		return part;
	}

	/** @return the image mirrored left to right */
	public static BufferedImage flip(BufferedImage image) {
		// Scaling by -1 after translating by -width maps x to width - x: in a 100-wide image the
		// column from 0 to 1 lands from 99 to 100.
		AffineTransform mirror = AffineTransform.getScaleInstance(-1, 1);
		mirror.translate(-image.getWidth(), 0);
		// Nearest neighbour copies pixels exactly, with no blending.
		return new AffineTransformOp(mirror, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(image,
				new BufferedImage(image.getWidth(), image.getHeight(), type(image)));
	}

	private static int type(BufferedImage image) {
		// The BufferedImage constructor rejects TYPE_CUSTOM, so such images are copied as ARGB.
		return image.getType() != BufferedImage.TYPE_CUSTOM ? image.getType() : BufferedImage.TYPE_INT_ARGB;
	}

	/** @return the image drawn at the size, smoothly */
	public static BufferedImage resize(BufferedImage image, int width, int height) {
		// A size under 1 becomes 1, since an image needs at least one pixel.
		BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), type(image));
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		g.dispose();
		return scaled;
	}

	public static BufferedImage scale(BufferedImage image, int width, int height) {
		return resize(image, width, height);
	}

	/** @return the image scaled to fit in the size, keeping its proportions */
	public static BufferedImage scale(BufferedImage image, Dimension size) {
		Dimension fit = fitSize(image.getWidth(), image.getHeight(), size);
		return resize(image, fit.width, fit.height);
	}

	/** @return the image resized to the size, with a border of {@code padding} pixels that repeats its edges */
	public static BufferedImage resizeWithPadding(BufferedImage image, int width, int height, int padding) {
		BufferedImage inner = resize(image, width, height);
		BufferedImage padded = new BufferedImage(width + 2 * padding, height + 2 * padding, type(inner));
		for (int y = 0; y < padded.getHeight(); y++) {
			// Clamping repeats the edges: with padding 2 and width 10, padded x 0 to 2 read inner
			// x 0, and padded x 13 reads inner x 9.
			int sy = Math.min(height - 1, Math.max(0, y - padding));
			for (int x = 0; x < padded.getWidth(); x++) {
				int sx = Math.min(width - 1, Math.max(0, x - padding));
				padded.setRGB(x, y, inner.getRGB(sx, sy));
			}
		}
		return padded;
	}

	/** @return the largest size with the proportions of width and height that fits in {@code bounds} */
	public static Dimension fitSize(int width, int height, Dimension bounds) {
		// A size without proportions answers a copy of the bounds.
		if (width <= 0 || height <= 0) {
			return new Dimension(bounds);
		}
		// The smaller ratio wins: 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so 100x50.
		double scale = Math.min(bounds.getWidth() / width, bounds.getHeight() / height);
		// Keeps a thin side at 1 pixel: 1000x1 into 100x100 rounds 0.1 to 0, which becomes 1.
		return new Dimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
	}

	/** @return the pixels of the image, as the array its raster keeps them in */
	public static Object getPixelData(BufferedImage image) {
		// The array type follows the raster, for example int[] for TYPE_INT_ARGB and byte[] for
		// byte types.
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	public static Texture toTexture(BufferedImage image) {
		return new TextureLoader(image, TextureLoader.GENERATE_MIPMAP).getTexture();
	}

	// ---- colours

	/** @return the ARGB value of the colour with one channel set to {@code value} (0-255) */
	public static int setChannel(int argb, ColorStyle channel, int value) {
		int shift;
		// Only ALPHA, RED and GREEN get their own shift; every other channel, blue included, takes
		// the low byte.
		switch (channel) {
		case ALPHA:
			shift = 24;
			break;
		case RED:
			shift = 16;
			break;
		case GREEN:
			shift = 8;
			break;
		default:
			shift = 0;
			break;
		}
		// Clears the byte, then puts in the low 8 bits of value: setChannel(0xFF102030, RED, 0x80)
		// gives 0xFF802030, and 0x1FF is taken as 0xFF.
		return (argb & ~(0xff << shift)) | ((value & 0xff) << shift);
	}

	/** @return the grey level (0-255) of the colour, the pixel value of a grey image */
	public static int pack(int red, int green, int blue) {
		// The same value as binOf, a weighted grey, not an RGB int packed from the channels.
		return binOf(red, green, blue);
	}

	public static int alphaOf(Color color) {
		return color.getAlpha();
	}

	/** @return the brightness of the colour (0-255), the bin of a brightness histogram */
	public static int binOf(int red, int green, int blue) {
		// The weights add up to 1, so white (255, 255, 255) gives 255 and black gives 0.
		return (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
	}

	public static int luminance(int rgb) {
		// >> binds tighter than &, so each channel is shifted, then masked; alpha is ignored.
		return binOf(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff);
	}

	/** @return the colour of a value from 0 (blue) through green to 1 (red) */
	public static Color toColor(float value) {
		float v = Math.max(0f, Math.min(1f, value));
		// Hue falls from 2/3, blue, at 0 to 0, red, at 1; 0.5 gives hue 1/3, green. Values outside
		// 0 to 1 are clamped first.
		return Color.getHSBColor((1f - v) * 2f / 3f, 1f, 1f);
	}
}
