/*
 * Checks that NodeKeyTranslator.mapNodeKey gives every NodeKey a column field, with null passed as
 * the second argument throughout.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class NodeKeyTranslatorTest {

    @Test
    void headerKeysMapToTheirColumns() {
        // The survey date goes to the common creation-date column, while the created and modified
        // keys go to file-specific columns.
        assertEquals(CommonField.DATE_CREATED, NodeKeyTranslator.mapNodeKey(NodeKey.DATE_SURVEY, null));
        assertEquals(FileField.DATECREATION, NodeKeyTranslator.mapNodeKey(NodeKey.DATE_CREATED, null));
        assertEquals(FileField.VERSIONDATE, NodeKeyTranslator.mapNodeKey(NodeKey.DATE_MODIFIED, null));
        assertEquals(CommonField.NAME, NodeKeyTranslator.mapNodeKey(NodeKey.NAME, null));
    }

    @Test
    void everyKeyHasAColumnAndNoKeyHasNone() {
        for (NodeKey key : NodeKey.values()) {
            assertNotNull(NodeKeyTranslator.mapNodeKey(key, null), key.name());
        }
        // A null key gives null rather than an exception.
        assertNull(NodeKeyTranslator.mapNodeKey(null, null));
    }
}
