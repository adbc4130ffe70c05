package unnamed;

import org.jogamp.java3d.Canvas3D;

/** Utility class stores the shade back-reference in the Appearance's
 * userdata object.
 */
class CanvasBinding {

   public Loader2 owner;

   public Canvas3D canvas;

   public CanvasBinding( Loader2 owner, Canvas3D canvas ) {
      this.owner = owner;
      this.canvas = canvas;
   }
}
