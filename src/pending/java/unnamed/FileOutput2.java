package unnamed;

public class FileOutput2 {
}
