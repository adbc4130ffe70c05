/*
 * Turns one source image into a tiled page. The image is read whole, or as two halves when it is
 * very wide. It is then rescaled to a grid with two square tiles per row, and each tile is written
 * to a subfolder. A downscaled full image is written next, and the page geometry and settings are
 * recorded on the Camera entry, exported through Exporter2, or both. Progress goes through
 * reportProgress to the BackgroundTask and, if present, the Platform2. Phase names go to a Zone
 * built from getDefaultRanges. A static context string, read on entry to the main methods, decides
 * several branches.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import app.resource.Orientation;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class PageRenderer {
	/**
	 * Pixels of padding added around each tile and cut from the left and right image borders. Zero
	 * turns off the overlap cases in writeTile and the border strips in renderPage.
	 */
	private static int margin;
	/**
	 * Padding passed to resizeWithPadding when the downscaled full image is written.
	 */
	private static int overlap;
	/**
	 * Tile edge including both margins. With the defaults of 1024 and margin 0, each tile covers
	 * 1024 source pixels.
	 */
	private static int gridSize;
	/**
	 * Width each column adds to the full image, which is at least thumbWidth * columns when the
	 * source is wider than minWidth.
	 */
	private static int thumbWidth;
	/**
	 * Stays -1 until renderPage sets it to twice the number of tile rows.
	 */
	public int columns;
	public boolean borders;
	public boolean previewEnabled;
	/**
	 * Width of the preview image, whose height is half of it.
	 */
	public int tileLimit;
	private String prefix;
	@Nullable2
	private Platform2 progress;
	private int counter;
	/**
	 * Progress value taken before reading or tiling. Absolute reports in renderPage count from it.
	 */
	float startProgress;
	/**
	 * Set only by the Camera constructor. When it is non-null, renderPage writes the results onto
	 * it.
	 */
	Camera entry;
	@NonNull
	private Path basePath;
	@NonNull
	private File sourceFile;
	private int index;
	@NonNull
	private String pageName;
	public IconInfo project;
	private String suffix;
	public String title;
	public String author;
	public int rotation;
	public String label;
	public Date date;
	private int brightness;
	private int scale;
	private int maxValue;
	/**
	 * Compared with the source width in pixels: widths of 35000 or more are read as two halves by
	 * readSplitImage.
	 */
	public int maxBytes;
	private double offset;
	private Point32 origin;
	private Vector3 axisX;
	private Vector3 axisY;
	private Vector3 axisZ;
	/**
	 * Lower bound for the width of the downscaled full image. The Camera constructor lowers it
	 * from 5000 to 4096.
	 */
	public int minWidth;
	@NonNull
	private ProgressListener3 reporter;
	/**
	 * Shared by all instances. Methods copy it at entry, and whether it is null changes how
	 * progress is counted and what renderPage writes.
	 */
	private static String context;
	/**
	 * Message and name table filled once by the static initializer and indexed by position
	 * throughout the class.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table chunk by chunk, then sets the tiling defaults
		String[] decoded = new String[49];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0014';
		setContext("");
		int position = -1;
		outer:
		while (true) {
			int key = 94;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int currentKey = key;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= charIndex) {
							String value = new String(chars).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										break;
									}
									strings = decoded;
									// Tiling defaults are applied only after the whole table has
									// been filled.
									margin = 0;
									overlap = 0;
									gridSize = 1024;
									thumbWidth = 128;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\f';
									position = -1;
									break;
							}
							key = 82;
							position++;
							chunk = data.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int target = charIndex;
					int mask = currentKey;
					while (true) {
						int salt;
						switch (charIndex % 7) {
							case 0:
								salt = 122;
								break;
							case 1:
								salt = 104;
								break;
							case 2:
								salt = 75;
								break;
							case 3:
								salt = 28;
								break;
							case 4:
								salt = 64;
								break;
							case 5:
								salt = 116;
								break;
							default:
								salt = 118;
								break;
						}
						chars[target] = (char) (chars[target] ^ (mask ^ salt));
						charIndex++;
						if (currentKey != 0) {
							checkEnd = true;
							break;
						}
						mask = currentKey;
						target = currentKey;
					}
				}
			}
		}
	}

	public Point32 getOrigin() {
		return origin;
	}

	public void setOrigin(Point32 point) {
		origin = point;
	}

	private double getOffset() {
		return offset;
	}

	/**
	 * Each page gets its own directory under the base path. renderPage creates it before writing
	 * anything.
	 */
	public Path getBasePath() {
		return basePath.resolve(getPageName());
	}

	/**
	 * The page file lives inside the page directory, and Camera.NAMING builds its name with the
	 * flag set to true.
	 */
	public Path getPagePath() {
		return getBasePath().resolve(Camera.NAMING.buildFileName(getPageName(), true));
	}

	/**
	 * Sets the same defaults as the public constructors but leaves the page name, source file and
	 * base path unset.
	 */
	protected PageRenderer() {
		columns = -1;
		borders = true;
		previewEnabled = false;
		tileLimit = 4096;
		prefix = strings[15];
		counter = 0;
		title = "";
		author = "";
		rotation = 0;
		label = "";
		date = new Date();
		brightness = 0;
		scale = 1;
		maxValue = 255;
		maxBytes = 35000;
		offset = -1.25D;
		origin = new Point32(0.0D, 0.0D, 0.0D);
		axisX = new Vector3(1.0D, 0.0D, 0.0D);
		axisY = new Vector3(0.0D, 1.0D, 0.0D);
		axisZ = new Vector3(0.0D, 0.0D, 1.0D);
		minWidth = 5000;
		reporter = ProgressListeners.DEFAULT;
	}

	/**
	 * Objects.requireNonNull throws NullPointerException if the name, file, path or icon info is
	 * null. This happens after all defaults are set.
	 */
	public PageRenderer(int pageIndex, @NonNull String name, @NonNull IconInfo iconInfo, @NonNull File file, @NonNull Path path) {
		String currentContext = getContext();
		columns = -1;
		borders = true;
		previewEnabled = false;
		tileLimit = 4096;
		prefix = strings[15];
		counter = 0;
		title = "";
		author = "";
		rotation = 0;
		label = "";
		date = new Date();
		brightness = 0;
		scale = 1;
		maxValue = 255;
		maxBytes = 35000;
		offset = -1.25D;
		origin = new Point32(0.0D, 0.0D, 0.0D);
		axisX = new Vector3(1.0D, 0.0D, 0.0D);
		axisY = new Vector3(0.0D, 1.0D, 0.0D);
		axisZ = new Vector3(0.0D, 0.0D, 1.0D);
		minWidth = 5000;

		reporter = ProgressListeners.DEFAULT;
		index = pageIndex;

		pageName = ((String) Objects.requireNonNull(name));
		sourceFile = ((File) Objects.requireNonNull(file));
		basePath = ((Path) Objects.requireNonNull(path));
		project = ((IconInfo) Objects.requireNonNull(iconInfo));
		if (Guard.current() != null) {
			setContext("");
		}
	}

	/**
	 * Takes index, name, icon info and source file from the camera, and uses the parent of the
	 * camera path as the base directory. The default reporter stays in place when listener is
	 * null. The camera origin later feeds the transform built in renderPage.
	 */
	public PageRenderer(@NonNull Camera camera, @Nullable2 ProgressListener3 listener) {
		this(camera.getIndex(), camera.getName(), camera.getIconInfo(), camera.getSourcePath().toFile(),
				camera.getPath().getParent());
		entry = camera;
		label = Camera.labelOf(camera);
		borders = true;
		previewEnabled = false;
		tileLimit = 4096;
		minWidth = 4096;
		if (listener != null) {
			reporter = listener;
		}
		setOrigin(camera.getOrigin());
	}

	/**
	 * Keeps the platform as the progress receiver, so reportProgress also forwards values and
	 * status text to it. renderPage reads the preview format from it. Its prefix comes from
	 * strings[25] rather than strings[15].
	 */
	public PageRenderer(@NonNull Platform2 platform, @NonNull Path path) {
		columns = -1;
		borders = true;
		previewEnabled = false;
		tileLimit = 4096;
		prefix = strings[25];
		counter = 0;
		title = "";
		author = "";
		rotation = 0;
		label = "";
		date = new Date();
		brightness = 0;
		scale = 1;
		maxValue = 255;
		maxBytes = 35000;
		offset = -1.25D;
		String currentContext = getContext();
		origin = new Point32(0.0D, 0.0D, 0.0D);
		axisX = new Vector3(1.0D, 0.0D, 0.0D);
		axisY = new Vector3(0.0D, 1.0D, 0.0D);
		axisZ = new Vector3(0.0D, 0.0D, 1.0D);
		minWidth = 5000;
		reporter = ProgressListeners.DEFAULT;
		progress = ((Platform2) Objects.requireNonNull(platform));
		index = platform.getIndex();
		pageName = platform.getName();
		basePath = ((Path) Objects.requireNonNull(path));
		project = platform.getProject();

		suffix = "";
		sourceFile = progress.getSourceFile();
		// Registers a Guard array only when no context was set when construction began.
		if (currentContext == null) {
			Guard.register(new Guard[3]);
		}
	}

	/**
	 * Strips directory and extension from the source file name, so "pano.tif" gives "pano".
	 */
	public String getFileBaseName() {
		return FilenameUtils.getBaseName(sourceFile.getName());
	}

	public String getPageName() {
		return pageName;
	}

	/**
	 * Returns null when the size cannot be read. renderPage treats that as failure.
	 */
	@Nullable2
	protected Dimension getImageDimension() {
		return ImageIo.readDimension(sourceFile);
	}

	/**
	 * Relative mode adds amount to the task's current value. Absolute mode uses base + amount,
	 * adding amount twice when context is null. For example, current 40 with relative 3.5 gives
	 * 43.5, which is cut to 43 and sent on. If the cut value equals current, nothing is sent.
	 * Status text reaches the Platform2 only when both it and status are non-null.
	 */
	final void reportProgress(BackgroundTask task, boolean absolute, float base,
							  float amount, String status) {
		String currentContext = getContext();
		if (task == null) {
			return;
		}

		int current = task.getProgress();

		float target = current;
		if (absolute) {
			target = base + amount;
			if (currentContext == null) {
				target += amount;
			}
		} else {
			target += amount;
		}

		if (current == (int) target) {
			return;
		}

		int value = (int) target;

		task.updateProgress(value);
		if (progress != null) {
			progress.setProgress(value);
			if (status == null) {
				return;
			}
			progress.setStatus(status);
		}
	}

	/**
	 * Chooses the first ImageIO reader registered for the upper-cased file extension. If there is
	 * none, next() throws and the method returns null. A failed region read is logged at debug
	 * level and leaves the result null. A failed full read goes to the outer catch. In both cases
	 * the reader's stream is closed and the reader disposed only when reading did not throw past
	 * that point.
	 */
	public BufferedImage readRegion(BackgroundTask task, float weight, Rectangle region, boolean absolute) {
		String currentContext = getContext();
		BufferedImage image = null;

		int current = 0;
		if (task != null) {
			current = task.getProgress();
		}
		startProgress = current;
		try (FileInputStream inputStream = new FileInputStream(sourceFile)) {
			ImageReader imageReader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(sourceFile.toString()).toUpperCase()).next();

			imageReader.setInput(ImageIO.createImageInputStream(inputStream), false);
			// The listener receives the weight so that decode progress is scaled into the task's
			// progress.
			imageReader.addIIOReadProgressListener(new ImageProgressListener(this, weight, task, absolute, imageReader));

			if (region == null) {
				image = imageReader.read(0);
			} else {
				ImageReadParam readParam = imageReader.getDefaultReadParam();
				readParam.setSourceRegion(region);
				try {
					image = imageReader.read(0, readParam);
				} catch (Exception readException) {
					Log.logger.debug(Log.stackTraceOf(readException));
				}
			}
			imageReader.removeAllIIOReadProgressListeners();
			if (imageReader.getInput() != null) {
				if ((imageReader.getInput() instanceof ImageInputStream)) {
					((ImageInputStream) imageReader.getInput()).close();
				}
			}
			imageReader.dispose();
			return image;
		} catch (Exception exception) {
			Log.logger.error(Log.stackTraceOf(exception));
			return null;
		}
	}

	/**
	 * Seven back-to-back ranges that cover 0 to 100 and mark the phase boundaries of renderPage.
	 * Only the fifth range, 30 to 70, gets the extra argument 50.
	 */
	public static RangeModel[] getDefaultRanges() {
		RangeModel[] ranges = new RangeModel[7];
		ranges[0] = new RangeModel(0.0F, 1.0F);
		ranges[1] = new RangeModel(1.0F, 14.0F);
		ranges[2] = new RangeModel(14.0F, 20.0F);
		ranges[3] = new RangeModel(20.0F, 30.0F);
		ranges[4] = new RangeModel(30.0F, 70.0F, 50);
		ranges[5] = new RangeModel(70.0F, 85.0F);
		ranges[6] = new RangeModel(85.0F, 100.0F);
		return ranges;
	}

	public boolean renderPage(@NonNull BackgroundTask progressTask) {
		String currentContext = getContext();
		Zone subTask = progressTask.getZone();
		Zone subTaskModel = null;

		// The phase Zone hangs under the parent of the task's range when there is one, otherwise
		// under the range itself. Without a range, no phases are reported.
		if (subTask != null) {
			RangeModel taskRange = subTask.getRange();
			if (taskRange != null) {
				RangeModel parentRange = taskRange.getModel().getParentNode();
				if (parentRange == null) {
					parentRange = taskRange;
				}
				subTaskModel = new Zone(parentRange, getDefaultRanges());
			}
		}
		// These weights add up to 0.99 of the remaining progress. renderWeight is spent twice,
		// readWeight goes to the image reader, and exportWeight covers the tile loop.
		float readWeight = 0.14F;
		float renderWeight = 0.1F;
		float exportWeight = 0.69F;
		float satelliteWeight = 0.05F;
		float essentialWeight = 0.01F;

		int taskProgress = 0;
		if (progressTask != null) {
			taskProgress = progressTask.getProgress();
		}

		// Share still left to reach 100. For example, a task at 20 leaves 80, so the first step
		// adds 0.8. That gives 20.8, which cuts to 20, so no update is sent.
		float progressShare = 100.0F - taskProgress;
		reportProgress(progressTask, false, 0.0F, progressShare * essentialWeight, strings[37]);

		if (subTaskModel != null) {
			subTaskModel.setPhase(new DefaultTarget(strings[0]));
		}

		Dimension srcDimension = getImageDimension();
		if (entry != null) {
			Options metadata = entry.getOptions();
			metadata.setScaledSize(srcDimension);
		}

		// On an unreadable size, the error goes to the reporter and the progress is moved down by
		// one, with the message as status.
		if (srcDimension == null) {
			String errMsg = strings[21] +
					sourceFile;

			reporter.reportError(errMsg);

			reportProgress(progressTask, false, 0.0F, -1.0F, errMsg);

			return false;
		}

		BufferedImage spliceImage;

		// With the default maxBytes, a 40000-pixel-wide source is read in two halves, and a
		// 30000-pixel one in a single read.
		if (srcDimension.width >= maxBytes) {
			spliceImage = readSplitImage(progressTask, readWeight, srcDimension, null);
		} else {
			spliceImage = readFullImage(progressTask, readWeight, null);
		}

		if (spliceImage == null) {
			return false;
		}

		if (subTaskModel != null) {
			subTaskModel.setPhase(new DefaultTarget(strings[35]));
		}

		Path pageDirPath = getBasePath();

		FileUtils2.ensureDirectory(pageDirPath);

		// The subfolder receives the preview, every tile and the downscaled full image.
		Path thumbDirPath = pageDirPath.resolve(strings[7]);
		FileUtils2.ensureDirectory(thumbDirPath);

		int fullWidth = srcDimension.width;
		int fullHeight = srcDimension.height;

		Dimension fullDimension = new Dimension(srcDimension);
		// The preview file name uses the format of the Platform2 given to the constructor.
		if (previewEnabled) {
			Log.logger.debug(strings[8]);
			BufferedImage thumbImage = ImageIo.resize(spliceImage, this.tileLimit, this.tileLimit / 2);
			Log.logger.debug(strings[33]);

			boolean result = ImageIo.write(thumbImage, thumbDirPath.resolve(
					this.pageName + prefix + progress.getFormat().getExtension()), ImageFormat.JPG);

			Log.logger.debug(strings[40] + result);
		}

		reportProgress(progressTask, false, 0.0F, progressShare * satelliteWeight, strings[22]);
		if (subTaskModel != null) {
			subTaskModel.setPhase(new DefaultTarget(strings[6]));
		}
		// tile edge length without the margins, number of tile rows, two columns per row
		int trCol = gridSize - 2 * margin;
		int trRow = Math.max(1, fullHeight / trCol);
		columns = trRow * 2;
		int quotient = trCol * columns;
		int finalWidth = quotient;
		int finalHeight = finalWidth / 2;
		if (quotient != fullWidth) {
			reporter.report(strings[42]);
			BufferedImage scaledImage = ImageIo.resize(spliceImage, finalWidth, finalHeight);
			Log.logger.debug(strings[2]);
			spliceImage = scaledImage;
			// Memory use is logged before and after the collection request, once the larger
			// original is no longer referenced.
			MemoryMonitor.report(Boolean.valueOf(true));
			Runtime rt = Runtime.getRuntime();
			rt.freeMemory();
			rt.gc();
			Log.logger.debug(strings[19]);
			MemoryMonitor.report(Boolean.valueOf(true));
			fullWidth = finalWidth;
			fullHeight = finalHeight;
			fullDimension.setSize(fullWidth, fullHeight);
		}

		reportProgress(progressTask, false, 0.0F, progressShare * renderWeight, strings[10]);

		if (subTaskModel != null) {
			subTaskModel.setPhase(new DefaultTarget(strings[23]));
		}

		// Tiles are written only when borders is set. The edge strips are margin pixels wide and
		// mirrored, and they stay null when margin is 0.
		if (borders) {
			BufferedImage stripLeft = margin != 0 ? ImageIo.crop(spliceImage, 0, 0, margin, fullHeight) : null;
			BufferedImage stripRight = margin != 0 ? ImageIo.crop(spliceImage, fullWidth - 1 - margin, 0, margin, fullHeight) : null;

			BufferedImage flippedLeft = null;
			if (stripLeft != null) {
				flippedLeft = ImageIo.flip(stripLeft);
			}

			BufferedImage flippedRight = null;
			if (stripRight != null) {
				flippedRight = ImageIo.flip(stripRight);
			}

			Log.logger.debug(strings[39]);

			int currentProgress = 0;
			if (progressTask != null) {
				currentProgress = progressTask.getProgress();
			}
			this.startProgress = currentProgress;

			// The remaining share is measured again from the task's progress after resizing, so
			// the final renderWeight step is scaled to what is left.
			progressShare = 100 - currentProgress;

			// For example, 6 columns and 3 rows give 18 tiles, numbered row by row.
			int totalTiles = columns * trRow;
			ProgressTracker2 tiles = null;
			if (subTaskModel != null) {
				RangeModel tileRange = subTaskModel.getRange();
				tiles = tileRange.getModel();
				tileRange.getModel().setTotal(totalTiles);
			}

			int tileIndex = 0;
			// without a context the first tile is written before the bound is checked
			boolean checkEnd = currentContext != null;
			while (!checkEnd || tileIndex < totalTiles) {
				checkEnd = true;
				writeTile(spliceImage, margin, columns, trRow,
						tileIndex, thumbDirPath, this.suffix, strings[5], getPageName(),
						flippedLeft, flippedRight);

				// The integer division happens before the float conversion. Tile 9 of 18 gives 50,
				// which times 0.69 is 34.5 above startProgress, or twice that when context is
				// null.
				float elapsed = tileIndex * 100 / totalTiles;
				float progressValue = elapsed * exportWeight;

				reportProgress(progressTask, true, this.startProgress, progressValue, strings[11] + tileIndex);

				if (tiles != null) {
					tiles.advance(new DefaultTarget(String.format(strings[46],
							Integer.valueOf(tileIndex + 1),
							Integer.valueOf(totalTiles))));
				}
				tileIndex++;
			}
		}

		reportProgress(progressTask, false, 0.0F, progressShare * renderWeight, strings[1]);
		if (subTaskModel != null) {
			subTaskModel.setPhase(new DefaultTarget(strings[47]));
		}

		// Example with minWidth 5000: 6 columns give 768. A 4000-pixel source first sets 4000.
		// Both values are then raised to 5000, and the height becomes 2500. Only sources wider
		// than minWidth can end up wider than it.
		int fullDestWidth = thumbWidth * columns;

		if (srcDimension.width <= this.minWidth) {
			fullDestWidth = srcDimension.width;
		}

		if (fullDestWidth < this.minWidth) {
			fullDestWidth = this.minWidth;
		}

		int fullDestHeight = fullDestWidth / 2;

		MemoryMonitor.report(Boolean.valueOf(true));
		reporter.report(strings[31]);
		BufferedImage fullImage = ImageIo.resize(spliceImage, fullDestWidth, fullDestHeight);

		reporter.report(strings[45]);

		MemoryMonitor.report(Boolean.valueOf(true));
		Runtime fullRuntime = Runtime.getRuntime();
		fullRuntime.freeMemory();

		fullRuntime.gc();

		Log.logger.debug(strings[19]);
		MemoryMonitor.report(Boolean.valueOf(true));
		// The downscaled image is padded by overlap, which is 0 by default, at the same target
		// size.
		BufferedImage envImage = ImageIo.resizeWithPadding(fullImage, fullDestWidth, fullDestHeight, overlap);

		// The full image is named by Options.fileName for the FULL kind and takes the source
		// file's extension.
		File fullSourceFile = thumbDirPath.resolve(FileExtension.of(sourceFile).apply(Options.fileName(CameraKind.FULL, pageName, true), true)).toFile();

		boolean fullWriteSucceeded = ImageIo.writeFile(envImage, fullSourceFile, ImageFormat.fromFile(fullSourceFile));

		reporter.report(strings[13] + fullWriteSucceeded);

		int level = 0;

		String comment = "";

		// With the default unit axes and a zero origin, the transform contains only the camera
		// origin set by the Camera constructor.
		Matrix4d transform = CloudUtils.buildTransform(axisX, axisY, axisZ, origin);

		// The entry receives both the original and the scaled size, the tile layout, the display
		// settings, and a rendered flag. It is also marked not dirty.
		if (this.entry != null) {
			this.entry.setTransform(transform);
			Options envOptions = this.entry.getOptions();
			envOptions.setSourceSize(srcDimension);
			envOptions.setScaledSize(fullDimension);
			envOptions.setPageName(this.pageName);
			envOptions.setColumns(columns);
			envOptions.setMargin(margin);
			envOptions.setOffset(this.offset);
			envOptions.setLevel(level);
			this.entry.setRendered(true);
			envOptions.setGenerator(strings[36]);
			this.entry.setBrightness(brightness);
			this.entry.setScale(scale);
			this.entry.setMaxValue(maxValue);
			this.entry.setAuthor(this.author);
			this.entry.setTitle(new ChangeSource(title, Path.class));
			this.entry.setDate(this.date);
			this.entry.setFileBaseName(getFileBaseName());
			this.entry.getProperties().put(strings[27], (Object) strings[41]);
			this.entry.setDirty(false);
		}
		// Export runs when there is no entry, and also when context is null even if there is one.
		if (this.entry == null || currentContext == null) {
			Matrix4d matrix4d = TransformUtils.convert(transform);

			Exporter2.export(index, Quality.UHD, pageDirPath.resolve(
					Camera.NAMING.buildFileName(getPageName(), false)), getPageName(),
					matrix4d, srcDimension, fullDimension, columns,
					margin, this.offset, level,
					true, comment,
					strings[30], brightness, scale, maxValue, this.author, title, rotation, label, this.date, null, project,
					getFileBaseName(), Orientation.UNDEFINED, null);
		}

		// In absolute mode the target is startProgress plus 100, or plus 200 when context is null,
		// so it can go above 100.
		reportProgress(progressTask, true, this.startProgress, 100.0F, strings[48]);
		if (subTaskModel != null) {
			subTaskModel.setPhase(new DefaultTarget(strings[24]));
		}

		return true;
	}

	/**
	 * Any exception or null result reports an error naming the source base name and returns null.
	 * The image argument is not read.
	 */
	public BufferedImage readFullImage(BackgroundTask task, float weight, BufferedImage image) {
		try {
			BufferedImage fullImage = readRegion(task, weight, null, false);
			if (fullImage != null) {
				reporter.report(strings[26] + getFileBaseName());
				return fullImage;
			}
		} catch (Exception exception) {
			Log.logger.error(Log.stackTraceOf(exception));
		}
		reporter.reportError(
				strings[32] +
						getFileBaseName());
		return null;
	}

	@Deprecated
	public BufferedImage readSplitImage(BackgroundTask task, float weight, Dimension dimension, BufferedImage image) {
		try {
			int width = dimension.width;

			int height = dimension.height;

			int halfWidth = (int) (0.5D * width);

			Rectangle leftRect = new Rectangle(0, 0, halfWidth, height);
			Log.logger.info(strings[14]);
			BufferedImage leftImage = readRegion(task, weight, leftRect, false);
			if (leftImage == null) {
				reporter.reportError(strings[34]);
				return null;
			}
			MemoryMonitor.report(Boolean.valueOf(true));

			Rectangle rightRect = new Rectangle(halfWidth, 0, width - halfWidth, height);
			Log.logger.debug(strings[4]);
			BufferedImage rightImage = readRegion(task, weight, rightRect, false);

			if (rightImage == null) {
				reporter.reportError(strings[43]);
				return null;
			}
			MemoryMonitor.report(Boolean.valueOf(true));

			Log.logger.debug(strings[29]);
			BufferedImage mergedImage = new BufferedImage(width, height, 1);
			MemoryMonitor.report(Boolean.valueOf(true));
			Graphics2D g2d = mergedImage.createGraphics();

			AlphaComposite composite = AlphaComposite.getInstance(2, 1.0F);

			g2d.setComposite(composite);

			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Log.logger.debug(strings[9]);
			g2d.drawImage(leftImage, 0, 0,
					halfWidth,
					height, null);
			MemoryMonitor.report(Boolean.valueOf(true));
			Log.logger.debug(strings[20]);
			g2d.drawImage(rightImage, halfWidth, 0,
					width - halfWidth, height,
					null);
			MemoryMonitor.report(Boolean.valueOf(true));
			g2d.dispose();
			Log.logger.debug(strings[38]);
			MemoryMonitor.report(Boolean.valueOf(true));

			Runtime rt = Runtime.getRuntime();
			rt.freeMemory();
			rt.gc();
			Log.logger.debug(strings[44]);
			MemoryMonitor.report(Boolean.valueOf(true));
			return mergedImage;
		} catch (Exception exception) {
		}
		reporter.reportError(
				strings[12] +
						getFileBaseName());
		return null;
	}

	public void writeTile(BufferedImage sourceImage, int padding, int column, int row, int tile, Path outputDir, String filePrefix, String sourcePrefix, String thumbName, BufferedImage flippedLeft, BufferedImage flippedRight) {
		int type = sourceImage.getType();
		// The tile order is mirrored in both directions. With width 6144, 6 columns and 3 rows,
		// tile 7 is row 1, column 1. It starts at x (6-1-1)*1024 = 4096 and y (3-1-1)*1024 = 1024.
		int tileSize = sourceImage.getWidth() / column;
		int tileRow = tile / column;
		int tileCol = tile - column * tileRow;
		int baseX = (column - 1 - tileCol) * tileSize;
		int baseY = (row - 1 - tileRow) * tileSize;
		// Each output tile is a square of tileSize plus padding on both sides.
		int outputSize = tileSize + 2 * padding;

		String symmPrefix = "";

		boolean sideEdge;
		boolean topEdge = false;

		boolean overLap = padding != 0;
		Rectangle rect;
		// Tiles on an image border reach outward by padding only on their inner sides, so crops
		// stay inside the image. The last column sits at x 0 and the first column at the right
		// edge. The last row sits at y 0 and row 0 at the bottom.
		if (overLap) {
			if (tileCol == column - 1) {
				sideEdge = true;
				symmPrefix = strings[18];
				if (tileRow == row - 1) {
					rect = new Rectangle(baseX, baseY, outputSize - padding, outputSize);
				} else if (tileRow != 0) {
					rect = new Rectangle(baseX, baseY - padding, outputSize - padding, outputSize);
				} else {
					rect = new Rectangle(baseX, baseY - padding, outputSize - padding, outputSize - padding);
					topEdge = true;
				}
			} else if (tileCol == 0) {
				sideEdge = true;
				symmPrefix = strings[28];
				if (tileRow == row - 1) {
					rect = new Rectangle(baseX - padding, baseY, outputSize - padding, outputSize);
				} else if (tileRow != 0) {
					rect = new Rectangle(baseX - padding, baseY - padding, outputSize - padding, outputSize);
				} else {
					rect = new Rectangle(baseX - padding, baseY - padding, outputSize - padding, outputSize - padding);
					topEdge = true;
				}
			} else {
				sideEdge = false;
				if (tileRow == row - 1) {
					rect = new Rectangle(baseX - padding, baseY, outputSize, outputSize);
				} else if (tileRow != 0) {
					rect = new Rectangle(baseX - padding, baseY - padding, outputSize, outputSize);
				} else {
					rect = new Rectangle(baseX - padding, baseY - padding, outputSize, outputSize - padding);
					topEdge = true;
				}
			}
		} else {
			rect = new Rectangle(baseX, baseY, outputSize, outputSize);
			sideEdge = false;
			topEdge = false;
		}

		// Each crop is mirrored before it is written, in line with the mirrored tile order.
		BufferedImage cutImg = ImageIo.flip(ImageIo.crop(sourceImage, rect.x, rect.y, rect.width, rect.height));

		BufferedImage outputTile;
		// Interior tiles are written as cut. Edge tiles are copied into a full square so that the
		// missing border area can be filled.
		if (!sideEdge && !topEdge) {
			outputTile = cutImg;
		} else {
			// edge tiles are padded with the mirrored strip of the opposite image border
			Object stripInfo = ImageIo.getPixelData(cutImg);

			outputTile = new BufferedImage(outputSize, outputSize, type);

			int x = 0;

			// For the strings[3] case, the cut image moves right by padding, which leaves the left
			// band for the strip.
			if (symmPrefix.equals(strings[3])) {
				x = padding;
			}

			outputTile.getRaster().setDataElements(x, 0, cutImg.getWidth(), cutImg.getHeight(), stripInfo);

			// The strip's vertical range matches the crop: it starts at baseY on the last row and
			// loses padding in height on row 0.
			int yOrig = baseY - padding;
			if (tileRow == row - 1) {
				yOrig = baseY;
			}
			int yOrigDiff = outputSize;
			if (tileRow == 0) {
				yOrigDiff = outputSize - padding;
			}

			int xModifier = 0;

			BufferedImage stripImage = null;

			// The hash code selects a case, and equals then confirms it. strings[3] takes its
			// strip from flippedRight and places it at the left. strings[17] takes its strip from
			// flippedLeft and places it at the right edge.
			switch (symmPrefix.hashCode()) {
				case 2332679:
					if (!symmPrefix.equals(strings[3])) {
						break;
					}
					stripImage = ImageIo.crop(flippedRight, 0, yOrig, padding, yOrigDiff);

					xModifier = 0;

					break;
				case 77974012:
					if (!symmPrefix.equals(strings[17])) {
						break;
					}
					stripImage = ImageIo.crop(flippedLeft, 0, yOrig, padding, yOrigDiff);
					xModifier = outputSize - padding;
					break;
				default:
					break;
			}

			// When neither case matches, the band is left as the new image's initial pixels.
			if (stripImage != null) {
				Object stripData = ImageIo.getPixelData(stripImage);
				outputTile.getRaster().setDataElements(xModifier, 0, padding, yOrigDiff, stripData);
			}
		}

		// Each tile is written as JPEG at the path LayerSet builds from its row and column.
		ImageIo.writeFile(outputTile, LayerSet.tilePath(tileRow, tileCol, outputDir, filePrefix, sourcePrefix, thumbName, CameraKind.TILE).toFile(), ImageFormat.JPG);
	}

	/**
	 * Counts calls and logs the running total at info level.
	 */
	public void incrementCounter() {
		this.counter += 1;

		Log.logger.info(strings[16] + this.counter);
	}

	/**
	 * Set to "" by the static initializer, and again by the main constructor when a Guard is
	 * current.
	 */
	public static void setContext(String value) {
		context = value;
	}

	public static String getContext() {
		return context;
	}
}
