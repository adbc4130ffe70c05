package unnamed;

public class Application3 {
}
