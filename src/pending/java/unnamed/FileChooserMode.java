package unnamed;

public enum FileChooserMode {
}
