package unnamed;

/**
 * The choices of the options dialog. They start at the defaults that the dialog's controls show.
 */
public class DialogOptions {
	/** Images at least this wide are ultra high definition panoramas. */
	private static final int UHD_WIDTH = 8192;

	/**
	 * Every flag starts false.
	 */
	public boolean enabled;
	public boolean optionA;
	public boolean optionB;
	public boolean optionD;
	public boolean optionE;
	public boolean optionF;
	public boolean optionJ;
	public boolean optionJ2;
	public boolean optionK;
	public boolean optionL;
	public boolean optionM;
	public boolean optionN;
	public boolean optionP2;
	public boolean optionR;
	public boolean optionS;
	public boolean optionT;
	public boolean optionU;
	public boolean optionV;
	public boolean optionW;
	public boolean optionX;
	/**
	 * path starts empty, not null.
	 */
	public String path = "";
	/**
	 * These numbers must match what the dialog's controls show when it opens.
	 */
	public int limit = 512;
	public int bufferSize = 8192;
	public int count = 74;
	public int level = 255;
	public int buffer = 4096;
	/** The most points, or -1 for no limit. */
	public int max = -1;
	public double rotation;

	public static int getUhdWidth() {
		return UHD_WIDTH;
	}
}
