package unnamed;

/**
 * Receives the three item actions of a point cloud node's menu.
 */
public interface ActionHandler2 {

	void primaryAction(PointCloudNode2 item);

	void secondaryAction(PointCloudNode2 item);

	void tertiaryAction(PointCloudNode2 item);
}
