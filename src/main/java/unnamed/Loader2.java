package unnamed;

import app.resource.TextureSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeObject;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.ShaderProgram;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureUnitState;

/** Loads a GLSL shader program from the resources and builds the appearances
 * that use it: their shader attributes, uniforms and texture units.
 * <p>
 * The program of name {@code n} is read from {@code /shaders/n.vert} and
 * {@code /shaders/n.frag}; without these resources the appearances are built
 * without a program, so that the scene is drawn by the fixed pipeline.
 */
public class Loader2 {

   /** The value of a uniform that has not been given one. */
   public static final Integer DEFAULT_UNIFORM = Integer.valueOf( 0 );

   private static final String SHADER_FOLDER = "/shaders/";
   /**
    * One loader per program name, shared by every caller until load() clears the map.
    */
   private static final Map<String, Loader2> loaded = new ConcurrentHashMap<>();

   /** The name of the program. */
   protected final String name;
   /** The program, or null where its sources are missing. */
   protected final ShaderProgram program;
   /** The appearances built by this loader. */
   protected final List<Appearance> appearances = new ArrayList<>();
   /** The settings that the appearances follow; a change is applied to all of them. */
   protected final Observable model = new Observable();

   protected Loader2( final String name ) {
      this.name = name;
      // An empty name reads no resources and leaves the program null, as missing sources do. Its
      // appearances are then drawn without a shader program.
      this.program = name.isEmpty() ? null : readProgram( name );
      // Registered here so that each loader follows its model from the moment it is built.
      model.addObserver( new ModelObserver( this ) );
   }

   /** Forgets the programs read so far, so that each is read again from the resources when it is next asked for. */
   public static void load() {
      // Loaders handed out before keep their program and their appearances. Only a later
      // load(name) builds a fresh one.
      loaded.clear();
   }

   /** @return the loader of the named program, read once */
   public static Loader2 load( final String name ) {
      // computeIfAbsent runs the constructor, and so reads the sources, at most once per name,
      // even when threads ask for the same name at once.
      return loaded.computeIfAbsent( name, Loader2::new );
   }

   /** @return the value of a boolean uniform: 1 for true, 0 for false */
   public static Integer toUniform( final boolean value ) {
      return Integer.valueOf( value ? 1 : 0 );
   }

   private static ShaderProgram readProgram( final String name ) {
      final String vertex = readSource( name + ".vert" );
      final String fragment = readSource( name + ".frag" );
      // Both stages are needed. With either file missing or unreadable the program is null, and
      // only the name is logged.
      if( vertex == null || fragment == null ) {
         Log.logger.debug( name );
         return null;
      }
      final GLSLShaderProgram program = new GLSLShaderProgram();
      program.setShaders( new Shader[] {
            new SourceCodeShader( Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertex ),
            new SourceCodeShader( Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragment ) } );
      return program;
   }

   private static String readSource( final String file ) {
      // The leading slash of SHADER_FOLDER resolves the path from the root of the class path, not
      // from this package. A missing resource gives a null stream, which try-with-resources does
      // not close.
      try( InputStream in = Loader2.class.getResourceAsStream( SHADER_FOLDER + file ) ) {
         // Decoded as UTF-8, whatever the platform charset is.
         return in == null ? null : new String( in.readAllBytes(), StandardCharsets.UTF_8 );
      } catch( final IOException e ) {
         // A read error is treated like a missing file: null is returned, so the appearances fall
         // back to no program.
         Log.logger.debug( Log.describe( e ) );
         return null;
      }
   }

   /** @return whether the appearance can't take a shader program */
   protected boolean isNotShaderAppearance( final Appearance apr ) {
      return !( apr instanceof ShaderAppearance );
   }

   /** @return a new appearance for the canvas, or for any canvas where it is null */
   public Appearance createAppearance( final Canvas3D canvas ) {
      return newAppearance( canvas );
   }

   /** @return a new shader appearance of this program for the canvas */
   public ShaderAppearance newAppearance( final Canvas3D canvas ) {
      final ShaderAppearance apr = new ShaderAppearance();
      // Java 3D refuses to read or change these on a live appearance without the capabilities, so
      // they are set before it can go live.
      apr.setCapability( ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ );
      apr.setCapability( ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_WRITE );
      apr.setCapability( Appearance.ALLOW_TEXTURE_UNIT_STATE_READ );
      apr.setCapability( Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE );
      final ShaderAttributeSet attributes = new ShaderAttributeSet();
      attributes.setCapability( ShaderAttributeSet.ALLOW_ATTRIBUTES_READ );
      attributes.setCapability( ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE );
      apr.setShaderAttributeSet( attributes );
      // The user data carries the canvas, and bindingOf reads it back. If it is replaced, texture
      // look-ups use no canvas.
      apr.setUserData( new CanvasBinding( this, canvas ) );
      // The list is guarded by its own lock. onModelChanged and release take the same lock.
      synchronized( appearances ) {
         appearances.add( apr );
      }
      // The appearance is registered before it is prepared, so it is already in the list when the
      // program is set.
      prepareAppearance( apr );
      return apr;
   }

   /** Forgets an appearance built by this loader: the settings no longer follow it. */
   public void release( final Appearance apr ) {
      synchronized( appearances ) {
         appearances.remove( apr );
      }
   }

   /** Gives the appearance this loader's program and room for its textures. */
   protected void prepareAppearance( final Appearance apr ) {
      if( !isNotShaderAppearance( apr ) && apr.getTextureUnitState() == null ) {
         // Six units, 0 to 5, are available to bindTexture. An array that is already present is
         // kept as it is.
         apr.setTextureUnitState( new TextureUnitState[6] );
      }
      apply( apr );
   }

   /** Sets this loader's program on the appearance, where it has one. */
   public void apply( final Appearance apr ) {
      // Live appearances are skipped, because they are never given the capability to change their
      // program while live.
      if( program != null && !isNotShaderAppearance( apr ) && !apr.isLive() ) {
         ( (ShaderAppearance) apr ).setShaderProgram( program );
      }
   }

   /** Applies the settings again to every appearance of this loader. */
   void onModelChanged() {
      final List<Appearance> all;
      synchronized( appearances ) {
         // The list is copied under the lock and applied outside it, so a release during the loop
         // neither blocks nor breaks the iteration.
         all = new ArrayList<>( appearances );
      }
      all.forEach( this::apply );
   }

   /** @return the attribute set of a shader appearance, or null for another appearance */
   private ShaderAttributeSet attributesOf( final Appearance apr ) {
      return isNotShaderAppearance( apr ) ? null : ( (ShaderAttributeSet) ( (ShaderAppearance) apr ).getShaderAttributeSet() );
   }

   /** Adds an attribute of the given type with its default value, and returns its wrapper. */
   public unnamed.ShaderAttribute createAttribute( final ShaderAppearance apr, final String attribute, final Class<?> type ) {
      // The value stays readable and writable once the appearance is live. apr is a
      // ShaderAppearance, so attributesOf never returns null here.
      final ShaderAttributeValue value = new ShaderAttributeValue( attribute, defaultOf( type ) );
      value.setCapability( ShaderAttributeObject.ALLOW_VALUE_READ );
      value.setCapability( ShaderAttributeObject.ALLOW_VALUE_WRITE );
      attributesOf( apr ).put( value );
      return new unnamed.ShaderAttribute( value, apr );
   }

   /**
    * Integer and Float get zero. Any other type needs a callable no-argument constructor, or an
    * IllegalArgumentException naming the type is thrown.
    */
   private static Object defaultOf( final Class<?> type ) {
      if( type == Integer.class ) {
         return DEFAULT_UNIFORM;
      }
      if( type == Float.class ) {
         return Float.valueOf( 0f );
      }
      try {
         return type.getDeclaredConstructor().newInstance();
      } catch( final ReflectiveOperationException e ) {
         throw new IllegalArgumentException( type.getName(), e );
      }
   }

   /** Sets the uniform of the appearance, adding it where it is missing. */
   public void setUniform( final Appearance apr, final String uniform, final Object value ) {
      updateUniform( apr, uniform, value, true );
   }

   /** Sets the uniform of the appearance where its value changes, or always where forced. */
   public void updateUniform( final Appearance apr, final String uniform, final Object value, final boolean force ) {
      final ShaderAttributeSet attributes = attributesOf( apr );
      if( attributes == null ) {
         return;
      }
      final ShaderAttribute current = attributes.get( uniform );
      // A missing uniform, or an attribute of another kind under this name, falls through, and a
      // new value is put under the name.
      if( current instanceof ShaderAttributeValue ) {
         final ShaderAttributeValue attribute = (ShaderAttributeValue) current;
         // Unless forced, value must not be null, since its equals is called.
         if( force || !value.equals( attribute.getValue() ) ) {
            attribute.setValue( value );
         }
         return;
      }
      // Made with the same read and write capabilities as createAttribute.
      final ShaderAttributeValue attribute = new ShaderAttributeValue( uniform, value );
      attribute.setCapability( ShaderAttributeObject.ALLOW_VALUE_READ );
      attribute.setCapability( ShaderAttributeObject.ALLOW_VALUE_WRITE );
      attributes.put( attribute );
   }

   /** Binds the texture of the source to the texture unit {@code ptype} of the appearance. */
   protected Loader2 bindTexture( final Appearance apr, final int ptype, final TextureSource tsrc ) {
      setUnit( apr, ptype, textureFor( apr, tsrc ) );
      return this;
   }

   /** Binds the canvas's texture of the cache to the texture unit {@code ptype} of the appearance. */
   protected Loader2 bindTexture( final Appearance apr, final int ptype, final CanvasTextureCache cache ) {
      setUnit( apr, ptype, textureFor( apr, cache ) );
      return this;
   }

   private void setUnit( final Appearance apr, final int unit, final Texture texture ) {
      final TextureUnitState state = apr.getTextureUnitState( unit );
      if( state == null ) {
         // A unit with no state gets one holding only the texture, with no texture attributes or
         // coordinate generation.
         apr.setTextureUnitState( unit, new TextureUnitState( texture, null, null ) );
      } else {
         state.setTexture( texture );
      }
   }

   /** @return the texture of the source for the appearance's canvas, or null for no source */
   protected Texture textureFor( final Appearance apr, final TextureSource tsrc ) {
      return tsrc == null ? null : tsrc.getTexture( bindingOf( apr ).canvas );
   }

   /** @return the texture of the cache for the appearance's canvas, or null for no cache */
   protected Texture textureFor( final Appearance apr, final CanvasTextureCache cache ) {
      return cache == null ? null : cache.getTexture( bindingOf( apr ) );
   }

   private CanvasBinding bindingOf( final Appearance apr ) {
      final Object data = apr.getUserData();
      // An appearance not built by newAppearance, or one whose user data was replaced, is bound to
      // no canvas.
      return data instanceof CanvasBinding ? (CanvasBinding) data : new CanvasBinding( this, null );
   }

   @Override
   public String toString() {
      // The program name, which is also this loader's key in the loaded map.
      return name;
   }
}
