package unnamed;

public class CompareOp {
}
