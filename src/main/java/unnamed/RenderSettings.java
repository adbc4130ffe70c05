package unnamed;

import geometry.Color3;
import java.awt.Color;
import java.util.ArrayList;

public class RenderSettings
{
	public static final int defaultCount = 20;
	public static final float threshold = 0.15F;
	private static double radius;
	public static int segments;
	private static double mLower;
	private static double mUpper;
	public static int steps;
	public static double opacity;
	public static Color color;
	public static Attributes2 parsedConfig;
	public static Attributes2 config;
	public static String[] labels;
	public static String title;
	public static Attributes2 overrides;
	private static int phase;
	private static final String[] strings;

	// decodes the string table, then sets the defaults
	static
	{
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u000b';
		int pos = -1;
		setPhase(0);
		int seed = 66;
		boolean lastPart = false;
		while (true)
		{
			char[] chars = data.substring(++pos, pos + partLength).toCharArray();
			int j = 0;
			do
			{
				int key;
				switch (j % 7)
				{
				case 0:
					key = 8;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 74;
					break;
				case 4:
					key = 2;
					break;
				case 5:
					key = 107;
					break;
				default:
					key = 31;
					break;
				}
				chars[j] = (char)(chars[j] ^ (seed ^ key));
				j++;
			}
			while (j < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += partLength) < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// the remaining entries come from a second block with another seed
			data = "";
			dataLength = data.length();
			partLength = '\u0002';
			pos = -1;
			seed = 108;
			lastPart = true;
		}
		strings = decoded;

		radius = 3.0D;
		segments = 3;
		mLower = 0.3F;
		mUpper = 0.45F;
		steps = 15;
		opacity = 0.5D;
		color = new Color(0.0F, 0.5F, 0.0F);
		parsedConfig = null;
		config = new Attributes2();
		labels = null;
		title = strings[18];
		overrides = null;
	}

	public static double getRadius()
	{
		return radius;
	}

	public static double getGradientStart() {
		return mLower;
	}
	public static double getGradientEnd() {
		return mUpper;
	}

	public static void load(Attributes2 attributes) {
		int code = getPhase();
		config = attributes;
		if (config.has(strings[3]))
			radius = ((Double) config.get(strings[2]));

		mLower = config.getOrDefault(strings[22], mLower);
		mUpper = config.getOrDefault(strings[11], mUpper);

		steps = config.getOrDefault(strings[19], steps);
		opacity = config.getOrDefault(strings[16], opacity);

		if (config.has(strings[8])) {
			segments = ((Integer) config.get(strings[17]));
		}

		if (config.has(strings[9]))
		{
			Color3 shade = config.getOrDefault(strings[1], Color3.class, new Color3(0.0F, 150.0F / 255.0F, 0.0F));

			color = new Color(shade.getX(), shade.getY(), shade.getZ());
		}

		if (config.has(strings[0]))
			title = ((String) config.get(strings[15]));

		if (config.has(strings[6]))
		{
			String str = (String) config.get(strings[4]);

			String[] entries = str.split("");

			labels = new String[entries.length];

			if (code != 0)
				PhaseMarker.mark(new PhaseMarker[1]);

			for (int i = 0; i < labels.length; i++)
			{
				String entry = entries[i].trim();

				if (entry.contains(strings[12]))
				{
					String[] pieces = entry.split(strings[25]);

					labels[i] = pieces[0].trim();

					if (code != 0)
						labels[i] = entry;
				}
				else
				{
					labels[i] = entry;
				}
			}

			DisplayState.labelChoices = labels;
			DisplayState.currentLabel = labels[0];
		}
		parsedConfig = ConfigParser.buildFromMap(config);
	}

	public static String[] getNames()
	{
		return parsedConfig == null ? null : (String[]) parsedConfig.get(strings[21]);
	}

	public static int getCountSetting() {
		if (parsedConfig == null) {
			return 20;
		}
		if (parsedConfig.has(strings[5])) {
			String str = (String) parsedConfig.get(strings[10]);

			return Integer.parseInt(str);
		}
		return 20;
	}

	public static boolean isActive() {
		if (parsedConfig == null) {
			return true;
		}
		if ((parsedConfig.has(strings[14])) && (((String) parsedConfig.get(strings[23])).equalsIgnoreCase(strings[7]))) {
			return false;
		}

		return true;
	}

	public static String getName()
	{
		return parsedConfig == null ? null : (String) parsedConfig.get(strings[24]);
	}

	public static ArrayList<Attributes2> getChildren() {
		return parsedConfig == null ? null : (ArrayList) parsedConfig.get(strings[13]);
	}

	public static Attributes2 getExtra() {
		return parsedConfig == null ? null : (Attributes2) parsedConfig.get(strings[20]);
	}

	public static String getState() {
		return (String) config.get(strings[26]);
	}

	public static void setPhase(int i) {
		phase = i;
	}

	public static int getPhase() {
		return phase;
	}

	public static int getAlternateCode() { return getPhase() == 0 ? 108 : 0; }
}
