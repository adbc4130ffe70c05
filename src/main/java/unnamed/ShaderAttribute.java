package unnamed;

import annotations.NonNull;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttributeObject;

/** Wrapper around a shader attribute object of a shader appearance.
 */
public class ShaderAttribute {

   public ShaderAttribute( @NonNull final ShaderAttributeObject attribute, ShaderAppearance apr ) {
      this.attribute = attribute;
      this.appearance = apr;
   }

   /** Changes the attribute's value.
    *
    * @param arg Any new value for the wrapped attribute object
    */
   public void setValue( Object arg ) {
      attribute.setValue( arg );
   }

   /** Sets the value only if it differs from the current one.
    *
    * @param arg The new value
    * @return <b>true</b> if the value was changed,
    * <b>false</b> if it equals the current value.
    */
   public boolean setIfChanged( Object arg ) {
      if( arg.equals( attribute.getValue() ) ) {
         return false;
      }
      attribute.setValue( arg );
      return true;
   }

   public static void setDefaults( final Guard[] defaults ) {
      ShaderAttribute.defaults = defaults;
   }

   public static Guard[] getDefaults() {
      return defaults;
   }

   private ShaderAttributeObject attribute;
   private ShaderAppearance appearance;
   private static Guard[] defaults;

   static {
      if( getDefaults() == null ) {
         setDefaults( new Guard[2] );
      }
   }
}
