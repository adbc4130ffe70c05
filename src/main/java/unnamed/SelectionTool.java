/*
 * Turns two picked scene points into the unit direction from the first to the second, giving null
 * when either pick has no point.
 */
package unnamed;

import java.util.List;

import geometry.Point32;
import geometry.Vector32;

/**
 * Tool that picks two points and gives the unit direction from the first to the second.
 */
class SelectionTool extends BaseTool {

	@Override
	public List<ClassHolder> getDescriptors() {
		// Two alike descriptors; computeResult reads item 0 as the start and item 1 as the end.
		return CollectionUtil.toList(
			new ClassHolder(PickHit.class, getLabel(), null),
			new ClassHolder(PickHit.class, getLabel(), null));
	}

	@Override
	public Messages getLabel() {
		return new Messages(getTypeName());
	}

	@Override
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public Object computeResult() {
		Point32 from = ((PickHit) items.get(0)).getSceneNode();
		Point32 to = ((PickHit) items.get(1)).getSceneNode();
		if (from == null || to == null) {
			return null;
		}
		Vector32 direction = new Vector32((float) (to.x - from.x), (float) (to.y - from.y), (float) (to.z - from.z));
		// Coincident picks leave a zero vector, returned without normalizing by zero length.
		if (direction.lengthSquared() > 0f) {
			direction.normalize();
		}
		return direction;
	}
}
