package unnamed;

/**
 * The tool tip that describes a project: its name, version and folder.
 */
final class ComponentToolTip {

	private ComponentToolTip() {
	}

	static String buildTooltipText(ApplicationSettings project) {
		// A null name, version or path shows as the text "null".
		return "<html><b>" + project.getName() + "</b> " + project.getVersion() + "<br>" + project.getWorkPath()
				+ "</html>";
	}
}
