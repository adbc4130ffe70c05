package unnamed;

public class NumberSpinner {
}
