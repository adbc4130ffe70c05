package unnamed;

import java.awt.image.BufferedImage;

import app.resource.BaseImage;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.java3d.utils.image.TextureLoader;

/**
 * Draws the panorama of a camera in a point-of-view panel: the camera's image of the level shown, or its preview
 * until that is read, on the inside of a sphere around the eye.
 */
public class PanoramaRenderer extends Selector {

	/**
	 * The eye sits at the centre, inside the sphere.
	 */
	private static final float RADIUS = 100f;
	/**
	 * The sphere is split this many times around; more divisions make a smoother sphere.
	 */
	private static final int DIVISIONS = 64;

	private final Camera camera;
	private Anchor level;
	private BufferedImage image;
	private BufferedImage preview;

	public PanoramaRenderer(Canvas3D canvas, Camera camera) {
		super(canvas);
		this.camera = camera;
	}

	@Override
	public long load(CameraState state, Anchor level, boolean highlight, TimedPaintAnimation animation) {
		// Returns the milliseconds that setting the level took.
		long start = System.currentTimeMillis();
		setLevel(level);
		return System.currentTimeMillis() - start;
	}

	@Override
	public boolean hasImage() {
		return image != null;
	}

	/** Reads the camera's image of the level and shows it; the preview stays where the image can't be read. */
	@Override
	public synchronized void setLevel(Anchor level) {
		this.level = level;
		LayerSet layers = camera.getActiveLayers();
		// Without active layers or a level nothing is read.
		BaseImage read = layers != null && level != null ? layers.getImage(level) : null;
		if (read != null) {
			image = read.getImage();
			show(image);
		} else if (image != null) {
			image = null;
			if (preview != null) {
				show(preview);
			} else {
				// Without image or preview the sphere is removed.
				node.removeAllChildren();
			}
		}
	}

	@Override
	public synchronized void setPreview(PreviewImage source, BufferedImage picture, boolean recreate) {
		preview = picture;
		// A preview replaces a shown image only when recreate is asked.
		if (picture != null && (image == null || recreate)) {
			show(picture);
		}
	}

	/** Reads the image of the level where it was missing before. */
	@Override
	public void prepare() {
		// Without a level there is nothing to read.
		if (image == null && level != null) {
			setLevel(level);
		}
	}

	/** Reads the image of the level again. */
	@Override
	public void refresh() {
		if (level != null) {
			setLevel(level);
		}
	}

	@Override
	public synchronized void redraw() {
		BufferedImage shown = image != null ? image : preview;
		if (shown != null) {
			show(shown);
		}
	}

	/** Shows the preview, the sign that the image is being loaded, until the image is read. */
	@Override
	public synchronized void showIndicator() {
		if (image == null && preview != null) {
			show(preview);
		}
	}

	/** Drops the preview once the image is shown. */
	@Override
	public synchronized void release() {
		// The preview is kept while no image is read, as the fallback.
		if (image != null) {
			preview = null;
		}
	}

	private void show(BufferedImage picture) {
		Appearance appearance = new Appearance();
		appearance.setTexture(new TextureLoader(picture).getTexture());
		PolygonAttributes faces = new PolygonAttributes();
		// Without culling, the faces are drawn as seen from inside.
		faces.setCullFace(PolygonAttributes.CULL_NONE);
		appearance.setPolygonAttributes(faces);
		BranchGroup branch = new BranchGroup();
		// A branch may only leave a live scene with ALLOW_DETACH, and removeAllChildren needs that
		// for the next show.
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		// Inward normals and texture coordinates put the picture on the sphere's inner face.
		branch.addChild(new Sphere(RADIUS, Primitive.GENERATE_TEXTURE_COORDS | Primitive.GENERATE_NORMALS_INWARD,
				DIVISIONS, appearance));
		// Each show replaces the sphere, so only one is ever in the node.
		node.removeAllChildren();
		node.addChild(branch);
	}
}
