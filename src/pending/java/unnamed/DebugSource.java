package unnamed;

public class DebugSource {
}
