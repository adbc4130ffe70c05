package unnamed;

/**
 * Marks a phase of reading the render settings. Markers carry no state; marking an array of them leaves it as it is.
 */
public interface PhaseMarker {
    static void mark(PhaseMarker[] markers) {
        for (PhaseMarker marker : markers) {
            // Null entries are skipped; the others are logged by toString at debug level.
            if (marker != null) {
                Log.logger.debug(marker.toString());
            }
        }
    }
}
