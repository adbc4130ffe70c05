package unnamed;

import java.util.Objects;

public interface Marker {

	/** Marks the given markers; markers carry no state, so the array is left as it is. */
	static void mark(Marker[] markers) {
		Objects.requireNonNull(markers);
	}

	static void setAll(Marker[] markers) {
		mark(markers);
	}

	static void setMarkers(Marker[] markers) {
		mark(markers);
	}
}
