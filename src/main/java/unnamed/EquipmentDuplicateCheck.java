/*
 * Records each check's index in the registry's shared table, under its leading string and its key
 * or group, and reports a duplicated-equipment finding. The finding is ignored unless that slot
 * already held an index, so only the second and later checks for a slot are reported.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

class EquipmentDuplicateCheck implements Finding {
    private Category state;

    private int index;
    private int lastIndex;
    /**
     * Index that an earlier check stored in the same slot; null when the slot was new, or when
     * both key and group were empty and nothing was stored.
     */
    Integer previous;
    final CheckRegistry registry;

    public EquipmentDuplicateCheck(CheckRegistry registry, int index, String leadingString, String key, String group) {
        this.state = Category.EQUIPMENTCHECK_DUPLICATED;
        this.lastIndex = -1;
        this.previous = null;

        this.registry = registry;

        this.index = index;
        Map<String, Integer> prevIndex = registry.checks.computeIfAbsent(leadingString, (k) -> new HashMap());
        // The group is only registered when no key is given
        if (Strings.isNotEmpty(key)) {
            previous = prevIndex.put(key, index);
        } else if (Strings.isNotEmpty(group)) {
            previous = prevIndex.put(group, index);
        }
    }

    @Override
    public Category getCategory() {
        return state;
    }

    @Override
    public boolean isIgnored() {
        return previous == null;
    }

    @Override
    public Map<String, EventListener> getProperties() {
        return new HashMap<>();
    }

    @Override
    public String getKey() {
        return this.registry.name;
    }

    @Override
    public int getCount() {
        return index;
    }
}
