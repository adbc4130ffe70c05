package unnamed;

/**
 * The part of a scene that a projection looks through: it chooses the edges in view and samples the nodes.
 */
public interface PatchBehavior extends EdgeFilter, Sampler {
}
