package unnamed;

import java.util.stream.Stream;

/**
 * An object whose values can be read and written by key, and which tells whether each can be edited.
 */
public interface PropertyProvider {

	Stream<Column2> getPropertyKeys();

	Object getPropertyValue(Column2 key);

	/** @return {@code true} if the value was taken */
	boolean setPropertyValue(Column2 key, Object value, boolean isMeasurement);

	AccessState getEnabledStatus(Column2 key, Object value);

	/** @return the values of a {@link Command2}, seen as a provider */
	static PropertyProvider of(Command2 command) {
		// Each call makes a new view with no cache. Every read and write goes straight to the
		// command.
		return new PropertyProvider() {
			@Override
			public Stream<Column2> getPropertyKeys() {
				return command.getProperties();
			}

			@Override
			public Object getPropertyValue(Column2 key) {
				return command.getValue(key);
			}

			@Override
			public boolean setPropertyValue(Column2 key, Object value, boolean isMeasurement) {
				// The isMeasurement flag is not passed on: the command is always called with true.
				return command.setValue(key, value, true);
			}

			@Override
			public AccessState getEnabledStatus(Column2 key, Object value) {
				return command.getAccess(key, value);
			}
		};
	}
}
