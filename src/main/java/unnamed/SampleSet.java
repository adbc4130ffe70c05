package unnamed;

import java.util.List;

/**
 * The candidate points that a projection samples: those of the objects' groups that the scene lets through, within
 * a budget.
 */
public class SampleSet {
	private final int maxSamples;
	private final List<Object3D> objects;
	private long available;
	private long samples;
	private int groups;

	public SampleSet(int maxSamples, List<Object3D> objects) {
		this.maxSamples = maxSamples;
		this.objects = objects;
	}

	/** Takes the candidates of the objects' groups that {@code filter} lets through. */
	public void a(EdgeFilter filter) {
		// Counts start over on each call, so a second call replaces the candidates taken before
		// instead of adding to them.
		available = 0;
		groups = 0;
		for (Object3D object : objects) {
			Object group = object.y();
			if (group instanceof CandidateGroup && filter.test((CandidateGroup) group)) {
				available += ((CandidateGroup) group).cF();
				groups++;
			}
		}
		// Until b is called, all the candidates taken are to be sampled.
		samples = available;
	}

	/** @return the number of candidates taken */
	public long f() {
		return available;
	}

	/** Limits the samples to {@code budget}, and to the most samples, counted in millions. */
	public void b(long budget) {
		// A negative budget counts as 0, and maxSamples is widened to long before the multiply so
		// it cannot overflow int: 3 gives 3,000,000.
		samples = Math.min(available, Math.min(Math.max(budget, 0), maxSamples * 1_000_000L));
	}

	/** @return the number of samples to take */
	public long h() {
		return samples;
	}

	/** @return the number of groups taken */
	public int j() {
		return groups;
	}
}
