package unnamed;

import javax.swing.Icon;

/** A node that is a source of model events.
 */
public interface EventSource extends NodeLike {

   /** @return Identifier of this source.
    */
   public String getName();

   public default Application2 getDefaultPanel() {
      return Application2.getDefault();
   }

   public <L extends ModelListener> void addListener( L listener );

   /** @return Text shown as the title in the user interface.
    */
   public String getTitle();

   public String getDescription();

   public default Icon getIcon() { return null; }

   @Override
   public default boolean canDrag() { return false; }

   @Override
   public default boolean canDropOn( final NodeLike dg ) {
      return false;
   }
}
