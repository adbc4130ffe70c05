/*
 * Keeps a name and a table of leading strings, each mapping keys or groups to integer indexes, and
 * creates duplicate checks that record into it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CheckRegistry {
    String name;
    Map<String, Map<String, Integer>> checks;

    public CheckRegistry(String name) {
        this.name = name;
        this.checks = new HashMap();
    }

    public Finding createCheck(int i, String leadingString, String key, String group) {
        return new EquipmentDuplicateCheck(this, i, leadingString, key, group);
    }
}
