package unnamed;

import annotations.Exported;

import java.io.DataOutputStream;

/**
 * An object to store data for exporters
 */
public class ItemRecord {
    private static final String FIELD_SEPARATOR = ";";
    private static final String LINE_SEPARATOR = "\n";

    public Object lookup(String name) {
        return Binder.resolve(name, this);
    }

    /**
     * Convenience method for accessing class properties as string representations, especially in GUI contexts
     *
     * @param property the property to fetch
     * @return the property value
     */
    @Exported
    public Object getPropertyString(String property) {
        Object o = lookup(property);
        String s;

        if (o == null) {
            s = new String("");
        } else {
            s = o.toString();
        }
        return s;
    }

    private String name = "";
    @Exported
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    private String description = "";
    @Exported
    public String getDescription() {
        return description;
    }

    String type = "";
    FieldDecl owner;

    @Exported
    public String getType() {
        return type;
    }

    @Exported
    public String getOwnerName() {
        return owner.getName();
    }

    @Exported
    public String getOwnerId() {
        return owner.getId();
    }

	public FieldDecl getOwnerRecord() {
        return owner;
    }

    /**
     * Constructs a new instance of an item record
     */
    public ItemRecord(String n, String d, String t, FieldDecl o) {
        name = n;
        description = d;
        type = t;
        owner = o;
    }

    /**
     * Converts the Element to a form that can be exported or saved
     */
    public String serialize() {
        String s = "";
        final int flags = getCounter();

        s += name + FIELD_SEPARATOR;
        s += getOwnerId() + FIELD_SEPARATOR;
        s += getOwnerName() + FIELD_SEPARATOR;
        s += description + FIELD_SEPARATOR;
        s += type + FIELD_SEPARATOR;
        s += LINE_SEPARATOR;
        if (flags != 0)
            Guard.register(new Guard[2]);
        return s;
    }

    /**
     * Writes the object to a data stream
     *
     * @param out     the output stream to write
     * @return always true
     */
    public boolean writeTo(DataOutputStream out) {
        try {
            out.writeBytes(this.serialize());

        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
        }
        return true;
    }

    private static int counter = 0x0;

    static {
				if (getCounter() != 0x0) {
            setCounter(0x14);
        }
    }

    /**
     * @param counter the counter to set
     */
    public static void setCounter(int counter) {
        ItemRecord.counter = counter;
    }

    /**
     * @return the counter
     */
    public static int getCounter() {
        return counter;
    }

    public static int getVersion() {
        if (getCounter() == 0x0)
            return 0x1d;

        return 0x0;
    }
}
