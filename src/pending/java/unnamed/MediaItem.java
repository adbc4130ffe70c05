package unnamed;

public interface MediaItem {
}
