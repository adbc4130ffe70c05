package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabManager
{
	/**
	 * Key prefixes, for settings that have them.
	 */
	public static final String splitKeyPrefix, titleKeyPrefix, labelKeyPrefix, valueKeyPrefix, iconKeyPrefix;

	/**
	 * Value returned by getIntSetting when no such setting is present.
	 */
	public static final int defaultCount = 18;

	private static final String[] lookupStrings;

	public static Color okColor;

	

	protected static final String[] fallbackKeys;

	protected JTabbedPane tabbedPane = null;
	
	private JPanel currentPanel = null;

	protected JPanel basePanel;

	/**
	 * Make a TabManager for a given panel. The JTabbedPane is created and added to this panel
	 * when the first tab is added.
	 *
	 * @param basePanel
	 */
	public TabManager(JPanel basePanel)
	{
		this.basePanel = basePanel;
	}

	/**
	 * Build a JPanel for the given settings and add it as a tab.
	 *
	 * @param eventSource supplies the title, icon and tooltip of the tab.
	 * @param settings The settings to lay out.
	 */
	public JPanel createPanel(EventSource eventSource, Attributes2 settings, PanelBuilder panelBuilder) {
		final JPanel layoutPanel = 
				new JPanel((panelBuilder != null ? panelBuilder
						: new LayoutBuilder(lookupStrings[9], lookupStrings[22], lookupStrings[0])).build());
		addTab(layoutPanel, eventSource.getTitle(), eventSource.getIcon(), eventSource.getDescription());
		return layoutPanel;
	}

	/**
	 * Add a new tab.
	 * @param component The component to be added.
	 * @param tooltip The tooltip to be displayed in the tab's label.
	 * @param label the label of the tab
	 * @param icon the icon of the tab - can be null.
	 */
	public void addTab(JPanel component, String label, Icon icon, String tooltip) {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			basePanel.add(tabbedPane);
		}
		currentPanel = component;
		tabbedPane.addTab(label, icon, component, tooltip);
	}
	
	public JPanel createLayoutPanel(TabSource tabSource) {
		JPanel layoutPanel = new JPanel(new BorderLayout());
		addTab(layoutPanel, tabSource.getTabTitle(), null, tabSource.getTabTooltip());
		return layoutPanel;
	}

	public void collapseTabs() {
		if (getCurrentPanel() == null || tabbedPane == null || tabbedPane.getTabCount() > 1) {
			return;
		}
		basePanel.remove(tabbedPane);
		tabbedPane.removeTabAt(0);
		tabbedPane = null;
		basePanel.add(getCurrentPanel());
	}

	/**
	 * Copy the prefixed settings from one Attributes2 to another, parsing their values. The value
	 * stored under the prefixed name key becomes a key in the target, mapped to the prefix.
	 *
	 * @param source
	 * @param target created if null
	 * @param myPrefix
	 */
	public static Attributes2 copySettings(Attributes2 source, Attributes2 target, String myPrefix) {
		String prefix = CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix;
		String splitString = lookupStrings[5] + prefix;
		String jSplitName = lookupStrings[8] + prefix;
		String methodArgsString = lookupStrings[15] + prefix;
		String value = lookupStrings[4] + prefix;

		if (target == null) {
			target = new Attributes2();
		}
		if (source.containsKey(splitString)) {
			final String[] names = ((String) source.get(splitString)).split("");
			target.put(splitString, names);
		}
		if (source.containsKey(methodArgsString)) {
			final String methodArgs = (String) source.get(methodArgsString);
			if (methodArgs != null) {
				target.put(methodArgsString, ConfigParser.parseTree(methodArgs));
			}
		}
		if (source.containsKey(value)) {
			target.put(value, ConfigParser.parseNested((String) source.get(value)));
		}
		if (source.containsKey(jSplitName)) {
			target.put((String) source.get(jSplitName), prefix);
		}
		return target;
	}
	
	public static String[] getStringArraySetting(Attributes2 settings, String myPrefix) {
		if (settings == null) {
			return null;
		}
		String prefix = CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix;
		String[] ret = (String[])settings.get(lookupStrings[14] + prefix);
		if (ret == null) {
			ret = (String[])settings.get(lookupStrings[11]);
		}
		return ret;
	}
	
	public static List<Attributes2> getSettingsList(Attributes2 settings, String myPrefix) {
		if (settings == null) {
			return null;
		}
		String prefix = CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix;
		List<Attributes2> ret = (List<Attributes2>)settings.get(lookupStrings[1] + prefix);
		if (ret == null) {
			ret = (List<Attributes2>)settings.get(lookupStrings[2]);
		}
		return ret;
	}

	/**
	 * Extract nested settings, looking first under the prefixed key
	 * and then under the unprefixed fallback key.
	 * @param settings
	 * @param myPrefix
	 * @return
	 */
	public static Attributes2 getSettings(Attributes2 settings, String myPrefix) {
		if (settings == null) {
			return null;
		}
		String prefix = CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix;
		Attributes2 ret = (Attributes2)settings.get(lookupStrings[3] + prefix);
		if (ret == null) {
			ret = (Attributes2)settings.get(lookupStrings[6]);
		}
		return ret;
	}
	
	
	public static String getStringSetting(Attributes2 settings, String myPrefix) {
		return (String)settings.get(lookupStrings[21] + (CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix));
	}

	public static int getIntSetting(Attributes2 settings, String myPrefix) {
		if (settings == null) {
			return defaultCount;
		}
		String prefix = CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix;

		int result = defaultCount;
		String numberKey = lookupStrings[13] + prefix;
		if(settings.containsKey(numberKey)) {
			result = Integer.parseInt((String)settings.get(numberKey));
		}
		return result;
	}
	/**
	 * Whether or not this child is enabled.
	 * 
	 * @param myPrefix
	 * @return
	 */
	public static boolean isNotDisabled(Attributes2 settings, String myPrefix) {
		if (settings == null) {
			return true;
		}
		String prefix = CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix;
		String disabledKey = lookupStrings[10] + prefix;
		return !(settings.containsKey(disabledKey) && ((String)settings.get(disabledKey)).equalsIgnoreCase(lookupStrings[7]));
	}
	
	/**
	 * Get the label of the settings for this tab.
	 * 
	 * @return the label of the setting.
	 */
	public static String getLabel(Attributes2 settings, String myPrefix) {
		if (settings == null) {
			return null;
		}
		String prefix = CollectionUtil.isEmpty(myPrefix) ? "" : "" + myPrefix;
		String label = (String)settings.get(lookupStrings[16] + prefix);
		return label;
	}

	public JPanel getCurrentPanel() {
		return currentPanel;
	}
	
	public Component getActiveComponent() {
		if (tabbedPane != null) {
			return tabbedPane;
		} else {
			return currentPanel;
		}
	}
	
	static {
		String[] strs = new String[23];
		int count = 0;
		// Two packed blocks of length-prefixed chunks; chunks of the first block are
		// decoded with key 3, those of the second with key 15.
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u001d';
		int pos = -1;
		int key = 3;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 41;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 32;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			strs[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u001c';
			pos = -1;
			key = 15;
			secondBlock = true;
		}
		lookupStrings = strs;
		splitKeyPrefix = lookupStrings[5];
		titleKeyPrefix = lookupStrings[18];
		valueKeyPrefix = lookupStrings[4];
		iconKeyPrefix = lookupStrings[19];
		labelKeyPrefix = lookupStrings[15];
		okColor = new Color(0.0f,0.5f,0.0f);
		fallbackKeys = new String[]{lookupStrings[12], lookupStrings[17], lookupStrings[20]};

	}
}
