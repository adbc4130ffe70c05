package unnamed;

public class AddonManager extends Application2 {
	public static AddonManager getInstance() {
		return (AddonManager) Application2.getInstance();
	}
}
