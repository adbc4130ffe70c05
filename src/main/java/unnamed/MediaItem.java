package unnamed;

/**
 * A selectable media (image, video or sound) attached to a project.
 */
public interface MediaItem extends Command2 {
}
