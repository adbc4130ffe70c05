package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.TextureAttributes;

/**
 * Appearances that many shapes share.
 */
public enum AppearancePreset {
   /** Shows the texture as it is, without light, from both sides. */
   FLAT;

   private Appearance appearance;

   /** @return the shared appearance; it may be live already, and is then to be copied rather than changed */
   public synchronized Appearance getAppearance() {
      // Built once, on the first call; the lock keeps two threads from building two appearances.
      if( appearance == null ) {
         appearance = new Appearance();
         appearance.setPolygonAttributes( new PolygonAttributes( PolygonAttributes.POLYGON_FILL,
               PolygonAttributes.CULL_NONE, 0f ) );
         final TextureAttributes textureAttributes = new TextureAttributes();
         // REPLACE takes the texture's colours as they are, so neither material nor lights change
         // them.
         textureAttributes.setTextureMode( TextureAttributes.REPLACE );
         appearance.setTextureAttributes( textureAttributes );
      }
      return appearance;
   }
}
