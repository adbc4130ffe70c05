package unnamed;

public interface Sampler {
}
