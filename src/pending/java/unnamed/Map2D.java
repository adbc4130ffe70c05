package unnamed;

public class Map2D {
}
