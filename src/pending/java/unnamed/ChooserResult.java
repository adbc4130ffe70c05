package unnamed;

public class ChooserResult {
}
