package unnamed;

public class HitTester {
}
