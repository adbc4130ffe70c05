/*
 * A deprecated tree node whose effective box is always its own stored box, with a factory building
 * one node per given box.
 */
package unnamed;

import java.util.function.Function;

@Deprecated
public class LegacyPlainNode extends BaseNode
{
	public LegacyPlainNode(BoundingBox2 box)
	{
		super(box);
	}

	@Override
	public BoundingBox2 getEffective(boolean requirePosition)
	{
		// The requirePosition flag is ignored, so no cached box is ever preferred.
		return super.getBox();
	}
	
	public static Function<BoundingBox2, BaseNode> creator()
	{
		return (box) -> new LegacyPlainNode(box);
	}
}
