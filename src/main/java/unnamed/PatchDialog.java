package unnamed;

import scene.ImageMask;
import scene.PatchSettings;
import scene.Config;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class PatchDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   private PatchSettings settings = null;
   private JColorChooser colorChooser;
   private JButton primaryColorButton;
   private JButton secondaryColorButton;
   private int colorTarget;
   private final ButtonGroup modeGroup = new ButtonGroup();
   private int result = 2;
   private ImageMask mode = ImageMask.VIRTUAL;
   private JSlider strengthSlider;
   private JRadioButton disabledRadio;
   private JRadioButton firstRadio;
   private JRadioButton secondRadio;
   private JRadioButton thirdRadio;
   private JTextField valueField;
   private JLabel valueLabel;
   private JTextField secondValueField;
   private JLabel secondValueLabel;
   private DoubleSlider offsetSlider;
   private DoubleSlider scaleSlider;
   private DoubleSlider rangeSlider;
   private JSlider typeSlider;
   private JTextArea infoArea;
   private JLabel strengthLabel;
   private int state = 0;
   private JButton applyButton;
   private JButton resetButton;
   private JButton defaultsButton;
   private String applyText;
   private String resetText;
   private Config store;
   private static final String[] strings;

   // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked.
   static {
      String[] decoded = new String[84];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '"';
      int pos = -1;
      int mask = 44;
      boolean secondBlock = false;
      while (true) {
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         decoded[count++] = decode(chunk, mask);
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (secondBlock) {
            break;
         }
         data = "";
         dataLength = "".length();
         chunkLength = '\u0004';
         pos = -1;
         mask = 63;
         secondBlock = true;
      }
      strings = decoded;
   }

   private static String decode(String chunk, int mask) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      // the first character is always processed, even for chunks of length one or less
      do {
         int key;
         switch (index % 7) {
         case 0:
            key = 74;
            break;
         case 1:
            key = 105;
            break;
         case 2:
            key = 26;
            break;
         case 3:
            key = 58;
            break;
         case 4:
            key = 119;
            break;
         case 5:
            key = 100;
            break;
         default:
            key = 27;
            break;
         }
         chars[index] = (char) (chars[index] ^ (mask ^ key));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   public PatchDialog(Window owner, ImageMask mode) {
      super(owner, Messages.get(mode.name()) + Messages.get(PatchDialog.strings[64]), Dialog.ModalityType.APPLICATION_MODAL);
      this.mode = mode;
      this.store = Config.getInstance();
      this.applyText = Messages.get(PatchDialog.strings[30]);
      this.resetText = Messages.get(PatchDialog.strings[66]);
      this.colorChooser = new JColorChooser();
      this.colorChooser.setPreviewPanel(new JPanel());
      this.getContentPane().setLayout(new MigLayout("", PatchDialog.strings[35], PatchDialog.strings[28]));
      this.initInfoArea();
      this.initStrength();
      this.initValueFields();
      this.initModeRadios();
      this.initColorButtons();
      this.initScaleSlider();
      this.initRangeSlider();
      this.initTypeSlider();
      this.initOffsetSlider();
      this.initActionButtons();
      this.pack();
      this.setLocationRelativeTo(owner);
      this.loadSettings(new PatchSettings(this.store.a(this.mode)));
      this.loadInfo();
      this.updateEnabled();
   }

   private void initStrength() {
      String tooltip = Messages.get(PatchDialog.strings[13]);
      this.strengthLabel = new JLabel(Messages.get(PatchDialog.strings[57]) + "");
      this.getContentPane().add(this.strengthLabel, PatchDialog.strings[18]);
      this.strengthLabel.setToolTipText(tooltip);
      this.strengthSlider = new JSlider(1, 128);
      this.strengthSlider.setToolTipText(tooltip);
      this.strengthSlider.setValue(0);
      this.getContentPane().add(this.strengthSlider, PatchDialog.strings[83]);
      FormLayouts.installSliderWithLabels(this.strengthSlider, value -> value + PatchDialog.strings[69]);
      this.strengthSlider.addChangeListener(new NotifyChangeListener(this));
   }

   private void initValueFields() {
      String tooltip = Messages.get(PatchDialog.strings[70]);
      this.valueLabel = new JLabel(Messages.get(PatchDialog.strings[75]) + PatchDialog.strings[47]);
      this.getContentPane().add(this.valueLabel, PatchDialog.strings[25]);
      this.valueLabel.setToolTipText(tooltip);
      this.valueField = new JTextField();
      this.valueField.setToolTipText(tooltip);
      this.valueField.setColumns(10);
      this.getContentPane().add(this.valueField, PatchDialog.strings[53]);
      String secondTooltip = Messages.get(PatchDialog.strings[58]);
      this.secondValueLabel = new JLabel(Messages.get(PatchDialog.strings[77]) + PatchDialog.strings[9]);
      this.secondValueLabel.setToolTipText(secondTooltip);
      this.getContentPane().add(this.secondValueLabel, PatchDialog.strings[79]);
      this.secondValueField = new JTextField();
      this.secondValueField.setToolTipText(secondTooltip);
      this.secondValueField.setColumns(10);
      this.getContentPane().add(this.secondValueField, PatchDialog.strings[14]);
   }

   private void initModeRadios() {
      JLabel label = new JLabel(Messages.get(PatchDialog.strings[7]) + "");
      this.getContentPane().add(label, PatchDialog.strings[31]);
      this.disabledRadio = new JRadioButton(Messages.get(PatchDialog.strings[60]));
      this.disabledRadio.setToolTipText(Messages.get(PatchDialog.strings[44]));
      this.modeGroup.add(this.disabledRadio);
      this.disabledRadio.addActionListener(event -> this.updateControls());
      this.getContentPane().add(this.disabledRadio, PatchDialog.strings[74]);
      this.firstRadio = new JRadioButton(Messages.get(PatchDialog.strings[26]));
      this.firstRadio.setToolTipText(Messages.get(PatchDialog.strings[34]));
      this.modeGroup.add(this.firstRadio);
      this.firstRadio.addActionListener(event -> this.updateControls());
      this.getContentPane().add(this.firstRadio, PatchDialog.strings[51]);
      this.secondRadio = new JRadioButton(Messages.get(PatchDialog.strings[43]));
      this.secondRadio.setToolTipText(Messages.get(PatchDialog.strings[42]));
      this.modeGroup.add(this.secondRadio);
      this.secondRadio.addActionListener(event -> this.updateControls());
      this.getContentPane().add(this.secondRadio, PatchDialog.strings[71]);
      this.thirdRadio = new JRadioButton(Messages.get(PatchDialog.strings[55]));
      this.thirdRadio.setToolTipText(Messages.get(PatchDialog.strings[5]));
      this.modeGroup.add(this.thirdRadio);
      this.thirdRadio.addActionListener(event -> this.updateControls());
      this.getContentPane().add(this.thirdRadio, PatchDialog.strings[71]);
   }

   private void initColorButtons() {
      JLabel label = new JLabel(Messages.get(PatchDialog.strings[67]) + "");
      this.getContentPane().add(label, PatchDialog.strings[76]);
      ActionListener colorListener = event -> {
         Color color = this.colorChooser.getColor();
         if (color != null) {
            color = new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(1, ImageIo.alphaOf(color)));
            if (this.colorTarget == 0) {
               this.settings.setPrimaryColor(color);
               this.primaryColorButton.setBackground(color);
            } else {
               this.settings.setSecondaryColor(color);
               this.secondaryColorButton.setBackground(color);
            }
         }
      };
      ActionListener cancelListener = null;
      this.primaryColorButton = new JButton(Messages.get(PatchDialog.strings[59]));
      this.primaryColorButton.setToolTipText(Messages.get(PatchDialog.strings[33]));
      this.primaryColorButton.addActionListener(event -> {
         this.colorTarget = 0;
         JDialog dialog = JColorChooser.createDialog(this, PatchDialog.strings[63], true, this.colorChooser, colorListener, cancelListener);
         dialog.setVisible(true);
      });
      this.getContentPane().add(this.primaryColorButton, PatchDialog.strings[27]);
      this.secondaryColorButton = new JButton(Messages.get(PatchDialog.strings[73]));
      this.secondaryColorButton.setToolTipText(Messages.get(PatchDialog.strings[8]));
      this.secondaryColorButton.addActionListener(event -> {
         this.colorTarget = 1;
         JDialog dialog = JColorChooser.createDialog(this, PatchDialog.strings[56], true, this.colorChooser, colorListener, cancelListener);
         dialog.setVisible(true);
      });
      this.getContentPane().add(this.secondaryColorButton, PatchDialog.strings[62]);
      SwingStyles.resetDefaultForeground();
   }

   private void initScaleSlider() {
      String tooltip = Messages.get(PatchDialog.strings[61]);
      JLabel label = new JLabel(Messages.get(PatchDialog.strings[50]) + "");
      label.setToolTipText(tooltip);
      this.getContentPane().add(label, PatchDialog.strings[15]);
      this.scaleSlider = new DoubleSlider(0.1F, 4.1F, 0.1F);
      this.scaleSlider.setToolTipText(tooltip);
      this.getContentPane().add(this.scaleSlider, PatchDialog.strings[54]);
      FormLayouts.installSliderWithLabels(this.scaleSlider, this.scaleSlider.valueMapper().andThen(value -> String.format(PatchDialog.strings[32], value)));
   }

   private void initRangeSlider() {
      String tooltip = Messages.get(PatchDialog.strings[11]);
      JLabel label = new JLabel(Messages.get(PatchDialog.strings[22]) + "");
      label.setToolTipText(tooltip);
      this.getContentPane().add(label, PatchDialog.strings[52]);
      this.rangeSlider = new DoubleSlider(0.1F, 6.1F, 0.1F);
      this.rangeSlider.setToolTipText(tooltip);
      this.getContentPane().add(this.rangeSlider, PatchDialog.strings[17]);
      FormLayouts.installSliderWithLabels(this.rangeSlider, this.rangeSlider.valueMapper().andThen(value -> String.format(PatchDialog.strings[65], value)));
   }

   private void initTypeSlider() {
      String tooltip = Messages.get(PatchDialog.strings[40]);
      JLabel label = new JLabel(Messages.get(PatchDialog.strings[37]) + "");
      label.setToolTipText(tooltip);
      this.getContentPane().add(label, PatchDialog.strings[3]);
      this.typeSlider = new JSlider(1, 2);
      this.typeSlider.setToolTipText(tooltip);
      this.typeSlider.setValue(1);
      this.getContentPane().add(this.typeSlider, PatchDialog.strings[19]);
      FormLayouts.installSliderWithLabels(this.typeSlider, value -> "" + value);
   }

   private void initOffsetSlider() {
      String tooltip = Messages.get(PatchDialog.strings[49]);
      JLabel label = new JLabel(Messages.get(PatchDialog.strings[78]) + "");
      label.setToolTipText(tooltip);
      this.getContentPane().add(label, PatchDialog.strings[6]);
      this.offsetSlider = new DoubleSlider(-1.0, 1.0, 0.1);
      this.offsetSlider.setToolTipText(tooltip);
      Hashtable labels = new Hashtable();
      labels.put(0, new JLabel(Messages.get(PatchDialog.strings[80])));
      labels.put(20, new JLabel(Messages.get(PatchDialog.strings[72])));
      this.offsetSlider.setLabelTable(labels);
      this.offsetSlider.setPaintLabels(true);
      this.getContentPane().add(this.offsetSlider, PatchDialog.strings[21]);
      FormLayouts.installSliderWithLabels(this.offsetSlider, this.offsetSlider.valueMapper().andThen(value -> String.format(PatchDialog.strings[23], value)));
   }

   private void initInfoArea() {
      this.infoArea = new JTextArea();
      this.infoArea.setWrapStyleWord(true);
      this.infoArea.setLineWrap(true);
      this.infoArea.setEditable(false);
      this.getContentPane().add(this.infoArea, PatchDialog.strings[1]);
   }

   private void initActionButtons() {
      this.defaultsButton = new JButton(Messages.get(PatchDialog.strings[45]));
      this.defaultsButton.addActionListener(event -> this.resetToDefaults());
      this.getContentPane().add(this.defaultsButton, PatchDialog.strings[2]);
      this.applyButton = new JButton(this.applyText);
      this.applyButton.setIcon(IconLoader.loadIconFromNames(PatchDialog.strings[36], PatchDialog.strings[12], 12));
      this.applyButton.addActionListener(event -> {
         if (this.confirmAndSave()) {
            boolean close = true;
            saveSettings(this.settings, this.store.isPersistent());
            this.updateEnabled();
            if (close) {
               this.result = 0;
               this.setVisible(false);
            }
         }
      });
      this.getContentPane().add(this.applyButton, PatchDialog.strings[39]);
      this.resetButton = new JButton(this.resetText);
      this.resetButton.setIcon(IconLoader.loadIconFromNames(PatchDialog.strings[10], PatchDialog.strings[68], 12));
      this.resetButton.addActionListener(event -> {
         this.resetButton.setText(Messages.get(PatchDialog.strings[29]));
         this.resetButton.setEnabled(false);
         if (this.mode == ImageMask.DEMO_HQ_FLATTEN && this.state == 1) {
            Config.getInstance().requestCancel();
         } else {
            this.setVisible(false);
         }
      });
      this.getContentPane().add(this.resetButton, PatchDialog.strings[48]);
   }

   private void loadInfo() {
      Origin origin = this.store.getOrigin();
      if (origin == null) {
         JOptionPane.showMessageDialog(null, Messages.get(PatchDialog.strings[81]), "", 2);
      }

      String info = Config.getOriginInfo(origin);
      if (info != null) {
         if (origin == Origin.ORIG && this.mode == ImageMask.DEMO_PATCH) {
            info = info + Messages.get(PatchDialog.strings[20]) + Messages.get(PatchDialog.strings[41]) + Messages.get(PatchDialog.strings[0]);
         }

         this.infoArea.setText(info);
         SwingStyles.applyForeground(this.infoArea, 2);
      }
   }

   private void updateEnabled() {
      boolean enabled = this.state == 0;
      SwingStyles.setEnabledRecursive(this, enabled);
      this.applyButton.setEnabled(this.state != 1);
      this.defaultsButton.setEnabled(enabled);
      this.resetButton.setEnabled(!Config.getInstance().isCancelRequested() && this.state != 2);
      if (enabled) {
         this.updateControls();
      }

      enabled = this.mode != ImageMask.VIRTUAL;
      this.strengthLabel.setEnabled(enabled);
      this.strengthSlider.setEnabled(enabled);
      this.offsetSlider.setEnabled(!Config.offsetLocked);
   }

   private void resetToDefaults() {
      this.loadSettings((PatchSettings)null);
   }

   private void loadSettings(PatchSettings source) {
      this.settings = source == null ? new PatchSettings(this.mode) : source;
      this.modeGroup.clearSelection();
      switch(this.settings.getMode()) {
      case 0:
         this.disabledRadio.setSelected(true);
         break;
      case 1:
         this.firstRadio.setSelected(true);
         break;
      case 2:
         this.secondRadio.setSelected(true);
         break;
      case 3:
         this.thirdRadio.setSelected(true);
      }

      this.updateControls();
      this.primaryColorButton.setBackground(this.settings.getPrimaryColor());
      this.secondaryColorButton.setBackground(this.settings.getSecondaryColor());
      this.valueField.setText(String.format(PatchDialog.strings[82], this.settings.getValue()));
      this.secondValueField.setText(String.format(PatchDialog.strings[38], this.settings.getSecondValue()));
      this.offsetSlider.setDoubleValue(this.settings.getOffset());
      this.scaleSlider.setDoubleValue(this.settings.getScale());
      this.rangeSlider.setDoubleValue(this.settings.getRange());
      this.typeSlider.setValue(this.settings.getType());
      this.strengthSlider.setValue(this.settings.getStrength() & 0xFF);
      this.updateCount();
   }

   final void updateCount() {
      if (this.mode == ImageMask.DEMO_PATCH || this.mode == ImageMask.DEMO_HQ_FLATTEN) {
         float strength = this.strengthSlider.getValue();
         int count = this.store.findPatchTargets(null, strength).size();
         int style;
         if (count > 0) {
            style = 0;
         } else {
            style = this.mode == ImageMask.DEMO_PATCH ? 2 : 3;
         }

         SwingStyles.applyForeground(this.strengthLabel, style);
         SwingStyles.applyForeground(this.infoArea, style);
         this.infoArea.setText(count + Messages.get(PatchDialog.strings[16]));
      }

   }

   private void updateControls() {
      this.secondaryColorButton.setEnabled(!this.disabledRadio.isSelected());
      this.valueField.setEnabled(!this.disabledRadio.isSelected());
      this.valueLabel.setEnabled(!this.disabledRadio.isSelected());
      this.secondValueField.setEnabled(this.firstRadio.isSelected());
      this.secondValueLabel.setEnabled(this.firstRadio.isSelected());
   }

   public boolean confirmAndSave() {
      if (this.disabledRadio.isSelected()) {
         this.settings.setMode((byte)0);
      } else if (this.firstRadio.isSelected()) {
         this.settings.setMode((byte)1);
      } else if (this.secondRadio.isSelected()) {
         this.settings.setMode((byte)2);
      } else if (this.thirdRadio.isSelected()) {
         this.settings.setMode((byte)3);
      }

      try {
         this.settings.setValue(ParseUtil.parseInRange(this.valueField.getText(), 0.0, 100.0).floatValue());
         this.settings.setSecondValue(ParseUtil.parseInRange(this.secondValueField.getText(), 0.0, 1.0).floatValue());
      } catch (Exception e) {
         Toolkit.getDefaultToolkit().beep();
         Log.logger.error(Log.describe(e));
         return false;
      }

      this.settings.setOffset((float)this.offsetSlider.getDoubleValue());
      this.settings.setScale((float)this.scaleSlider.getDoubleValue());
      this.settings.setRange((float)this.rangeSlider.getDoubleValue());
      this.settings.setType((byte)this.typeSlider.getValue());
      this.settings.setStrength((byte)this.strengthSlider.getValue());
      Config.getInstance();
      Window owner = SwingUtilities.getWindowAncestor(this);
      int choice = JOptionPane.showConfirmDialog(owner, Messages.get(PatchDialog.strings[46]), Messages.get(PatchDialog.strings[4]), 0, 1);
      return choice != 1;
   }

   public PatchSettings getSettings() {
      return this.settings;
   }

   public int showAndGetResult() {
      this.setVisible(true);
      return this.result;
   }

   /** Shows the dialog of the current image mode for the project {@code name}, from {@code settings}; keeps the settings chosen. */
   public static boolean show(Window owner, String name, PatchSettings settings) {
      PatchDialog dialog = new PatchDialog(owner, Config.getInstance().m());
      dialog.setTitle(name + " - " + dialog.getTitle());
      dialog.loadSettings(settings);
      if (dialog.showAndGetResult() != 0) {
         return false;
      }
      saveSettings(dialog.getSettings(), true);
      return true;
   }

   public static boolean showDialog(Window owner, ImageMask mode, boolean persist) {
      switch(mode) {
      case VIRTUAL:
      case DEMO_PATCH:
      case DEMO_HQ_FLATTEN:
         PatchDialog dialog = new PatchDialog(owner, mode);
         int result = dialog.showAndGetResult();
         if (result == 0) {
            PatchSettings chosen = dialog.getSettings();
            Config.getInstance().prepareForPatch();
            saveSettings(chosen, false);
            return true;
         }
         break;
      default:
         Log.logger.error(PatchDialog.strings[24] + mode);
      }

      return false;
   }

   private static void saveSettings(PatchSettings settings, boolean persist) {
      Config.getInstance().applyPatchSettings(settings, persist);
      DrawingSystem.getInstance().getView().getCanvas().refresh();
   }
}
