package unnamed;

/**
 * The properties of a node that observers can watch.
 */
public enum NodeProperty {
	/**
	 * The single watchable property; watching another needs a new constant here.
	 */
	IMAGE_PATH
}
