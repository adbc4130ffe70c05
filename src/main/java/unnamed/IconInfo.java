package unnamed;

/**
 * The kinds of images and scans, each with the tooltip and the icon that the tables show for it.
 */
public enum IconInfo {
	VIRTUAL("Virtual camera", "camera_virtual"),
	POI("Scan position", "scan_position"),
	UHD("UHD image", "image_uhd"),
	PANO("Panorama", "image_panorama"),
	E57RGBBW("E57 scan", "scan_e57");

	private final String tooltip;
	private final String iconName;

	IconInfo(String tooltip, String iconName) {
		this.tooltip = tooltip;
		this.iconName = iconName;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getIconName() {
		return iconName;
	}
}
