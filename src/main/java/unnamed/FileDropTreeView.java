/*
 * A tree-table view whose single selected loaded scene can be dragged out as a file, while
 * anything dropped onto it is refused. When the selection changes to a LoadedScene, the view wraps
 * it in a Quad and passes it to each listener in the owner's registry. The busy flag is set for
 * the length of that notification, so this view's own onItemAdded, onItemRemoved and onItemChanged
 * callbacks return early during it. The inputTypes list limits which file names may be dragged; an
 * empty list allows any file.
 */
package unnamed;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class FileDropTreeView extends DragTreeTable implements FileTreeListener, Toggleable, ActionListener
{
    public Application2 getOwner()
    {
        return owner;
    }

    /**
     * Set once by the constructor; valueChanged reads the listener registry through it, so a null
     * owner would fail there on any LoadedScene selection.
     */
    private Application2 owner = null;

    public FileDropTreeView(Application2 view, ColumnConfig columns, TreeCellRenderer rc, int option)
    {
        super(columns, rc, option);
        this.owner = view;
    }

    @Override
    public boolean canDrag()
    {
        if (!super.canDrag())
        {
            return false;
        }
        // A drag needs all of these: exactly one selected node, that node a LoadedScene, a
        // non-null path, a file present on disk, and an ending accepted by isInputType.
        NodeLike scenePanel = getSingleSelected();
        LoadedScene scene = (scenePanel instanceof LoadedScene) ? ((LoadedScene)scenePanel) : null;
        String pathname = (scene != null) ? scene.getFilePath() : null;
        return (pathname != null) && (new File(pathname).exists()) && isInputType(pathname);
    }

    private String[] inputTypes = new String[0];

    /**
     * Sets the kinds (file name endings) of the files that can be dragged to the viewer; none for all.
     */
    public void setInputTypes(String[] types)
    {
        inputTypes = (types != null) ? types : new String[0];
    }

    private boolean isInputType(String pathname)
    {
        // Both sides are lowercased, so with types {".obj"} the path "Scene.OBJ" matches; each
        // ending is tried in array order, and the first match returns.
        for (String type : inputTypes)
        {
            if (pathname.toLowerCase().endsWith(type.toLowerCase()))
                return true;
        }
        // Reached only when no ending matched, so this is true only for an empty list: no filter
        // means every file is allowed.
        return inputTypes.length == 0;
    }

    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        // Every drop onto this view is rejected, whatever it carries.
        dtde.rejectDrop();
    }

    @Override
    public void onItemAdded(Quad collection)
    {
        if (isBusy())
            return;
    }

    @Override
    public void onItemRemoved(Quad node)
    {
        if (isBusy())
            return;
    }

    @Override
    public void onItemChanged(Quad scenePreviews)
    {
        // Skips the repaint while valueChanged is still notifying listeners.
        if (isBusy())
            return;
        repaint();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        // The flag only decides whether the first listener is called before the loop; in both
        // cases each listener is called exactly once, in registry order.
        boolean eligible = LoadedScene.isEnabled();
        NodeLike selectedNode = getSingleSelected();
        if (selectedNode instanceof LoadedScene)
        {
            setBusy(true);
            // A single Quad is built per selection and the same instance goes to every listener.
            Quad collection = new Quad(selectedNode, null);
            FileTreeListener[] listeners = owner.getListenerRegistry().getListeners();
            int i = 0;
            // with the flag set, the first listener, if any, is notified before the loop
            if (eligible && i < listeners.length)
            {
                // The post-increment makes the loop below start at the second listener, so the
                // first one is not called twice.
                listeners[i++].onItemAdded(collection);
            }
            for (; i < listeners.length; i++)
            {
                listeners[i].onItemAdded(collection);
            }
            setBusy(false);
        }
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            default:
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    @Override
    protected DocumentNode buildRoot()
    {
        // The root comes from the tree model's root document and is not built here.
        return getTreeModel().getRootDocument();
    }

    public static final String strings[];

    static
    {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        // Each character is XORed with 59 ^ mask, where the mask cycles through seven values by
        // position mod 7; the one result string is interned and kept as the only entry of strings.
        for (int i = 0, l = chars.length; i < l; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (59 ^ mask));
        }
        String decoded = new String(chars).intern();
        strings = new String[]{decoded};
    }
}
