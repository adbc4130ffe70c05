/*
 * Checks how records and column maps are written out as semicolon-separated lines, and how
 * internal keys are removed from a map before saving.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RecordExportTest {

    @Test
    void itemRecordIsWrittenAsOneSeparatedLine() {
        ItemRecord record = new ItemRecord("valve", "gate valve", "part", new FieldDecl("f1", "fittings"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record.writeTo(new DataOutputStream(bytes));
        // The fields come out as name, owner id, owner name, description and kind, each followed
        // by a semicolon, then a newline.
        assertEquals("valve;f1;fittings;gate valve;part;\n", bytes.toString());
    }

    @Test
    void itemRecordPropertiesAreReadByNameAndPath() {
        ItemRecord record = new ItemRecord("valve", "gate valve", "part", new FieldDecl("f1", "fittings"));
        // A property name may be plain or a dotted path into the owner record; an unknown name
        // gives an empty string, not null.
        assertEquals("fittings", record.getPropertyString("ownerName"));
        assertEquals("f1", record.getPropertyString("ownerRecord.id"));
        assertEquals("", record.getPropertyString("weight"));
    }

    @Test
    void rowHoldsTheValuesOfTheFirstMapsKeysInOrder() throws Exception {
        Column2 name = new Column2.Key("name");
        Column2 code = new Column2.Key("code");
        Map<Column2, String> header = new LinkedHashMap<>();
        header.put(code, "Code");
        header.put(name, "Name");
        Map<Column2, String> values = new HashMap<>();
        values.put(name, "pump");
        values.put(new Column2.Key("extra"), "x");

        StringWriter out = new StringWriter();
        try (BufferedWriter writer = new BufferedWriter(out)) {
            MapExporter.write(writer, header, values);
        }
        // The row follows the header map's key order (code, then name); code has no value, so its
        // field is empty, and "extra" is dropped because the header lacks it.
        assertEquals(";pump\n", out.toString());
    }

    @Test
    void internalKeysAreStrippedBeforeSaving() {
        Column2 name = new Column2.Key("name");
        Map<Column2, String> values = new LinkedHashMap<>();
        values.put(Action2.PATH_NAME, "/a/b");
        values.put(name, "pump");
        values.put(FileField.INFILENAME, "in.dxf");
        // PATH_NAME and INFILENAME are removed in place, and the remaining keys keep their order.
        MapExporter.stripKeys(values);
        assertEquals(List.of(name), List.copyOf(values.keySet()));
    }
}
