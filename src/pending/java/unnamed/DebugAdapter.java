package unnamed;

public class DebugAdapter {
}
