package unnamed;

public class BasicTask {
}
