package unnamed;

public class NamingScheme {
}
