package unnamed;

public final class SystemInfo {
}
