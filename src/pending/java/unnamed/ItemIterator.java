package unnamed;

import java.util.Iterator;

class ItemIterator implements Iterator<Item> {

	final Sequence sequence;

	ItemIterator(Sequence sequence) {
		this.sequence = sequence;
	}

	@Override
	public Item next() {
		return null;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

}
