package unnamed;

public interface Queryable {
}
