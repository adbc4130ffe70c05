/*
 * Matrix iterator bound to one Sequence; hasNext answers false and next returns null, so loops
 * over it end at once.
 */
package unnamed;

import java.util.Iterator;

class ItemIterator implements Iterator<Matrix> {

	final Sequence sequence;

	ItemIterator(Sequence sequence) {
		this.sequence = sequence;
	}

	@Override
	public Matrix next() {
		return null;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

}
