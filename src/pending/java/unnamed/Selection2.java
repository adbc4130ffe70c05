package unnamed;

public class Selection2 {
}
