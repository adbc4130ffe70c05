package unnamed;

/**
 * 
 * Defaults for a {@link Channel} that is stored in the cloud.
 */
public interface DefaultChannel extends Channel {
	@Override
	default boolean isSigned() {
		return false;
	}

	@Override
	default Kind getStorage() {
		return Kind.CLOUD;
	}
}
