package unnamed;

/**
 * Where the value of a licence feature is read: in the data of the licence, or in that of this machine's activation.
 */
public enum FeatureOptions {
	LICENSE,
	ACTIVATION
}
