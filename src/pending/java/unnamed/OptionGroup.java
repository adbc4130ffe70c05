package unnamed;

public class OptionGroup implements Action3 {
}
