package unnamed;

public class HitResult {
}
