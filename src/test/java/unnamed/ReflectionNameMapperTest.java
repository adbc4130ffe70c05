/*
 * Checks that ReflectionNameMapper gives type, method and field names back unchanged when it has
 * no mapping tables, so a plugin class name still loads through the class loader.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ReflectionNameMapperTest {

    @Test
    void withoutMappingTablesPluginNamesLoadAsGiven() throws Exception {
        String name = ListenerList.class.getName();
        assertSame(ListenerList.class, getClass().getClassLoader().loadClass(ReflectionNameMapper.mapTypeName(name)));
        // An array descriptor name also passes through unchanged.
        assertEquals("[L" + name + ";", ReflectionNameMapper.mapTypeName("[L" + name + ";"));
        assertEquals("notifyListeners", ReflectionNameMapper.mapMethodName("notifyListeners", ListenerList.class, new Class[0]));
        assertEquals("stringTable", ReflectionNameMapper.mapFieldName(ListenerList.class, "stringTable"));
    }
}
