package unnamed;

import java.util.Observable;
import java.util.Observer;

/** Observer that notifies the owner when its model changes.
 */
class ModelObserver implements Observer {
   final Loader2 owner;
   ModelObserver( final Loader2 owner ) {
      this.owner = owner;
   }

   @Override
   public void update( final Observable obs, final Object arg ) {
      if( obs == owner.model ) {
         owner.onModelChanged();
      }
   }
}
