package unnamed;

/**
 * The custom features of a project licence, read by their names: the project's e-mail, the support code (which tells
 * an offline licence), the activation key, the volume serial of the machine, and the key string.
 */
public enum LicenseFeature {
	/**
	 * Features are read by these names, so renaming a constant changes which feature is read.
	 */
	PROJECTID,
	LICCODE,
	LICDNS,
	LICHWID,
	KEYSTRING
}
