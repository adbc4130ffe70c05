package unnamed;

public interface HitSource {
}
