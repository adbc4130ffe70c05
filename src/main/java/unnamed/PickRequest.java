package unnamed;

import geometry.Point32;

/**
 * A pick queued for later: the click, the plug-in it is for and how it is to be applied.
 */
public class PickRequest {

	public Action2 action;
	public ClickEvent click;
	public boolean shiftEscape;
	public boolean align;
	public boolean selPick;
	public boolean precisePick;
	public boolean selAction;
	public boolean onPathPoint;
	public boolean checkpoint;
	public int[] indices;
	public Object payload;
	/** Whether the picked point is kept as the hit point. */
	public boolean keepHitPoint;
	public String label;

	/**
	 * Fixed at construction, unlike the public fields above, which may be set later.
	 */
	private Point32 point;
	private boolean onEntity;

	public PickRequest(Action2 action, ClickEvent click, Point32 point, boolean onEntity) {
		this.action = action;
		this.click = click;
		this.point = point;
		this.onEntity = onEntity;
	}

	/** The picked point, or null. */
	public Point32 getPoint() {
		return point;
	}

	/** Whether the pick hit an entity. */
	public boolean isOnEntity() {
		return onEntity;
	}
}
