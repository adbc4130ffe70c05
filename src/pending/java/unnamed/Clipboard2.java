package unnamed;

public class Clipboard2 {
}
