package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectChooserDialog
      extends JDialog
      implements EventHandler2 {
  
  private static final String ICON_SET;
  private static final String FONT_NAME;
  private static final long serialVersionUID = 1L;
  
  private final AppSettings projectService;
  private final Catalog projectStore;
  
  private ApplicationSettings project = null;
  private String projectName = "";
  private String projectInfo = "";
  private String selectedPath;
  public boolean confirmed = false;
  private UUID projectId = null;
  private boolean ignoreChanges;
  
  private final JPanel contentPanel = new JPanel();
  private JButton okButton;
  private JButton cancelButton;
  private JComboBox<CatalogItem> projectCombo;
  private JTextField nameField;
  private JTextField projectPathField;
  private JTextField customPathField;
  private JRadioButton defaultLocationRadio;
  private JRadioButton customLocationRadio;
  private JLabel infoLabel;
  private JLabel statusLabel;
  private JLabel pathStatusLabel;
  private JLabel defaultPathIconLabel;
  private JLabel customPathIconLabel;
  private JLabel warningLabel;
  private JLabel versionLabel;
  private JLabel nameLabel;
  private JButton browseButton;
  private OptionComboBox languageSelector;
  private String languageCode = "";
  public String selectedLanguage = "";
  
  ActionListener escapeAction = e -> setVisible(false);
  
  private final ButtonGroup locationGroup = new ButtonGroup();
  private JPanel defaultLocationPanel;
  private JPanel customLocationPanel;
  private JPanel headerPanel;
  private JLabel buildLabel;
  private JButton browseProjectButton;
  private JButton importButton;
  
  private boolean canEdit;
  private boolean expertMode;
  
  private static final String[] STRINGS;
  
  static {
    // Decodes the string table: entries are length-prefixed, the first block is keyed with 8, the second with 76
    String[] table = new String[119];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char entryLength = '-';
    int offset = -1;
    int key = 8;
    boolean secondBlock = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + entryLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 14;
            break;
          case 1:
            mask = 37;
            break;
          case 2:
            mask = 54;
            break;
          case 3:
            mask = 22;
            break;
          case 4:
            mask = 58;
            break;
          case 5:
            mask = 36;
            break;
          default:
            mask = 114;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      offset += entryLength;
      if (offset < dataLength) {
        entryLength = data.charAt(offset);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      entryLength = '\u0005';
      offset = -1;
      key = 76;
      secondBlock = true;
    }
    STRINGS = table;
    FONT_NAME = STRINGS[47];
    ICON_SET = STRINGS[33];
  }
  
  public ApplicationSettings getProject() {
    return project;
  }
  
  public String getProjectName() {
    return projectName;
  }
  
  public UUID getProjectId() {
    return projectId;
  }
  
  public ProjectChooserDialog(AppSettings projectService, Catalog projectStore, ApplicationSettings project) {
    super((java.awt.Frame) null, Dialog.ModalityType.TOOLKIT_MODAL);
    ignoreChanges = false;
    
    this.projectService = projectService;
    this.projectStore = projectStore;
    expertMode = Application2.getOrDefault(Application2::getExpertMode, false);
    
    if (project == null) {
      canEdit = true;
    } else {
      this.project = project;
      canEdit = false;
    }
    
    KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    getRootPane().registerKeyboardAction(escapeAction, escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    setResizable(false);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    String iconName = expertMode ? STRINGS[62] : STRINGS[77];
    Image windowIcon = toolkit.getImage(ResourceLocator.getPrefixedUrl(iconName));
    setIconImage(windowIcon);
    
    if (canEdit) {
      List<CatalogItem> projects = projectStore.getEntries();
      Viewport viewport = ActionDispatcher.getInstance().getViewport();
      if (viewport != null) {
        projectInfo = viewport.getName() + STRINGS[75] + viewport.getVersion();
      } else if (CollectionUtil.isEmpty(projects)) {
        projectInfo = Messages2.localize(STRINGS[116]);
      } else {
        CatalogItem item = projects.get(0);
        String name = item.getName();
        String version = item.getVersion();
        projectInfo = name + STRINGS[45] + version;
      }
    } else {
      String name = this.project.getName();
      String version = this.project.getVersion();
      projectInfo = name + STRINGS[45] + version;
    }
    
    projectId = UUID.randomUUID();
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    
    String titleKey = expertMode ? STRINGS[6] : STRINGS[110];
    setTitle(Messages2.localize(titleKey));
    setBounds(100, 100, 747, 439);
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension projectChooserSize = getSize();
    setLocation((screenSize.width - projectChooserSize.width) / 2,
          (screenSize.height - projectChooserSize.height) / 2);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, STRINGS[14]);
    contentPanel.setLayout(new MigLayout("", STRINGS[39], STRINGS[11]));
    
    buildInfoPanel();
    
    buildHeaderPanel();
    
    buildLocationPanel();
    
    buildButtonPanel();
    
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    ignoreChanges = true;
    
    updateVisibility();
    
    updateTexts();
    languageSelector.selectByCode(languageCode);
    
    setVisible(true);
  }
  
  public ProjectChooserDialog(AppSettings projectService, Catalog projectStore) {
    this(projectService, projectStore, null);
  }
  
  private void buildInfoPanel() {
    JPanel infoPanel = new JPanel();
    contentPanel.add(infoPanel, STRINGS[60]);
    infoPanel.setLayout(new MigLayout(Messages2.localize(STRINGS[88]),
          STRINGS[57],
          STRINGS[40]));
    
    JLabel iconLabel = new JLabel("");
    iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    iconLabel.setIcon(ResourceLocator.getVariantIcon(true));
    infoPanel.add(iconLabel, STRINGS[101]);
    
    buildLabel = new JLabel("");
    buildLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
    buildLabel.setHorizontalAlignment(SwingConstants.LEFT);
    infoPanel.add(buildLabel, STRINGS[73]);
    
    versionLabel = new JLabel("");
    
    StringBuilder version = new StringBuilder(STRINGS[76]);
    String buildDate;
    version.append(BuildInfo.getVersionInfo());
    version.append(" ");
    buildDate = BuildInfo.getBuildDate();
    version.append(buildDate);
    version.append(" ");
    
    versionLabel.setText(version.toString());
    versionLabel.setToolTipText(Messages2.localize(STRINGS[109]) +
          projectService.getLocation());
    versionLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
    versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    infoPanel.add(versionLabel, STRINGS[102]);
  }
  
  private void buildHeaderPanel() {
    headerPanel = new JPanel();
    contentPanel.add(headerPanel, STRINGS[46]);
    headerPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[71]));
    
    warningLabel = new JLabel("");
    headerPanel.add(warningLabel, STRINGS[67]);
    warningLabel.addMouseListener(new MouseHandler(this));
    warningLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[106], 16));
    
    infoLabel = new JLabel(STRINGS[104] + projectInfo);
    headerPanel.add(infoLabel, STRINGS[96]);
    infoLabel.setAlignmentX(4.0F);
    infoLabel.setHorizontalTextPosition(SwingConstants.LEADING);
    infoLabel.setFont(new Font(FONT_NAME, Font.BOLD, 12));
    
    statusLabel = new JLabel("");
    headerPanel.add(statusLabel, STRINGS[108]);
    statusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
    
    buildProjectCombo();
    
    browseProjectButton = new JButton("",
          IconLoader.loadIconFromNames(ICON_SET, STRINGS[25], 16));
    browseProjectButton.addActionListener(e -> browseForProject());
    headerPanel.add(browseProjectButton, STRINGS[72]);
    browseProjectButton.setEnabled(canEdit);
    
    if (!expertMode) {
      return;
    }
    
    importButton = new JButton("",
          IconLoader.loadIconFromNames(ICON_SET, STRINGS[53], 16));
    importButton.addActionListener(e -> {
      if (!importProjectFile()) {
        showLoadError();
      }
    });
    importButton.setEnabled(canEdit);
    if (!Feature.MSCREATOR.isEnabled()) {
      return;
    }
    
    headerPanel.add(importButton, STRINGS[41]);
  }
  
  private void showLoadError() {
    String errorMessage = Messages2.localize(STRINGS[78]);
    Log.logger.error(errorMessage);
    JOptionPane.showMessageDialog(ProjectChooserDialog.this, errorMessage,
          STRINGS[49], JOptionPane.ERROR_MESSAGE);
  }
  
  private void buildLocationPanel() {
    JPanel locationPanel = new JPanel();
    locationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    contentPanel.add(locationPanel,
          STRINGS[95]);
    locationPanel.setLayout(new MigLayout("", STRINGS[63], STRINGS[84]));
    
    addNameField(locationPanel);
    addLanguageSelector(locationPanel);
    
    defaultLocationPanel = new JPanel();
    locationPanel.add(defaultLocationPanel, STRINGS[87]);
    defaultLocationPanel.setLayout(new MigLayout(STRINGS[117], STRINGS[23], STRINGS[29]));
    
    defaultLocationRadio = new JRadioButton(Messages2.localize(STRINGS[26]));
    defaultLocationPanel.add(defaultLocationRadio, STRINGS[50]);
    locationGroup.add(defaultLocationRadio);
    defaultLocationRadio.addActionListener(e -> {
      projectPathField.setEnabled(defaultLocationRadio.isSelected());
      updateFieldStates(true);
    });
    defaultLocationRadio.setFont(new Font(STRINGS[99], Font.ITALIC, 11));
    defaultLocationRadio.setVerticalAlignment(SwingConstants.TOP);
    defaultLocationRadio.setText(Messages2.localize(STRINGS[92]));
    
    defaultPathIconLabel = new JLabel("");
    defaultLocationPanel.add(defaultPathIconLabel, STRINGS[68]);
    defaultPathIconLabel.setIcon(IconLoader.loadIconFromNames(STRINGS[89], STRINGS[10], 12));
    
    projectPathField = new JTextField("");
    styleReadOnlyField(projectPathField, STRINGS[18]);
    defaultLocationPanel.add(projectPathField, STRINGS[70]);
    
    customLocationPanel = new JPanel();
    locationPanel.add(customLocationPanel, STRINGS[27]);
    customLocationPanel.setLayout(new MigLayout(STRINGS[36], STRINGS[12], STRINGS[81]));
    
    customLocationRadio = new JRadioButton(Messages2.localize(STRINGS[61]));
    customLocationPanel.add(customLocationRadio, STRINGS[51]);
    customLocationRadio.addActionListener(e -> {
      customPathField.setEnabled(customLocationRadio.isSelected());
      updateFieldStates(true);
    });
    customLocationRadio.setSelected(true);
    locationGroup.add(customLocationRadio);
    customLocationRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
    customLocationRadio.setVerticalAlignment(SwingConstants.TOP);
    
    customPathIconLabel = new JLabel("");
    customPathIconLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
    customLocationPanel.add(customPathIconLabel, STRINGS[108]);
    
    customPathField = new JTextField("");
    styleReadOnlyField(customPathField, STRINGS[103]);
    customLocationPanel.add(customPathField, STRINGS[79]);
    
    browseButton = new JButton("");
    browseButton.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[85], 16));
    customLocationPanel.add(browseButton, STRINGS[93]);
    browseButton.setToolTipText(Messages2.localize(STRINGS[22]));
    browseButton.addActionListener(e -> {
      String customPathText = customPathField.getText();
      File currentPathForProject = new File(customPathText);
      FileChooserDialog fileChooserDialog = new FileChooserDialog(currentPathForProject);
      fileChooserDialog.setDialogTitle(Messages2.localize(STRINGS[31]));
      fileChooserDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooserDialog.setAcceptAllFileFilterUsed(false);
      int result = fileChooserDialog.showOpenDialog(ProjectChooserDialog.this);
      File selectedFile = null;
      if (result == JFileChooser.APPROVE_OPTION) {
        selectedFile = fileChooserDialog.getSelectedFile();
      }
      if (selectedFile == null) {
        return;
      }
      selectedPath = selectedFile.getAbsolutePath();
      refreshPathFields();
      updateFieldStates(true);
    });
    
    pathStatusLabel = new JLabel("");
    pathStatusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
    locationPanel.add(pathStatusLabel, STRINGS[55]);
  }
  
  private void addNameField(JPanel locationPanel) {
    nameField = new JTextField("");
    nameField.setHorizontalAlignment(SwingConstants.CENTER);
    nameField.setToolTipText(Messages2.localize(STRINGS[100]));
    nameField.addKeyListener(new NameKeyListener(this));
    nameLabel = new JLabel(Messages2.localize(STRINGS[118]));
    nameLabel.setFont(new Font(FONT_NAME, Font.BOLD, 12));
    locationPanel.add(nameLabel, STRINGS[86]);
    String path = projectStore.getPath();
    String defaultName = projectService.getDefaultName();
    if (CollectionUtil.isBlank(path)) {
      nameField.setText(defaultName);
    } else {
      nameField.setText(path);
    }
    nameField.setFont(new Font(FONT_NAME, Font.BOLD, 14));
    nameField.setColumns(10);
    locationPanel.add(nameField, STRINGS[37]);
  }
  
  private void addLanguageSelector(JPanel locationPanel) {
    languageSelector = new OptionComboBox();
    languageSelector.setVisible(true);
    languageSelector.addActionListener(e -> {
      if (ignoreChanges) {
        selectedLanguage = languageSelector.getSelectedCode();
        Locale selectedLocale = new Locale(selectedLanguage);
        Messages2.setLocale(selectedLocale);
        Formats.setLocale(selectedLocale);
        updateTexts();
      }
    });
    locationPanel.add(languageSelector, STRINGS[69]);
  }
  
  private void styleReadOnlyField(JTextField field, String tooltip) {
    field.setEditable(false);
    field.setBorder(null);
    field.setBackground(null);
    field.setOpaque(false);
    field.setFont(new Font(FONT_NAME, Font.PLAIN, 11));
    field.setColumns(10);
    field.setToolTipText(Messages2.localize(tooltip));
  }
  
  private void buildButtonPanel() {
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
    getContentPane().add(buttonPane, STRINGS[114]);
    cancelButton = new JButton(
          Messages2.localize(STRINGS[115]),
          IconLoader.loadIconFromNames(ICON_SET, STRINGS[107], 12));
    cancelButton.addActionListener(e -> {
      projectName = "";
      project = null;
      confirmed = false;
      setVisible(false);
      dispose();
    });
    cancelButton.setFont(new Font(FONT_NAME, Font.PLAIN, 14));
    cancelButton.setActionCommand(STRINGS[34]);
    buttonPane.add(cancelButton);
    
    String okText = expertMode ? Messages2.localize(STRINGS[52]) :
          Messages2.localize(STRINGS[20]);
    okButton = new JButton(okText,
          IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
    okButton.addActionListener(e -> saveProject());
    okButton.setFont(new Font(FONT_NAME, Font.BOLD, 14));
    okButton.setEnabled(false);
    okButton.setActionCommand(STRINGS[35]);
    buttonPane.add(okButton);
    getRootPane().setDefaultButton(okButton);
  }
  
  private void buildProjectCombo() {
    projectCombo = new JComboBox<>();
    projectCombo.setEditable(canEdit);
    projectCombo.setEnabled(canEdit);
    headerPanel.add(projectCombo, STRINGS[82]);
    
    loadProjectItems();
  }
  
  private void loadProjectItems() {
    Vector<CatalogItem> projects = new Vector<>();
    if (canEdit) {
      projectCombo.setRenderer(new BasicComboBoxRenderer());
      projectCombo.setEditor(new ComboEditor());
      projectCombo.addActionListener(e -> updateButtonStates());
      new BindingHelper(headerPanel, this::onPathEntered);
      new BindingHelper(projectCombo, this::onPathEntered);
      List<CatalogItem> items = projectStore.getEntries();
      if (items != null) {
        for (CatalogItem item : items) {
          projects.add(item);
        }
      }
    } else {
      CatalogItem item = projectStore.getOrCreateEntry(projectService, project);
      if (item != null) {
        projects.add(item);
      }
    }
    DefaultComboBoxModel<CatalogItem> comboBoxModel = new DefaultComboBoxModel<>(projects);
    projectCombo.setModel(comboBoxModel);
    if (!projects.isEmpty()) {
      projectCombo.setSelectedIndex(0);
    }
  }
  
  private void onPathEntered(String path) {
    if (CollectionUtil.isBlank(path)) {
      return;
    }
    
    selectProjectPath(Paths.get(path));
  }
  
  private void selectProjectPath(Path projectPath) {
    boolean isNew;
    project = ApplicationSettings.forPath(projectPath, false);
    isNew = projectStore.findEntry(projectService.getCatalogKey(), project) == null;
    CatalogItem item = projectStore.getOrCreateEntry(projectService, project);
    item.setWorkPath(project.getWorkPath());
    if (!isNew) {
      selectedPath = item.getLocation();
      defaultLocationRadio.setSelected(item.isDefaultLocation());
      customLocationRadio.setSelected(!item.isDefaultLocation());
    }
    
    ignoreChanges = false;
    try {
      projectCombo.removeItem(item);
      projectCombo.insertItemAt(item, 0);
    } finally {
      ignoreChanges = true;
    }
    
    projectCombo.setSelectedIndex(0);
  }
  
  private boolean importProjectFile() {
    Path fromPath = getSelectedPath();
    File selectedFile = FileDialogs.choose(ChooserMode.OPEN_ONE,
          fromPath.toFile(),
          new Messages(STRINGS[56]));
    if (selectedFile == null) {
      return false;
    }
    
    if (ProjectReader.read(selectedFile.toPath(),
          ApplicationSettings.class,
          ApplicationSettings.workPath) == null) {
      return false;
    }
    
    File projectFile = AppSettings2.resolve(selectedFile, false);
    loadProjectFromFile(projectFile);
    
    return true;
  }
  
  private void loadProjectFromFile(File projectFile) {
    if (projectFile == null) {
      return;
    }
    
    project = ApplicationSettings.forPath(projectFile.toPath(), true);
    
    Path rootPath = projectFile.toPath().getParent();
    projectCombo.getEditor().setItem(rootPath.toString());
    selectProjectPath(rootPath);
    
    project.ensureCache();
    refreshPathFields();
  }
  
  private boolean browseForProject() {
    Path path = getSelectedPath();
    
    List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
    FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(
          Messages2.localize(STRINGS[105]),
          STRINGS[16]);
    filters.add(filter);
    
    ChooserResult chooserResult = FileDialogs.choose(ChooserMode.OPEN_ONE,
          path.toFile(), "",
          filters,
          null,
          new Messages(STRINGS[44]));
    
    if (!chooserResult.isApproved()) {
      return false;
    }
    
    File projectFile = chooserResult.getSelectedFile();
    if (projectFile.isDirectory()) {
      File resolved = AppSettings2.resolve(projectFile, false);
      projectFile = resolved;
    }
    
    loadProjectFromFile(projectFile);
    
    return true;
  }
  
  private boolean isProjectDirectory(Path path) {
    boolean result = false;
    if (!CollectionUtil.isEmptyPath(path)) {
      File file = path.toFile();
      
      if (file.isDirectory()) {
        File configFile = AppSettings2.resolve(file, false);
        if (configFile != null && configFile.exists()) {
          result = true;
        }
      }
    }
    
    return result;
  }
  
  private boolean openSelectedProject() {
    Path path = getSelectedPath();
    
    if (isProjectDirectory(path)) {
      selectProjectPath(path);
      project.ensureCache();
      refreshPathFields();
      return true;
    } else {
      return false;
    }
  }
  
  @NonNull
  private Path getSelectedPath() {
    CatalogItem selectedProjectItem = getSelectedProjectItem();
    Path result = Paths.get(projectCombo.getEditor().getItem().toString());
    if (CollectionUtil.isEmptyPath(result)) {
      if (selectedProjectItem != null) {
        result = selectedProjectItem.getProjectPath();
      } else {
        result = FileUtils2.EMPTY_PATH;
      }
    }
    return result;
  }
  
  private CatalogItem getSelectedProjectItem() {
    CatalogItem result = null;
    Object selectedItem = projectCombo.getSelectedItem();
    if (selectedItem instanceof CatalogItem) {
      result = (CatalogItem) selectedItem;
    }
    return result;
  }
  
  private void updateStatus(boolean exists) {
    String toolTip;
    Color textColor;
    if (exists) {
      toolTip = Messages2.localize(STRINGS[65]);
      textColor = Color.BLACK;
      statusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
      projectInfo = project.getName() + STRINGS[45] + project.getVersion();
      warningLabel.setVisible(exists);
      warningLabel.setToolTipText(ComponentToolTip.buildTooltipText(project));
    } else {
      toolTip = Messages2.localize(STRINGS[64]);
      textColor = Color.RED;
      statusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[54], 12));
      projectInfo = Messages2.localize(STRINGS[91]);
      warningLabel.setVisible(exists);
    }
    statusLabel.setToolTipText(toolTip);
    
    infoLabel.setForeground(textColor);
    infoLabel.setText(projectInfo);
    infoLabel.setToolTipText(toolTip);
    
    projectCombo.setForeground(textColor);
    projectCombo.setToolTipText(toolTip);
  }
  
  private void updateVisibility() {
    if (ignoreChanges) {
      nameField.setEditable(!projectService.isReadOnly());
      
      boolean defaultLocation = projectService.usesDefaultLocation(project);
      defaultLocationRadio.setSelected(defaultLocation);
      
      if (defaultLocation) {
        customLocationPanel.setVisible(!projectService.hidesPaths());
      } else {
        defaultLocationPanel.setVisible(!projectService.hidesPaths());
      }
    }
  }
  
  private void updateButtonStates() {
    if (ignoreChanges) {
      projectPathField.setEnabled(defaultLocationRadio.isSelected());
      customPathField.setEnabled(customLocationRadio.isSelected());
      browseButton.setEnabled(customLocationRadio.isSelected());
      
      boolean exists = openSelectedProject();
      updateStatus(exists);
      
      refreshPathFields();
      boolean nameOk = validateName();
      boolean pathsOk = updateFieldStates(exists && nameOk);
      okButton.setEnabled(exists && nameOk && pathsOk);
    }
  }
  
  final void validateAndUpdate() {
    boolean nameOk = validateName();
    boolean exists = nameOk && isProjectDirectory(getSelectedPath());
    updateFieldStates(exists);
  }
  
  private boolean updateFieldStates(boolean exists) {
    boolean result = false;
    if (ignoreChanges) {
      projectPathField.setEnabled(defaultLocationRadio.isSelected());
      customPathField.setEnabled(customLocationRadio.isSelected());
      browseButton.setEnabled(customLocationRadio.isSelected());
      
      if (exists) {
        defaultLocationRadio.setEnabled(true);
        customLocationRadio.setEnabled(true);
        
        boolean isDefault = defaultLocationRadio.isSelected();
        defaultPathIconLabel.setVisible(isDefault);
        customPathIconLabel.setVisible(!isDefault);
        
        updateCustomPathControls(!isDefault);
        
        if (isDefault) {
          result = updatePathStatus(isDefault, defaultPathIconLabel);
        } else {
          result = updatePathStatus(isDefault, customPathIconLabel);
        }
        okButton.setEnabled(result);
        
      } else {
        defaultLocationRadio.setEnabled(false);
        projectPathField.setEnabled(false);
        defaultPathIconLabel.setVisible(false);
        
        customLocationRadio.setEnabled(false);
        customPathField.setEnabled(false);
        browseButton.setEnabled(false);
        customPathIconLabel.setVisible(false);
        
        okButton.setEnabled(result);
      }
    }
    
    return result;
  }
  
  private void updateCustomPathControls(boolean customSelected) {
    if (customSelected) {
      projectPathField.setEnabled(false);
      defaultPathIconLabel.setVisible(false);
    } else {
      customPathField.setEnabled(false);
      browseButton.setEnabled(false);
      customPathIconLabel.setVisible(false);
    }
  }
  
  private boolean updatePathStatus(boolean isDefault, JLabel statusLabel) {
    boolean status = false;
    File checkFile = null;
    if (isDefault) {
      checkFile = getProjectPath().toFile();
    } else {
      checkFile = getCustomPath().toFile();
    }
    if (checkFile != null) {
      String okLabel = expertMode ?
            Messages2.localize(STRINGS[59]) :
            Messages2.localize(STRINGS[2]);
      okButton.setText(okLabel);
      if (checkFile.exists()) {
        statusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
        statusLabel.setToolTipText(Messages2.localize(STRINGS[94]));
        okButton.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
        status = checkFile.canWrite();
      } else {
        statusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[74], 12));
        statusLabel.setToolTipText(Messages2.localize(STRINGS[38]));
        okButton.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[21], 12));
        status = true;
      }
    }
    if (!status) {
      statusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[48], 12));
      statusLabel.setToolTipText(Messages2.localize(STRINGS[8]));
    }
    return status;
  }
  
  private boolean validateName() {
    String newName = nameField.getText();
    if (newName.trim().equals("")) {
      pathStatusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[54], 12));
      pathStatusLabel.setToolTipText(Messages2.localize(STRINGS[113]));
      return false;
    }
    
    projectName = Input.normalizeName(newName);
    
    projectService.setProjectName(projectName);
    nameField.setText(projectName);
    
    boolean exists = project != null &&
          Catalog.matchesEntry(projectService.getCatalogName(), projectService.getCatalogVersion(), project);
    if (exists) {
      pathStatusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[4], 12));
      pathStatusLabel.setToolTipText(Messages2.localize(STRINGS[66]) +
            projectName +
            Messages2.localize(STRINGS[9]));
    } else {
      pathStatusLabel.setIcon(IconLoader.loadIconFromNames(ICON_SET, STRINGS[21], 12));
      pathStatusLabel.setToolTipText(Messages2.localize(STRINGS[13]) +
            projectName +
            Messages2.localize(STRINGS[98]));
    }
    
    refreshPathFields();
    return true;
  }
  
  
  private void refreshPathFields() {
    Path customPath = getCustomPath();
    customPathField.setText(customPath.toString());
    
    customPath = getProjectPath();
    projectPathField.setText(customPath.toString());
  }
  
  private Path getProjectPath() {
    Path path;
    if (project == null) {
      path = FileUtils2.EMPTY_PATH;
    } else {
      path = projectService.resolveProjectPath(project,
            false,
            project.getWorkPath().toString());
    }
    return path;
  }
  
  private Path getCustomPath() {
    String customPathText = getPathText();
    Path customPath = projectService.resolveProjectPath(project,
          false,
          customPathText);
    return customPath;
  }
  
  private String getPathText() {
    if (!CollectionUtil.isBlank(selectedPath)) {
      return selectedPath;
    } else {
      return String.valueOf(projectService.getDefaultProjectPath());
    }
  }
  
  private void updateTexts() {
    languageCode = Messages.getLocale().getLanguage();
    if (languageCode.equals("")) {
      languageCode = STRINGS[111];
    }
    selectedLanguage = languageCode;
    
    String titleKey = expertMode ? STRINGS[112] : STRINGS[43];
    setTitle(Messages2.localize(titleKey));
    
    String linkLabelText = Messages2.localize(STRINGS[15]);
    LicenseManager3 licenseManager = projectService.getLicenseManager();
    if (licenseManager != null) {
      EdfType productType = licenseManager.getProductType();
      String productName = Messages.format(productType.getLabel(), new Object[0]);
      linkLabelText = String.format(linkLabelText, productName + " ");
    } else {
      String productName = Messages.format(STRINGS[24], new Object[0]);
      linkLabelText = String.format(linkLabelText, productName + " ");
    }
    
    buildLabel.setText(linkLabelText);
    versionLabel.setToolTipText(Messages2.localize(STRINGS[1]) +
          projectService.getLocation());
    browseProjectButton.setToolTipText(Messages2.localize(STRINGS[42]));
    
    if (importButton != null) {
      importButton.setToolTipText(Messages2.localize(STRINGS[97]));
    }
    
    nameField.setToolTipText(Messages2.localize(STRINGS[17]));
    nameLabel.setText(Messages2.localize(STRINGS[0]));
    
    projectPathField.setToolTipText(Messages2.localize(STRINGS[83]));
    browseButton.setToolTipText(Messages2.localize(STRINGS[90]));
    customPathField.setToolTipText(Messages2.localize(STRINGS[58]));
    
    cancelButton.setText(Messages2.localize(STRINGS[28]));
    okButton.setText(Messages2.localize(STRINGS[32]));
    defaultLocationRadio.setText(Messages2.localize(STRINGS[80]));
    customLocationRadio.setText(Messages2.localize(STRINGS[30]));
    
    updateButtonStates();
  }
  
  private void saveProject() {
    boolean isDefault;
    try {
      
      if (!CollectionUtil.isBlank(selectedLanguage)) {
        AppSettings.saveLanguage(selectedLanguage);
      }
      
      projectService.commit();
      projectName = nameField.getText().trim();
      projectStore.setPath(projectName);
      
      Path resultPath;
      if (defaultLocationRadio.isSelected()) {
        resultPath = getProjectPath();
      } else {
        resultPath = getCustomPath();
      }
      
      File projectDir = resultPath.toFile();
      if (!projectDir.exists()) {
        projectDir.mkdirs();
      } else if (projectDir.list().length > 0) {
        if (projectService.confirmOverwrite()) {
          String message =
                Messages2.localize(STRINGS[7]) +
                      "\n" +
                      resultPath +
                      "\n" +
                      Messages2.localize(STRINGS[3]);
          System.out.println(message);
          String title = Messages2.localize(STRINGS[19]);
          int status = JOptionPane.showConfirmDialog(ProjectChooserDialog.this,
                message,
                title,
                JOptionPane.OK_CANCEL_OPTION);
          if (status != JOptionPane.OK_OPTION) {
            resultPath = FileUtils2.EMPTY_PATH;
          }
        }
      }
      
      if (!CollectionUtil.isEmptyPath(resultPath)) {
        projectStore.setPath(projectName);
        CatalogItem item = projectStore.getOrCreateEntry(projectService, project);
        item.setLocation(resultPath);
        
        isDefault = defaultLocationRadio.isSelected();
        item.setDefaultLocation(isDefault);
        
        if (defaultLocationRadio.isSelected()) {
          projectService.setProjectPath(ProjectPathKey.PROJECT_PATH.getKey());
        } else {
          String customPath = getPathText();
          projectService.setProjectPath(customPath);
          item.setLocation(customPath);
        }
        
        confirmed = true;
        
        ProjectChooserDialog.this.setVisible(false);
        
        ProjectChooserDialog.this.dispose();
      }
    } catch (HeadlessException e) {
      ProjectChooserDialog.this.setVisible(false);
      Log.logger.debug(Log.describe(e));
      System.exit(-1);
    }
  }
  
  @Override
  public void handle(EventData data) {
  }
}
