package unnamed;

import d.D;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImagePage {

	private static final String unusedKey;
	private static final String pagesKey;
	private static final String idKey;
	private static final String nameKey;
	private static final String fileKey;
	private static final String sizeKey;
	private static final String lengthKey;
	private static final String originKey;
	private static final String countKey;
	private static final String widthKey;
	private static final String titleKey;
	private static final String rotationKey;
	private static final String colorKey;
	private static final String calibrationKey;
	public static final String sourceKey;
	public static final float DEFAULT_SCALE = 51.2f;
	public static final int DEFAULT_SIZE = 512;
	private static final double MIN_VALUE = 0d;
	private static final double MAX_VALUE = 5d;
	public static final String rootKey;
	public static final String typeKey;
	public static final String rawKey;
	public static final String dataKey;

	public static void setSharedText(String s) {
		sharedText = s;
	}
	public static String getSharedText() {
		return sharedText;
	}

	private boolean ready = true;
	private boolean loaded = true;
	private String title = null;
	private String subtitle = null;
	@Nullable private Path filePath;
	@Nullable private String fileName;
	@Deprecated @Nullable private D rotationMatrix;
	@Deprecated private double zoom;
	@Deprecated private geometry.Point3 offset;
	@NonNull private PairState pointsA;
	@NonNull private PairState pointsB;
	private Request range;
	private double sizeMm;
	private int pageIndex;
	private boolean hasRange;
	@NonNull private StorageState state;
	@Nullable private geometry.Matrix forwardTransform;
	@Nullable private geometry.Matrix inverseTransform;
	private String refName;

	// construction

	public ImagePage() {

		super();

		state = StorageState.UNCONVERTED;
		refName = "";

		forwardTransform = null;
		inverseTransform = null;
		filePath = null;

		fileName = null;
		rotationMatrix = null;
		zoom = 1;
		offset = new geometry.Point3(0f, 0f);
		pointsA = new PairState();
		pointsB = new PairState();
		hasRange = false;
		pageIndex = 0;

		title = "";
		subtitle = strings[2];
		rotationMatrix = new D(1f, 0f);
		pageIndex = 0;
		hasRange = false;
		range = new Request(MIN_VALUE, MAX_VALUE);
		sizeMm = range.getMin();

		// start from the default page size
		this.applyDefaultSize();
		if (CloudUtils.getCurrent() != null) {
			ImagePage.setSharedText("");
		}
	}

	private boolean applyDefaultSize() {
		return this.setSize(512, 512);
	}

	public boolean readImageSize(@Nullable NodeCommands appCtx) {

		if (appCtx == null) {
			return false;
		}

		final Path inImagePath = this.resolvePath(appCtx);
		if (CollectionUtil.isNull(inImagePath)) {
			return false;
		}

		// determine the image page's pixel dimensions
		final Dimension size = ImageIo.readSize(inImagePath.toFile());
		if (size == null) {
			return this.applyDefaultSize();
		} else {
			return this.setSize(size.width, size.height);
		}
	}

	private boolean setSize(final int width, final int height) {

		if (width <= 0 || height <= 0) {
			Log.logger.error(String.format(strings[39], width, height));
			return false;
		}

		final float widthMm = width / 10f;
		final float heightMm = height / 10f;

		// scale the bounds' first vertex to the physical size
		this.pointsA.firstU = new geometry.Point3(0f, 0f);
		this.pointsA.firstX = new geometry.Point3f(0f, (float) this.sizeMm, 0f);

		// scale the bounds' second vertex to the physical size
		this.pointsA.secondU = new geometry.Point3(width - 1f, height - 1f);
		this.pointsA.secondX = new geometry.Point3f(-widthMm, (float) this.sizeMm, -heightMm);

		// build the transform
		this.updateTransform(true);
		return true;
	}

	public ImagePage(ImagePage copy) {
		refName = "";
		forwardTransform = null;
		inverseTransform = null;
		filePath = null;
		fileName = null;
		rotationMatrix = null;
		zoom = 1;
		offset = new geometry.Point3(0f, 0f);
		pointsA = new PairState();
		pointsB = new PairState();
		hasRange = false;
		pageIndex = 0;

		this.copyFrom(copy);
	}

	public static ImagePage copyOf(ImagePage old) {
		ImagePage copy = new ImagePage();
		copy.copyFrom(old);
		return copy;
	}

	public void copyFrom(ImagePage old) {
		this.title = old.title;
		this.subtitle = old.subtitle;
		this.filePath = old.filePath;
		this.fileName = old.fileName;
		this.rotationMatrix = new D(old.rotationMatrix);
		this.offset = new geometry.Point3(old.offset);
		this.pointsA = new PairState(old.pointsA);
		this.pointsB = new PairState(old.pointsB);
		this.range = new Request(old.range);
		this.ready = old.ready;
		this.loaded = old.loaded;
		this.zoom = old.zoom;
		this.sizeMm = old.sizeMm;
		this.pageIndex = old.pageIndex;
		this.hasRange = old.hasRange;
		this.state = old.state;
	}

	public void setState(StorageState mode) {
		this.state = mode;
	}

	public StorageState getState() {
		return this.state;
	}

	// public properties & methods

	public boolean isRotated() {
		return hasRange;
	}

	public Request getRange() {
		return range;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	public void setReady(boolean b) {
		this.ready = b;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public boolean needsConversion() {
		return (!this.isLoaded() || this.getState() == StorageState.UNCONVERTED);
	}

	public boolean isRawLocal() {
		return (this.getState() == StorageState.LOC_RAW);
	}

	public boolean isPublished() {
		return (this.getState() == StorageState.PUBLISHED);
	}

	public void setTitle(String title) {
		this.fileName = title;
	}

	public String getTitle() {
		return this.title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getFileName() {
		return this.fileName;
	}

	public double getWidthMm() {
		return ImagePage.DEFAULT_SCALE;
	}

	public double getHeightMm() {
		return ImagePage.DEFAULT_SCALE;
	}

	public double getCalibration() {
		return this.sizeMm;
	}

	public geometry.Point3f getPointA() {
		return this.pointsA.firstX;
	}
	public geometry.Point3 getVectorA() {
		return this.pointsA.firstU;
	}
	public geometry.Point3f getPointB() {
		return this.pointsA.secondX;
	}
	public geometry.Point3 getVectorB() {
		return this.pointsA.secondU;
	}
	public geometry.Point3f getPointC() {
		return this.pointsB.firstX;
	}
	public geometry.Point3f getPointD() {
		return this.pointsB.secondX;
	}
	public geometry.Point3 getVectorC() {
		return this.pointsB.firstU;
	}
	public geometry.Point3 getVectorD() {
		return this.pointsB.secondU;
	}

	public void setPointA(geometry.Point3f a) { this.pointsB.setFirstX(a); }
	public void setPointB(geometry.Point3f a) { this.pointsB.setSecondX(a); }
	public void setVectorA(geometry.Point3 a) {
		this.pointsB.setFirstU(a);
	}
	public void setVectorB(geometry.Point3 a) {
		this.pointsB.setSecondU(a);
	}

	public boolean hasFile() {
		return (filePath != null);
	}

	public void setFilePath(Path inFilePath) {
		this.setFilePath(inFilePath, null);
	}

	public void setFilePath(Path inFilePath, NodeCommands appCtx) {

		this.filePath = inFilePath;

		this.readImageSize(appCtx);
	}

	public Path getFilePath() {
		return this.filePath;
	}

	@Nullable public Path resolvePath(@Nullable NodeCommands appCtx) {

		switch (this.state) {
			case UNCONVERTED:
				return this.getFilePath();
			case LOC_RAW:
			case PUBLISHED:
				return (appCtx == null) ? null : appCtx.resolve(this.getFilePath(), this.state);
			default:
				return null;
		}
	}

	@Nullable public String getFileBaseName() {

		return (this.hasFile()) ? this.filePath.getFileName().toString() : null;
	}

	@Nullable public String getDecodedFileName() {

		final String baseName = (this.hasFile()) ? this.filePath.getFileName().toString() : null;

		return (baseName == null) ? null : FileUtils2.changeExtension(baseName, strings[21]);
	}

	private String[] splitValues(String text) {

		String result = text.trim();

		String sharedvalue = getSharedText();
		result = result.replaceAll("","");

		// replace matches of the separator pattern with spaces; always done once when shared text is set
		if (sharedvalue != null) {
			result = result.replaceAll(strings[31], " ");
		}
		while (result.contains(strings[0])) {
			result = result.replaceAll(strings[31], " ");
		}

		// tabs only split the values while no shared text is set
		if (result.contains("\t") && sharedvalue == null) {
			return result.split("\t");
		}
		return result.split(" ");
	}

	public void loadXml(Element el) {

		// get common metadata for the import page
		this.title = XmlUtils.getChildText(el, strings[8]);
		this.subtitle = XmlUtils.getChildText(el, strings[3]);
		this.pageIndex = XmlUtils.getChildInt(el, strings[46]);

		final String path = XmlUtils.getChildText(el, strings[9]);

		final String sourceType = XmlUtils.getChildText(el, strings[23]);
		this.state = CollectionUtil.parseEnum(StorageState.class, sourceType, StorageState.PUBLISHED);

		if (!CollectionUtil.isEmpty(path)) {
			Path inFilePath = Paths.get(path);
			this.setFilePath(inFilePath);
		}

		int pos = 9;
		Element srcEl = (Element) el.getElementsByTagName(strings[pos]).item(0);
		if (srcEl != null && srcEl.hasAttribute(strings[14])) {
			if (srcEl.getAttribute(strings[28]).equals(strings[50])) {
				if (srcEl.hasAttribute(strings[42])) {
					final String inRef = srcEl.getAttribute(strings[1]);
					this.setRefName(inRef);
				}
			}
		}

		// assume not loaded until points are loaded and transform is computed
		this.loaded = false;

		// load the image bounds
		this.loaded = this.loadPoints(el);

		// build a new transform
		if (this.loaded) {
			this.resetTransform();
		}

		// load the optional range values

		double a = XmlUtils.getDoubleChild(el, strings[6], Double.NaN);
		if (Double.isNaN(a)) {
			a = XmlUtils.getDoubleChild(el, strings[10], Double.NaN);
		}
		double b = XmlUtils.getDoubleChild(el, strings[38], Double.NaN);
		if (Double.isNaN(b)) {
			b = XmlUtils.getDoubleChild(el, strings[26], Double.NaN);
		}

		this.hasRange = false;
		if (Double.isFinite(a) && Double.isFinite(b)) {
			this.range = new Request(a, b);
			this.hasRange = true;
		}

		this.sizeMm = XmlUtils.getDoubleChild(el, strings[15], Double.NaN);
		if (Double.isNaN(this.sizeMm) && this.range != null) {
			this.sizeMm = this.range.getMin();
		}

		// source image file name is optional
		final String s = XmlUtils.getChildText(el, strings[7]);
		if (s != null) {
			this.setTitle(s);
		}
	}

	public void resetTransform() {
		this.updateTransform(true);
	}

	private boolean loadPoints(Element plane) {

		// load the two points and two vectors of the transform; when shared text is set,
		// each stage stores its value and then fails
		final String t1a = XmlUtils.getChildText(plane, strings[11]);
		String sharedtext = getSharedText();
		geometry.Point3f firstX = this.parsePoint(t1a);
		if (firstX != null) {
			this.pointsA.firstX = firstX;
		}
		if (firstX == null || sharedtext != null) {
			Log.logger.error(strings[43] + this.title + strings[17]);
			return false;
		}

		final String t1u = XmlUtils.getChildText(plane, strings[48]);
		geometry.Point3 firstU = this.parseVector(t1u);
		if (firstU != null) {
			this.pointsA.firstU = firstU;
		}
		if (firstU == null || sharedtext != null) {
			Log.logger.error(strings[40] + this.title + strings[22]);
			return false;
		}

		final String t2a = XmlUtils.getChildText(plane, strings[19]);
		geometry.Point3f secondX = this.parsePoint(t2a);
		if (secondX != null) {
			this.pointsA.secondX = secondX;
		}
		if (secondX == null || sharedtext != null) {
			Log.logger.error(strings[40] + this.title + strings[34]);
			return false;
		}

		final String t2u = XmlUtils.getChildText(plane, strings[30]);
		geometry.Point3 secondU = this.parseVector(t2u);
		if (secondU != null) {
			this.pointsA.secondU = secondU;
		}
		if (secondU == null || sharedtext != null) {
			Log.logger.error(strings[40] + this.title + strings[49]);
			return false;
		}

		return true;
	}

	private geometry.Point3f parsePoint(String inText) {

		final String[] split = (inText == null) ? null : this.splitValues(inText);
		if (CollectionUtil.isEmpty(split)) {
			return null;
		}

		final geometry.Point3f abc = new geometry.Point3f();
		abc.x = Float.parseFloat(split[0].trim());
		abc.y = Float.parseFloat(split[1].trim());
		if (split.length > 2) {
			abc.z = Float.parseFloat(split[2].trim());
		}

		return TransformUtils.convertPoint(abc);
	}

	private geometry.Point3 parseVector(String inText) {

		final String[] split = (inText == null) ? null : this.splitValues(inText);
		if (split == null || split.length <= 1) {
			return null;
		}
		final geometry.Point3 abc = new geometry.Point3();
		abc.x = Float.parseFloat(split[0].trim());
		abc.y = Float.parseFloat(split[1].trim());

		return abc;
	}

	public void saveXml(Document doc, Element parentEl, int inIndex) {

		if (this.filePath != null || this.needsConversion()) {

			// create an element for the import page
			ParseUtil.appendElement(doc, parentEl, strings[16], String.valueOf(inIndex));

			// write common metadata attributes

			// write the page title (name). Subtitle is not persisted
			if (!CollectionUtil.isEmpty(title)) {
				ParseUtil.appendElement(doc, parentEl, strings[29], this.title);
			}
			ParseUtil.appendElement(doc, parentEl, strings[20], strings[18]);
			ParseUtil.appendElement(doc, parentEl, strings[24], this.getFilePath());

			// write the storage state unless it is the default
			if (this.state != StorageState.PUBLISHED) {
				ParseUtil.appendElement(doc, parentEl, strings[12], this.state.name());
			}

			// create a calibration entry if the value is defined
			if (Double.isFinite(sizeMm)) {
				ParseUtil.appendElement(doc, parentEl, strings[5], String.valueOf(this.sizeMm));
			}

			if (range != null && Double.isFinite(this.getRange().getMin())) {
				ParseUtil.appendElement(doc, parentEl, strings[47], String.valueOf(this.getRange().getMin()));
			}
			if (range != null && Double.isFinite(this.getRange().getMax())) {
				ParseUtil.appendElement(doc, parentEl, strings[41], String.valueOf(this.getRange().getMax()));
			}

			// create elements for the bounds

			if (this.fileName == null) {

				int accuracy = 3;

				// original image bounds
				final String t1a = AppContext.formatPoint(this.getPointA());
				ParseUtil.appendElement(doc, parentEl, strings[36], t1a);

				float dx = (float) (Math.round(this.getVectorA().x * Math.pow(10, accuracy)) / Math.pow(10, accuracy));
				float dy = (float) (Math.round(this.getVectorA().y * Math.pow(10, accuracy)) / Math.pow(10, accuracy));
				final String t1u = Integer.toString((int) dx) + " " + Integer.toString((int) dy);
				ParseUtil.appendElement(doc, parentEl, strings[13], t1u);

				final String t2a = AppContext.formatPoint(this.getPointB());
				ParseUtil.appendElement(doc, parentEl, strings[33], t2a);

				dx = (float) (Math.round(this.getVectorB().x * Math.pow(10, accuracy)) / Math.pow(10, accuracy));
				dy = (float) (Math.round(this.getVectorB().y * Math.pow(10, accuracy)) / Math.pow(10, accuracy));
				final String t2u = Integer.toString((int) dx) + " " + Integer.toString((int) dy);
				ParseUtil.appendElement(doc, parentEl, strings[44], t2u);

				// local offset
				doc.createElement(strings[25]);
				final String off = Integer.toString((int) offset.x) + " " + Integer.toString((int) offset.y);
				ParseUtil.appendElement(doc, parentEl, strings[45], off);
			}
		}

		if (this.fileName != null) {
			ParseUtil.appendElement(doc, parentEl, strings[32], this.fileName);
		}
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public String getRefName() {
		return refName;
	}

	private static String sharedText;


	public double getScaleX() {
		return ImagePage.getMatrixScale(this.forwardTransform);
	}

	public double getScaleY() {
		return ImagePage.getMatrixScale(this.forwardTransform);
	}

	public double getAngle() {
		return (this.rotationMatrix.y > 0d)
				? (Math.atan2(this.rotationMatrix.y, this.rotationMatrix.x))
				: (Math.atan2(-this.rotationMatrix.y, this.rotationMatrix.x));
	}

	private static double getMatrixScale(geometry.Matrix m) {
		return Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10);
	}

	public void clearRange() {
		this.pointsB.reset();
	}

	public void applyPoints() {
		this.pointsA.copyFrom(this.pointsB);
		this.clearRange();
		this.updateTransform(true);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return sameAs((ImagePage) o);
	}

	public boolean sameAs(ImagePage e) {
        return e != null &&
                CollectionUtil.equal(ready, e.ready) &&
                CollectionUtil.equal(loaded, e.loaded) &&
                CollectionUtil.equal(offset, e.offset) &&
                CollectionUtil.equal((Object) title, (Object) e.title) &&
                CollectionUtil.equal((Object) subtitle, (Object) e.subtitle) &&
                CollectionUtil.equal(filePath, e.filePath) &&
                CollectionUtil.equal((Object) fileName, (Object) e.fileName) &&
                CollectionUtil.equal(rotationMatrix, e.rotationMatrix) &&
                CollectionUtil.equal(zoom, e.zoom) &&
                CollectionUtil.equal(pointsA, e.pointsA) &&
                CollectionUtil.equal(pointsB, e.pointsB) &&
                CollectionUtil.equal(sizeMm, e.sizeMm) &&
                CollectionUtil.equal(range, e.range) &&
                CollectionUtil.equal(pageIndex, e.pageIndex);
	}

	@Override
	public int hashCode() {
		return Objects.hash(ready, loaded, offset, title, subtitle, filePath, fileName, rotationMatrix, zoom, pointsA, pointsB, sizeMm, range, pageIndex);
	}

	public Path resolveFile(NodeCommands appCtx) {

		final Path inImagePath = this.resolvePath(appCtx);
		if (CollectionUtil.isNull(inImagePath)) {
			return null;
		}

		// relative paths are resolved against the context's base folder
		return (inImagePath.isAbsolute())
				? inImagePath
				: appCtx.getBaseDir().resolve(inImagePath);
	}

	public boolean deleteFile(NodeCommands appCtx) {

		if (this.getState() == StorageState.UNCONVERTED) {
			return true;
		}

		final Path path = this.resolvePath(appCtx);
		if (CollectionUtil.isNull(path)) {
			return false;
		}

		try {
			Files.delete(path);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/**
	 * Rebuilds the stored transforms when asked to or when none exist yet.
	 * @param reset when true, indicates that the transform should be rebuilt
	 */
	@NonNull public void updateTransform(boolean reset) {

		if (!reset && this.forwardTransform != null) {
			// keep the cached transform
			return;
		}

		// build the transform
		this.forwardTransform = ImagePage.buildTransform(this.getVectorA(), this.getVectorB(), this.getPointA(), this.getPointB());
		this.inverseTransform = MatrixUtils.invert(this.forwardTransform);
	}

	/**
	 * Builds an affine transformation from the two image-space vectors and the two points.
	 * @return the resulting transformation
	 */
	@NonNull protected static geometry.Matrix buildTransform(geometry.Point3 firstU, geometry.Point3 secondU, geometry.Point3f firstX, geometry.Point3f secondX) {

		// build the matrix from the two points
		geometry.Matrix4 quad = new geometry.Matrix4();
		quad.m00 = firstX.getX();
		String sharedtext = getSharedText();
		quad.m01 = -firstX.getZ();
		quad.m02 = 1;
		quad.m10 = firstX.getZ();
		quad.m11 = firstX.getX();
		quad.m13 = 1;

		quad.m20 = secondX.getX();
		quad.m21 = -secondX.getZ();
		quad.m22 = 1;
		quad.m30 = secondX.getZ();
		quad.m31 = secondX.getX();
		quad.m33 = 1;

		// invert the matrix
		quad = MatrixUtils.invert(quad);

		// apply the transformation to the image bounds
		final geom.Vec4 dstBox = new geom.Vec4((float) firstU.getX(), (float) firstU.getY(), (float) secondU.getX(), (float) secondU.getY());
		geom.Vec4 dstBox2 = new geom.Vec4(dstBox);
		quad.transform(dstBox2);

		// create an affine transformation for the image
		final geometry.Matrix imagePageTx = new geometry.Matrix();
		imagePageTx.m00 = dstBox2.x;
		imagePageTx.m01 = -dstBox2.y;
		imagePageTx.m02 = dstBox2.z;
		imagePageTx.m10 = dstBox2.y;
		imagePageTx.m11 = dstBox2.x;
		imagePageTx.m12 = dstBox2.w;
		imagePageTx.m22 = 1;

		if (sharedtext != null) {
			CloudUtils.register(new CloudUtils[1]);
		}

		return imagePageTx;
	}

	@NonNull public geometry.Point32 mapToPage(final double x, final double y) {

		if (this.inverseTransform == null) {
			return new geometry.Point32();
		}

		final geometry.Point32 pagePt = new geometry.Point32(x, y, 1);

		// make sure the transforms exist
		this.updateTransform(false);
		this.inverseTransform.transform(pagePt);

		return new geometry.Point32(pagePt.x, 0, pagePt.y);
	}

	public geometry.Point2 mapToScreen(geometry.Point32 p) {

		final geometry.Point32 result = TransformUtils.projectPointXZ(p);

		// apply the page's forward transform when one exists
		if (this.forwardTransform != null) {
			this.forwardTransform.transform(result);
		}

		return new geometry.Point2(result.x, result.y);
	}

	public geometry.Point32 mapToWorld(geometry.Point2 p) {

		final geometry.Point32 result = new geometry.Point32(p.x, p.y, 1);

		if (this.inverseTransform != null) {
			this.inverseTransform.transform(result);
		}

		return TransformUtils.projectPointXY(result);
	}

	private static final String[] strings;
	static {
		int inIndex = 0;
		String[] array = new String[51];
		ImagePage.setSharedText(null);
		String raw = "";
		int length = "".length();
		char c = '\u0002';
		int i = -1;
		int key = 124;
		boolean secondPart = false;
		while (true) {
			++i;
			char[] value = raw.substring(i, i + c).toCharArray();
			int fillOffset = 0;
			// each chunk is decoded at least once
			do {
				int result;
				switch (fillOffset % 7) {
					case 0:
						result = 81;
						break;
					case 1:
						result = 18;
						break;
					case 2:
						result = 21;
						break;
					case 3:
						result = 56;
						break;
					case 4:
						result = 108;
						break;
					case 5:
						result = 44;
						break;
					default:
						result = 42;
						break;
				}
				value[fillOffset] = (char) (value[fillOffset] ^ (key ^ result));
				fillOffset++;
			} while (fillOffset < value.length);
			array[inIndex++] = new String(value).intern();
			if ((i += c) < length) {
				c = raw.charAt(i);
				continue;
			}
			if (secondPart) {
				break;
			}
			// continue with the second encoded block
			secondPart = true;
			raw = "";
			length = "".length();
			c = '<';
			i = -1;
			key = 90;
		}
		strings = array;
		unusedKey = strings[35];
		pagesKey = strings[45];
		idKey = strings[8];
		nameKey = strings[3];
		fileKey = strings[7];
		sizeKey = strings[48];
		lengthKey = strings[15];
		originKey = strings[19];
		countKey = strings[46];
		typeKey = strings[23];
		dataKey = strings[37];
		rawKey = strings[27];
		widthKey = strings[6];
		titleKey = strings[4];
		rotationKey = strings[38];
		colorKey = strings[11];
		rootKey = strings[2];
		calibrationKey = strings[30];
		sourceKey = strings[9];
	}

}
