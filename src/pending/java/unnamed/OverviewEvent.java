package unnamed;

public class OverviewEvent {
}
