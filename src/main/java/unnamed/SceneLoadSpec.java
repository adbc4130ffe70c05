/*
 * Bundles a scene, its parent commands, a root viewport, a loaded flag and the optional bounds and
 * overlay as public mutable fields.
 */
package unnamed;

import annotations.Nullable2;

import geometry.Point32;

import java.nio.file.Path;

public class SceneLoadSpec {
	public HtmlPagePanel scene;
	public NodeCommands parent;
	public Viewport root;
	public boolean loaded;
	/**
	 * The constructor does not set this, so it stays null until assigned directly.
	 */
	public Path path;
	@Nullable2
	public Point32 bounds;
	@Nullable2
	public Viewport overlay;
	
	public SceneLoadSpec(HtmlPagePanel scene, NodeCommands parent, Viewport root, boolean loaded, @Nullable2 Point32 bounds, @Nullable2 Viewport overlay) {
		super();
		this.scene = scene;
		this.parent = parent;
		this.root = root;
		this.loaded = loaded;
		this.bounds = bounds;
		this.overlay = overlay;
	}
}
