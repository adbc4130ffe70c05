package unnamed;

public class MenuMouseListener2 {
}
