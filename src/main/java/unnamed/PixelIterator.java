/*
 * Walks every pixel of a rectangle over a heightmap layer and yields, per pixel, one reused
 * candidate holding direction, color with alpha, a shadow normal and a lightmap value. The
 * constructor picks the height, color and mask layers for alpha or plain drawing, reads optional
 * shadow and lightmap PNGs named after the camera's output base name, and derives a scale per
 * image that maps heightmap coordinates onto it. next() reads the pixel under the cursor, advances
 * the cursor, then samples each image; hasNext() ends the walk once the cursor leaves the bounds.
 * next() does no bounds check itself, so callers test hasNext() first.
 */
package unnamed;

import annotations.Nullable2;

import geometry.NormalVector;
import geometry.Point32;
import geometry.StencilMatrix;
import geometry.Vector32;

import app.resource.AppConfig;
import app.resource.BaseImage;
import app.resource.Handle;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.Iterator;

final public class PixelIterator implements Iterator<Candidate> {
	
	final private static boolean SMOOTH = true;
	final private static boolean CLAMP_EDGES = true;
	final private static boolean VERBOSE = false;
	
	private boolean rowMajor = true;
	/**
	 * Every next() call returns this same instance and overwrites it, so a caller keeping values
	 * across calls has to copy them.
	 */
	private final MutableCandidate output = new BasicCandidate();
	
	private final Point32 direction = new Point32();
	private final Allocator palette;
	private final StencilMatrix stencil;
	private final Rectangle bounds;
	private final int channel;
	
	/**
	 * Cleared along with colorImage and alphaImage once the last pixel is produced, dropping the
	 * iterator's references to them.
	 */
	@Nullable2
	private BaseImage heightmap;
	private BufferedImage colorImage;
	private BufferedImage alphaImage;
	private BufferedImage shadowImage;
	/**
	 * Scale from heightmap coordinates to shadow-image coordinates; stays 0.0 when no shadow image
	 * was read.
	 */
	private final double shadowScale;
	private BufferedImage lightmapImage;
	private final double lightmapScale;
	
	
	private final NormalVector normal = new NormalVector();
	private final Vector32 scratch = new Vector32();
	
	/**
	 * Offsets inside bounds rather than image coordinates; next() adds bounds.x and bounds.y.
	 */
	private int cursorX = 0;

	private int cursorY = 0;
	
	private final double colorScale;
	private final double alphaScale;
	private Request threshold;
	private boolean skipEmpty;

	public PixelIterator(
		Camera camera, 
		Rectangle bounds,
		Allocator palette,
		int channel,
		Request threshold,
		boolean alphaDraw,
		int filters
	) {
		final AppConfig app = AppConfig.of(this);
		final LayerSet layers = camera.getLayers();
		if (layers == null) {
			throw new IllegalArgumentException(strings[5] + camera.getName());
		}
		
		final Handle color;
		final Handle alpha;
		// Alpha drawing uses the alpha-specific height, color and mask anchors; otherwise the
		// plain ones are used.
		if (alphaDraw) {
			heightmap = layers.loadImage(Anchor.ALPHA_HEIGHT, app, true);
			color = layers.handleFor(layers.find(Anchor.ALPHA_COLOR));
			alpha = layers.handleFor(layers.find(Anchor.ALPHA_MASK));
		} else {
			heightmap = layers.loadImage(Anchor.HEIGHT, app, true);
			color = layers.getHandle(Anchor.COLOR);
			alpha = layers.getHandle(Anchor.MASK);
		}
		colorImage = color.getImage();
		alphaImage = alpha.getImage();
		
		
		// shadow map stuff
		final Options options = camera.getOptions();
		String path = camera.getDirectory().resolve(options.getFolder()).resolve(options.getBaseName()).toString();
		if (path.endsWith(strings[2])) {
			path = path.substring(0, path.length() - strings[3].length());
		}
		final File shadowImageFile = Paths.get(path + strings[4] + ImageFormat.PNG.extension()).toFile();
		
		// Only an existing file is read; if nothing is read, the image stays null and its scale is
		// set to 0.0.
		if (shadowImageFile.exists()) {
			this.shadowImage = ImageIo.read(shadowImageFile);
		}
		
		if (this.shadowImage == null) {
			shadowScale = 0.0;

		} else {
			// Maps the last heightmap column onto the last image column, e.g. shadow width 513 and
			// heightmap width 1025 give 512 / 1024 = 0.5, so heightmap x 1024 samples shadow x
			// 512.
			shadowScale = (double)(shadowImage.getWidth() - 1) / (heightmap.getWidth() - 1);

		}
		
		
		// lightmap stuff
		final String path1 = camera.getDirectory().resolve(options.getFolder()).resolve(options.getBaseName()).toString();
		final String fixedPath = path1.endsWith(strings[3])?
										path1.substring(0, path1.length() - strings[3].length()):
										path1;
		final File lightmapImageFile = Paths.get(fixedPath + strings[1] + ImageFormat.PNG.extension()).toFile();
		
		if (lightmapImageFile.exists()) {
			this.lightmapImage = ImageIo.read(lightmapImageFile);
		}
		
		if (this.lightmapImage == null) {
			lightmapScale = 0.0;

		} else {			
			lightmapScale = (double)(lightmapImage.getWidth() - 1) / (heightmap.getWidth() - 1);
		}
		
		output.setValues(new long[0]);
		
		if (colorImage == null) {
			colorScale = 0.0;
		} else {
			colorScale = (double)(colorImage.getWidth() - 1) / (heightmap.getWidth() - 1);
		}
		if (alphaImage == null) {
			alphaScale = 0.0;
		} else {
			alphaScale = (double)(alphaImage.getWidth() - 1) / (heightmap.getWidth() - 1);
		}
		
		// With no bounds given, the full heightmap width is used and the row count comes from the
		// options, clamped to the heightmap height with a warning.
		if (bounds == null) {
			final int height = heightmap.getHeight();
			final int verticalScale = options.getRowCount(height);
			if (verticalScale > height) {
				Log.logger.warn(strings[6] + camera.getName() + strings[0]);
				this.bounds = new Rectangle(0, 0, heightmap.getWidth(), height); 
			} else {
				this.bounds = new Rectangle(0, 0, heightmap.getWidth(), verticalScale);
			}
		} else {
			this.bounds = bounds;
		}
		
		// Each flag is tested by masking, so a flag counts as set only when all of its bits are
		// present in filters.
		this.stencil = (filters & Chunk2.USE_STENCIL) == Chunk2.USE_STENCIL? camera.getStencil() : null;

		this.rowMajor = (filters & Chunk2.ROW_MAJOR) == Chunk2.ROW_MAJOR;
		this.skipEmpty = (filters & Chunk2.SKIP_EMPTY) == Chunk2.SKIP_EMPTY;
		this.palette = palette;
		this.channel = channel;
		this.threshold = threshold;
	}
	
	@Override
	public Candidate next() {
		// The position is captured before advance() so this call samples the current pixel and the
		// next call the following one.
		final int cx = this.bounds.x + cursorX;
		final int cy = this.bounds.y + cursorY;
		int c = this.channel;
		
		advance();
		
		int col = 0;
		int alpha = 0;
		double texuv = heightmap.getValue(cx, cy);
		PointStatus status = heightmap.getStatus(cx, cy);

		// When the threshold rejects the height value or no direction is found, skipEmpty yields a
		// placeholder with zero direction, channel -1 and NOPOINT; without skipEmpty null is
		// returned, and the cursor has already moved past this pixel.
		if (threshold.accepts(texuv) && heightmap.findDirection(stencil, cx, cy, this.palette, direction)) {
			// the direction has been filled in for this pixel
		} else if (this.skipEmpty) {
			direction.set(0f, 0f, 0f);
			c = -1;
			status = PointStatus.NOPOINT;
		} else {
			return null;
		}

		try {
			if (alphaImage != null) {
				// Alpha is the lowest 8 bits of the mask pixel, the blue channel of a packed ARGB
				// int.
				alpha = alphaImage.getRGB((int)Math.round(cx * alphaScale), (int)Math.round(cy * alphaScale)) & 0x0000_00ff;
			}
			if (colorImage == null) {
				// Without a color image the alpha byte fills all four bytes, e.g. alpha 0x80 gives
				// 0x80808080.
				col = (alpha << 24) | (alpha << 16) | (alpha << 8) | (alpha);
			} else {
				col = ImageIo.setChannel(
					colorImage.getRGB((int)Math.round(cx * this.colorScale), (int)Math.round(cy * this.colorScale)),
					ColorStyle.ALPHA,
					alpha
				);
			}
			
			// Reset on every call because output is reused, so a pixel without a shadow sample
			// does not keep the previous pixel's normal.
			output.setNormal(0);
			if (shadowImage != null) {
				final int index = Sampler.sampleNormal(this.shadowImage, this.stencil, (int)Math.round(cx * this.shadowScale), (int)Math.round(cy * this.shadowScale), this.normal, DataType.INT);
				if (index != -1) {
					output.setNormal(Sampler.encodeNormal(normal.x, normal.y, normal.z, index));
				}
			}
			
			output.setLight(0x0L, 0);
			if (lightmapImage != null) {
				final int lightval = Lightmap.sample(this.lightmapImage, (int)Math.round(cx * this.lightmapScale), (int)Math.round(cy * this.lightmapScale));
				output.setLight(lightval, 0);
			}
						
			output.set(
				(float)direction.x, 
				(float)direction.y, 
				(float)direction.z, 
				col,
				c,
				status
			);
			
		} catch (Exception ex) {
			// The exception is only logged and output is still returned, holding whatever values
			// were set before the failure.
			Log.logger.error(Log.stackTrace(ex));
		}
		
		// After the final pixel, the image references are dropped.
		if (!hasNext()) {
			alphaImage = null;
			colorImage = null;
			heightmap = null;
		}

		return output;
	}
	
	
	// moves the cursor to the next pixel, column by column or row by row
	private void advance() {

		// In rowMajor mode cursorY moves first and cursorX steps when Y wraps; with width 2 and
		// height 3 the order is (0,0), (0,1), (0,2), (1,0), (1,1), (1,2), after which cursorX
		// becomes 2 and hasNext() returns false.
		if (this.rowMajor) {
			if (++this.cursorY >= this.bounds.height) {
				this.cursorY = 0;
				this.cursorX++;
			}
		} else {
			if (++this.cursorX >= this.bounds.width) {
				this.cursorX = 0;
				this.cursorY++;
			}
		}

	}

	public long pixelCount() {
		// The long cast keeps the product from overflowing int, e.g. 50000 × 50000 =
		// 2,500,000,000.
		return (long) this.bounds.width * this.bounds.height;
	}

	@Override
	public boolean hasNext() {
		// Either cursor reaching its limit ends the walk; advance() only ever pushes the outer
		// axis past its limit, because it resets the inner one to 0.
		if (!(this.cursorY < this.bounds.height)) {
			return false;
		}
		if (!(this.cursorX < this.bounds.width)) {
			return false;
		}
		return true;
	}


	private static final String[] strings;
	
	static {
		String[] decoded = new String[7];
		int length = 0;

		String data = "";
		int strLength = data.length();
		char step = '9';
		int offset = -1;

		outer:
		while (true) {
			int key = 125;
			offset++;

			String segment = data.substring(offset, offset + step);

			int state = -1;
			while (true) {
				char[] decodedSegment = segment.toCharArray();

				int y = 0;
				// XOR each character with the key and a seven-step pattern
				do {
					decodedSegment[y] ^= key ^ (y % 7 == 0 ? 14
							: y % 7 == 1 ? 43 
									: y % 7 == 2 ? 21 
											: y % 7 == 3 ? 71 
													: y % 7 == 4 ? 70
															: y % 7 == 5 ? 55 
																	: 72);
					y++;
				} while (y < decodedSegment.length);

				decoded[length++] = new String(decodedSegment).intern();

				offset += step;
				if (offset < strLength) {
					step = data.charAt(offset);
					if (state != 0) {
						continue outer;
					}
				} else if (state == 0) {
					break outer;
				} else {
					data = "";
					strLength = data.length();
					step = '"';
					offset = -1;
				}
				key = 119;

				offset++;
				segment = data.substring(offset, offset + step);
				state = 0;
			}
		}
		strings = decoded;
	}
}
