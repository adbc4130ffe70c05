package unnamed;

public interface FlagHolder {
}
