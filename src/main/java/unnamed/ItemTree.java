/*
 * Shows groups (Document3) and items (Element3) in a tree table and keeps the tree in step with
 * model change events. It also turns drags, drops, clicks and keys into model actions. Change
 * events arrive through handleChange and onModelEvent, which map enum ordinals through lazily
 * built code tables and route each kind to a reload, repaint or selection handler. A shared busy
 * flag is set while this tree itself moves nodes or pushes a selection, so those handlers return
 * early instead of reloading on the tree's own edits. While the controller is blocked, the tree is
 * disabled and mouse, key and delete actions do nothing.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class ItemTree
extends DragTreeTable
implements Queryable,
Toggleable,
ActionListener,
ReportListener,
SwingHost {
   /**
    * These labels are assigned at the end of the static initializer, because they are read from
    * the string table that the initializer builds.
    */
   public static final String[] menuLabelsA;
   public static final String menuLabelB;
   public static final String menuLabelC;
   public static final String[] menuLabelsB;
   public static final String[] menuLabelsC;
   private Application2 controller = null;
   /**
    * Busy flag read by the repaint helpers and by every handler reached from handleChange. True
    * means this tree is applying a change of its own and should not react to the events that
    * change fires.
    */
   private boolean updating = false;
   /**
    * Cache of the table that maps a ChangeType ordinal to a case code in handleChange. It is
    * volatile so that a table built on one thread is seen fully filled by the others.
    */
   private static volatile int[] modifiedCodes;
   /**
    * Cache of the table that maps a ModelEventType ordinal to a case code in onModelEvent,
    * published in the same way as modifiedCodes.
    */
   private static volatile int[] stateCodes;

   /**
    * Hands the repaint to the event dispatch thread, so it can be called from any thread. It is
    * skipped while busy.
    */
   protected void repaintLater() {
      if (this.isBusy()) {
         return;
      }
      SwingUtilities.invokeLater(this::repaint);
   }

   @Override
   public void setBusy(boolean busy) {
      this.updating = busy;
   }

   @Override
   public boolean isBusy() {
      return this.updating;
   }

   /**
    * Registers updateEnabled with the controller's change notifier, so the tree is disabled and
    * enabled as the controller becomes blocked or unblocked. Selecting a path no longer expands
    * its parents automatically.
    */
   public ItemTree(Application2 controller, ColumnConfig treeModel, Attributes2 defaultColumnAlignments, boolean showAttachments, int popupMenuWidth, Attributes2 columnConfig, Attributes2 fileImportOptions, ArrayList<Attributes2> headerConfig, Attributes2 headConfig) {
      super(treeModel, defaultColumnAlignments, showAttachments, popupMenuWidth, columnConfig, fileImportOptions, headerConfig, headConfig);
      this.controller = controller;
      this.controller.getChangeNotifier().addListener(this::updateEnabled);
      this.setExpandsSelectedPaths(false);
   }

   /**
    * Revalidates before repainting so that layout changes take effect. Unlike repaintLater, it
    * runs on the caller's thread and does not defer.
    */
   protected void repaintTree() {
      if (this.isBusy()) {
         return;
      }
      this.revalidate();
      this.repaint();
   }

   /**
    * A drag is allowed only when the superclass allows it and something is selected. No selected
    * element may be locked, and every selected document's state must be writable and grant
    * permission 1. Nodes of other types do not block the drag.
    */
   @Override
   public boolean canDrag() {
      if (!super.canDrag()) {
         return false;
      }
      List<TreeNodeWrapper> sel = this.getSelectedNodes();
      if (CollectionUtil.isEmpty(sel)) {
         return false;
      }
      for (TreeNodeWrapper node : sel) {
         NodeLike item = this.getItemOf(node);
         if (item instanceof Element3) {
            Element3 element2 = (Element3)((Object)item);
            if (element2.isLocked()) {
               return false;
            }
            continue;
         }
         if (!(item instanceof Document3)) continue;
         Document3 document = (Document3)((Object)item);
         BaseState state = document.getState();
         if (state.isReadOnly() || !state.hasPermission(1)) {
            return false;
         }
      }
      return true;
   }

   /**
    * File lists from outside are accepted as a copy drop (action 1) and passed to the
    * application's import; entries that are not File are skipped, and an empty result imports
    * nothing. Any other flavor goes to the superclass. Any exception rejects the drop and is
    * logged.
    */
   @Override
   public void drop(DropTargetDropEvent evt) {
      try {
         Transferable transferable = evt.getTransferable();
         List<File> files = new ArrayList<File>();
         if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            evt.acceptDrop(1);
            for (Object datum : (List)transferable.getTransferData(DataFlavor.javaFileListFlavor)) {
               if (!(datum instanceof File)) continue;
               File file = (File)datum;
               files.add(file);
            }
            if (!CollectionUtil.isEmpty(files)) {
               this.importFiles(files);
            }
         } else {
            super.drop(evt);
         }
      } catch (Exception e) {
         evt.rejectDrop();
         Log.logger.error(Log.format(e));
      }
   }

   private void importFiles(List<File> files) {
      Application2.getInstance().importFiles(files);
   }

   /**
    * Rejects an empty drop, a drop onto one of the dragged nodes, and any target that is not a
    * document. Otherwise dropItems decides the result.
    */
   @Override
   protected boolean acceptDropAt(DropTargetDropEvent evt, @NonNull TreePath path, @NonNull List<TreeNodeWrapper> nodesToDrop) {
      if (nodesToDrop.size() == 0) {
         return false;
      }
      if (nodesToDrop.contains(path.getLastPathComponent())) {
         return false;
      }

      NodeLike item = this.getItemOf(path);
      if (!(item instanceof Document3)) {
         return false;
      }
      Document3 toGroup = (Document3)((Object)item);
      return this.dropItems(this.getItems(nodesToDrop), toGroup);
   }

   /**
    * Works in two passes. The first only checks permissions, so a refused node stops the drop
    * before anything has moved. The second performs the moves.
    */
   protected boolean dropItems(@NonNull List<NodeLike> items, @NonNull Document3 toGroup) {
      boolean dropItemOk = true;
      boolean dropGroupOk = true;
      // Elements need permission 8 on the target. A document needs permission 4 only when it
      // shares the target's structure. Example: an element plus a same-structure group dropped on
      // a target that grants 8 but not 4 fails the check, and neither one moves.
      for (NodeLike whatever : items) {
         if (whatever instanceof Element3) {
            if (toGroup.getState().hasPermission(8)) continue;
            dropItemOk = false;
         }
         if (!(whatever instanceof Document3)) continue;
         Document3 group = (Document3)((Object)whatever);
         if (group.getStructure() != toGroup.getStructure()) continue;
         if (toGroup.getState().hasPermission(4)) continue;
         dropGroupOk = false;
      }
      if (!dropItemOk || !dropGroupOk) {
         return false;
      }
      // Busy during the moves, so the change events they fire do not make the handlers reload the
      // tree once for each moved node.
      this.setBusy(true);
      for (NodeLike whatever : items) {
         if (whatever instanceof Element3) {
            Element3 item = (Element3)((Object)whatever);
            if (!toGroup.getState().hasPermission(8)) continue;
            NodeUtils.moveItem(item, toGroup);
            continue;
         }
         if (!(whatever instanceof Document3)) continue;
         Document3 fromGroup = (Document3)((Object)whatever);
         // A group from another structure is moved with moveGroup. A group from the same structure
         // is reparented under the target within the target's container.
         if (fromGroup.getStructure() != toGroup.getStructure()) {
            NodeUtils.moveGroup(fromGroup, toGroup, true, null, true, null);
         } else {
            toGroup.getContainer().reparent(fromGroup, toGroup, false);
         }
      }
      this.setBusy(false);
      return true;
   }

   /**
    * Maps the change type's ordinal through getModifiedCodes and switches on the code. Types with
    * no case, including slots left at 0, are ignored. Example: GROUP_ADDED maps to 37 and reaches
    * onItemChange, while ITEM_ADDED maps to 33 and reaches onDataChange.
    */
   public void handleChange(ChangeEvent data) {
      try {
         switch (ItemTree.getModifiedCodes()[data.getChangeType().ordinal()]) {
          // These codes are STRUCTURE_MODIFIED, GROUP_REMOVED, GROUP_ACTIVE_MODIFIED and
          // STRUCTURE_RESET.
          case 15:
          case 38:
          case 41:
          case 46: {
              this.onSelectionChange(data);
              break;
          }
          // METADATA_SET_MODIFIED, ITEM_MODIFIED and GROUP_MODIFIED_LIGHT need only a deferred
          // repaint, with no reload.
          case 29:
          case 36:
          case 44: {
              this.repaintLater();
              break;
          }
          // ITEM_ADDED, ITEM_REMOVED and ITEM_MOVED.
          case 33:
          case 34:
          case 35: {
              this.onDataChange(data);
              break;
          }
          // GROUP_ADDED.
          case 37: {
              this.onItemChange(data);
              break;
          }
          // GROUP_MODIFIED.
          case 39: {
              this.onGroupChange(data);
              break;
          }
          // GROUP_COLOR_MODIFIED triggers an immediate relayout and repaint.
          case 42: {
              this.repaintTree();
              break;
          }
          // GROUPS_REMOVED.
          case 45: {
              this.onListChange(data);
              break;
          }
         }
      }
      catch (Exception e) {
         // A failure in any handler is logged here and not rethrown to the caller of handleChange.
         Log.logger.error(strings[16]);
         Log.logger.error(Log.format(e));
      }
   }

   /**
    * Reloads only for events that carry a group.
    */
   protected void onSelectionChange(ChangeEvent data) {
      if (this.isBusy()) {
         return;
      }
      Document3 group = data.getGroup();
      if (group == null) {
         return;
      }
      this.reload();
   }

   protected void onGroupChange(ChangeEvent data) {
      if (this.isBusy()) {
         return;
      }
      Document3 group = data.getGroup();
      if (group == null) {
         return;
      }
      // A repaint-only group change skips the full reload and just repaints later on the event
      // thread.
      if (data.isRepaintOnly()) {
         SwingUtilities.invokeLater(this::repaint);
         return;
      }
      this.reload();
   }

   protected void onListChange(ChangeEvent data) {
      if (this.isBusy()) {
         return;
      }
      List newList = data.getNewItems();
      List oldList = data.getOldItems();
      // Reloads when either the added list or the removed list has entries. When both are empty
      // there is nothing to do.
      if (CollectionUtil.isEmpty(newList) && CollectionUtil.isEmpty(oldList)) {
         return;
      }
      this.reload();
   }

   protected void onItemChange(ChangeEvent data) {
      if (this.isBusy()) {
         return;
      }
      Document3 group = data.getGroup();
      if (group == null) {
         return;
      }
      // A reload failure here is logged only at debug level. Failures in the other handlers reach
      // handleChange, which logs them at error level.
      try {
        this.reload();
      } catch (Exception e) {
         Log.logger.debug(Log.format(e));
      }
   }

   protected void onDataChange(ChangeEvent data) {
      if (this.isBusy()) {
         return;
      }
      // Data changes reload only when the event names an item.
      if (data.getItem() == null) {
         return;
      }
      this.reload();
   }

   /**
    * First collapses every descendant group's row through revealChildren, then collapses the
    * group's own row and scrolls to it. A group that has no node in the model still has its
    * children handled.
    */
   public void revealItem(Document3 group) {
      ColumnConfig rotMod = this.getTreeModel();
      TreeNodeWrapper mutGroup = rotMod.findNode(group, null);
      this.revealChildren(group);
      if (mutGroup != null) {
         TreeTableNode[] nodes = rotMod.getPathToRoot(mutGroup);
         TreePath path = new TreePath(nodes);
         this.collapsePath(path);
         this.scrollPathToVisible(path);
         // After scrolling to the group's path, brings the currently selected row back into view
         // in column 0.
         this.scrollCellToVisible(this.getSelectedRow(), 0);
      }
   }

   /**
    * Works depth-first: each subgroup's own subgroups are collapsed before the subgroup itself, so
    * the deepest rows go first. A null subgroup list ends the recursion, and subgroups missing
    * from the model are skipped.
    */
   public void revealChildren(Document3 group) {
      if (group.getSubGroups() == null) {
         return;
      }
      for (Document3 sub : group.getSubGroups()) {
         this.revealChildren(sub);
         ColumnConfig rotMod = this.getTreeModel();
         TreeNodeWrapper mutGroup = rotMod.findNode(sub, null);
         if (mutGroup == null) continue;
         TreeTableNode[] nodes = rotMod.getPathToRoot(mutGroup);
         TreePath path = new TreePath(nodes);
         this.collapsePath(path);
         this.scrollPathToVisible(path);
         this.scrollCellToVisible(this.getSelectedRow(), 0);
      }
   }

   /**
    * With several rows selected, the whole selection is toggled in the selection manager. With
    * exactly one row, its item becomes the selection source. With no rows, or a node without an
    * item, nothing happens.
    */
   @Override
   public void valueChanged(TreeSelectionEvent evt) {
      TreeNodeWrapper node;
      List<TreeNodeWrapper> nodes = this.getSelectedNodes();
      if (nodes.size() > 1) {
         SelectionManager.getInstance().toggleSelections(this.collectItems(nodes));
         return;
      }
      if (nodes.size() != 1) {
         return;
      }
      NodeLike item = this.getItemOf(node = nodes.get(0));
      if (item == null) {
         return;
      }
      // Busy while pushing the selection, so the events it triggers do not reload this tree and
      // undo the selection.
      this.setBusy(true);
      SelectionManager.getInstance().selectSource(item);
      this.setBusy(false);
   }

   private static final String[] strings;

   static {
      // Decodes the string table: two XOR-encoded blobs, each a series of length-prefixed chunks.
      String[] stringSeries = new String[26];
      int indexC = 0;
      String stringA = "";
      int nextA = "".length();
      char delimA = '[';
      int indexA = -1;
      int key = 71;
      boolean lastBlob = false;
      while (true) {
         indexA++;
         // Each chunk is as long as the current delimiter value. For every chunk after the first,
         // that value is the character just before the chunk.
         char[] chunk = stringA.substring(indexA, indexA + delimA).toCharArray();
         for (int i = 0; i < chunk.length; i++) {
            int mask;
            // Each character is XORed with the key combined with a mask, and the mask cycles
            // through seven values by position.
            switch (i % 7) {
            case 0:
               mask = 62;
               break;
            case 1:
               mask = 107;
               break;
            case 2:
               mask = 95;
               break;
            case 3:
               mask = 16;
               break;
            case 4:
               mask = 10;
               break;
            case 5:
               mask = 77;
               break;
            default:
               mask = 10;
            }
            chunk[i] = (char)(chunk[i] ^ (key ^ mask));
         }
         // Decoded chunks are stored in order, so the index into strings is the chunk's position
         // across both blobs.
         stringSeries[indexC++] = new String(chunk).intern();
         // Moves past the chunk. If more data remains, the next character gives the length of the
         // next chunk.
         if ((indexA += delimA) < nextA) {
            delimA = stringA.charAt(indexA);
            continue;
         }
         // When the first blob is used up, the loop restarts once on the second blob with its own
         // first length and key. Using up the second blob ends decoding.
         if (lastBlob) {
            break;
         }
         lastBlob = true;
         stringA = "";
         nextA = "".length();
         delimA = '\u0270';
         indexA = -1;
         key = 7;
      }
      strings = stringSeries;
      menuLabelC = strings[24];
      menuLabelB = strings[17];
      // Labels are picked from fixed positions in the decoded table.
      menuLabelsA = new String[]{strings[0], strings[15], strings[4], strings[22]};
      menuLabelsB = new String[]{strings[9], strings[1], strings[13], strings[20]};
      menuLabelsC = new String[]{strings[12], strings[8]};
   }

   /**
    * Only the command equal to strings[25] does anything. It opens a name dialog that suggests a
    * prefix plus the next group number; for example, with 3 groups in the current root the
    * suggested suffix is 4.
    */
   @Override
   public void actionPerformed(ActionEvent evt) {
      NameDialog dialog;
      String label = evt.getActionCommand();
      if (strings[25].equals(label)) {
         int counter = SelectionManager.getCurrentRoot().getDocuments().getGroupCount();
         dialog = new NameDialog(this, null, strings[10], 100, 0, strings[6] + (counter + 1), 20, 300, 20, true);
         dialog.setVisible(true);
      }
   }


   /**
    * Deletes the single selected node. Each path first dispatches a BEFORE_ event whose Boolean
    * result can veto the deletion, and only then the actual delete event.
    */
   public void deleteSelected() {
      if (this.controller.isBlocked()) {
         return;
      }
      NodeLike node = this.getSingleSelected();
      if (node == null) {
         return;
      }
      if (node instanceof Element3) {
         List targets = new ArrayList<Element3>();
         targets.add((Element3)((Object)node));
         String deleteString = "";
         // The label depends on whether the element has a selected vertex (index other than -1)
         // and, if it does, whether it has one vertex or is closed. Only a label equal to
         // strings[23] takes the vertex deletion path.
         deleteString = targets.size() == 1 && ((Element3)targets.get((int)0)).getSelectedVertexIndex() != -1 ? (((Element3)targets.get((int)0)).getVertexCount() == 1 || ((Element3)targets.get((int)0)).isClosed() ? strings[5] : strings[2]) : strings[19];
         if (deleteString.equals(strings[23])) {
            if (!((Boolean)this.controller.dispatch(Event.BEFORE_DELETE_VERTEX, targets.get(0))).booleanValue()) {
               return;
            }
            this.controller.dispatch(Event.DELETE_VERTEX, targets.get(0));
            return;
         }
         if (!((Boolean)this.controller.dispatch(Event.BEFORE_DELETE_ITEMS, targets)).booleanValue()) {
            return;
         }
         this.controller.dispatch(Event.DELETE_ITEMS, targets);
         return;
      }
      // A group is deleted through an attribute map that carries the group and a false flag, and
      // the same map is passed to both events.
      if (node instanceof Document3) {
         Log.logger.debug(strings[21]);
         Document3 group = (Document3)((Object)node);
         Attributes2 DimUtils = new Attributes2();
         DimUtils.put(strings[3], group);
         DimUtils.put(strings[14], false);
         if (((Boolean)this.controller.dispatch(Event.BEFORE_DELETE_ITEM_GROUP, DimUtils)).booleanValue()) {
            this.controller.dispatch(Event.DELETE_ITEM_GROUP, DimUtils);
         }
      }
   }

   /**
    * Builds the list of nodes to select in the given tree. It takes the group of each state, then
    * the event's elements. When documentIds is non-empty, only elements whose document id is in it
    * are kept. Example: elements in documents 1 and 2 with documentIds [2] selects only the
    * document 2 elements. With no states and no elements, null is passed to selectItems.
    */
   public static void collectNodes(ModelEvent event, DragTreeTable tree, List<Integer> documentIds, String uuid) {
      if (tree == null || event == null ) {
         return;
      }
      Collection<Element3> elements = event.getElements();
      Collection<BaseState> states = event.getStates();
      List<NodeLike> nodes = null;
      if (!CollectionUtil.isEmpty(states)) {
         if (nodes == null) {
            nodes = new ArrayList();
         }
         for(BaseState group: states) {
            nodes.add(group.getGroup());
         }
      }
      if (!CollectionUtil.isEmpty(elements)) {
         if (nodes == null) {
            nodes = new ArrayList();
         }
         // Without an id filter, all elements are selected together with any state groups already
         // collected.
         if (CollectionUtil.isEmpty(documentIds)) {
            nodes.addAll(elements);
            tree.selectItems(nodes, uuid);
            return;
         }
         for(Element3 element: elements) {
            if (documentIds.contains(element.getDocumentId())) {
               nodes.add(element);
            }
         }
      }
      tree.selectItems(nodes, uuid);
   }

   /**
    * When rowHeightStr equals strings[11], ignoring case, a Highlighter is used with a 16-pixel
    * icon named in the color config; the icon is null when there is no color config. Otherwise a
    * plain RenderFactory is used. Both receive 500 as their last argument.
    */
   @Override
   protected RenderFactory createRenderer(Attributes2 tableStylesConfig, Attributes2 colorConfig, String rowHeightStr, String highlightItemClass, List<String> columnsHiddenStr) {
      RenderFactory renderer;
      if (strings[11].equalsIgnoreCase(rowHeightStr)) {
          ImageIcon icon = colorConfig != null? IconLoader.loadIconFromNames("", colorConfig.getString(strings[18], strings[7]), 16) : null;
          renderer = new Highlighter(this,tableStylesConfig, columnsHiddenStr, highlightItemClass, icon, 500);
      }
      else {
          renderer = new RenderFactory(this, tableStylesConfig, columnsHiddenStr, highlightItemClass, 500);
      }
      return renderer;
   }

   /**
    * The root is the group-structure root from the dispatcher singleton, or null when no
    * dispatcher exists.
    */
   @Override
   protected DocumentNode buildRoot() {
      ActionDispatcher builder = ActionDispatcher.getInstance();
      if(builder == null)
         return null;
      return builder.getRoot(NodeKind.GROUP_STRUCTURE);
   }

   /**
    * After a reload, reselects the default item while busy, so the resulting selection events do
    * not trigger another reload. The finally block clears busy even if selectDefault throws.
    */
   @Override
   protected Runnable getReloadCallback() {
      return () -> {
         if(getTreeSelectionModel() == null)
            return;
         setBusy(true);
         try {
            selectDefault();
         }
         finally {
            setBusy(false);
         }
      };
   }

   /**
    * The selected point's group is the fallback. A selected item overrides it with its parent: a
    * BaseState parent gives its group, and an Element3 parent is returned as is. Any other parent
    * keeps the point's group. Example: with both a point and an item whose parent is an Element3
    * selected, that element is returned.
    */
   @Override
   protected NodeLike defaultItem() {
      NodeLike defGroup = null;
      Element3 vert = SelectionManager.getCurrentSelectedItem();
      BaseState group = SelectionManager.getCurrentSelectedPoint();
      if(group != null) {
         defGroup = group.getGroup();
      }
      if(vert != null) {
         DataNode node = vert.getParentNode();
         if(node instanceof BaseState) {
            BaseState subGroup = (BaseState)node;
            defGroup = subGroup.getGroup();
         }
         else if(node instanceof Element3) {
            Element3 defVert = (Element3)node;
            defGroup = defVert;
         }
      }
      return defGroup;
   }

   /**
    * Starting and stopping the integration need no work from the tree.
    */
   @Override
   public void onStart(Base integration) {
   }

   @Override
   public void onStop(Base integration) {
   }

   /**
    * Additions cause no work here; only changes and updates reload the tree.
    */
   @Override
   public void onItemAdded(AttributeHolder item) {
   }

   @Override
   public void onItemChanged(OwnedHolder item) {
      this.reload();
   }

   /**
    * A removal needs only a relayout and repaint, not a reload.
    */
   @Override
   public void onItemRemoved(AttributeHolder item) {
      this.revalidate();
      this.repaint();
   }

   @Override
   public void onItemUpdated(AttributeHolder item) {
      this.reload();
   }

   /**
    * Only SELECTION_CHANGED (code 1) acts. It selects the event's state groups and elements with
    * no document filter.
    */
   @Override
   public void onModelEvent(ModelEvent event) {
      ModelEventType type = event.getType();
      switch (ItemTree.getCurrentType()[type.ordinal()]) {
          case 1:
         collectNodes(event, this, null, null);
      }
   }

   /**
    * Built on first use and then cached. Each constant is set in its own try block, so a constant
    * missing from ModelEventType at run time throws NoSuchFieldError, which is swallowed and
    * leaves that slot at 0. Two threads may build the table at the same time, but both produce
    * identical tables.
    */
   static int[] getCurrentType() {
      int[] arrn2 = stateCodes;
      if (arrn2 != null) {
         return arrn2;
      }
      arrn2 = new int[ModelEventType.values().length];
      try {
         arrn2[ModelEventType.HOVER_CHANGED.ordinal()] = 3;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn2[ModelEventType.MULTI_SELECTION.ordinal()] = 2;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn2[ModelEventType.SELECTION_CHANGED.ordinal()] = 1;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn2[ModelEventType.UNDEFINED.ordinal()] = 5;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn2[ModelEventType.VIEW_CHANGED.ordinal()] = 4;
      }
      catch (NoSuchFieldError e) {
      }
      stateCodes = arrn2;
      return arrn2;
   }

   /**
    * While the controller is blocked, presses are swallowed before the superclass can start a
    * selection or drag.
    */
   @Override
   public void mousePressed(MouseEvent evt) {
      if (this.controller.isBlocked()) {
         return;
      }
      super.mousePressed(evt);
   }

   /**
    * A plain left click (button 1, no Ctrl or Shift) on a node, made while the selection mode is
    * not 0, switches back to mode 0 and selects just the clicked row. This undoes the switch to
    * mode 2 that keyPressed makes.
    */
   @Override
   public void mouseReleased(MouseEvent evt) {
      if (this.controller.isBlocked()) {
         return;
      }
      Point point = evt.getPoint();
      if (point == null) {
         return;
      }
      if (evt.getButton() != 1) {
         return;
      }
      if (evt.isControlDown() || evt.isShiftDown()) {
         return;
      }
      TreeNodeWrapper node = this.nodeAt(point);
      if (node == null) {
         return;
      }
      if (this.getSelectionMode() == 0) {
         return;
      }
      int row = this.rowAtPoint(point);
      this.setSelectionMode(0);
      this.getTreeSelectionModel().setSelectionPath(this.getPathForRow(row));
   }

   /**
    * Ctrl or Shift switches the selection mode to 2 once, and keeps the current row selected as
    * the start of a multi-selection. Otherwise, with one node selected, left arrow (37) collapses
    * the selected row and right arrow (39) expands it.
    */
   @Override
   public void keyPressed(KeyEvent evt) {
      if (this.controller.isBlocked()) {
         return;
      }
      if (evt.isControlDown() || evt.isShiftDown()) {
         if (this.getSelectionMode() == 2) {
            return;
         }
         int row = this.getSelectedRow();
         this.setSelectionMode(2);
         if (row <= -1) {
            return;
         }
         this.setRowSelectionInterval(row, row);
         return;
      }
      if (this.getSingleSelected() == null) {
         return;
      }
      switch (evt.getKeyCode()) {
          case 37: {
              this.collapsePath(this.getPathForRow(this.getSelectedRow()));
              break;
          }
          case 39: {
              this.expandPath(this.getPathForRow(this.getSelectedRow()));
          }
      }
   }

   /**
    * A single node defers to the superclass. Several nodes are gathered into a
    * DefaultSelectionGroup made of the Action2 items plus each document's state; nodes of other
    * types are dropped.
    */
   @Override
   protected Grouping selectedFolder(List<TreeNodeWrapper> nodes) {
      if (CollectionUtil.isEmpty(nodes)) {
         return null;
      }
      if (nodes.size() == 1) {
         return super.selectedFolder(nodes);
      }
      ArrayList<Action2> sel = new ArrayList<>();
      for (TreeNodeWrapper node : nodes) {
         NodeLike item = this.getItemOf(node);
         if (item instanceof Action2) {
            Action2 vert = (Action2)((Object)item);
            sel.add(vert);
            continue;
         }
         if (!(item instanceof Document3)) continue;
         Document3 group = (Document3)((Object)item);
         sel.add(group.getState());
      }
      return new DefaultSelectionGroup(sel);
   }

   /**
    * Walks the tree's current selection and reads each node's user object as a FlavorTransferable.
    * Documents contribute their state and elements contribute themselves; other sources are
    * skipped.
    */
   public List<Action2> collectItems(List<TreeNodeWrapper> nodes) {
      List<Action2> result;
      result = new ArrayList();
      for (TreeNodeWrapper node : this.getSelectedNodes()) {
         FlavorTransferable transf = (FlavorTransferable)node.getUserObject();
         NodeLike item = transf.getSource();
         if (item instanceof Document3) {
            Document3 group = (Document3)((Object)item);
            result.add(group.getState());
            continue;
         }
         if (!(item instanceof Element3)) continue;
         Element3 element = (Element3)((Object)item);
         result.add(element);
      }
      return result;
   }

   /**
    * Called through the controller's change notifier. A blocked controller triggers a refresh
    * notice and disables the tree. Otherwise the tree is enabled and a loaded notice is sent.
    */
   private void updateEnabled() {
      if (this.controller.isBlocked()) {
         this.notifyRefresh();
         this.setEnabled(false);
         return;
      }
      this.setEnabled(true);
      this.notifyLoaded();
   }

   /**
    * Uses the same lazy, per-constant pattern as getCurrentType, but for ChangeType. handleChange
    * has cases only for codes 15, 29, 33 to 39, 41, 42 and 44 to 46. Other codes, such as 40 for
    * GROUP_SELECTION_MODIFIED, are ignored there.
    */
   static int[] getModifiedCodes() {
      int[] arrn = modifiedCodes;
      if (arrn != null) {
         return arrn;
      }
      arrn = new int[ChangeType.values().length];
      try {
         arrn[ChangeType.APPEARANCE_MODIFIED.ordinal()] = 17;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.ATTACHED_FILE_MODIFIED.ordinal()] = 23;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.COMMENTS_MODIFIED.ordinal()] = 11;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.CONSTITUANT_MODIFIED.ordinal()] = 14;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.CREATE_MODE_TERMINATED.ordinal()] = 22;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.CREATOR_ID_MODIFIED.ordinal()] = 7;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.DATE_LAST_MODIFIED.ordinal()] = 8;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.DISPLAY_DISTANCE_THRESHOLD_MODIFIED.ordinal()] = 25;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.DISPLAY_OVERLAY_COMMENTS_MODIFIED.ordinal()] = 27;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.DISPLAY_OVERLAY_NAME_MODIFIED.ordinal()] = 26;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.DRAWN_ON_3D_MODIFIED.ordinal()] = 24;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.DRAWN_ON_POV_MODIFIED.ordinal()] = 2;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.DRAWN_ON_TOP_VIEW_MODIFIED.ordinal()] = 1;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUPS_REMOVED.ordinal()] = 45;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_ACTIVE_MODIFIED.ordinal()] = 41;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_ADDED.ordinal()] = 37;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_COLOR_MODIFIED.ordinal()] = 42;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_DRAWN_MODIFIED.ordinal()] = 43;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_MODIFIED.ordinal()] = 39;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_MODIFIED_LIGHT.ordinal()] = 44;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_REMOVED.ordinal()] = 38;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.GROUP_SELECTION_MODIFIED.ordinal()] = 40;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.HYPERLINK_MODIFIED.ordinal()] = 12;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.IS_PICKING_CONTRIBUTOR_MODIFIED.ordinal()] = 3;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.ITEM_ADDED.ordinal()] = 33;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.ITEM_DELETED.ordinal()] = 19;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.ITEM_GROUP_MODIFIED.ordinal()] = 10;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.ITEM_MODIFIED.ordinal()] = 36;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.ITEM_MOVED.ordinal()] = 35;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.ITEM_REMOVED.ordinal()] = 34;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.MATRIX_MODIFIED.ordinal()] = 28;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.METADATA_SET_MODIFIED.ordinal()] = 29;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.NAME_MODIFIED.ordinal()] = 9;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.PICKING_CONTRIBUTOR_MODIFIED.ordinal()] = 16;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.RECALCULATE_OVERLAY_SHAPE.ordinal()] = 31;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.RECALCULATE_SHAPE.ordinal()] = 30;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.SELECTED_VERTEX_INDEX_MODIFIED.ordinal()] = 13;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.SITE_STRUCTURE_NODE_PATH_MODIFIED.ordinal()] = 5;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.SPECIFIC_DATA_MODIFIED.ordinal()] = 32;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.SRC_LOCATOR_ACQUISITION_KEY_MODIFIED.ordinal()] = 6;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.SRC_LOCATOR_NAME_MODIFIED.ordinal()] = 4;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.STRUCTURE_MODIFIED.ordinal()] = 15;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.STRUCTURE_RESET.ordinal()] = 46;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.TRANSPARENCY_MODIFIED.ordinal()] = 18;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.UNDEFINED.ordinal()] = 47;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.VERTEX_INSERTED.ordinal()] = 20;
      }
      catch (NoSuchFieldError e) {
      }
      try {
         arrn[ChangeType.VERTEX_REMOVED.ordinal()] = 21;
      }
      catch (NoSuchFieldError e) {
      }
      modifiedCodes = arrn;
      return arrn;
   }
}
