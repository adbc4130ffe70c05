package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class KeyPlanNode extends Guard implements NodeLike, Command2 {
    private NodeCommands parent;
    private String label;
    public NodeCommands getParent()
    {
        return parent;
    }

    /** @return the node that the key plan shows, as {@link #getParent()} */
    public NodeCommands getNode()
    {
        return parent;
    }


	public KeyPlanNode(String label, @NonNull NodeCommands parent) {
        this.parent = parent;
        this.label= label;
	}

	@Override
    public DocumentNode toDocumentNode(boolean expandTree) {
        DocumentNode main = new ViewBuilder(null, this).toDocumentNode(false);
        parent.visitChildren( (c)->{

            main.addChild(c.toDocumentNode(false));

            return true;
        });
        if (expandTree)
            main.countAll();
        return main;
    }

    @Override
    public Object query(String property, String... arguments) {
        if (property.equals(lookupKeys[0]) || property.equals(lookupKeys[3]) || property.equals(lookupKeys[5]))
            return getLabel();
        if (property.equals(lookupKeys[2]))
            return getDescription();
        return "";
    }


    private static final String[] lookupKeys;
    // decodes two packed parts, each with its own seed
    static {
        final String[] result = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int seed = 99;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] buffer = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 9;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 124;
                        break;
                    default:
                        key = 93;
                        break;
                }
                buffer[index] = (char) (buffer[index] ^ (seed ^ key));
                index++;
            } while (index < buffer.length);
            result[count++] = new String(buffer).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                lookupKeys = result;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            seed = 84;
            secondPart = true;
        }
    }

	@Override
    public Collection<MenuEntry> childrenFor(ClickContext context) {
        List<MenuEntry> e = new ArrayList<>();
        if (context.component() instanceof ReportView)
        {
            if (parent!=null && parent.getCommandMenu()!=null)
                e.addAll(parent.getCommandMenu().entriesFor(false, parent));
        }
        return e;
    }

    @Override
    public String getDescription() {
        return null;
    }

	@Override
    public String getKind() {
        return FeatureKind.KEYPLAN.name();
    }

	@Override
	public String getLabel() {
        return label;
    }

    @Override
    public long getLength() {
        return 0;
    }


    @Override
    protected boolean hasUin(String uin, boolean searchChildren) {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getCode() {
        return null;
    }


    @Override
    public boolean hasCode(String code, boolean includeChildren) {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean convertUnits(boolean metres, boolean includeChildren) {
        return false;
    }

    @Override
    public String getUnitName() {
        return null;
    }



    @Override
    protected boolean findByDate(Date fileDate, boolean searchChildren) {
        return false;
    }

    @Override
    protected Settings getSettings() {
        return null;
    }

    @Override
    protected ChangeSource getSource() {
        return null;
    }

    @Override
    public void updateSelection(boolean selectedOnly, boolean includeChildren) {

    }

    @Override
    public void setAttribute(String code, Object value, boolean includeChildren) {

    }

    @Override
    public void rename(String name, boolean includeChildren) {

    }


}
