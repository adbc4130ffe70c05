package unnamed;

/**
 * The preview of a camera's image, shown until the image itself is loaded.
 */
public class PreviewImage {
	/**
	 * The camera is fixed for the life of the preview.
	 */
	private final Camera camera;

	public PreviewImage(Camera camera) {
		this.camera = camera;
	}

	/** @return the camera whose image this previews */
	public Camera getCamera() {
		return camera;
	}
}
