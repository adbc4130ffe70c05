package unnamed;

public interface ProgressListener3 {
}
