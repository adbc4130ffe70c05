package unnamed;

/**
 * A {@link Hit} taken as it is: a sampled point of a surface.
 */
public class HitPoint extends Hit {
}
