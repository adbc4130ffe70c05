package bench;

public class ClKernel {
}
