/*
 * Shader attribute that cannot be changed through this wrapper: setValue does nothing and
 * setIfChanged always reports no change.
 */
package unnamed;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttributeObject;

class ConstantShaderAttribute extends ShaderAttribute {

   @Override
   public void setValue( final Object arg ) {}

   @Override
   public boolean setIfChanged( final Object arg ) {
      return false;
   }

   ConstantShaderAttribute( final ShaderAttributeObject attribute, final ShaderAppearance appearance ) {
      super( attribute, appearance );
   }
}
