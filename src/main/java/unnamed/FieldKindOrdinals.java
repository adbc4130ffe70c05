/*
 * Registers with ComponentUtils a factory that builds a PropertyNodeImpl for COLOR editor
 * contexts.
 */
package unnamed;

public class FieldKindOrdinals {
    public static void registerProvider() {
        ComponentUtils.setFactory(FieldKindOrdinals::createNode);
    }

    private static BaseEditor<?> createNode(EditorContext ct) {
        PropertyNodeImpl child = null;
        // Every type other than COLOR leaves child null, so the factory returns null for it.
        switch (ct.getType()) {
            case COLOR:
                child = new PropertyNodeImpl(ct);
                break;
        }
        return child;
    }
}
