package unnamed;

/** A model event about one item of a viewport, told by the item and its key. */
public class OwnedHolder extends Base {
	private final Viewport owner;
	private final Object item;
	private final Object key;

	/**
	 * The constructor checks none of the three; any may be null.
	 */
	public OwnedHolder(Viewport owner, Object item, Object key) {
		this.owner = owner;
		this.item = item;
		this.key = key;
	}

	public Viewport getOwner() {
		return owner;
	}

	public Object getItem() {
		return item;
	}

	public Object getKey() {
		return key;
	}
}
