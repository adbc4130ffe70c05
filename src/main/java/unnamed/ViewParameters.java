/*
 * Holds pinhole-camera image geometry: setFieldOfView turns an angle in radians into a view-plane
 * size and a focal length in pixels, which toPixels and getPixelSize use to convert between view
 * units and pixels.
 */
package unnamed;

class ViewParameters {
    private int width;
    private int height;
    private AxisFrame camera;
    private double fieldOfView;
    private double focalLength;
    private double viewSize;

    public double getFocalLength() {
        return focalLength;
    }

    public double getPixelSize() {
        return 1.0 / focalLength;
    }

    public double getViewSize() {
        return viewSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int toPixels(double value) {
        return (int) Math.round(focalLength * value);
    }

    /**
     * Inverts the viewSize formula, so computeHalfAngle(2) gives π/4.
     */
    public double computeHalfAngle(double dist) {
        return Math.atan(dist / 2);
    }

    public ViewParameters(AxisFrame camera, int w, int h, double fieldOfView) {
        this.camera = camera;
        width = w;
        height = h;

        setFieldOfView(fieldOfView);
    }

    /**
     * Example: a fieldOfView of π/2 gives viewSize = 2·tan(π/4) = 2, and a width of 800 gives
     * focalLength 400. width must be set before this is called.
     */
    public void setFieldOfView(double fieldOfView) {
        this.fieldOfView = fieldOfView;

        viewSize = 2 * Math.tan(0.5 * this.fieldOfView);
        focalLength = width / viewSize;
    }
}
