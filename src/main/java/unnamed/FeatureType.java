package unnamed;

/**
 * The kind of a feature; a feature made without a kind is one that the user defined.
 */
public enum FeatureType {
	/**
	 * The only kind; Feature2 makes entries of this kind fully editable.
	 */
	USER_DEFINED
}
