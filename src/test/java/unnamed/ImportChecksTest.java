/*
 * Checks the findings raised during an import. Each Finding is ignored unless it reports a
 * problem, which it describes by a Category, a key and a count. CheckRegistry remembers keys per
 * line to flag duplicates, and the line checks flag blank station names and states. LocatorLookup
 * reports and skips any tag whose locator it cannot find.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ImportChecksTest {

    @Test
    void secondEquipmentWithTheSameKeyIsReportedAsDuplicate() {
        CheckRegistry registry = new CheckRegistry("equipment");
        // createCheck takes a count, a line, a key and a group; the first pump-7 on line A is new,
        // so its finding is ignored.
        Finding first = registry.createCheck(1, "line A", "pump-7", "group 1");
        Finding second = registry.createCheck(2, "line A", "pump-7", "group 2");
        Finding otherLine = registry.createCheck(3, "line B", "pump-7", null);

        assertTrue(first.isIgnored());
        assertFalse(second.isIgnored());
        assertEquals(Category.EQUIPMENTCHECK_DUPLICATED, second.getCategory());
        assertEquals(2, second.getCount());
        // The key of a duplicate finding is the registry's own name, not the duplicated key.
        assertEquals("equipment", second.getKey());
        // The same key on line B is not a duplicate, so keys are compared per line.
        assertTrue(otherLine.isIgnored());
    }

    @Test
    void groupCountsOnlyWhenNoKeyIsGiven() {
        CheckRegistry registry = new CheckRegistry("equipment");
        registry.createCheck(1, "line A", null, "group 1");
        // The empty key counts as no key, so this second entry of group 1 is a duplicate by group;
        // once a real key is given, the group is not used.
        assertFalse(registry.createCheck(2, "line A", "", "group 1").isIgnored());
        assertTrue(registry.createCheck(3, "line A", "key", "group 1").isIgnored());
    }

    @Test
    void lineWithoutStationIsReported() {
        // A station name made of a single space counts as missing.
        Finding missing = new LineStationNameCheck("line A", 4, " ");
        assertFalse(missing.isIgnored());
        assertEquals(Category.LINECHECK_STATION_NAME, missing.getCategory());
        assertEquals(4, missing.getCount());
        assertTrue(new LineStationNameCheck("line A", 5, "S1").isIgnored());
    }

    @Test
    void lineWithoutStateIsReported() {
        // Empty, null and blank states are each reported, by all three check classes alike.
        for (Finding missing : new Finding[] { new LineStateMissingCheck("line A", 6, ""),
                new LineStateMissingNotice("line A", 6, null), new LineStateMissingReport("line A", 6, " ") }) {
            assertFalse(missing.isIgnored());
            assertEquals(Category.LINECHECK_STATE_MISSING, missing.getCategory());
            assertEquals("line A", missing.getKey());
            assertEquals(6, missing.getCount());
        }
        assertTrue(new LineStateMissingCheck("line A", 7, "open").isIgnored());
        assertTrue(new LineStateMissingNotice("line A", 7, "open").isIgnored());
        assertTrue(new LineStateMissingReport("line A", 7, "open").isIgnored());
    }

    @Test
    void tagOfUnknownLocatorIsReportedAndSkipped() {
        LocatorLookup lookup = new LocatorLookup(null, null);
        Map<EntryKind, List<TagEntry>> pending = new EnumMap<>(EntryKind.class);

        // An unknown locator makes tryImport return false and leave the pending map untouched. It
        // also counts one skipped tag and records a not-found finding with the tag's name as key
        // and its number as count.
        assertFalse(lookup.tryImport(new TagEntry("no such locator", 2), null, pending));

        assertTrue(pending.isEmpty());
        assertEquals(1, lookup.getSkipped());
        Finding notFound = lookup.getFindingSet().getFindings(Category.LOCATORCHECK_NOT_FOUND).get(0);
        assertFalse(notFound.isIgnored());
        assertEquals("no such locator", notFound.getKey());
        assertEquals(2, notFound.getCount());
    }
}
