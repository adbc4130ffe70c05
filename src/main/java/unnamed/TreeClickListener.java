/*
 * Handles mouse presses on a tree table by first clearing the selected flag on every row except
 * the table's selected row, then acting on that row's node value. A left press in column 1 on an
 * ItemLeaf flips the node's selection and hands the SelectionDialog a Runnable that attaches the
 * leaf to or detaches it from the DataSource2, then has the Session refresh the model and update
 * the leaves. A left press in column 1 on a BUSINESS node shows an information dialog. Whether
 * such presses go on to dispatch a ClickContext at the press point depends on whether
 * BaseItem.getStrings() returns null; a right press always dispatches it.
 */
package unnamed;

import geometry.IntPoint;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

class TreeClickListener implements MouseListener {
	/**
	 * Source of the selected row and column and of the tree path for each row.
	 */
	private final JXTreeTable treeTable;
	/**
	 * Model the deferred work attaches the toggled leaf to, or detaches it from.
	 */
	private final DataSource2 treeModel;
	private final Session commandManager;
	/**
	 * When non-null, this leaf is detached from the model and updated after every toggle.
	 */
	private final ItemLeaf activity;
	/**
	 * Runs the deferred model work and is the parent component of the information dialog.
	 */
	private final SelectionDialog executor;

	TreeClickListener(JXTreeTable treeTable, DataSource2 treeModel,
			Session commandManager, ItemLeaf activity, SelectionDialog executor) {
		super();
		this.treeTable = treeTable;
		this.treeModel = treeModel;
		this.commandManager = commandManager;
		this.activity = activity;
		this.executor = executor;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Captured now but used only when a ClickContext is dispatched at the end.
		IntPoint pt = new IntPoint(e.getX(), e.getY());
		// Row and column come from the table's current selection, not from the press point, so the
		// code assumes a row is selected when the press arrives.
		int row = treeTable.getSelectedRow();
		String[]sA=BaseItem.getStrings();
		int col = treeTable.getSelectedColumn();
		// without flags the first row is visited before the row count is checked
		for (int i = 0; (sA == null && i == 0) || i < treeTable.getRowCount(); i++) {
			if (i != row) {
				((TreeNode) (treeTable.getPathForRow(i))
						.getLastPathComponent()).setSelected(false);
			}
		}
		TreePath path = treeTable.getPathForRow(row);
		TreeNode node = (TreeNode) path.getLastPathComponent();
		CacheValue test = (CacheValue) node.getValue();
		// A node without a value gets no action at all, not even the context dispatch.
		if (test == null)
			return;
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			List<ItemLeaf> list = new ArrayList<ItemLeaf>();
			ShapeMetadata op = null;
			ShapeMetadata clipBounds = null;
			if (col == 1) {
				if (test instanceof ItemLeaf) {
					// The flag is read before the node is flipped, so selected holds the old state
					// and the node takes the opposite one.
					final boolean selected = ((Boolean) treeTable.getValueAt(
							row, col)).booleanValue();
					node.setSelected(!selected);

					// The lambda works on these locals, fixed at the moment of the press.
					final DataSource2 baseModel = treeModel;
					final Session afterProcessingStack = commandManager;
					final ItemLeaf before = activity;
					final CacheValue after = test;
					final boolean bool = selected;
					// If the leaf was unselected, it and the model are linked in both directions,
					// and when getStrings returns null they are unlinked again at once; if it was
					// selected, they are unlinked. Then the model is refreshed, and the activity
					// leaf, if present, is detached and updated before the toggled leaf is
					// updated.
					Runnable runnable = () -> {

						String[]flags=BaseItem.getStrings();
						if (!bool) {
							baseModel.attach((ModelItem) after);
							after.attachTo(baseModel);
							if(flags==null){
							baseModel.detach();
							after.detachFrom(baseModel);
							}
						} else {
							baseModel.detach();
							after.detachFrom(baseModel);
						}
						afterProcessingStack.refreshModel(baseModel);
						if (before != null) {
							before.detachFrom(baseModel);
							afterProcessingStack.updateItem(before);
						}
						// The cast holds because this Runnable is only built after the instanceof
						// ItemLeaf check.
						afterProcessingStack.updateItem((ItemLeaf) after);
					};
					// The model changes are handed to the SelectionDialog rather than run inside
					// the mouse handler.
					executor.execute(runnable);
					// When getStrings is null the press continues, so the BUSINESS check below
					// also runs for this value.
					if(sA!=null)
						return;
				}
				if (test.getKind() == ItemKind.BUSINESS) {
					JOptionPane pane = new JOptionPane();
					// The dialog's message is messages[0] and its title is messages[1].
					JOptionPane.showMessageDialog(executor,
							messages[0],
							messages[1],
							JOptionPane.INFORMATION_MESSAGE);
					// Breaking leads to the ClickContext dispatch below; returning ends the press
					// without it.
					if(sA==null)
						break;
					return;
				}
			}
			// Other left presses end here without a dispatch.
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		// The context gets the source component, the node value and the press coordinates as ints.
		ClickContext context = new ClickContext(e.getComponent(), test,
				(int) pt.x, (int) pt.y);
		context.dispatch();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Holds two strings, filled once by the static initializer below.
	 */
	private static final String[] messages;
	static{
		// the texts are stored XOR-encoded in length-prefixed chunks
		String[] decoded = new String[2];
		// Each pass takes chunkLength characters starting just after pos, where a length character
		// sits, XORs them with a repeating key, and interns the result; the character after a
		// chunk gives the next chunk's length.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '/';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int keyPart;
				switch (j % 7) {
				case 0:
					keyPart = 33;
					break;
				case 1:
					keyPart = 49;
					break;
				case 2:
					keyPart = 117;
					break;
				case 3:
					keyPart = 87;
					break;
				case 4:
					keyPart = 19;
					break;
				case 5:
					keyPart = 74;
					break;
				default:
					keyPart = 12;
					break;
				}
				// Character j uses key entry j % 7 combined with 87, so the key repeats every
				// seven characters; for example j = 8 uses the case 1 entry.
				chars[j] = (char) (chars[j] ^ (87 ^ keyPart));
				j++;
			} while (j < chars.length);
			// count grows by one per chunk, so the packed text may hold at most two chunks for the
			// two-entry array.
			decoded[count++] = new String(chars).intern();
			// pos now points at the length character of the next chunk; the loop stops once it
			// reaches the end of the text.
			pos += chunkLength;
			if (pos >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
	}
}
