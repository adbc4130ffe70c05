/*
 * Loads an assembly file through a fresh Owner2 that is set up with the reader's transform, then
 * wraps every element found under the loaded tree's descendants in a SceneNode2. Each call to load
 * builds its own ProgressTracker and Owner2, so nothing from the loading step carries over between
 * calls except the shared context. A failed load is logged and reported as null rather than as an
 * empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import geometry.Matrix4d;

public class TreeLoader2 {

    private AppContext2 context;
    private int loadedCount = 0;
    private int skippedCount = 0;

    public TreeLoader2(AppContext2 context) {
        this.context = context;
    }


    public int getLoadedCount() {
        return loadedCount;
    }


    public int getSkippedCount() {
        return skippedCount;
    }

    /**
     * Built once at class load by XOR-ing each character with 83 combined with a mask that repeats
     * every seven positions. It is placed before the filename in the error log.
     */
    private final static String logPrefix;

    // decode the log prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (83 ^ mask));
            index++;
        } while (index < chars.length);
        logPrefix = new String(chars).intern();
    }

    /**
     * Callers must check for null, which is returned when loading throws. Otherwise the list holds
     * one SceneNode2 per element of each descendant that has a node list, in traversal order.
     */
    public List<SceneNode2> load(String filename, ProjectReader reader) {
        ProgressTracker progressRecorder = new ProgressTracker(null);
        Owner2 assemblyLoader = new Owner2(context, reader,false,true,true,progressRecorder);
        // The reader's transform is wrapped in a new Matrix4d before it is given to the loader.
        Matrix4d transform = reader.getTransform(true);
        assemblyLoader.setTransform(new Matrix4d(transform));

        try {
            assemblyLoader.load(filename);
        }
        catch (Exception e) {
            // Two error lines are written: the prefix with the filename, then the exception
            // message.
            Log.logger.error(logPrefix + filename);
            Log.logger.error(e.getMessage());
            return null;
        }

        List<SceneNode2> treeNodes = new ArrayList<>();
        TreeElement firstLevelNode = assemblyLoader.getRootElement();
        firstLevelNode.forEachDescendant(tree -> {
            boolean q = Switches.isOff();
            List<Element3> elements = tree.getNodes();
            // Descendants without a node list add nothing.
            if (elements == null) { return; }
            Iterator<Element3> iterator = elements.iterator();
            for (boolean first = !q; first || iterator.hasNext(); first = false) {
                Element3 component3 = iterator.next();
                // Each element is prepared before it is wrapped, and it is wrapped with a null
                // first argument and given the element's name.
                component3.prepare();
                SceneNode2 node = new SceneNode2(null,
                        component3);
                node.setName(component3.getName());
                treeNodes.add(node);
            }
        });
        return treeNodes;
    }


}
