package unnamed;

public class Defaults2 {
}
