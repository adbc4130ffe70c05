/*
 * Converts AWT images to 8-bit, three-channel OpenCV matrices and back, pixel by pixel, keeping
 * OpenCV's blue-green-red byte order.
 */
package app.inpaint;

import java.awt.image.BufferedImage;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Converts between Java images and OpenCV matrices of 8-bit BGR pixels.
 */
public class ColorConverter {

    public static Mat toMat(BufferedImage image) {
        Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC3);
        // One buffer of three bytes per pixel is reused for every row, so each row is written with
        // a single put.
        byte[] row = new byte[image.getWidth() * 3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                // getRGB packs 0xAARRGGBB, so 0xFF102030 gives bytes 0x30, 0x20, 0x10; alpha is
                // dropped.
                row[x * 3] = (byte) (rgb & 0xFF);
                row[x * 3 + 1] = (byte) ((rgb >> 8) & 0xFF);
                row[x * 3 + 2] = (byte) ((rgb >> 16) & 0xFF);
            }
            mat.put(y, 0, row);
        }
        return mat;
    }

    public static BufferedImage toImage(Mat mat) {
        BufferedImage image = new BufferedImage(mat.width(), mat.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < mat.height(); y++) {
            for (int x = 0; x < mat.width(); x++) {
                double[] pixel = mat.get(y, x);
                int b = (int) pixel[0];
                // A one-channel matrix yields grey, its value copied to all three colours.
                int g = pixel.length > 1 ? (int) pixel[1] : b;
                int r = pixel.length > 2 ? (int) pixel[2] : b;
                // Only the low byte is kept, so 300 becomes 44.
                image.setRGB(x, y, (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
            }
        }
        return image;
    }
}
