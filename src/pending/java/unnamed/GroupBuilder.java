package unnamed;

public class GroupBuilder {
}
