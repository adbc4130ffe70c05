package unnamed;

public interface PropertyProvider {
}
