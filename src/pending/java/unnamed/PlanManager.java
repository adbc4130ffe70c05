package unnamed;

public class PlanManager {
}
