package unnamed;

public class PlanItem {
}
