package unnamed;

/**
 * An object of a project that plays graphics, such as an animation, when it is opened in an editor.
 */
public interface GfxPlayAction extends Action2 {
}
