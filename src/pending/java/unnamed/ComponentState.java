package unnamed;

public class ComponentState {
}
