package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the sliders of a {@link SettingsPanel} out again when the panel is shown or resized.
 */
class SettingsPanelListener extends ComponentAdapter {
	final SettingsPanel panel;

	/**
	 * Both showing and resizing redo the layout, so the sliders follow the panel's current size.
	 */
	SettingsPanelListener(SettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		panel.doLayout();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		panel.doLayout();
	}
}
