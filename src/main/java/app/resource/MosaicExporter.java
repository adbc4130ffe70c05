package app.resource;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import annotations.Nullable;
import geometry.Point2;
import geometry.ColorPoint;
import geometry.Point4;
import unnamed.BackgroundTask;
import unnamed.CoordinateMapper;
import unnamed.FileType;
import unnamed.ImageFormat;
import unnamed.ImageIo;
import unnamed.Log;
import unnamed.MemoryGuard;
import unnamed.PointStatus;
import unnamed.ProjectionSampler;

/**
 * This class allows to merge small texture tiles into a large panoramic image
 * based on panoramic projection.
 */
public class MosaicExporter {

  /**
   * XOR mask applied to the encoded text constants.
   */
  private static final int[] MASK = {101, 12, 44, 123, 47, 111, 116};

  /**
   * Text constants, decoded on class initialization.
   */
  private static final String[] STRINGS;

  static {
    final String[] strings = new String[16];
    int count = 0;
    String packed = "";
    int chunkLength = '&';
    int key = 17;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      pos++;
      strings[count++] = decode(packed.substring(pos, pos + chunkLength), key);
      if ((pos += chunkLength) < packed.length()) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      // switch to the second packed block
      lastPart = true;
      packed = "";
      chunkLength = ',';
      pos = -1;
      key = 1;
    }
    STRINGS = strings;
  }

  protected MosaicExporter() {
  }

  /**
   * Decodes one packed text chunk.
   */
  private static String decode(String chunk, int key) {
    final char[] chars = chunk.toCharArray();
    int p = 0;
    do {
      chars[p] = (char) (chars[p] ^ (key ^ MASK[p % 7]));
      p++;
    } while (p < chars.length);
    return new String(chars).intern();
  }

  /**
   * Computes recommended tile size based on parameters.
   */
  public static Point4 computeTileSize(int i, int j, int panoWidth, int panoHeight, double imgRadius, double photoDistance, int tileMin, int tileMax) {
    final double angleX   = 2 * Math.PI * (Math.cos(Math.PI * (panoHeight / 2.0 - j) / panoHeight) * imgRadius) / photoDistance ;
    final double angleY   = Math.PI * imgRadius / photoDistance;
    int          tileWid = (int) (panoWidth / 2.0 / angleX);
    int          tileHei = (int) (panoHeight / 2.0 / angleY);
    if (tileWid > tileMax) tileWid = tileMax;
    if (tileHei > tileMax) tileHei = tileMax;
    if (tileWid < tileMin) tileWid = tileMin;
    if (tileHei < tileMin) tileHei = tileMin;
    return new Point4(tileWid, tileHei);
  }

  /**
   * Computes scale based on parameters.
   */
  public static Point2 computeScale(int i, int j, int panoWidth, int panoHeight, double imgRadius) {
    final double scaleX   = 2 * Math.PI * (Math.cos(Math.PI * (panoHeight / 2.0 - j) / panoHeight) * imgRadius) / panoWidth ;
    final double scaleY   = Math.PI * imgRadius / panoHeight;
    return new Point2(scaleX, scaleY);
  }

  /**
   * Computes mosaic tile index for a panoramic projection.
   */
  public static int computeIndex(float zenith, ImageFormat f, PointStatus p) {
    final ProjectionSampler file = new ProjectionSampler(f, zenith);
    if (file.getTileCount() > 1) return 0;
    return file.indexAt(0.5, 0.5, f, p);
  }

  /**
   * Computes color index for a panoramic projection.
   */
  public static int computeColorIndex(float x, float y, float z, int wid, int hei, ImageFormat f) {
    // compute zenith
    final double  zenith  = Math.sqrt(x * x + y * y + z * z);
    // compute pixel coordinates on the panorama
    final Point2  p       = CoordinateMapper.toPanorama(x, y, z, wid, hei);
    return ProjectionSampler.colorIndexAt(f, zenith, p.x, p.y, wid, hei);
  }

  /**
   * Renders previously accumulated projection into panoramic bitmap and saves
   * result into file in PNG format
   */
  public static void renderAndSave(BackgroundTask task, float aper, List<ColorPoint> points, String prj, String saves, int panoHei, boolean blurFull, ImageFormat format, PointStatus status) {
    final long t0 = Calendar.getInstance().getTimeInMillis();  // start time
    final BufferedImage panoA = format.hasAlpha() ? new BufferedImage(panoHei, panoHei / 2, BufferedImage.TYPE_INT_ARGB)
                              : new BufferedImage(panoHei, panoHei / 2, BufferedImage.TYPE_INT_RGB);
    final BaseImage pano  = BaseImage.wrap(panoA, format); // panoramic mosaic image
    if (pano == null) {
      Log.logger.error(STRINGS[2]);
      return;
    }
  // Proceed each point separately
    String res = "";
    for (ColorPoint point : points) {
      pano.addPoint(point.x, point.y, point.z, status);
    }
    if (prj.endsWith(STRINGS[8])) {
      prj = prj.substring(0, prj.length() - STRINGS[4].length());
    }
    final Path output = Paths.get(prj + STRINGS[3] + FileType.PNG.getExtension());
    ImageIo.write(panoA, output.toFile(), FileType.PNG);
    MemoryGuard.logElapsed(STRINGS[7], t0);
    MosaicExporter.savePng(pano, output);
  }

  /**
   * Saves panoramic map into PNG files at two reduced sizes.
   */
  public static void savePng(@Nullable BaseImage pano, Path p) {
    if (pano == null) {
      Log.logger.error(STRINGS[1]);
      return;
    }
    if (pano.getWidth() <= 2048) {
      Log.logger.warn(STRINGS[13] + p + STRINGS[10] + pano.getWidth());
    }
    final int panoWid = pano.getWidth() > 5000 ? 4096 : 2048;
    final Path pToSmall = Paths.get(p.toString().replace(STRINGS[9], STRINGS[6]));
    final BaseImage panoFinal = BaseImage.resize(pano, panoWid, false);
    ImageIo.write(panoFinal.getImage(), pToSmall.toFile(), FileType.PNG);
    final Path small43  = Paths.get(pToSmall.toString().replace(STRINGS[11], STRINGS[5]));
    final BaseImage pano43 = BaseImage.resize(panoFinal, panoWid / 2, false);
    ImageIo.write(pano43.getImage(), small43.toFile(), FileType.PNG);
  }

  /**
   * Computes difference between two images killing color difference.
   * Intensity difference is returned.
   * Pixels that are empty in either image are not counted.
   * If all pixels are empty, return 0 difference (This case shouldn't occur).
   *
   * @param im1 original image
   * @param im2 mosaic image
   * @return difference
   */
  public static double computeDifference(BaseImage im1, BaseImage im2) {
    final boolean white2empty = true;
    if (im1.getWidth() != im2.getWidth()) { // selecting minimal width
      Log.logger.warn(STRINGS[14]);
      if (im1.getWidth() > im2.getWidth()) im1 = BaseImage.resize(im1, im2.getWidth(), true);
      if (im2.getWidth() > im1.getWidth()) im2 = BaseImage.resize(im2, im1.getWidth(), true);
    }
    final float[][] difs = new float[im1.getWidth()][im1.getHeight()]; // zeros
    int counter = 0;
    float difference = 0;
    float maxDif = 0.0000000001f;
    Log.logger.debug(String.format(STRINGS[15], im1.getWidth(), im1.getHeight()));
    for (int i = 0; i < im1.getWidth(); i++) {
      for (int j = 0; j < im1.getHeight(); j++) {
        final double intens1 = im1.getIntensity(i, j);
        final double intens2 = im2.getIntensity(i, j);
        if (intens1 == 0.0) continue;          // skip empty pixels
        if (intens2 == 0.0 && white2empty) continue; // skip empty pixels
        final float dif = (float) (Math.abs(intens1 - intens2) / intens1);
        difference += dif;
        maxDif = Math.max(maxDif, dif);
        difs[i][j] = dif;
        counter ++;
      }
    }
    if (counter == 0) {
      Log.logger.error(STRINGS[0]);
      return 0; // This case shouldn't occur
    }
    difference /= counter;
    Log.logger.debug(String.format(STRINGS[12], 100.0 * difference, 100.0f * counter / im1.getWidth()/im1.getHeight()));
    maxDif = (float) difference;
    final BufferedImage fid1 = new BufferedImage(im1.getWidth(), im1.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
    for (int i = 0; i < im1.getWidth(); i++) {
      for (int j = 0; j < im1.getHeight(); j++) {
        fid1.setRGB(i, j, ImageIo.toColor(difs[i][j] / maxDif).getRGB());
      }
    }
    return difference;
  }
}
