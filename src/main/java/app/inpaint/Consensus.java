package app.inpaint;

import java.util.Set;

/**
 * Result of a consensus search: the ids of the agreeing projections and the share of those that disagree.
 */
public class Consensus {

    /** share of outliers, 0 is best */
    final double score;

    /** ids of the projections that agree */
    final Set<Integer> inliers;

    /**
     * The given set is kept as it is, so later changes to it show here.
     */
    Consensus(double score, Set<Integer> inliers) {
        this.score = score;
        this.inliers = inliers;
    }
}
