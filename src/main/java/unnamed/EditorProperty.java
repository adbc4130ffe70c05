package unnamed;

import java.nio.file.Path;

/**
 * The layout of the label of a figure that is edited over its own image: the layout of a label, and where the image
 * of the figure is kept, under which title, and in which frame and viewport it is seen.
 */
public class EditorProperty extends LayoutProperties {
	public boolean enabled;
	public Path path;
	public String title;
	public Path folder;
	/**
	 * Frame and viewport are set together by setFrameAndViewport; the frame can also be set alone
	 * through setFrame.
	 */
	private AxisFrame frame;
	private Viewport viewport;

	public AxisFrame getFrame() {
		return frame;
	}

	public void setFrame(AxisFrame frame) {
		this.frame = frame;
	}

	public Viewport getViewport() {
		return viewport;
	}

	/** Sets the frame of the figure and the viewport it is seen in. */
	public void setFrameAndViewport(AxisFrame frame, Viewport viewport) {
		this.frame = frame;
		this.viewport = viewport;
	}
}
