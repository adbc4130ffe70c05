package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The features of the scene that a constraint binds together while it is edited; the constraints of a shape pair
 * one set with another.
 */
public class FeatureSet {

	private final List<Feature2> features = new ArrayList<>();

	/** Lets go of the features of every set in {@code constraints}, on both sides, and drops the pairs. */
	public static void releaseAll(Map<FeatureSet, FeatureSet> constraints) {
		for (Map.Entry<FeatureSet, FeatureSet> pair : constraints.entrySet()) {
			pair.getKey().features.clear();
			if (pair.getValue() != null) {
				pair.getValue().features.clear();
			}
		}
		constraints.clear();
	}
}
