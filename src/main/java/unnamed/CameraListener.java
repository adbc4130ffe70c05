package unnamed;

/**
 * Keeps a model view aligned to its element when the camera changes.
 */
class CameraListener
{
	final ModelViewPanel panel;

	CameraListener(ModelViewPanel panel)
	{
		this.panel = panel;
	}

	public void cameraChanged()
	{
		// A locked panel keeps its view when the camera changes.
		if (!panel.isLocked())
		{
			panel.refreshView();
		}
	}
}
