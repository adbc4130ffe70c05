package unnamed;

/**
 * Hands the events of the application on to the 3D view of a {@link MainWindow3}.
 */
class ViewerListener implements BridgeListener {

	final WalkView3D viewer;

	ViewerListener(WalkView3D viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onBridgeEvent(Event event, Object data) {
		// Every event goes on to the viewer unchanged.
		viewer.onBridgeEvent(event, data);
	}
}
