/*
 * Shows a modeless dialog that lists files from the add-on manager's file tree and previews the
 * loaded scene in a 3D view, with a details panel below the view. The constructor registers the
 * dialog with the manager's scanner, builds the view and the table panel, and nests them in two
 * split panes. When an item is added, onItemAdded takes it as the scene, copies its state, then
 * rebuilds and fits the view; refresh reapplies offset, scale and rotation from the details panel.
 * Events reaching handle mark the dialog dirty unless a path reset is running, and Escape asks for
 * confirmation before closing a dirty dialog.
 */
package unnamed;

import geometry.Matrix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

public class ViewerDialog extends JDialog implements EventHandler2, FileTreeListener, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Bound once per instance and registered in the constructor as the Escape key action.
	 */
	ActionListener escapeAction = this::onEscape;
	   
   /**
    * Set by handle for events outside a path reset and cleared when a close goes ahead; while
    * true, confirmClose asks before closing.
    */
   private boolean dirty=false;

   private AddonManager addonManager=null;

   /**
    * Static, so each new dialog replaces the locator for every instance.
    */
   static ResourceLocator context;

   private AppSettings settings;

   /**
    * True only while resetPath updates the chooser, so events caused by that update do not set
    * dirty.
    */
   boolean restoring=false;
   
   private PathChooserPanel pathChooser;

   JPanel toolPanel;

   private DetailsPanel detailsPanel;


   /**
    * Starts at the unset marker; loadScene swaps in the settings directory on the first load, and
    * onPathChanged compares chooser paths against it.
    */
   private Path currentPath=FileUtils2.UNSET_PATH;

   protected FileTreeScanner scanner=null;

   /**
    * Null until an item is loaded; state is taken from it and is null whenever it is null.
    */
   private LoadedScene scene=null;

   private boolean loaded=false;

   private SearchPanel searchPanel=null;

  private Defaults2 viewer;
  public static final String resourceKey;
  private BaseState state;

  /**
   * Filled once by the static initializer at the end of the class; the indexes used below pick
   * text and keys from it.
   */
  private static final String[] strings;

   /**
    * Creates the viewer dialog.
    *
    * @param owner owning window
    * @param szukaj add-on manager
    * @param aktualnaTresc application settings
    * @param locator resource locator
    */   

   public ViewerDialog(final Window owner, final AddonManager szukaj, final AppSettings aktualnaTresc, final ResourceLocator locator){
      // Modeless, so the owner window stays usable while the dialog is open.
      super(owner, ModalityType.MODELESS);
      
      setIconImage(Toolkit.getDefaultToolkit().getImage(ViewerDialog.class.getResource(strings[6])));
  
      this.addWindowListener(new ViewerWindowListener(this));
      this.addComponentListener(new ViewerComponentListener(this));
      
      context=locator;

      addonManager = szukaj;

      settings = aktualnaTresc;         

      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // WHEN_IN_FOCUSED_WINDOW fires the Escape binding whichever child has focus, leading to
      // confirmClose.
      this.getRootPane().registerKeyboardAction(this.escapeAction,stroke,

               javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

      this.setTitle(strings[10]);

      final Path appPath = Path.of(settings.getDirectory());
      
      // The manager is pointed at the settings directory before its scanner is fetched and this
      // dialog is added as a listener.
      addonManager.setPath(appPath);

      scanner = addonManager.getScanner();

      scanner.addListener(this);

      viewer =createViewer();

      // The cast holds because createViewer builds a WalkView3D and returns it through the
      // Defaults2 type.
      addonManager.setViewer((WalkView3D) viewer);
      
      JPanel jPanel=createTablePanel();

      detailsPanel = new DetailsPanel(this);
      
      // The 3D view sits on top with the details panel below; the second split puts the file table
      // to the left of both.
      JSplitPane jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, detailsPanel);

      jSplitPane.addPropertyChangeListener(strings[1],new HostListener(this));

      jSplitPane.setOneTouchExpandable(true);

      jSplitPane.setContinuousLayout(true);
      JSplitPane jSplitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jPanel, jSplitPane);

      jSplitPane2.addPropertyChangeListener(strings[12],new HostListenerTwo(this));

      jSplitPane2.setOneTouchExpandable(true);

      jSplitPane2.setContinuousLayout(true);

      jSplitPane2.setDividerLocation(0.6);

      // A weight of 0.25 gives the left pane a quarter of any extra width, e.g. 200 extra pixels
      // become 50 for the table and 150 for the right split.
      jSplitPane2.setResizeWeight(0.25);

      getContentPane().add(strings[11],jSplitPane2);
      
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      pack();

      // Replaces the packed size with a fixed 800 by 500.
      this.setSize(800,500);

      this.setLocationRelativeTo(addonManager.getMainWindow());
   }

   /**
    * Builds the panel with the search bar and the file table.
    *
    * @return the panel
    */
   private JPanel createTablePanel() {
	   int[] flags = StateFlags.get();
      FileDropTreeView fileDropTreeView = addonManager.getFileTreeView();

      JPanel JPanel = new JPanel(new BorderLayout());

      // A missing tree view is logged; the empty panel is returned only when StateFlags.get() gave
      // null.
      if(fileDropTreeView == null){
         Log.logger.error(strings[7]);
       
          if(flags == null) {
           return JPanel;
          }
      }

      String[] allInputTypes = addonManager.getInputTypes();
            
      // The table accepts the manager's input types and sorts rows when a column header is
      // clicked.
      fileDropTreeView.setInputTypes(allInputTypes);      
      fileDropTreeView.setAutoCreateRowSorter(true);
      String[] searchKeys = addonManager.getSearchKeys();
      SearchPanel search = new SearchPanel(addonManager,searchKeys);      
      // The tree view is a filter listener of the search panel, so search input filters its rows.
      search.addFilterListener(fileDropTreeView);      
      JPanel.add(search,strings[16]);     
      JScrollPane jScrollPane = new JScrollPane(fileDropTreeView);
      JPanel.add(jScrollPane,strings[8]);
      return JPanel;
   }

   /**
    * Creates the 3D view.
    */
   private Defaults2 createViewer(){
	  
       
      // Manual render mode; the calls below switch off quality options, menu, toolbar, status,
      // overlay, picking and editing, leaving a view-only preview.
      WalkView3D pickingView=new NoPickBehavior(this,addonManager, RenderMode.MANUAL, true, null);

    
      pickingView.setViewId(strings[3]);

      pickingView.setToolbarVisible(false);
      
      pickingView.setQualityOption(Quality.SCAN, false, true);
      pickingView.setQualityOption(Quality.UHD, false, true);
      pickingView.setQualityOption(Quality.SCANUHD, false, true);
      pickingView.setMenuVisible(false);
    
      pickingView.getCanvas().setStatusVisible(false);
      
      pickingView.getCanvas().setPickingEnabled(false);
      pickingView.setEditingEnabled(false);

      pickingView.setMinimumSize(new Dimension(300, 300));

      pickingView.setPropertyPrefix(strings[13]);

      pickingView.setHelpKey(strings[5]);

      // The button zooms to the scene bounds; the lambda reads the viewer, scene and state fields
      // at click time, after the constructor has assigned them, and invalid bounds leave the view
      // unchanged.
      LocalizedActionWrapper localizedActionWrapper = ActionFactory.createButton(null, pickingView,strings[15], strings[0],strings[9] , click -> {

         BoundingBox2 box = scene.getBounds();

          if(!BoundingBox2.isValid(box)){
             return;
         }

         viewer.getCanvas().zoomTo(box,state.getTransform(),true);
      });
      localizedActionWrapper.setEnabled(true);

      pickingView.getCanvas().setViewMode(ViewMode.ESON);
      pickingView.getCanvas().setOverlayVisible(false);
      return pickingView;
   }


   /**
    * Applies the details panel settings to the loaded scene and redraws it.
    */
   public void refresh(){
      // Nothing is applied until a scene with a state has been loaded.
      if (scene == null || state == null){
         return;
      }

      // Offset, scale and rotation are copied from the details panel before updateView(true)
      // rebuilds and refits the view.
      scene.setOffset(detailsPanel.getOffset());
      scene.setScale(detailsPanel.getScale());
      scene.setRotation(detailsPanel.getRotation());

      updateView(true);
   }

   /**
    * Rebuilds the displayed objects from the scene state.
    *
    * @param verticalUp when true, the view is also fitted to the scene bounds
    */
   private void updateView(final boolean verticalUp) {
      // Collects one branch per child of the state; children for which no object is created are
      // skipped, and with no state the set stays empty.
      Set<BranchGroup> data = new HashSet<>();

      if(state!=null) {
    	 
         state.forEachChild(subObject -> {
        	 ObjectBranch display = SceneGraphUtil.createObject(subObject,viewer.getCanvas());

             if (display!=null){
                 data.add(display);
             }
         });
      }
      // The flip matrix is passed only when the scene is not Y-up; null places the objects as they
      // are. verticalUp is passed on as the fit flag.
      applyToView(data,scene.isYUp() ? null : TransformUtils.copyFlipMatrix3d() ,verticalUp);
   }     


   /**
    * Puts the objects into the view.
    *
    * @param data objects to show
    * @param matrixfiper transform applied to the objects, or null
    * @param absoluteTransform when true, the view is fitted to the scene bounds
    */
   private void applyToView(final Collection<BranchGroup> data, final Matrix matrixfiper, final boolean absoluteTransform) {

      // The view's object set is replaced on each call.
      viewer.getCanvas().getContent().setObjects(data,matrixfiper);

      if(absoluteTransform) {
    	  BoundingBox2 parent = scene.getBounds();

          // With invalid bounds the fit is skipped, but the objects set above stay shown.
          if(!BoundingBox2.isValid(parent)){
              return;
          }
   
          viewer.getCanvas().zoomTo(parent,state.getTransform(),true);
      }
   } 

   /**
    * @return whether a scene has been loaded
    */
   public boolean isLoaded() {
      return loaded;
   }

   /**
    * @return the loaded scene
    */
   public LoadedScene getScene() {
       return scene;
   }


   /**
    * Passes the chosen path on when it has changed.
    */
   public void onPathChanged(){
	   // Only a path that differs from currentPath is forwarded, so repeated events with the same
	   // chooser path do not reset the manager's path.
	   if(!pathChooser.getPath().equals(currentPath)){
		   currentPath=pathChooser.getPath();
		   setPath(currentPath);
	   }
   }

   /**
    * Sets the path of the add-on manager.
    *
    * @param path the new path
    */
   public void setPath(final Path path) {
      addonManager.setPath(path);
   }

   /**
    * Resets the path chooser to the settings directory.
    */
   final void resetPath(){
      try{
         // restoring brackets the chooser update so the events it causes reach handle without
         // setting dirty.
         restoring = true;
         dirty = false;
         pathChooser.setAppendName(false);
         pathChooser.setPath(settings.getDirectory());
         restoring = false;
      }catch (Exception e){
          Log.logger.debug(Log.format(e));
      }
   }

   /**
    * Closes the dialog, asking for confirmation when there are unsaved changes.
    */
   final void confirmClose(){
       // close starts at 0, the OK answer, so a dialog that is not dirty closes without asking;
       // Cancel gives a nonzero value and skips the cleanup.
       int close = 0;

       if(dirty){
           close = JOptionPane.showConfirmDialog(this, strings[4],

                   strings[2], JOptionPane.OK_CANCEL_OPTION);
       }

       if(close == 0) {
           dirty = false;

           loaded = false;
           
           if(toolPanel != null) {
        	   toolPanel.setVisible(false);
           }
           
           // Settings are restored from the action dispatcher's current snapshot.
           settings.restore(ActionDispatcher.getInstance().snapshot());

           if(searchPanel!=null){
               searchPanel.reset();
           }

           setDialogVisible(false);
           
           addonManager.closeViewer();
       }

       dispose();
       

   }

   /**
    * The 3D view is activated or deactivated before the dialog's own visibility changes.
    */
   public void setDialogVisible(boolean v){
      viewer.setActive(v);
      setVisible(v);
   }


   /** {@inheritDoc} */
   @Override
   public void propertyChange(final PropertyChangeEvent event) {
     
   }

 
   /** {@inheritDoc} */
   @Override
   public void handle(final EventData event) {
      // Events during resetPath leave dirty unchanged; every event still checks the chooser path.
      if(!restoring) {
         dirty = true;
      }

      onPathChanged();
   }

   /**
    * Takes over the given scene.
    *
    * @param sPath the scene, may be null
    */
   private void loadScene(final LoadedScene sPath){
      try{
    	 Path path = Path.of(settings.getDirectory());
         // currentPath gets the settings directory only on the first load, while it still holds
         // the unset marker.
         if(currentPath.equals(FileUtils2.UNSET_PATH)) {
        	 currentPath = path;
         }
         scene = sPath;
         detailsPanel.setScene(scene);
         // A null scene gives a null state, which makes refresh return early.
         state = scene!=null ? sPath.getState() : null;
         loaded=true;
      }catch (Exception e){
           Log.logger.debug(Log.format(e));
           // A failure while loading marks the dialog as not loaded and is only logged at debug
           // level.
           loaded=false;
      }
   }

   @Override
   public void onItemAdded(Quad item) {
      // The item's first element is taken as the scene; updateView(true) then rebuilds the objects
      // and fits the view.
      loadScene((LoadedScene) item.getFirst());
      updateView(true);
   }


   @Override
   public void onItemRemoved(Quad item) {

   }

   @Override
   public void onItemChanged(Quad item) {

   }
   
   
	/**
	 * Escape goes through the same confirmation as closing.
	 */
	private void onEscape(final ActionEvent e) {
	      confirmClose();
	}

   static {
      // Fills the 17-entry table by reading one chunk at a time, XOR-ing each character, and
      // reading the next chunk's length from the character after it; when the first source runs
      // out, it moves to a second source with a new key and chunk length before publishing the
      // table.
      String[] decoded = new String[17];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0013';
      int position = -1;
      nextChunk:
      while (true) {
         int key = 57;
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         int stage = -1;
         while (true) {
            int mode = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int salt = key;
            int checking;
            if (charCount <= 1) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  if (charCount <= index) {
                     String value = new String(chars).intern();
                     switch (mode) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(position);
                              break;
                           }
                           strings = decoded;
                           // The static final resourceKey is assigned here, from entry 14, once
                           // the table is complete.
                           resourceKey = ViewerDialog.strings[14];
                           break nextChunk;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(position);
                              continue nextChunk;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u001e';
                           position = -1;
                           break;
                     }
                     key = 36;
                     position++;
                     chunk = packed.substring(position, position + chunkLength);
                     stage = 0;
                     break;
                  }
                  checking = 0;
                  continue;
               }
               int mixKey = salt;
               char[] target = chars;
               int at = index;
               while (true) {
                  char current = target[at];
                  int mask;
                  // The mask cycles through seven values by character index, so characters seven
                  // places apart share a mask.
                  switch (index % 7) {
                     case 0:
                        mask = 44;
                        break;
                     case 1:
                        mask = 52;
                        break;
                     case 2:
                        mask = 116;
                        break;
                     case 3:
                        mask = 72;
                        break;
                     case 4:
                        mask = 16;
                        break;
                     case 5:
                        mask = 94;
                        break;
                     default:
                        mask = 48;
                        break;
                  }
                  // Each character is XOR-ed with the chunk's key combined with the mask for its
                  // position.
                  target[at] = (char) (current ^ (mixKey ^ mask));
                  index++;
                  if (salt != 0) {
                     checking = 1;
                     break;
                  }
                  mixKey = salt;
                  target = chars;
                  at = salt;
               }
            }
         }
      }
   }

}
