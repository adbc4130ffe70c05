package unnamed;

/**
 * Owner of a panel whose content can be built again on request.
 */
public interface PanelManager {
   /**
    * This builds the content of the panel anew.
    */
   void refresh();
}
