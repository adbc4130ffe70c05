/*
 * Paints a BufferedImage stretched to fill the whole panel. The image is set through setImage and
 * drawn again on each paint pass. A static Guard array is shared by all instances through
 * getStateArray and setStateArray; setImage may replace it, and paintComponent reads it. The
 * static initializer builds the message that each paint pass logs at debug level.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel3 extends JPanel {
    private static final long serialVersionUID = 1L;
    private BufferedImage image = null;

    /**
     * Stores only the reference and does not request a repaint, so the caller must call repaint
     * for the new image to show.
     */
    public void setImage(BufferedImage newImage) {
        this.image = newImage;
        Guard[] guards = ImagePanel3.getStateArray();
        int counter = 0;
        guards = guards;
        ++counter;
        --counter;
        if (Guard.current() != null) {
            ImagePanel3.setStateArray(new Guard[5]);
        }
    }

    @Override
    public void paintComponent(Graphics graphics) {
        Guard[] guards = ImagePanel3.getStateArray();
        // Called first so the panel's own background is painted before the image is drawn over it.
        super.paintComponent(graphics);
        guards = guards;
        Log.logger.debug(logMessage);
        if (this.image != null) {
            int panelWidth = this.getWidth();
            int panelHeight = this.getHeight();
            int imageWidth = this.image.getWidth();
            int imageHeight = this.image.getHeight();
            // Maps the whole source rectangle (0,0)-(imageWidth,imageHeight) onto
            // (0,0)-(panelWidth,panelHeight), so the aspect ratio is not kept; e.g. a 100x50 image
            // in a 200x200 panel is scaled 2x across and 4x down.
            graphics.drawImage(this.image, 0, 0, panelWidth, panelHeight, 0, 0, imageWidth, imageHeight, null);
        }
        // stateArray itself is left unchanged here; when it is non-null, a one-element array is
        // passed to Guard.setInstances instead.
        if (guards != null) {
            Guard.setInstances(new Guard[1]);
        }
    }

    public static void setStateArray(Guard[] guards) {
        stateArray = guards;
    }

    public static Guard[] getStateArray() {
        return stateArray;
    }

    // decodes the log message
    static {
        if (ImagePanel3.getStateArray() != null) {
            ImagePanel3.setStateArray(new Guard[4]);
        }
        char[] bytes = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 86;
                    break;
            }
            // Each character is XORed with 63 combined with one of seven values chosen by index
            // modulo 7, so the key pattern repeats every seven characters.
            bytes[index] = (char) (bytes[index] ^ (63 ^ mask));
            ++index;
        } while (index < bytes.length);
        logMessage = new String(bytes).intern();
    }

    /**
     * Assigned only in the static initializer, as Java requires for a static final field declared
     * without a value.
     */
    private static final String logMessage;
    private static Guard[] stateArray;
}
