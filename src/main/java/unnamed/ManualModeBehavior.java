/*
 * Rebuilds a reader's layer in manual render mode. The layer is cleared, the cached elements are
 * added again, and when the tree model's selected node has valid bounds, one clipped object for
 * that node is added before a single render. The tree model is fixed at construction. pickResult
 * is replaced each time such an object is built. A two-entry message table, filled when the class
 * loads, supplies the error text and the label given to the added object.
 */
package unnamed;

import scene.Anchor;

import java.util.List;
import java.util.Set;

/**
 * 3D view that, in manual mode, adds an object isolating the bounds
 * of the selected element when elements are shown.
 */
class ManualModeBehavior extends WalkView3D {

    Object3D pickResult;
    final MainWindow5 treeModel;

    ManualModeBehavior(MainWindow5 treeModel, AppContext2 owner, RenderMode mode,
                       boolean shared, String name) {
        super(owner, mode, shared, name);
        this.treeModel = treeModel;
    }

    @Override
    public void showElements(Set<Element3> cache,
                  ProjectReader reader, boolean dirty) {

        // In any other mode nothing is cleared or rendered, so the layer keeps what it last held.
        if (renderMode != RenderMode.MANUAL) {
            return;
        }

        // Clearing first drops the elements and any selection object from the previous call, so
        // the layer ends up holding only what this call adds.
        viewer.getLayers().get(reader).clear();

        viewer.addElements(cache, reader, dirty);

        Element2 selected = treeModel.getSelectedNode();
        if (selected != null) {
            BoundingBox3 bounds = BoundingBox3.fromBounds(selected.getBounds(), selected.getViewport());
            // A null or invalid box adds nothing, but control still reaches the render call below.
            if (bounds != null && bounds.isValid()) {
                Document2 document = reader.getDocument();
                // Without a document the first message is logged and the method returns before
                // rendering.
                if (document == null) {
                    Log.logger.error(MESSAGES[0]);
                    return;
                }
                pickResult = new Object3D(document, null, true, MESSAGES[1]);
                // The ISOLATE clip limits the object to the selected node's box.
                pickResult.setClip(bounds, Anchor.ISOLATE);
                viewer.getLayers().get(reader).add(pickResult, true);
            }
        }

        viewer.render(false);
    }

    @Override
    protected List<MapMode> getActions() {
        return limitedActions;
    }
    private static final String[] MESSAGES;

    // Decodes the message table: length-prefixed chunks, each XOR-ed with a key and a rotating mask.
    static {
        String[] messages = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk is 75 characters long; each later chunk's length is the single character
        // stored right after the previous chunk.
        int chunkLength = 75;
        // Starting at -1 lets the increment at the loop top also step over each length character.
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so index 7 uses the same mask as index
                // 0; each character is XOR-ed with 42 XOR mask.
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (42 ^ mask));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        MESSAGES = messages;
    }
}
