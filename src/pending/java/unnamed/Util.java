package unnamed;

public final class Util {
}
