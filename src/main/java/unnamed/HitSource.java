package unnamed;

/**
 * Marks an object that picks come from, as kept in the payload of a {@link PickHit}.
 */
public interface HitSource {
}
