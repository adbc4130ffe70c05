/*
 * A tree-table view of scene nodes that listens for pair events. Of the three callbacks, only
 * onSecond acts: it repaints unless the view is busy, and onFirst and onThird do nothing.
 * Selection changes and key events cause no action. getItem gives the single selected node only
 * when it is a SceneNode, and the root is taken from getRootNode. The static block builds a
 * one-entry strings table with the same XOR method as the other views, but with its own masks and
 * seed.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class TreeEditorView extends DragTreeTable implements PairListener, Toggleable
{
    public TreeEditorView(ColumnConfig columns, TreeCellRenderer rc, int option)
    {
        super(columns, rc, option);
    }

    @Override
    public void onFirst(Pair2 pair)
    {
    }

    @Override
    public void onSecond(Pair2 pair)
    {
        // While the view is busy the repaint is skipped, so pair events during a busy phase do not
        // redraw it.
        if (isBusy())
            return;
        repaint();
    }

    @Override
    public void onThird(Pair2 pair)
    {
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
    }

    public SceneNode getItem()
    {
        NodeLike scenePanel = getSingleSelected();
        // Returns null when no node is selected, when more than one is selected, or when the
        // selected node is not a SceneNode.
        return (scenePanel instanceof SceneNode) ? ((SceneNode)scenePanel) : null;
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
    protected DocumentNode buildRoot()
    {
        return getRootNode();
    }

    public static final String strings[];

    static
    {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        // Each character is XORed with 90 ^ mask, where the mask cycles through seven values by
        // position mod 7; the interned result is the only entry of strings.
        for (int i = 0, l = chars.length; i < l; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (90 ^ mask));
        }
        String decoded = new String(chars).intern();
        strings = new String[]{decoded};
    }
}
