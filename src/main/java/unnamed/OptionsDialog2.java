package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog2 extends JDialog {
   private static final long serialVersionUID = 1L;

   ActionListener cancelListener = event -> hideDialog();

   // This is an empty object for the options
   // This panel will modify the contents of options
   private DialogOptions options;

   // Accessor for the dialog options
   public DialogOptions getOptions() {
      return options;
   }

   private final JPanel mainPanel = new JPanel();
   private JCheckBox optionD;
   private JCheckBox optionE;
   private JCheckBox optionF;
   private JPanel groupPanel;
   private JPanel bufferPanel;
   private JSpinner bufferSpinner;
   private JCheckBox optionJ;
   private JCheckBox optionK;
   private JCheckBox optionL;
   private JCheckBox optionM;
   private JCheckBox optionN;
   private JSpinner limitSpinner;
   private JCheckBox optionP;
   private JSpinner sizeSpinner;
   private JCheckBox optionR;
   private JCheckBox enableCheckBox;
   private JCheckBox optionT;
   private JCheckBox optionU;
   private JCheckBox optionV;
   private JCheckBox optionW;
   private JCheckBox optionX;
   private JTextField pathField;
   private JLabel pathLabel;
   private JCheckBox optionA;
   private JCheckBox optionB;
   private JPanel radioPanel;
   private JRadioButton radioD;
   private JRadioButton radioE;
   private JLabel radioLabel;
   private JRadioButton radioG;
   private JRadioButton radioH;
   private final ButtonGroup radioGroup = new ButtonGroup();
   private JCheckBox optionJ2;
   private JSpinner countSpinner;
   private JCheckBox limitEnabled;
   private JSpinner maxSpinner;
   private JLabel maxLabel;
   private JSpinner levelSpinner;
   private JCheckBox optionP2;
   private JLabel sizeLabel;
   private JSpinner bufferSizeSpinner;
   private JCheckBox optionS;
   private JCheckBox optionT2;
   private JSpinner delaySpinner;
   private static final String[] STRINGS;

   // Decodes the dialog's text table when the class is loaded
   static {
      String[] strings = new String[143];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = '9';
      int position = -1;
      int key = 77;
      boolean secondPart = false;
      while (true) {
         position++;
         String chunk = data.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 39;
                  break;
               case 1:
                  mask = 62;
                  break;
               case 2:
                  mask = 20;
                  break;
               case 3:
                  mask = 125;
                  break;
               case 4:
                  mask = 46;
                  break;
               case 5:
                  mask = 8;
                  break;
               default:
                  mask = 100;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }
         if (secondPart) {
            break;
         }
         secondPart = true;
         data = "";
         dataLength = "".length();
         chunkLength = '\u000e';
         position = -1;
         key = 82;
      }
      STRINGS = strings;
   }

   /**
    * Create the dialog.
    */
   public OptionsDialog2(Window parent) {
      super(parent, Dialog.ModalityType.APPLICATION_MODAL);
      options = new DialogOptions();

      addComponentListener(new ComponentEventHandler(this));

      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      getRootPane().registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

      setBounds(100, 100, 642, 779);
      getContentPane().setLayout(new BorderLayout());
      mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(mainPanel, STRINGS[71]);
      mainPanel.setLayout(new MigLayout(STRINGS[73], STRINGS[115], STRINGS[20]));

      groupPanel = new JPanel();
      groupPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[122]),
               STRINGS[78], 4, 2, null, new Color(0, 0, 0)));
      mainPanel.add(groupPanel, STRINGS[28]);
      groupPanel.setLayout(new MigLayout("", STRINGS[104], STRINGS[101]));

      enableCheckBox = new JCheckBox(STRINGS[39]);
      enableCheckBox.setToolTipText(STRINGS[113]);
      enableCheckBox.addActionListener(event ->
             {
                boolean b = Platform2.isUpdateSkipped();
                options.enabled = enableCheckBox.isSelected();
                optionD.setEnabled(!options.enabled);
                optionE.setEnabled(!options.enabled);
                optionF.setEnabled(!options.enabled);
                optionK.setEnabled(!options.enabled);
                optionL.setEnabled(!options.enabled);
                optionM.setEnabled(!options.enabled);
                optionN.setEnabled(!options.enabled);
                optionT.setEnabled(!options.enabled);
                optionW.setEnabled(!options.enabled);
                optionX.setEnabled(!options.enabled);
                if (options.enabled) {
                   options.optionD = false;
                   options.optionE = false;
                   options.optionX = false;
                   options.optionF = false;
                   options.optionK = false;
                   options.optionL = false;
                   options.optionU = false;
                   options.optionM = false;
                   options.optionT = false;
                   options.optionW = false;
                   if (b) {
                      return;
                   }
                }
                options.optionD = optionD.isSelected();
                options.optionE = optionE.isSelected();
                options.optionX = optionX.isSelected();
                options.optionF = optionF.isSelected();
                options.optionW = optionW.isSelected();
                options.optionK = optionK.isSelected();
                options.optionL = optionL.isSelected();
                options.optionU = optionU.isSelected();
                options.optionM = optionM.isSelected();
                options.optionT = optionT.isSelected();
                options.optionV = optionV.isSelected();
                options.optionB = optionB.isSelected();
                options.optionP2 = optionP2.isSelected();
                options.optionS = optionS.isSelected();
             });
      groupPanel.add(enableCheckBox, STRINGS[106]);

      optionB = new JCheckBox(STRINGS[65]);
      optionB.setToolTipText(STRINGS[94]);
      groupPanel.add(optionB, STRINGS[47]);

      optionK = new JCheckBox(STRINGS[89]);
      groupPanel.add(optionK, STRINGS[85]);

      optionD = new JCheckBox(STRINGS[125]);
      optionD.setForeground(new Color(25, 25, 112));
      optionD.setToolTipText(STRINGS[3]);
      groupPanel.add(optionD, STRINGS[97]);

      optionE = new JCheckBox(STRINGS[6]);
      groupPanel.add(optionE, STRINGS[93]);
      optionE.setSelected(true);

      optionP2 = new JCheckBox(STRINGS[103]);
      String s = STRINGS[90];
      s += STRINGS[38];
      s += STRINGS[82];
      s += STRINGS[137];
      optionP2.setToolTipText(buildHelpText(s));
      optionP2.setSelected(false);
      groupPanel.add(optionP2, STRINGS[53]);

      optionS = new JCheckBox(STRINGS[128]);
      boolean b = Platform2.isGuardActive();
      optionS.setToolTipText(STRINGS[54]);
      optionS.setSelected(false);
      groupPanel.add(optionS, STRINGS[134]);

      radioPanel = new JPanel();
      radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      groupPanel.add(radioPanel, STRINGS[10]);
      radioPanel.setLayout(new MigLayout("", STRINGS[138], STRINGS[7]));

      optionX = new JCheckBox(STRINGS[105]);
      radioPanel.add(optionX, STRINGS[59]);
      optionX.setSelected(true);

      pathField = new JTextField();
      radioPanel.add(pathField, STRINGS[132]);
      pathField.setHorizontalAlignment(SwingConstants.CENTER);
      pathField.setText(STRINGS[75]);
      pathField.setColumns(10);

      radioLabel = new JLabel(STRINGS[51]);
      radioPanel.add(radioLabel, STRINGS[139]);

      radioD = new JRadioButton(STRINGS[56]);
      radioGroup.add(radioD);
      radioPanel.add(radioD, STRINGS[119]);

      radioE = new JRadioButton(STRINGS[79]);
      radioGroup.add(radioE);
      radioE.setSelected(true);
      radioPanel.add(radioE, STRINGS[67]);

      radioG = new JRadioButton(STRINGS[135]);
      radioGroup.add(radioG);
      radioPanel.add(radioG, STRINGS[76]);

      radioH = new JRadioButton(STRINGS[36]);
      radioGroup.add(radioH);
      radioPanel.add(radioH, STRINGS[63]);

      optionF = new JCheckBox(STRINGS[55]);
      optionF.setSelected(true);
      groupPanel.add(optionF, STRINGS[86]);

      optionW = new JCheckBox(STRINGS[130]);
      optionW.setForeground(Color.BLACK);
      groupPanel.add(optionW, STRINGS[107]);

      optionL = new JCheckBox(STRINGS[112]);
      optionL.setToolTipText(STRINGS[60]);
      optionL.setSelected(true);
      groupPanel.add(optionL, STRINGS[98]);

      optionU = new JCheckBox(STRINGS[40]);
      optionU.setForeground(Color.BLACK);
      optionU.setToolTipText(STRINGS[15]);
      groupPanel.add(optionU, STRINGS[114]);

      optionM = new JCheckBox(STRINGS[102]);
      optionM.setToolTipText(STRINGS[99]);
      groupPanel.add(optionM, STRINGS[142]);

      limitEnabled = new JCheckBox(STRINGS[61]);
      limitEnabled.setEnabled(false);
      limitEnabled.setToolTipText(STRINGS[31]);
      groupPanel.add(limitEnabled, STRINGS[21]);

      optionT2 = new JCheckBox(STRINGS[123]);
      optionT2.setToolTipText(STRINGS[88]);
      optionT2.setEnabled(false);
      groupPanel.add(optionT2, STRINGS[126]);

      optionN = new JCheckBox(STRINGS[108]);
      optionN.setToolTipText(STRINGS[109]);
      groupPanel.add(optionN, STRINGS[80]);

      limitSpinner = new JSpinner();
      limitSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
      limitSpinner.setToolTipText(STRINGS[62]);
      groupPanel.add(limitSpinner, STRINGS[34]);

      optionT = new JCheckBox(STRINGS[48]);
      optionT.setForeground(new Color(25, 25, 112));
      optionT.addActionListener(event ->
             optionA.setEnabled(optionT.isSelected()));
      optionT.setToolTipText(STRINGS[111]);
      optionT.setSelected(true);
      groupPanel.add(optionT, STRINGS[5]);

      optionA = new JCheckBox(STRINGS[117]);
      optionA.setEnabled(false);
      optionA.setSelected(false);
      groupPanel.add(optionA, STRINGS[64]);

      optionV = new JCheckBox(STRINGS[127]);
      optionV.setForeground(new Color(25, 25, 112));
      groupPanel.add(optionV, STRINGS[140]);

      pathLabel = new JLabel(STRINGS[16]);
      pathLabel.setForeground(new Color(25, 25, 112));
      groupPanel.add(pathLabel, STRINGS[42]);

      optionJ2 = new JCheckBox(STRINGS[68]);
      optionJ2.setToolTipText(STRINGS[46]);
      groupPanel.add(optionJ2, STRINGS[23]);

      countSpinner = new JSpinner();
      countSpinner.setModel(new SpinnerNumberModel(74, 0, null, 1));
      countSpinner.setToolTipText(STRINGS[32]);
      groupPanel.add(countSpinner, STRINGS[66]);

      maxSpinner = new JSpinner();
      maxSpinner.setEnabled(false);
      maxSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
      maxSpinner.setToolTipText(STRINGS[120]);
      groupPanel.add(maxSpinner, STRINGS[70]);

      maxLabel = new JLabel(STRINGS[30]);
      groupPanel.add(maxLabel, STRINGS[43]);

      levelSpinner = new JSpinner();
      levelSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
      levelSpinner.setToolTipText(STRINGS[18]);
      groupPanel.add(levelSpinner, STRINGS[136]);

      delaySpinner = new JSpinner();
      delaySpinner.setEnabled(false);
      delaySpinner.setToolTipText(STRINGS[11]);
      groupPanel.add(delaySpinner, STRINGS[141]);

      bufferPanel = new JPanel();
      bufferPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[8]), STRINGS[17],
               4, 2, null, new Color(0, 0, 0)));
      mainPanel.add(bufferPanel, STRINGS[57]);
      bufferPanel.setLayout(new MigLayout("", STRINGS[12], STRINGS[4]));

      optionR = new JCheckBox(STRINGS[81]);
      optionR.setSelected(true);
      bufferPanel.add(optionR, STRINGS[19]);

      optionJ = new JCheckBox(STRINGS[25]);
      optionJ.setSelected(true);
      bufferPanel.add(optionJ, STRINGS[77]);

      bufferSpinner = new JSpinner();
      bufferSpinner.setToolTipText(STRINGS[110]);
      bufferSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
      bufferPanel.add(bufferSpinner, STRINGS[26]);

      optionP = new JCheckBox(STRINGS[1]);
      optionP.setEnabled(false);
      optionP.setSelected(true);
      bufferPanel.add(optionP, STRINGS[27]);

      sizeSpinner = new JSpinner();
      sizeSpinner.setEnabled(false);
      sizeSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
      sizeSpinner.setToolTipText(STRINGS[72]);
      bufferPanel.add(sizeSpinner, STRINGS[22]);

      sizeLabel = new JLabel(STRINGS[33]);
      bufferPanel.add(sizeLabel, STRINGS[14]);

      bufferSizeSpinner = new JSpinner();
      bufferSizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
      bufferSizeSpinner.setToolTipText(STRINGS[35]);
      bufferPanel.add(bufferSizeSpinner, STRINGS[13]);

      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
      getContentPane().add(buttonPane, STRINGS[95]);

      JButton okButton = new JButton(STRINGS[44]);
      okButton.addActionListener(event -> saveOptions());
      okButton.setActionCommand(STRINGS[121]);
      buttonPane.add(okButton);
      getRootPane().setDefaultButton(okButton);

      JButton cancelButton = new JButton(STRINGS[83]);
      cancelButton.addActionListener(event -> hideDialog());
      cancelButton.setActionCommand(STRINGS[118]);
      buttonPane.add(cancelButton);

      populateFromOptions();

      if (b) Guard.trigger(new Guard[1]);
   }

   /**
    * Update the display to be consistent with what is in the "options" member
    * variable
    */
   final void populateFromOptions() {
      optionD.setSelected(options.optionD);
      optionE.setSelected(options.optionE);
      optionX.setSelected(options.optionX);
      pathField.setText(options.path);
      optionF.setSelected(options.optionF);
      optionW.setSelected(options.optionW);
      optionK.setSelected(options.optionK);
      optionL.setSelected(options.optionL);
      optionU.setSelected(options.optionU);
      optionM.setSelected(options.optionM);
      limitSpinner.setValue(options.limit);
      bufferSizeSpinner.setValue(options.bufferSize);
      optionP2.setSelected(options.optionP2);
      optionS.setSelected(options.optionS);
      optionT.setSelected(options.optionT);
      optionJ2.setSelected(options.optionJ2);
      levelSpinner.setValue(options.level);
      optionR.setSelected(options.optionR);
      optionJ.setSelected(options.optionJ);
      bufferSpinner.setValue(options.buffer);
      optionB.setSelected(options.optionB);
   }

   private void saveOptions() {
      options.optionD = optionD.isSelected();
      options.optionE = optionE.isSelected();
      options.optionX = optionX.isSelected();
      options.path = pathField.getText();
      options.optionF = optionF.isSelected();
      options.optionW = optionW.isSelected();
      options.optionK = optionK.isSelected();
      options.optionL = optionL.isSelected();
      options.optionU = optionU.isSelected();
      options.optionM = optionM.isSelected();
      options.optionP2 = optionP2.isSelected();
      options.optionS = optionS.isSelected();
      options.optionN = optionN.isSelected();
      options.limit = (Integer) limitSpinner.getValue();
      options.bufferSize = (Integer) bufferSizeSpinner.getValue();
      options.optionT = optionT.isSelected();
      options.optionA = optionA.isSelected();
      options.optionJ2 = optionJ2.isSelected();
      options.count = (Integer) countSpinner.getValue();
      options.level = (Integer) levelSpinner.getValue();
      options.optionV = optionV.isSelected();
      options.optionR = optionR.isSelected();
      options.optionJ = optionJ.isSelected();
      options.buffer = (Integer) bufferSpinner.getValue();
      options.optionB = optionB.isSelected();
      options.rotation = 0.0;
      if (radioD.isSelected())
         options.rotation = -Math.PI / 2;
      if (radioG.isSelected())
         options.rotation = Math.PI / 2;
      if (radioH.isSelected())
         options.rotation = Math.PI;
      options.max = (limitEnabled.isSelected() ? ((Integer) maxSpinner.getValue()).intValue() : -1);
      setVisible(false);
   }

   private void hideDialog() {
      setVisible(false);
   }

   private static String buildHelpText(String s) {
      String text = "";
      text += STRINGS[58];
      text += STRINGS[74];
      text += STRINGS[129];
      text += STRINGS[100];
      text += STRINGS[0];
      text += STRINGS[45];
      text += STRINGS[29];
      text += STRINGS[91];
      text += STRINGS[69];
      text += STRINGS[49];
      text += STRINGS[84];
      text += STRINGS[41];
      text += STRINGS[116];
      text += STRINGS[96];
      text += STRINGS[52];
      text += STRINGS[133];
      text += STRINGS[9];
      text += STRINGS[50];
      text += STRINGS[37];
      text += STRINGS[87];
      text += STRINGS[92];
      text += STRINGS[124];
      text += s;
      text += STRINGS[24];
      text += STRINGS[131];
      text += STRINGS[2];
      return text;
   }
}
