package unnamed;

public interface HtmlNode {
}
