package unnamed;

public class CloudUtils {
}
