package unnamed;

/**
 * The kinds of panels that show a scene.
 */
public enum PanelKind {
	/**
	 * This is the point-of-view panel that a PanoramaRenderer draws in.
	 */
	POV,
	MAP,
	VIEW3D
}
