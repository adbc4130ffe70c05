package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Takes the rotation of the imported panorama from where its marker was dragged: the full width of the image is one
 * turn.
 */
class ImageMouseListener extends MouseAdapter {
	private final ImportDialog2 dialog;
	private final BufferedImage image;

	ImageMouseListener(ImportDialog2 dialog, BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Nothing changes without a marker, and a zero width would divide by zero.
		if (dialog.marker == null || image.getWidth() <= 0) {
			return;
		}
		// A full width is one turn, so a marker at a quarter of the width gives a rotation of π/2.
		dialog.rotation = 2 * Math.PI * dialog.marker.getPosition().x / image.getWidth();
		dialog.validateInputs();
	}
}
