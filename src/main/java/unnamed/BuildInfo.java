package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * This class manages the information about the build, including the build version stuff.
 */
public class BuildInfo {

	private static final String tag;

	public static final boolean enabled = true;

	private static final String[] strings;
	private static String manifestText;
	private static String buildDate;
	private static String versionInfo;
	private static final String emptyValue = "";
	public static final String bundleName;
	public static final String dataDirName;

	public static final Path basePath;

	public static String getManifestText() {
		return manifestText;
	}

	public static String getProductName() {
		return strings[16];
	}

	public static String getSuffix() {
		return emptyValue;
	}

	static {
		// Decode the string table: two segments of length-prefixed chunks, each XOR-encoded with its own key.
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = '\u000b';
		int key = 58;
		int pos = -1;
		boolean firstSegment = true;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 97;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (!firstSegment) {
				break;
			}
			firstSegment = false;
			data = "";
			length = data.length();
			chunkLength = '$';
			key = 18;
			pos = -1;
		}
		strings = decoded;

		tag = strings[26];
		bundleName = strings[19];
		dataDirName = strings[6] + NameFormat.FILE_NAME_FORMAT.getText();
		basePath = Paths.get(strings[0], dataDirName);
		buildDate = strings[29];
		versionInfo = strings[13];
	}

	public static String getBuildDate() {
		return buildDate;
	}

	public static String getVersionInfo() {
		return versionInfo;
	}

	private BuildInfo() {

	}

	public static void readManifest(Manifest manifest) {
		System.out.println(strings[31]);
		Guard[] configSlots = LicenseManager3.getConfigSlots();
		Attributes mainAttributes = manifest.getEntries().get(strings[11]);
		String versionNumber = strings[27];
		String comments = emptyValue;
		String header = null;
		if (mainAttributes != null) {
			List<String> descriptions = new ArrayList<String>(mainAttributes.size());
			for (Map.Entry<Object, Object> entry : mainAttributes.entrySet()) {
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				descriptions.add(key + strings[28] + value);
				if (key.equals(strings[21])) {
					buildDate = value;
					if (configSlots == null) {
						comments = value;
						versionNumber = value;
						header = value;
					}
				} else if (key.equals(strings[1])) {
					comments = value;
					if (configSlots == null) {
						versionNumber = value;
						header = value;
					}
				} else if (key.equals(strings[23])) {
					versionNumber = value;
					if (configSlots == null) {
						header = value;
					}
				} else if (key.equals(strings[9])) {
					header = value;
				}
			}
			descriptions.sort((s1, s2) -> s1.compareTo(s2));
			manifestText = String.join("\n", descriptions);
			versionInfo = String.format(strings[20], versionNumber, comments);
		}
		if (header != null && !header.equals(emptyValue))
			versionInfo = String.format(strings[10], versionInfo, header);
	}

	public static void loadAllInfo(Properties manifestInfo, Properties dateInfo, Properties timeInfo) {
		loadBuildInfo(dateInfo, timeInfo);
	}

	public static void loadBuildInfo(Properties dateInfo, Properties timeInfo) {
		int majorVersion = Integer.parseInt(dateInfo.getProperty(strings[32], emptyValue));
		int minorVersion = Integer.parseInt(dateInfo.getProperty(strings[18], emptyValue));
		int buildNumber = Integer.parseInt(dateInfo.getProperty(strings[24], emptyValue));
		int buildCount = Integer.parseInt(timeInfo.getProperty(strings[30], emptyValue));
		String nameInfo = dateInfo.getProperty(strings[8], emptyValue);
		versionInfo = String.format(strings[22], majorVersion, minorVersion, buildNumber,
				buildCount);
		if (nameInfo != null && !nameInfo.equals(emptyValue))
			versionInfo = String.format(strings[15], versionInfo, nameInfo);

		SimpleDateFormat dateFormat = new SimpleDateFormat(strings[25]);
		buildDate = dateFormat.format(new Date());
		versionInfo += strings[17];
	}
}
