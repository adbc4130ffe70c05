/*
 * Texture cache that never clones, so canvases after the first stored one receive null.
 */
package unnamed;

import org.jogamp.java3d.Texture;

class NullTextureCache extends CanvasTextureCache {

   NullTextureCache( Texture texture ) {
      super( texture );
   }

   @Override
   protected synchronized Texture cloneTexture() {
      return null;
   }
}
