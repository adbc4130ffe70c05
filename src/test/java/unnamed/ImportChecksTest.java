package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ImportChecksTest {

    @Test
    void secondEquipmentWithTheSameKeyIsReportedAsDuplicate() {
        CheckRegistry registry = new CheckRegistry("equipment");
        Finding first = registry.createCheck(1, "line A", "pump-7", "group 1");
        Finding second = registry.createCheck(2, "line A", "pump-7", "group 2");
        Finding otherLine = registry.createCheck(3, "line B", "pump-7", null);

        assertTrue(first.isIgnored());
        assertFalse(second.isIgnored());
        assertEquals(Category.EQUIPMENTCHECK_DUPLICATED, second.getCategory());
        assertEquals(2, second.getCount());
        assertEquals("equipment", second.getKey());
        assertTrue(otherLine.isIgnored());
    }

    @Test
    void groupCountsOnlyWhenNoKeyIsGiven() {
        CheckRegistry registry = new CheckRegistry("equipment");
        registry.createCheck(1, "line A", null, "group 1");
        assertFalse(registry.createCheck(2, "line A", "", "group 1").isIgnored());
        assertTrue(registry.createCheck(3, "line A", "key", "group 1").isIgnored());
    }

    @Test
    void lineWithoutStationIsReported() {
        Finding missing = new LineStationNameCheck("line A", 4, " ");
        assertFalse(missing.isIgnored());
        assertEquals(Category.LINECHECK_STATION_NAME, missing.getCategory());
        assertEquals(4, missing.getCount());
        assertTrue(new LineStationNameCheck("line A", 5, "S1").isIgnored());
    }
}
