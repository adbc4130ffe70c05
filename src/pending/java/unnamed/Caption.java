package unnamed;

public class Caption {
}
