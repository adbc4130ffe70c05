package unnamed;

import scene.Anchor;

/**
 * A marked context of the scene: it may be isolated or excluded from the view.
 */
public interface Annotation {
    /**
     * Returns scene.Anchor, the imported type, not unnamed.Anchor.
     */
    Anchor getIsolationMode();

    boolean isValid();
}
