package unnamed;

/**
 * How the sampler maps slider positions to values: the legacy square curve or a straight line.
 */
public enum SamplerMode {
	/**
	 * The square curve; Shared starts with LINEAR instead.
	 */
	LEGACY,
	LINEAR
}
