package bench;

public class ClContext {
}
