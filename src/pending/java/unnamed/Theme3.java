package unnamed;

public class Theme3 {
}
