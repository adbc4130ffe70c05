package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

/** Keeps one texture per canvas, built from a shared source texture.
 */
public class CanvasTextureCache {

   /** Shared instance without a source texture. */
   public static final CanvasTextureCache NULL_CACHE = new NullTextureCache( null );

   /** Assign a source texture.
    *
    * @param texture the source texture. If this is null, then
    * {@link #getTexture(CanvasBinding)} will always be null.
    */
   public CanvasTextureCache( Texture texture ) {
      this.texture = texture;
   }

   /** Create a texture from the source image. */
   public CanvasTextureCache( final BufferedImage bi ) {
      this( ImageIo.toTexture( bi ) );
   }

   /** Returns the texture for the binding's canvas. The first canvas gets the
    * source texture itself, later canvases get a clone.
    */
   public synchronized Texture getTexture( @NonNull  final CanvasBinding binding ) {
      if( textures.isEmpty() ) {
         return textures.compute( binding.canvas, (Canvas3D c, Texture t) -> texture );
      }
      return textures.computeIfAbsent( binding.canvas, ( c ) -> {
         return cloneTexture();
      });
   }

   /** Get the source texture.
    *
    * @return A texture from which new textures can be cloned.
    */
   public Texture getSourceTexture() {
      return texture;
   }

   /** A clone of the source texture with its boundary modes and filters.
    * @return the clone, or null if there is no source texture
    */
   protected synchronized Texture cloneTexture() {
      if( texture == null ) {
         Log.logger.debug( debugMessage );
         return null;
      }
      final Texture t = (Texture) texture.cloneNodeComponent( false );
      t.setBoundaryModeS( texture.getBoundaryModeS() );
      t.setBoundaryModeT( texture.getBoundaryModeT() );
      t.setMagFilter( texture.getMagFilter() );
      t.setMinFilter( texture.getMinFilter() );
      return t;
   }

   private final Map<Canvas3D, @Nullable Texture> textures =
      Collections.synchronizedMap( new HashMap<>() );

   @Nullable
   private final Texture texture;

   private static final String debugMessage;

   static {
      // XOR with a rolling key
      char k[] = new char[] {'g', '%', 'u', '\\', 20, 's', 25 };
      char cs[] = "".toCharArray();
      for (int index = 0; index < cs.length; ++index) {
         cs[index] = (char) (cs[index] ^ (111 ^ k[index % k.length]));
      }
      debugMessage = new String( cs ).intern();
   }
}
