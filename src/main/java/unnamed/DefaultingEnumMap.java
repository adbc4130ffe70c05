/*
 * Maps each ComponentKind to a provider; get falls back to Limits.defaultProvider when a key has
 * no entry or maps to null.
 */
package unnamed;

import java.util.EnumMap;

class DefaultingEnumMap
	extends EnumMap<ComponentKind, Provider<CanvasTextureCache>>
{
	final Limits defaults;

	DefaultingEnumMap(Limits defaults, Class clazz)
	{
		super(clazz);
		
		this.defaults = defaults;
	}

	@Override
	public Provider<CanvasTextureCache> get(Object key)
	{
		Provider<CanvasTextureCache> value = super.get(key);
		
		if(value != null)
			return value;
		return Limits.defaultProvider;
	}
}
