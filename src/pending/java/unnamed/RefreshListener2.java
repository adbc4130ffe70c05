package unnamed;

public interface RefreshListener2 {
}
