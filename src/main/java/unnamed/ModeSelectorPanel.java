package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ModeSelectorPanel extends ToolBarBase {
    private static final long serialVersionUID = 1L;

    protected boolean locked = false;

    public boolean isLocked() {
        return this.locked;
    }

    ModeSelectorPanel(AppContext2 ctx, int buttonIndex) {
        super(ctx, buttonIndex);
        locked = getRootPanel().isLockedMode();
        hasContent();

        setLayout(new ToolBarLayout(0));
    }

    @Override
    public final boolean hasContent()
    {
        if (locked) {
            buttonGroup = new ButtonGroup();
        }

        getRootPanel().sendCommand(PanelCommand.SET_ITEM_CREATE_MODE_CLASS, null);

        try {
            if (isLocked()) {
                Log.logger.info(strings[65]);
                buildButtons();
                return true;
            }
            loadButtons();
        } catch(Exception ex) {
            Log.logger.error(strings[7]);
            Log.logger.error(ex.getLocalizedMessage());
        }
        return true;
    }

    @Deprecated
    private void loadButtons()
    {
        List<String> entries = (List<String>) context.getConfig().getValue(strings[21]);

        for (String bstr : entries) {
            String[] src = bstr.split("");
            if (src == null || src.length < 4) {
                continue;
            }

            String actionName = src[0].trim();
            String command = src[1].trim();
            String embossId = src[2].trim();
            Messages messages = new Messages(null, src[3].trim());

            int optionId = -1;
            if (src.length >= 5) {
                try {
                    optionId = Integer.parseInt(src[4].trim());
                }catch(Exception ex) {
                    continue;
                }
            }

            String optionValue = "";
            if (src.length >= 6) {
                optionValue = src[5].trim();
            }

            List buttonImages = ButtonFactory.loadImages(
                  embossId,
                  embossId + strings[50],
                  embossId + strings[40]);
            JRadioButton buttonItem = ButtonFactory.createRadioButton(Messages.BUNDLE,
                  buttonImages,
                  super.getTitle(),
                  command,
                  null,
                  messages,
                  super.getItemCount());

            buttonItem.addActionListener(context);
            buttonItem.setSelected(command.equals(strings[37]));

            buttons.add(buttonItem);
            this.actionNames.add(actionName);
            this.optionIds.add(optionId);
            optionValues.add(optionValue);

            if (optionId == 3425) {
                boolean visible = Feature.RFTAG.isEnabled();
                if (!visible) {
                    continue;
                }
            }
            add(buttonItem);
        }
    }

    @Override
    public void removeAll()
    {
        this.buttonGroup = new ButtonGroup();
        super.removeAll();
    }

    private void buildButtons() {
        createDefaultButton();
        selectDefault();
        // acciones en orden
        addMode3202Option();
        addMode3204Option();
        addMode3203Option();
        addMode3201Option();
        addMode3105Option();
        addMode3105bOption();
        addMode3105cOption();
        addMode3105dOption();
        addMode3306Option();
        addMode3430Option();
        addMode3430bOption();
        addMode3430cOption();
        addMode3413Option();
        addMode3408Option();
        addMode3424Option();
        addMode3425Option();
        addMode1005Option();
        addMode3408bOption();
        addMode1002Option();
    }

    public void createDefaultButton() {
        this.defaultButton = createRadioButton(strings[43], strings[37], 0);
    }

    public void addMode3202Option() {
        if (locked) {
            return;
        }
        createRadioButton(strings[25], strings[13], 3202);
    }

    public void addMode3204Option() {
        if (locked) {
            return;
        }
        createRadioButton(strings[24], strings[39], 3204);
    }

    public void addMode3203Option() {
        if (locked) {
            return;
        }
        createRadioButton(strings[16], strings[60], 3203);
    }

    public void addMode3201Option() {
        createRadioButton(strings[47], strings[1], 3201);
    }

    public void addMode3105Option() {
        createRadioButton(strings[0], strings[10], 3105, strings[42]);
    }

    public void addMode3105bOption() {
        if (locked) {
            return;
        }
        createRadioButton(strings[35], strings[8], 3105);
    }

    public void addMode3105cOption() {
        if (locked) {
            return;
        }
        createRadioButton(strings[62], strings[17], 3105, strings[23]);
    }

    public void addMode3105dOption() {
        if (locked) {
            return;
        }
        createRadioButton(strings[38], strings[56], 3105, strings[19]);
    }

    public void addMode3306Option() {
        if (locked) {
            return;
        }
        createRadioButton(strings[28], strings[64], 3306);
    }

    public void addMode3430Option() {
        if (locked) {
            return;
        }
        if (!Feature.VolumeObjectCreation.isEnabled()) {
            return;
        }
        createRadioButton(strings[26], strings[48], 3430, strings[5]);
    }

    public void addMode3430bOption() {
        if (locked) {
            return;
        }
        createRadioButton(strings[30], strings[6], 3430, strings[53]);
    }

    public void addMode3430cOption() {
        if (locked) {
            return;
        }
        createRadioButton(strings[41], strings[51], 3430, strings[20]);
    }

    public void addMode3413Option() {
        if (locked) {
            return;
        }
        if (!Feature.VolumeObjectCreation.isEnabled()) {
            return;
        }
        createRadioButton(strings[58], strings[31], 3413, strings[29]);
    }

    public void addMode3408Option() {
        if (locked) {
            return;
        }
        if (!Feature.VolumeObjectCreation.isEnabled()) {
            return;
        }
        createRadioButton(strings[34], strings[2], 3408);
    }

    public void addMode3424Option() {
        if (locked) {
            return;
        }
        createRadioButton(strings[9], strings[27], 3424, strings[32]);
    }

    public void addMode3425Option() {
        if (locked) {
            return;
        }
        if (!Feature.RFTAG.isEnabled()) {
            return;
        }
        createRadioButton(strings[22], strings[52], 3425, strings[18]);
    }

    public void addMode1005Option() {
        createRadioButton(strings[36], strings[44], 1005);
    }

    public void addMode3408bOption() {
        if (locked) {
            return;
        }
        if (!getRootPanel().isExtendedModeEnabled()) {
            return;
        }
        createRadioButton(strings[14], strings[12], 3408, strings[59]);
    }

    public void addMode1002Option() {
        if (!getRootPanel().isExtendedModeEnabled()) {
            return;
        }
        createRadioButton(strings[45], strings[46], 1002);
    }

    public void selectDefault()
    {
        defaultButton.setSelected(true);
    }

    @NonNull
    public JRadioButton createRadioButton(@NonNull String imageSourceName, @NonNull String actionName, int optionId) {
        return createRadioButton(imageSourceName, actionName, optionId, null);
    }

    @NonNull
    public JRadioButton createRadioButton(@NonNull String imageSourceName, @NonNull String actionName, int optionId, @Nullable2 String optionValue) {
        Messages messages = new Messages(strings[4] + actionName);

        List buttonImages = ButtonFactory.loadImages(
              imageSourceName,
              imageSourceName + strings[15],
              imageSourceName + strings[11]);

        JRadioButton buttonItem = ButtonFactory.createRadioButton(Messages.BUNDLE,
                                                  buttonImages,
                                                  getTitle(),
                                                  actionName,
                                                  null,
                                                  messages,
                                                  super.getItemCount());
        buttonItem.addActionListener( (ae) -> {
            Element3 obj = getRootPanel().getSelectedElement();
            int cls = -1;
            if (obj != null) {
                cls = obj.getTypeId();
            }
            canSelect(cls, optionId, optionValue);
        });

        buttonGroup.add(buttonItem);
        add(buttonItem);
        return buttonItem;
    }

    @Override
    public boolean isVisibleByDefault() {
        if (locked) {
            rebuild();
            return true;
        }

        for (JRadioButton objButton : buttons) {
            String s = objButton.getActionCommand();
            boolean visible = true;
            if (s.startsWith(strings[49])) {
                visible = Feature.CloudSegmentation.isEnabled();
            }
            if (s.startsWith(strings[61])) {
                visible = Feature.VolumeObjectCreation.isEnabled();
            }
            if (s.startsWith(strings[63])) {
                visible = Feature.VolumeObjectCreation.isEnabled();
            }
            if (s.startsWith(strings[55])) {
                visible = Feature.VolumeObjectCreation.isEnabled();
            }
            if (s.startsWith(strings[54])) {
                visible = Feature.VolumeObjectCreation.isEnabled();
            }
            if (s.startsWith(strings[57])) {
                visible = getRootPanel().isExtendedModeEnabled();
            }
            if (s.startsWith(strings[33])) {
                visible = getRootPanel().isExtendedModeEnabled();
            }
            objButton.setVisible(visible);
            objButton.setEnabled(visible);
        }
        return true;
    }

    @Deprecated
    public void setSelectedCommand(String s) {
        Element3 obj = getRootPanel().getSelectedElement();
        int cls = -1;
        if (obj != null) {
            cls = obj.getTypeId();
        }

        for (int i=0; i < buttons.size(); i++) {
            JRadioButton rButton = buttons.get(i);
            if (!s.equals(rButton.getActionCommand())) {
                continue;
            }

            if (!checkAndSelect(cls, i, rButton)) {
                s = strings[3];
            }
        }
        updateSelection(s);

        if (s != null && !s.equals(strings[37])) {
            this.selectedCommand = s;
        }
    }

    @Deprecated
    public boolean checkAndSelect(int cls, int i, JRadioButton rButton)
    {
        int optionId = optionIds.get(i);
        String optionValue = optionValues.get(i);
        boolean canPerformSelection = canSelect(cls, optionId, optionValue);
        if (canPerformSelection) {
            rButton.setSelected(true);
        }
        return canPerformSelection;
    }

    public boolean canSelect(int curCls, int optionId, String optionValue) {
        int cls = curCls;
        if (optionId > 0 && optionId == cls) {
            return false;
        }

        boolean imgResult = getRootPanel().canActivate(optionId, optionValue);
        if (!imgResult) {
            return false;
        }

        return true;
    }

    public void updateSelection(String s) {
        if (locked) {
            if (strings[37].equals(s)) {
                selectDefault();
            }
            return;
        }

        TransformHandle th = TransformHandle.getInstance();
        boolean isEnabled = SelectionManager.getCurrentSelectable() != null;

        boolean isEditingPrimitive = false;
        boolean isEditingItem = false;
        if (th != null) {
            switch (th.mode) {
                case TRANSLATE:
                    isEditingPrimitive = isEnabled;
                    break;
                case ROTATE:
                    isEditingItem = isEnabled;
                    break;
                default:
                    break;
            }
        }
        if (s == null) {
            return;
        }
        boolean checkSelect = !getRootPanel().isBusy() && !isEditingItem && !isEditingPrimitive && s.equals(strings[37]);
        for (JRadioButton jRadioButton : buttons) {
            jRadioButton.setSelected(jRadioButton.getActionCommand().equals(s));
            if (jRadioButton.getActionCommand().equals(strings[37])) {
                jRadioButton.setEnabled(true);
            } else {
                jRadioButton.setEnabled(checkSelect || jRadioButton.getActionCommand().equals(s));
            }
        }
    }

    @Deprecated
    public void resetSelection() {
        for (JRadioButton jRadioButton : buttons) {
            if (jRadioButton.getActionCommand().equals(strings[37])) {
                jRadioButton.setSelected(true);
            } else {
                jRadioButton.setSelected(false);
                jRadioButton.setEnabled(true);
            }
        }
    }

    private static final String[] strings;

    static {
        // decodifica la tabla de cadenas
        String[] decoded = new String[66];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0007';
        int position = -1;
        int salt = 4;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 80;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0012';
            position = -1;
            salt = 17;
            lastBlock = true;
        }
        strings = decoded;
    }

    public String selectedCommand = strings[37];
    @Nullable2
    private ButtonGroup buttonGroup = null;
    private JRadioButton defaultButton;
    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<>();
    @Deprecated
    private List<String> actionNames = new ArrayList<>();
    @Deprecated
    private List<Integer> optionIds = new ArrayList<>();
    @Deprecated
    private List<String> optionValues = new ArrayList<>();
}
