package unnamed;

public class StyledLabel {
}
