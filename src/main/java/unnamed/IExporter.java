package unnamed;

/** Holds the markers that the click contexts set and read. */
public interface IExporter {

    static IExporter[] getMarkers() {
        return Markers.markers;
    }

    static void setMarkers(IExporter[] markers) {
        Markers.markers = markers;
    }

    /** Holder of the markers. */
    final class Markers {
        /**
         * Kept in a nested class because an interface field is always final and this one must be
         * settable. It is null until setMarkers is called.
         */
        private static IExporter[] markers;

        private Markers() {
        }
    }
}
