package unnamed;

public interface SwingHost {
}
