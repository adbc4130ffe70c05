package unnamed;

public class AddonManager {
}
