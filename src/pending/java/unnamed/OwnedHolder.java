package unnamed;

public class OwnedHolder {
}
