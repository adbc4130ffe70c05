/*
 * Supplies Java 3D appearances for canvases and attaches textures to them. createAppearance reuses
 * the FLAT preset appearance unless it is missing or already live, tags it with a CanvasBinding
 * pointing back to this loader and the canvas, records it in the inherited appearances list and
 * prepares it. The two bindTexture overloads set a texture taken from either a TextureSource or a
 * CanvasTextureCache. Both log a warning when ptype is nonzero or the appearance is a
 * ShaderAppearance. The single instance is built in the static initializer.
 */
package unnamed;

import app.resource.TextureSource;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ShaderAppearance;

final class AppearanceBinding extends Loader2 {
   public static final Loader2 INSTANCE;

   @Override
   protected boolean isNotShaderAppearance(final Appearance apr) {
      return !(apr instanceof ShaderAppearance);
   }

   @Override
   public Appearance createAppearance(final Canvas3D canvas) {
      Appearance apr = AppearancePreset.FLAT.getAppearance();
      // A live appearance already belongs to a rendered scene graph and can only be changed
      // through capabilities set beforehand, so a fresh appearance is made instead of sharing it.
      if( apr == null || apr.isLive() ) {
         apr = new Appearance();
         apr.setCapability( 3 );
         apr.setCapability( 7 );
         apr.setCapability( 21 );
      }
      // The user data carries the loader and canvas back-reference; CanvasTextureCache.getTexture
      // keys its per-canvas textures on the canvas held here.
      apr.setUserData( new CanvasBinding( this, canvas ) );
      appearances.add( apr );
      prepareAppearance( apr );
      return apr;
   }

   @Override
   protected Loader2 bindTexture( final Appearance apr, final int ptype
                                  , final TextureSource tsrc )
   {
      if( ptype != 0 ) {
         Log.logger.warn( strings[3] );
      }
      // The warnings do not stop the binding: the texture is set even for a shader appearance or a
      // nonzero ptype.
      if( !isNotShaderAppearance( apr ) ) {
         Log.logger.warn( strings[2] );
      }
      apr.setTexture( textureFor( apr, tsrc ) );
      return this;
   }

   @Override
   protected Loader2 bindTexture( final Appearance apr, final int ptype
                                  , final CanvasTextureCache cache )
   {
      if( ptype != 0 ) {
         Log.logger.warn( strings[0] );
      }
      if( !isNotShaderAppearance( apr ) ) {
         Log.logger.warn( strings[1] );
      }
      apr.setTexture( textureFor( apr, cache ) );
      return this;
   }

   /**
    * The constructor is private, so INSTANCE is the only object of this class.
    */
   private AppearanceBinding() {
      super( "" );
   }

   private static final String strings[];

   static {
      String decode[] = new String[4];
      int decode_len = 0;
      // Each block is a sequence of length-prefixed pieces, XORed with a rolling key
      String blocks[] = { "", "" };
      char first_len[] = { 'J', 'd' };
      int seeds[] = { 32, 65 };
      char k[] = new char[] { 76, 119, 56, 123, 5, 19, 87 };
      for (int block = 0; block < blocks.length; ++block) {
         String s = blocks[block];
         char len = first_len[block];
         int pos = 0;
         while (true) {
            char piece[] = s.substring( pos, pos + len ).toCharArray();
            for (int index = 0; index < piece.length; ++index) {
               piece[index] = (char) (piece[index] ^ (seeds[block] ^ k[index % k.length]));
            }
            decode[decode_len++] = new String( piece ).intern();
            pos += len;
            if (pos >= s.length()) {
               break;
            }
            len = s.charAt( pos++ );
         }
      }
      strings = decode;
      // INSTANCE is created only after strings is assigned, so no warning lookup on the singleton
      // can meet a null array.
      INSTANCE = new AppearanceBinding();
   }
}
