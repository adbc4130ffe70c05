package unnamed;

public enum OptionKey {
}
