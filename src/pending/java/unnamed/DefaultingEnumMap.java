package unnamed;

import java.util.EnumMap;

class DefaultingEnumMap
	extends EnumMap<ComponentKind, CacheProvider<CanvasTextureCache>>
{
	final Limits defaults;

	DefaultingEnumMap(Limits defaults, Class clazz)
	{
		super(clazz);
		
		this.defaults = defaults;
	}

	@Override
	public CacheProvider<CanvasTextureCache> get(Object key)
	{
		CacheProvider<CanvasTextureCache> value = super.get(key);
		
		if(value != null)
			return value;
		return Limits.defaultProvider;
	}
}
