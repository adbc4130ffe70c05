package unnamed;

public class RawMeasure {
}
