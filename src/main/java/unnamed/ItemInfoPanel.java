package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ItemInfoPanel extends JPanel implements DataSource {
	private static final String defaultKey;
	private ImageIcon blankIcon;
	private ImageIcon okIcon;
	private ImageIcon warnIcon;
	private ImageIcon errorIcon;
	private ImageIcon enabledIcon;
	private ImageIcon disabledIcon;
	private ImageIcon emptyIcon = null;
	private JPanel contentPanel;
	private Element2 item;
	private HTMLEditorKit editorKit;
	private ModelViewPanel viewState;
	private ImageIcon statusIcon;
	private ImageIcon modeIcon;
	private ImageIcon typeIcon;
	private ImageIcon flagIcon;
	private ImageIcon extraIcon;
	private String title;
	private static final String[] strings;

	public ItemInfoPanel(String panelTitle, MainWindow5 window, ModelViewPanel modelView) {
		this.contentPanel = new JPanel();
		this.item = null;
		this.editorKit = new HTMLEditorKit();
		this.viewState = null;
		this.statusIcon = this.errorIcon;
		this.modeIcon = this.errorIcon;
		this.typeIcon = this.blankIcon;
		this.flagIcon = this.blankIcon;
		this.extraIcon = this.blankIcon;
		this.viewState = modelView;
		Application2.getInstance().addListener(this);
		if (this.viewState != null) {
			this.viewState.setListener(this);
		}

		String iconsDir = strings[95];
		try {
			this.enabledIcon = IconLoader.loadIconForName(iconsDir, strings[124], 16);
			this.blankIcon = IconLoader.loadIconForName(iconsDir, strings[167], 16);
			this.okIcon = IconLoader.loadIconForName(iconsDir, strings[5], 16);
			this.warnIcon = IconLoader.loadIconForName(iconsDir, strings[144], 16);
			this.errorIcon = IconLoader.loadIconForName(iconsDir, strings[107], 16);
			this.disabledIcon = IconLoader.loadIconForName(iconsDir, strings[14], 16);
		} catch (Exception ex) {
			Log.logger.error(new StringBuilder(strings[147]).append(ex.getMessage()).toString());
		}

		this.setLayout(new MigLayout(strings[60]));
		this.add(this.contentPanel, strings[163]);
		this.item = null;
		this.addComponentListener(new ResizeListener3(this));

		try {
			this.rebuild();
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
	}

	public void reload() {
		this.rebuild();
	}

	public void setItem(Element2 item) {
		this.item = item;
		this.rebuild();
	}

	private void fillBasicRows() {
		try {
			this.addRow(strings[24], this.item.getName());
			this.addRow(strings[161], this.item.getKind());
			if (this.item.getProperty(strings[140]) != null) {
				this.addRow(Messages.get(strings[4], new Object[0]), this.item.getProperty(strings[140]).toString());
			}

			if (this.item.getProperty(strings[48]) != null) {
				this.addRow(Messages.get(strings[168], new Object[0]), this.item.getProperty(strings[48]).toString(), 2, true);
			}

			this.addIconRow(Messages.get(strings[28], new Object[0]), this.statusIcon);
			this.addIconRow(Messages.get(strings[164], new Object[0]), this.modeIcon);
			this.addIconRow(Messages.get(strings[16], new Object[0]), this.typeIcon);
			this.addIconRow(Messages.get(strings[64], new Object[0]), this.flagIcon, 2, true);
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}

	}

	private void fillCommonRows() {
		this.addRow(strings[24], this.item.getName());
		this.addRow(strings[161], this.item.getKind());
		if (this.item.getProperty(strings[140]) != null) {
			this.addRow(Messages.get(strings[4], new Object[0]), this.item.getProperty(strings[140]).toString());
		}

		if (this.item.getProperty(strings[48]) != null) {
			this.addRow(Messages.get(strings[168], new Object[0]), this.item.getProperty(strings[48]).toString(), 2, true);
		}

		this.addIconRow(Messages.get(strings[28], new Object[0]), this.statusIcon);
		this.addIconRow(Messages.get(strings[64], new Object[0]), this.flagIcon, true);
	}

	private void fillExtendedRows() {
		this.addRow(strings[24], this.item.getName());
		this.addRow(strings[161], this.item.getKind());
		if (this.item.getProperty(strings[94]) != null) {
			this.addRow(Messages.get(strings[89], new Object[0]), this.item.getProperty(strings[140]).toString());
		}

		if (this.item.getProperty(strings[109]) != null) {
			this.addRow(Messages.get(strings[159], new Object[0]), this.item.getProperty(strings[48]).toString(), 2, true);
		}

		this.addIconRow(Messages.get(strings[28], new Object[0]), this.statusIcon);
		this.addIconRow(Messages.get(strings[64], new Object[0]), this.flagIcon, true);
		this.addIconRow(Messages.get(strings[51], new Object[0]), this.extraIcon, true);
	}

	private void fillLimitedRows() {
		this.addRow(strings[24], this.item.getName());
		this.addRow(strings[161], this.item.getKind());
		if (this.item.getProperty(strings[140]) != null) {
			this.addRow(Messages.get(strings[4], new Object[0]), this.item.getProperty(strings[140]).toString());
		}

		if (this.item.getProperty(strings[48]) != null) {
			this.addRow(Messages.get(strings[168], new Object[0]), this.item.getProperty(strings[48]).toString(), 2, true);
		}

		this.addIconRow(Messages.get(strings[28], new Object[0]), this.statusIcon);
		this.addIconRow(Messages.get(strings[64], new Object[0]), this.flagIcon, true);
		this.addIconRow(Messages.get(strings[165], new Object[0]), this.extraIcon, true);
	}

	private void fillSummaryRows() {
		this.addRow(strings[62], this.item.getName());
		this.addRow(strings[56], this.item.getKind());
		if (this.item.getProperty(strings[158]) != null) {
			this.addRow(Messages.get(strings[114], new Object[0]), (String) this.item.getProperty(strings[160]));
		}

		if (this.item.getProperty(strings[138]) != null) {
			this.addRow(Messages.get(strings[162], new Object[0]), (String) this.item.getProperty(strings[101]));
		}

		if (this.item.getProperty(strings[141]) != null) {
			this.addRow(Messages.get(strings[110], new Object[0]), (String) this.item.getProperty(strings[90]), true);
		}

		this.addRow(Messages.get(strings[26], new Object[0]), this.title);
		this.addIconRow(Messages.get(strings[128], new Object[0]), this.statusIcon);
		this.addIconRow(Messages.get(strings[19], new Object[0]), this.modeIcon, 2);
		this.addIconRow(Messages.get(strings[50], new Object[0]), this.flagIcon, 2, true);
	}

	private void addRow(String label, String value, int colSpan, boolean bold) {
		try {
			JLabel labelComp = new JLabel("");
			JLabel valueComp = new JLabel("");
			String constraints = "";
			if (value == null) {
				value = "";
			}

			labelComp.setText(label);
			labelComp.setOpaque(true);
			labelComp.setBackground(new Color(240, 240, 240));
			labelComp.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			labelComp.setHorizontalAlignment(4);
			this.makeBold(labelComp);
			this.contentPanel.add(labelComp, strings[6]);
			valueComp.setText(new StringBuilder(" ").append(value).toString());
			valueComp.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			valueComp.setOpaque(true);
			valueComp.setBackground(new Color(240, 240, 240));
			if (bold) {
				constraints = new StringBuilder(String.valueOf(constraints)).append(strings[97]).toString();
			}

			if (colSpan > 0) {
				constraints = new StringBuilder(String.valueOf(constraints)).append(strings[120]).append(colSpan).toString();
			}

			this.contentPanel.add(valueComp, new StringBuilder(strings[57]).append(constraints).toString());
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}

	}

	private void addRow(String label, String value) {
		try {
			this.addRow(label, value, 0, false);
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}

	}

	private void addRow(String label, String value, boolean bold) {
		this.addRow(label, value, 0, bold);
	}

	private void addIconRow(String label, ImageIcon icon, int colSpan, boolean bold) {
		JLabel labelComp = new JLabel();
		JLabel valueComp = new JLabel();
		String constraints = "";
		labelComp.setText(label);
		labelComp.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		labelComp.setHorizontalAlignment(4);
		labelComp.setOpaque(true);
		Color bgColor = new Color(240, 240, 240);
		this.makeBold(labelComp);
		this.contentPanel.add(labelComp, strings[67]);
		valueComp.setIcon(icon);
		valueComp.setOpaque(true);
		if (icon == this.errorIcon) {
			bgColor = new Color(255, 220, 220);
		}

		if (icon == this.okIcon) {
			bgColor = new Color(230, 255, 230);
		}

		if (icon == this.warnIcon) {
			bgColor = new Color(255, 255, 230);
		}

		labelComp.setBackground(bgColor);
		valueComp.setBackground(bgColor);
		valueComp.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
		if (colSpan > 0) {
			constraints = new StringBuilder(String.valueOf(constraints)).append(strings[170]).append(colSpan).toString();
		}

		if (bold) {
			constraints = new StringBuilder(String.valueOf(constraints)).append(strings[30]).toString();
		}

		this.contentPanel.add(valueComp, new StringBuilder(strings[31]).append(constraints).toString());
	}

	private void addIconRow(String label, ImageIcon icon) {
		this.addIconRow(label, icon, 0, false);
	}

	private void addIconRow(String label, ImageIcon icon, boolean bold) {
		this.addIconRow(label, icon, 0, bold);
	}

	private void addIconRow(String label, ImageIcon icon, int colSpan) {
		this.addIconRow(label, icon, colSpan, false);
	}

	public void applyStyles(String[] cssRules) {
		StyleSheet styleSheet = this.editorKit.getStyleSheet();

		for (String cssRule : cssRules) {
			styleSheet.addRule(cssRule);
		}

	}

	private JPanel buildSectionsPanel(int viewMode, int filterCriteria) {
		JLabel nameHeader = new JLabel();
		JLabel dataHeader = new JLabel();
		JLabel lockHeader = new JLabel();
		JLabel reasonHeader = new JLabel();
		JLabel iconHeader = new JLabel();
		Font headerFont = nameHeader.getFont();

		styleHeader(nameHeader, headerFont, strings[17]);
		styleHeader(dataHeader, headerFont, strings[58]);
		styleHeader(lockHeader, headerFont, strings[47]);
		styleHeader(reasonHeader, headerFont, strings[121]);
		styleHeader(iconHeader, headerFont, strings[169]);
		this.contentPanel.add(nameHeader, strings[61]);
		this.contentPanel.add(dataHeader, strings[61]);
		this.contentPanel.add(lockHeader, strings[61]);
		this.contentPanel.add(reasonHeader, strings[61]);
		this.contentPanel.add(iconHeader, strings[96]);
		if (this.item == null) {
			return this.contentPanel;
		}

		String itemType = this.item.getTypeKey();
		if (Settings5.allowsElement(strings[103], this.item)) {
			this.contentPanel = this.addDetailRow(strings[103], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[71], this.item)) {
			this.contentPanel = this.addDetailRow(strings[71], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[27], this.item)) {
			this.contentPanel = this.addDetailRow(strings[27], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[149], this.item)) {
			this.contentPanel = this.addDetailRow(strings[149], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[68], this.item)) {
			this.contentPanel = this.addDetailRow(strings[68], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[65], this.item)) {
			this.contentPanel = this.addDetailRow(strings[65], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[72], this.item)) {
			this.contentPanel = this.addDetailRow(strings[72], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[42], this.item)) {
			this.contentPanel = this.addDetailRow(strings[42], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[36], this.item)) {
			this.contentPanel = this.addDetailRow(strings[36], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[152], this.item)) {
			this.contentPanel = this.addDetailRow(strings[152], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[37], this.item)) {
			this.contentPanel = this.addDetailRow(strings[37], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[41], this.item)) {
			this.contentPanel = this.addDetailRow(strings[41], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[0], this.item)) {
			this.contentPanel = this.addDetailRow(strings[0], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[43], this.item)) {
			this.contentPanel = this.addDetailRow(strings[43], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[117], this.item)) {
			this.contentPanel = this.addDetailRow(strings[117], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[154], this.item)) {
			this.contentPanel = this.addDetailRow(strings[154], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[59], this.item)) {
			this.contentPanel = this.addDetailRow(strings[59], viewMode, filterCriteria, this.contentPanel);
		}

		if (itemType.equalsIgnoreCase(strings[127]) || itemType.equalsIgnoreCase(strings[139])) {
			this.contentPanel = this.addDetailRow(strings[132], viewMode, filterCriteria, this.contentPanel);
			this.contentPanel = this.addDetailRow(strings[105], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[49], this.item)) {
			this.contentPanel = this.addDetailRow(strings[49], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[99], this.item)) {
			this.contentPanel = this.addDetailRow(strings[99], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[166], this.item)) {
			this.contentPanel = this.addDetailRow(strings[166], viewMode, filterCriteria, this.contentPanel);
		}

		if (Settings5.allowsElement(strings[11], this.item)) {
			this.contentPanel = this.addDetailRow(strings[11], viewMode, filterCriteria, this.contentPanel);
		}

		return this.contentPanel;
	}

	private void styleHeader(JLabel label, Font baseFont, String text) {
		label.setText(Messages.get(text, new Object[0]));
		label.setHorizontalAlignment(0);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setOpaque(true);
		label.setBackground(Color.white);
		label.setFont(baseFont.deriveFont(baseFont.getStyle() ^ 1));
	}

	private JPanel buildBasePanel(JPanel panel) {
		JLabel nameHeader = new JLabel();
		JLabel valueHeader = new JLabel();
		JLabel typeHeader = new JLabel();
		JLabel iconHeader = new JLabel();
		JLabel sourceHeader = new JLabel();
		Font headerFont = nameHeader.getFont();

		styleHeader(nameHeader, headerFont, strings[142]);
		styleHeader(valueHeader, headerFont, strings[130]);
		styleHeader(typeHeader, headerFont, strings[69]);
		styleHeader(iconHeader, headerFont, strings[84]);
		styleHeader(sourceHeader, headerFont, strings[44]);
		this.contentPanel.add(nameHeader, strings[61]);
		this.contentPanel.add(valueHeader, strings[83]);
		this.contentPanel.add(iconHeader, strings[61]);
		this.contentPanel.add(sourceHeader, strings[96]);
		if (this.item == null) {
			return panel;
		}

		this.item.getKind();

		if (Settings5.allowsElement(strings[63], this.item)) {
			this.addEntry(panel, strings[63]);
		}

		if (Settings5.allowsElement(strings[133], this.item)) {
			this.addEntry(panel, strings[133]);
		}

		if (Settings5.allowsElement(strings[54], this.item)) {
			this.addEntry(panel, strings[54]);
		}

		if (Settings5.allowsElement(strings[15], this.item)) {
			this.addEntry(panel, strings[15]);
		}

		if (Settings5.allowsElement(strings[81], this.item)) {
			this.addEntry(panel, strings[81]);
		}

		if (Settings5.allowsElement(strings[98], this.item)) {
			this.addEntry(panel, strings[98]);
		}

		return panel;
	}

	private JPanel addEntry(JPanel panel, String propertyName) {
		if (this.item == null) {
			return panel;
		}

		int defaultValue = 1;
		int uiType = -1;
		String hexValue = Messages.get(strings[80], new Object[0]);

		String name;
		String value;
		String or;
		String nullAs;
		int stateType;
		switch (propertyName.hashCode()) {
			case -1303520506:
				if (!propertyName.equals(strings[85])) {
					return panel;
				}

				name = strings[18];
				or = Settings5.formatParamBf();
				if (!"".equals(or) && null != or) {
					value = hexValue + or + "";
				} else {
					value = "";
				}

				nullAs = this.item.getValueText(SourceTag.buildKeyVariant(propertyName, -1, -1, false, false, false, false, true));
				stateType = this.item.getCriterionState(SourceTag.buildLabel(propertyName, defaultValue, uiType));
				break;
			case -172990407:
				if (!propertyName.equals(strings[35])) {
					return panel;
				}

				name = strings[13];
				or = Settings5.formatParamBH();
				if (!"".equals(or) && null != or) {
					value = hexValue + or + "";
				} else {
					value = "";
				}

				nullAs = this.item.getValueText(SourceTag.buildKeyVariant(propertyName, -1, -1, false, false, false, false, true));
				stateType = this.item.getCriterionState(SourceTag.buildLabel(propertyName, defaultValue, uiType));
				break;
			case -105785488:
				if (!propertyName.equals(strings[111])) {
					return panel;
				}

				name = strings[77];
				or = Settings5.formatParamBGDegrees();
				if (!"".equals(or) && null != or) {
					value = hexValue + or + "";
				} else {
					value = "";
				}

				nullAs = this.item.getValueText(SourceTag.buildKeyVariant(propertyName, -1, -1, false, false, false, false, false));
				stateType = this.item.getCriterionState(SourceTag.buildLabel(propertyName, defaultValue, uiType));
				break;
			case 162147447:
				if (!propertyName.equals(strings[145])) {
					return panel;
				}

				name = strings[92];
				or = Settings5.formatParamBf();
				if (!"".equals(or) && null != or) {
					value = hexValue + or + "";
				} else {
					value = "";
				}

				nullAs = this.item.getValueText(SourceTag.buildKeyVariant(propertyName, -1, -1, false, false, false, false, true));
				stateType = this.item.getCriterionState(SourceTag.buildLabel(propertyName, defaultValue, uiType));
				break;
			case 553127678:
				if (!propertyName.equals(strings[79])) {
					return panel;
				}

				name = strings[40];
				or = Settings5.formatParamBI();
				if (!"".equals(or) && null != or) {
					value = hexValue + or + "";
				} else {
					value = "";
				}

				nullAs = this.item.getValueText(SourceTag.buildKeyVariant(propertyName, -1, -1, false, false, false, false, true));
				stateType = this.item.getCriterionState(SourceTag.buildLabel(propertyName, defaultValue, uiType));
				break;
			case 1204876936:
				if (!propertyName.equals(strings[125])) {
					return panel;
				}

				name = strings[39];
				or = Settings5.formatParamBf();
				if (!"".equals(or) && null != or) {
					value = hexValue + or + "";
				} else {
					value = "";
				}

				nullAs = this.item.getValueText(SourceTag.buildKeyVariant(propertyName, -1, -1, false, false, false, false, true));
				stateType = this.item.getCriterionState(SourceTag.buildLabel(propertyName, defaultValue, uiType));
				break;
			default:
				return panel;
		}

		// State 1 shows the OK icon, 0 the error icon, anything else no icon.
		ImageIcon iconState = stateType == 1 ? this.okIcon : (stateType == 0 ? this.errorIcon : this.emptyIcon);
		JLabel labelComp = this.createLabel(name, true);
		panel.add(labelComp, strings[61]);
		panel.add(this.createLabel(value, false), strings[108]);
		panel.add(this.createLabel(nullAs, false), strings[61]);
		JLabel iconComp = this.createLabel("", false);
		if (iconState != this.emptyIcon) {
			iconComp.setIcon(iconState);
		}

		panel.add(iconComp, strings[96]);
		return panel;
	}

	public JPanel addDetailRow(String entryType, int sourceFlag, int validationFlag, JPanel container) {
		String valueText = null;
		String originText = null;
		String flagText = null;
		int state = -1;
		String label = null;
		String prefix = Messages.get(strings[76], new Object[0]);

		switch (entryType.hashCode()) {
			case -1575937732: {
				if (!entryType.equals(strings[153])) {
					break;
				}

				label = strings[119];
				String baseText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, true, false, false, false, true));
				valueText = baseText + strings[78] + Settings5.getDefaultUnit() + "";
				originText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[155], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case -1575937731: {
				if (!entryType.equals(strings[129])) {
					break;
				}

				label = strings[82];
				String baseText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, true, false, false, false, true));
				valueText = baseText + strings[78] + Settings5.getDefaultUnit() + "";
				originText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[70], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case -140825662: {
				if (!entryType.equals(strings[143])) {
					break;
				}

				label = Messages.get(strings[75], new Object[0]);
				String requirement = Settings5.formatParamBJDegrees();
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, false));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case -70627923: {
				if (!entryType.equals(strings[86])) {
					break;
				}

				label = Messages.get(strings[52], new Object[0]);
				String requirement = Settings5.formatAngle(this.item.getCategoryCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, false));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 68371: {
				if (!entryType.equals(strings[22])) {
					break;
				}

				label = strings[37];
				String requirement = Settings5.formatOffsetRange(this.item.getModeCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 68378: {
				if (!entryType.equals(strings[87])) {
					break;
				}

				label = strings[42];
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 68379: {
				if (!entryType.equals(strings[148])) {
					break;
				}

				label = strings[36];
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 2107613: {
				if (!entryType.equals(strings[23])) {
					break;
				}

				label = strings[117];
				String requirement = Settings5.formatOffsetRange(this.item.getModeCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 2107620: {
				if (!entryType.equals(strings[29])) {
					break;
				}

				label = strings[41];
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 2107621: {
				if (!entryType.equals(strings[25])) {
					break;
				}

				label = strings[0];
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 2119804: {
				if (!entryType.equals(strings[118])) {
					break;
				}

				label = Messages.get(strings[157], new Object[0]);
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 65336306: {
				if (!entryType.equals(strings[93])) {
					break;
				}

				label = strings[43];
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 149755244: {
				if (!entryType.equals(strings[151])) {
					break;
				}

				label = strings[122];
				String requirement = Settings5.formatOffsetRange(this.item.getSourceCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 307391947: {
				if (!entryType.equals(strings[9])) {
					break;
				}

				label = Messages.get(strings[137], new Object[0]);
				String requirement = Settings5.getItemRequirement(this.item);
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1129361141: {
				if (!entryType.equals(strings[20])) {
					break;
				}

				label = Messages.get(strings[53], new Object[0]);
				String requirement = Settings5.getItemRequirement(this.item);
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1258443860: {
				if (!entryType.equals(strings[33])) {
					break;
				}

				label = Messages.get(strings[12], new Object[0]);
				String requirement = Settings5.getItemRequirement(this.item);
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1866133176: {
				if (!entryType.equals(strings[113])) {
					break;
				}

				label = "";
				String requirement = Settings5.formatOffsetRange(this.item.getModeCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[135], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1866133183: {
				if (!entryType.equals(strings[7])) {
					break;
				}

				label = "";
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[136], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1866133184: {
				if (!entryType.equals(strings[123])) {
					break;
				}

				label = "";
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[134], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1866133186: {
				if (!entryType.equals(strings[10])) {
					break;
				}

				label = "";
				String ruleText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, true, false, false, false, true));
				valueText = ruleText + strings[102] + this.item.getUnit(entryType) + "";
				originText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[91], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1866133187: {
				if (!entryType.equals(strings[112])) {
					break;
				}

				label = "";
				String ruleText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, true, false, false, false, true));
				valueText = ruleText + strings[78] + this.item.getUnit(entryType) + "";
				originText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[45], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 1866133188: {
				if (!entryType.equals(strings[88])) {
					break;
				}

				label = "";
				String ruleText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, true, false, false, false, true));
				valueText = ruleText + strings[78] + this.item.getUnit(entryType) + "";
				originText = this.item.getValueText(SourceTag.buildKeyVariant(entryType, sourceFlag, validationFlag, false, false, false, false, true));
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[74], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			case 2015553911: {
				if (!entryType.equals(strings[34])) {
					break;
				}

				label = Messages.get(strings[2], new Object[0]);
				String requirement = Settings5.formatPointRange(this.item.getLevelCode());
				valueText = !"".equals(requirement) && requirement != null ? prefix + requirement + "" : "";
				originText = " ";
				flagText = this.item.getValueText(SourceTag.buildKeyVariant(strings[55], sourceFlag, validationFlag, false, false, false, false, true));
				state = this.item.getCriterionState(SourceTag.buildLabel(entryType, sourceFlag, validationFlag));
				break;
			}
			default:
				break;
		}

		// State 1 shows the OK icon, 0 the error icon, anything else no icon.
		ImageIcon stateIcon = state == 1 ? this.okIcon : (state == 0 ? this.errorIcon : this.emptyIcon);
		JLabel labelComp = this.createLabel(label, true);
		container.add(labelComp, strings[8]);
		container.add(this.createLabel(valueText, false), strings[61]);
		container.add(this.createLabel(originText, false), strings[61]);
		container.add(this.createLabel(flagText, false), strings[61]);
		JLabel metaComp = this.createLabel("", false);
		if (stateIcon != this.emptyIcon) {
			metaComp.setIcon(stateIcon);
		}

		container.add(metaComp, strings[150]);
		return container;
	}

	private JLabel createLabel(String text, boolean header) {
		JLabel newLabel = new JLabel();
		newLabel.setText(text);
		newLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		newLabel.setHorizontalAlignment(0);
		if (header) {
			this.makeBold(newLabel);
		}

		newLabel.setOpaque(true);
		newLabel.setBackground(Color.white);
		return newLabel;
	}

	private void makeBold(JLabel component) {
		Font baseFont = component.getFont();
		component.setFont(baseFont.deriveFont(baseFont.getStyle() | 1));
	}

	final void rebuild() {
		if (this.viewState == null) {
			return;
		}

		this.contentPanel.removeAll();
		this.contentPanel.revalidate();
		this.contentPanel.repaint();

		this.contentPanel.setLayout(new MigLayout(strings[156], strings[100], strings[32]));
		int viewMode = this.viewState.getViewModeIndex();
		this.title = viewMode == 2 ? strings[73] : strings[131];
		if (this.item == null) {
			return;
		}

		String nodeType = this.item.getTypeKey();
		this.statusIcon = this.item.isValidFor(viewMode) ? this.okIcon : this.emptyIcon;
		int activeState = this.item.getActiveState();
		if (activeState == 1) {
			this.modeIcon = this.enabledIcon;
			if (this.item.getCheckState() == 1) {
				this.typeIcon = this.warnIcon;
			} else if (this.item.getCheckState() == 0) {
				this.typeIcon = this.errorIcon;
			}
		} else if (activeState == 0) {
			this.modeIcon = this.disabledIcon;
		}

		int flagState = this.item.getStateFor(viewMode);
		if (flagState == 1) {
			this.flagIcon = this.okIcon;
		} else if (flagState == 0) {
			this.flagIcon = this.errorIcon;
		}

		int extraState = this.item.getFlagState(strings[106]);
		if (extraState == 1) {
			this.extraIcon = this.okIcon;
		} else {
			this.extraIcon = this.errorIcon;
		}

		int typeHash = nodeType.hashCode();
		if (typeHash == -1846435544 && nodeType.equals(strings[21])) {
			this.fillExtendedRows();
		} else if (typeHash == -1812257982 && nodeType.equals(strings[46])) {
			this.fillSummaryRows();
		} else if (typeHash == -1103457724 && nodeType.equals(strings[1])) {
			this.fillLimitedRows();
		} else if (typeHash == 2507666 && nodeType.equals(strings[38])) {
			this.fillCommonRows();
		} else if (typeHash == 93087508 && nodeType.equals(strings[116])) {
			this.fillBasicRows();
		} else if (typeHash == 1347703757 && nodeType.equals(strings[66])) {
			this.fillSummaryRows();
		} else {
			this.addRow("", Messages.get(strings[3], new Object[0]));
		}

		this.buildSectionsPanel(viewMode, -1);
		Element2 linkedItem = Settings5.findSibling(this.item);
		if (linkedItem != null && linkedItem instanceof GroupItem) {
			if (strings[104].equals(linkedItem.getKind())) {
				this.addRow(Messages.get(strings[146], new Object[0]), this.item.getLabel() + strings[115] + linkedItem.getLabel(), true);
				this.buildBasePanel(this.contentPanel);
			}
		}
	}

	@Override
	public void onGroupEvent(GroupEvent event) {
		switch (event.getType()) {
			case SRC_LOCATOR_NAME_MODIFIED:
			case NAME_MODIFIED:
			case ITEM_GROUP_MODIFIED:
			case COMMENTS_MODIFIED:
			case HYPERLINK_MODIFIED:
			case CREATE_MODE_TERMINATED:
				this.rebuild();
				break;
			case STRUCTURE_MODIFIED:
			case MATRIX_MODIFIED:
				if (!event.isAdjusting()) {
					this.rebuild();
				}
				break;
			default:
				break;
		}
	}

	static {
		// Decodes the string table: length-prefixed parts, each character XOR-ed with a key and a seven-step mask.
		String[] table = new String[171];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0004';
		int position = -1;
		int key = 42;
		boolean secondData = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 106;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondData) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u001f';
			position = -1;
			key = 25;
			secondData = true;
		}
		strings = table;
		defaultKey = strings[126];
	}
}
