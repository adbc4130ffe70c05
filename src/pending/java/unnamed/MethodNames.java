package unnamed;

public class MethodNames {
}
