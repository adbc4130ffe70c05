package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An edge of a scene that holds the candidate points of a projection, until they are sampled.
 */
public class CandidateGroup extends Edge implements Iterable<Candidate> {
	/**
	 * Keeps insertion order and duplicates; iteration follows the order of add.
	 */
	private final List<Candidate> candidates = new ArrayList<>();

	public void add(Candidate candidate) {
		candidates.add(candidate);
	}

	@Override
	public Iterator<Candidate> iterator() {
		// Adding while iterating makes the next step throw ConcurrentModificationException.
		return candidates.iterator();
	}

	/** @return the number of candidates that the group holds */
	public long cF() {
		return candidates.size();
	}

	/** Drops the candidates once they are sampled. */
	public void c4() {
		candidates.clear();
	}
}
