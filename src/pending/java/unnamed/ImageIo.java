package unnamed;

public class ImageIo {
}
