/*
 * Reports a station-name finding for a named line at a position. It is ignored when a non-blank
 * station is supplied, so only entries without a usable station are reported.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LineStationNameCheck implements Finding {
    private Category state;

    private String name;
    private int position;
    private int index;
    private String station;

    public LineStationNameCheck(String name, int position, String station) {
        this.state = Category.LINECHECK_STATION_NAME;
        this.index = -1;
        // Stays empty for a null or empty argument. A value of only spaces is stored but is still
        // blank, so the finding is reported.
        this.station = "";

        this.name = name;
        this.position = position;

        if (Strings.isNotEmpty(station)) {
            this.station = station;
        }
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isIgnored() {
        return Strings.isNotBlank(station);
    }

    @Override
    public Map<String, EventListener> getProperties() {
        return new HashMap<>();
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public int getCount() {
        return position;
    }
}
