package unnamed;

public class PatchBehavior {
}
