package unnamed;

public class Tag2 {
}
