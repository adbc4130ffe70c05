package unnamed;

public interface Operation {
}
