/*
 * Checks that hasDuplicates reports a list in which the same modifier set appears twice, and does
 * not report a list of distinct sets or an empty list.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModifierSetTest {

    /** A modifier set that equals only itself; hasDuplicates calls nothing else. */
    private static ModifierSet modifiers() {
        // The handler answers any call by comparing its first argument with the proxy itself, so
        // equals is true only for the very same instance.
        return (ModifierSet) Proxy.newProxyInstance(ModifierSet.class.getClassLoader(),
                new Class<?>[] { ModifierSet.class }, (self, method, args) -> self == args[0]);
    }

    @Test
    void aModifierSetBoundTwiceIsADuplicate() {
        ModifierSet first = modifiers();
        ModifierSet second = modifiers();
        ModifierSet third = modifiers();

        assertFalse(ModifierSet.hasDuplicates(List.of(first, second, third)));
        assertTrue(ModifierSet.hasDuplicates(List.of(first, second, third, first)));
        assertTrue(ModifierSet.hasDuplicates(List.of(first, second, third, third)));
        assertFalse(ModifierSet.hasDuplicates(List.of()));
    }
}
