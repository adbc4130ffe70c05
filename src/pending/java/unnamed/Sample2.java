package unnamed;

public class Sample2 {
}
