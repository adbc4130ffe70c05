package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * 3D view that is compatible with no panel and builds no graph.
 */
class NoPickBehavior extends WalkView3D {

    final ViewerDialog owner;

    NoPickBehavior(ViewerDialog owner,
                   AppContext2 context, RenderMode mode,
                   boolean shared, String name) {
        super(context, mode, shared, name);
        this.owner = owner;
    }

    /**
     * @param rng Rendering node
     * @return false
     */
    @Override
    public boolean canAccept(Defaults2 rng) {
        return false;
    }

    /**
     * @param rng   Rendering node
     * @param group Target node
     * @return null
     */
    @Override
    public BranchGroup getLinkedGroup(Defaults2 rng, BranchGroup group) {
        return null;
    }
}
