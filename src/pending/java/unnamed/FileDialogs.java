package unnamed;

public class FileDialogs {
}
