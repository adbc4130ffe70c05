package unnamed;

public class AppContext2 implements AppContext {
}
