package unnamed;

public class Application2 {
}
