package unnamed;

public class ShowParentAction {
}
