package unnamed;

/**
 * A selectable node that shows an external HTML page in the site view.
 */
public interface HtmlNode extends Command2 {

	/** @return the node whose external page is shown */
	NodeCommands getHtml();
}
