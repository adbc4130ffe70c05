package unnamed;

public interface TypeHint {
}
