package unnamed;

public class SampleSet {
}
