/*
 * Callbacks for three kinds of model events, two taking an AttributeHolder and one a Base;
 * getListenerClass returns the runtime class, cast unchecked.
 */
package unnamed;

import java.util.EventListener;

/** Listener for model events.
 */
public interface ModelListener extends EventListener {

   public void onPrimaryEvent( final AttributeHolder eh );

   public void onSecondaryEvent( final Base n );

   public void onTertiaryEvent( final AttributeHolder eh );

   @SuppressWarnings("unchecked")
   public default <T extends ModelListener> Class<T> getListenerClass() {
      return (Class<T>) getClass();
   }
}
