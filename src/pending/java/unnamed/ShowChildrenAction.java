package unnamed;

public class ShowChildrenAction {
}
