package unnamed;

import annotations.NonNull;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

@Deprecated
public class LegacyGroupNode extends BaseNode
{
	public static final int MAX_CAPACITY = 1024;
	
	/**
	 * Depths from here on map to slot 0.
	 */ 
	private static final int SATURATION_DEPTH = 200;

	/**
	 * Depths up to here map to the highest slot.
	 */ 
	private static final int MIN_CUTOFF = 5;
	
	protected BoundingBox2 cachedValue;
	
	private static int scaleDepth(BoundingBox2 boundingBox, int inRange, Evaluator evaluator) 
	{
		int depth = inRange;
		return depth >= SATURATION_DEPTH ? 0 : depth <= MIN_CUTOFF ? MAX_CAPACITY - 1 :
			(int) Math.min((1. - (depth - MIN_CUTOFF) / (double) (SATURATION_DEPTH - MIN_CUTOFF)) * (MAX_CAPACITY - 1), MAX_CAPACITY - 1);
	}
	
	private TypedNode getTypedView()
	{
		return (TypedNode) getNodeView();
	}

	/** The root of the tree that holds this node. */
	private BaseNode getNodeView()
	{
		BaseNode root = this;
		while (root.getParent() != null) root = root.getParent();
		return root;
	}
	
	@Override
	public BoundingBox2 getEffective(boolean requirePosition)
	{
		return requirePosition && BoundingBox2.isValid(cachedValue) ? cachedValue : super.getBox();
	}

	public LegacyGroupNode(BoundingBox2 box)
	{
		super(box);
	}
	
	/**
	 * Sorts the matching elements of this subtree into the slot sets by depth.
	 * 
	 * @return the accumulated size
	 */
	public int accumulateSubtree(Evaluator eval, Predicate<Entity> select, final Set<Element3>[] results, final Set<Element3> closest, final int depth, final int prevSize)
	{
		boolean independent = eval.matches(getEffective(true), getFilter(), BaseNode.DEPTH_THRESHOLD);
		boolean descend = getDepth() <= depth;
		if (!independent && !descend) return prevSize;
		
		Counter2 ifier = new Counter2(prevSize);
		
		if (children.size() > 1000)
		{
			Log.logger.debug(eval.getName() + logTexts[2] + children.size() +
				logTexts[3] + getLabel() + logTexts[1] + getBox());
		}
		
		forEachEntity(entity -> {
			if ((select == null || select.test(entity)) && entity instanceof Element3)
			{
				Element3 element = (Element3) entity;
				if (!closest.contains(element))
				{
					ifier.set(addNodeWeight(element, descend, eval, results, closest, ifier.get()));
				}
			}
		});
		
		forEachGroup(child -> {
			if (child instanceof LegacyGroupNode)
			{
				LegacyGroupNode vir = (LegacyGroupNode)child;
				ifier.set(vir.accumulateSubtree(eval, select, results, closest, depth, ifier.get()));
			}
		});
		
		return ifier.get();
	}
	
	/**
	 * 
	 * @param contender may be null, then prevSize is returned
	 * @param limits to be updated with the registry for appropriate values
	 * @param retains will be populated
	 * @return the new weight
	 */
	static int addNodeWeight(Element3 contender, boolean descend, @NonNull Evaluator eval, final Set<Element3>[] limits, final Set<Element3> retains, final int prevSize)
	{
		SlotRegistry.getSlots();
		int newSize = prevSize;
		if (contender == null) return newSize;
		BoundingBox2 olb = contender.getBox();
		
		int effective = descend || contender.isHidden() || contender.isFrozen() ? Integer.MAX_VALUE :
			(!BoundingBox2.isValid(olb) ? 0 : eval.evaluate(olb, -1.0));
		
		if (effective > BaseNode.DEPTH_THRESHOLD)
		{
			int curSize = scaleDepth(olb, effective, eval);
			Set<Element3> setOf2 = limits[curSize];
			if (setOf2 == null)
			{
				setOf2 = new HashSet<Element3>();
				limits[curSize] = setOf2;
			}
			
			setOf2.add(contender);
			retains.add(contender);
			newSize += contender.getSize();
		}
		
		return newSize;
	}

	@Override
	public void attachChild(Entity activated) {
		super.attachChild(activated);
		children.size();
	}
	
	private void logSizeError()
	{
		Log.logger.error(getLabel() + logTexts[4] + 
				children.size() + logTexts[0] + getBox());
	}
	
	public static Function<BoundingBox2, BaseNode> factory()
	{
		return (bounds) -> new LegacyGroupNode((BoundingBox2) bounds);
	}

	private static final String[] logTexts;

	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		chunks:
		while (true)
		{
			int seed = 19;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int pass = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int index = 0;
				// each character is xor-ed with the seed and a key picked by its position
				do
				{
					int key;
					switch (index % 7)
					{
						case 0: key = 125; break;
						case 1: key = 84; break;
						case 2: key = 96; break;
						case 3: key = 5; break;
						case 4: key = 42; break;
						case 5: key = 106; break;
						default: key = 69; break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ key));
					index++;
				}
				while (index < chars.length);

				String value = new String(chars).intern();
				decoded[count++] = value;
				if (pass == 0)
				{
					if ((position += chunkLength) >= packedLength)
					{
						break chunks;
					}
					chunkLength = packed.charAt(position);
				}
				else
				{
					if ((position += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(position);
						continue chunks;
					}
					packed = "";
					packedLength = ""
							.length();
					chunkLength = '3';
					position = -1;
				}
				seed = 40;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				pass = 0;
			}
		}
		logTexts = decoded;
	}
}
