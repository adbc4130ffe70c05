package unnamed;

public class PointDocument extends Document2 {
}
