package app.inpaint;

/**
 * Lens model of the camera that took an image.
 */
public enum CameraModel {
    /** pinhole camera with a focal length of 1000 pixels and no matrix */
    PINHOLE1000,
    /** panoramic image, centered on the image size */
    PANORAMIC,
    /** pinhole camera without distortion */
    PINHOLE,
    /** pinhole camera with radial distortion */
    RADIAL,
    /** fisheye lens */
    FISHEYE
}
