package unnamed;

public class DateRange {
}
