package unnamed;

public class OverviewModel {
}
