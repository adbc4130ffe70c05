package unnamed;

public class LinkToken {
}
