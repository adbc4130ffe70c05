package unnamed;

/**
 * Takes the problems that the nodes of a session have while it is written, as HTML.
 */
public interface HtmlProblem {

	void report(String html);
}
