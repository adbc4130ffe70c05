package unnamed;

public class FileAttempt {
}
