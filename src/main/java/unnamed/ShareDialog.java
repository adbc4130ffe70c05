/*
 * Builds a modal utility dialog that offers two ways to send license details. The browser option
 * copies a request string to the system clipboard and opens a server URL. The mail option composes
 * a subject and body and hands a mailto-style URI to the desktop. The constructor sets window
 * properties, buildContent fills contentPanel through buildMainPanel and adds a footer close
 * button, then the dialog is packed and positioned. Every visible text and layout constraint comes
 * from the static strings table filled in the static initializer, and isActivated picks between
 * alternate texts throughout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * <p>Dialog offering to share details either through the browser or through the desktop's default agent.</p>
 */
public class ShareDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  /**
   * Holds the description label and both option rows; buildContent adds it to the centre area of
   * the content pane and gives it a MigLayout.
   */
  protected final JPanel contentPanel = new JPanel();

  /**
   * Reference to this dialog
   */
  private JDialog dialog;
  /**
   * A footer String
   */
  public String footer = "";

  /**
   * Shared by the browser and mail radio buttons, so selecting one deselects the other.
   */
  protected final ButtonGroup optionGroup = new ButtonGroup();

  /**
   * Constructor to initialize the dialog.
   *
   * @param parent The invoking dialog
   * @param isActivated selects which set of texts and actions is shown
   * @param shareString the string that is added to the shared message
   * @param footer the footer string added to the shared message
   * @param licenseManager source of the details that are shared
   */
  public ShareDialog(
    JDialog parent,
    boolean isActivated,
    String shareString,
    String footer,
    LicenseManager3 licenseManager) {

    // Passing the parent makes it the owner, so this dialog stays tied to it.
    super(parent);

    setResizable(false);
    setType(Window.Type.UTILITY);
    setTitle(Messages2.getString(strings[18]));
    // The stored self reference is what the close button listener and copyAndBrowse use to hide or
    // dispose the dialog.
    this.dialog = this;
    // APPLICATION_MODAL blocks input to every other window of the application until this dialog is
    // closed.
    this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Kept for buildMailBody, which reads it only when the mail button is clicked.
    this.footer = footer;

    buildContent(isActivated, shareString, licenseManager);

    // Packing after the content is built sizes the dialog to its components, replacing the size
    // from setBounds in buildContent; centring on the parent needs that final size.
    pack();
    setLocationRelativeTo(parent);
  }

  protected void buildContent(boolean isActivated, String shareString, LicenseManager3 licenseManager) {
    setBounds(100, 100, 672, 425);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, strings[25]);
    contentPanel.setLayout(new MigLayout("", strings[2], strings[41]));
    String panelDescription = "";
    {
      // The activated text is the default and is replaced when isActivated is false.
      panelDescription = Messages2.getString(strings[45]);
      if (!isActivated) {
        panelDescription = Messages2.getString(strings[30]);
      }
    }
    JLabel lblAddingNewLicenseHelp = new JLabel(panelDescription);
    contentPanel.add(lblAddingNewLicenseHelp, strings[52]);
    // The option rows are added after the description label, so they follow it in MigLayout's add
    // order.
    buildMainPanel(isActivated, shareString, licenseManager);
    addCloseButton();
  }

  /**
   * <p>Add the close button below the content panel</p>
   */
  protected void addCloseButton() {
    //------------------------------------------------------------------------------------------//
    // Add a close button
    //------------------------------------------------------------------------------------------//
    {
      JPanel footerPanel = new JPanel();
      getContentPane().add(footerPanel, strings[23]);
      JButton btnClose = new JButton(Messages2.getString(strings[51]));
      btnClose.setActionCommand(strings[15]);
      // Dispose has the same effect as closing the window, since the close operation is
      // DISPOSE_ON_CLOSE.
      btnClose.addActionListener(event -> dialog.dispose());

      footerPanel.setLayout(new MigLayout("", strings[57], strings[36]));
      btnClose.setIcon(IconLoader.loadIconFromNames(strings[0], strings[44], 16));
      footerPanel.add(btnClose, strings[29]);
      // Making Close the default button lets Enter close the dialog.
      getRootPane().setDefaultButton(btnClose);
    }
  }

  private void buildMainPanel(boolean isActivated, String shareString, LicenseManager3 licenseManager) {
    {
      JLabel lblCaptureUserEnvironment = new JLabel(Messages2.getString(strings[6]));
      contentPanel.add(lblCaptureUserEnvironment, strings[54]);
    }
    //------------------------------------------------------------------------------------------//
    // Add options
    //------------------------------------------------------------------------------------------//
    {
      addBrowserOption(isActivated, licenseManager);
      addMailOption(isActivated, shareString, licenseManager);
    }
  }

  /**
   * Add the browser option
   * <p>The radio button is selected by default; the button beside it copies the request and opens the server URL</p>
   */
  protected void addBrowserOption(boolean isActivated, LicenseManager3 licenseManager) {
    JRadioButton btnDirectBrowser = new JRadioButton(Messages2.getString(strings[7]));

    // The browser option starts selected; addMailOption adds its radio unselected.
    btnDirectBrowser.setSelected(true);
    optionGroup.add(btnDirectBrowser);

    contentPanel.add(btnDirectBrowser, strings[49]);

    // The URL depends on isActivated and is captured once, for both the button label and the click
    // action.
    final URL serverUrl = licenseManager.getServerUrl(isActivated);

    // The label is put together from fixed pieces, a localized message and the host part of the
    // server URL.
    String directMessage = strings[1] + Messages2.getString(strings[31]) + strings[40]
      + serverUrl.getHost()
      + strings[33];
    JButton btnDirectBrowse = new JButton(directMessage);
    btnDirectBrowse.setVerticalAlignment(SwingConstants.TOP);
    // The request string is fetched at click time, not when the dialog is built, so it reflects
    // the manager's state when the user clicks.
    btnDirectBrowse.addActionListener(
      event -> copyAndBrowse(serverUrl, licenseManager.getRequestString(isActivated))
    );
    contentPanel.add(btnDirectBrowse, strings[50]);

    JLabel lblOpenInstallWizardHelp = new JLabel(
      Messages2.getString(strings[20]));
    contentPanel.add(lblOpenInstallWizardHelp, strings[9]);

    JLabel lblCopyMessageMediaNote = new JLabel(Messages2.getString(strings[16]));
    contentPanel.add(lblCopyMessageMediaNote, strings[58]);

    String mediaNoteMessage = Messages2.getString(strings[17]);
    if (!isActivated) {
      mediaNoteMessage = Messages2.getString(strings[14]);
    }
    JLabel lblInstallerMediaNoteValue = new JLabel(mediaNoteMessage);
    contentPanel.add(lblInstallerMediaNoteValue, strings[59]);

    JLabel lblCopyMessageNote = new JLabel(Messages2.getString(strings[39]));
    contentPanel.add(lblCopyMessageNote, strings[28]);

    // mediaNoteMessage is reused here for the second note, again picking the alternate text when
    // not activated.
    mediaNoteMessage = Messages2.getString(strings[60]);
    if (!isActivated) {
      mediaNoteMessage = Messages2.getString(strings[26]);
    }
    JLabel lblCopyMessageNoteValue = new JLabel(mediaNoteMessage);
    contentPanel.add(lblCopyMessageNoteValue, strings[55]);

  }

  /**
   * <p>Helper method to:</p>
   * <ol>
   * <li>Copy the given text to the clipboard</li>
   * <li>Open up a browser with the given URL</li>
   * </ol>
   *
   * @param url  The target URL
   * @param text The text to go in the clipboard
   */
  protected void copyAndBrowse(URL url, String text) {
    StringSelection stringSelection = new StringSelection(text);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // The clipboard is filled before any browse attempt, so the text stays copied even when
    // browsing is unsupported or fails. A null owner means no notice is received when other
    // content later replaces it.
    clipboard.setContents(stringSelection, null);

    try {
      // toURI can throw URISyntaxException, which falls through to the catch below.
      URI location = url.toURI();
      Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
      // Without a desktop or BROWSE support the method returns quietly and the dialog stays
      // visible.
      if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
        return;
      }

      // Browse
      desktop.browse(location);
      // close this dialog
      dialog.setVisible(false);
    } catch (Exception ex) {
      // Any failure while converting or browsing is only logged, and the dialog stays open.
      Log.logger.error(strings[22] + ex.getMessage());
    }

  }

  /**
   * Add the email option
   * <ul>
   * <li>Add a radio button to the option group</li>
   * <li>Add a button that sends the message using the default desktop agent</li>
   * </ul>
   */
  protected void addMailOption(boolean isActivated, String shareText, LicenseManager3 licenseManager) {
    JRadioButton btnMailClient = new JRadioButton(Messages2.getString(strings[13]));
    optionGroup.add(btnMailClient);

    contentPanel.add(btnMailClient, strings[12]);

    JLabel lblWebHelp = new JLabel(Messages2.getString(strings[37]));
    contentPanel.add(lblWebHelp, strings[38]);

    String emailMessage = Messages2.getString(strings[3]);
    if (!isActivated) {
      emailMessage = Messages2.getString(strings[10]);
    }
    JButton btnEmailShare = new JButton(emailMessage);
    // shareText reaches openMailto as its buildVersion argument and ends up in the mail body.
    btnEmailShare.addActionListener(event -> openMailto(isActivated, shareText, licenseManager));
    contentPanel.add(btnEmailShare, strings[8]);

    JLabel lblEmailHelp = new JLabel(Messages2.getString(strings[34]));
    contentPanel.add(lblEmailHelp, strings[53]);
  }

  /**
   * Send the message using the default desktop agent
   */
  protected void openMailto(boolean isActivated, String buildVersion, LicenseManager3 licenseManager) {

    Guard[] slots = LicenseManager3.getConfigSlots();

    String body = "";
    try {
      String target = strings[5];
      String subject;
      // When activated with no config slots, the subject uses the same message as the
      // not-activated case. For example, isActivated true with slots null first formats
      // strings[21], then overwrites it with strings[35].
      if (isActivated) {
        subject = String.format(
          Messages2.getString(strings[21]), licenseManager.getLicenseTypeName());
        if (slots == null) {
          subject = String.format(
            Messages2.getString(strings[35]), licenseManager.getLicenseTypeName());
        }
      } else {
        subject = String.format(
          Messages2.getString(strings[35]), licenseManager.getLicenseTypeName());
      }
      // IOException and URISyntaxException from browseEncoded are logged; other runtime exceptions
      // propagate to the listener.
      body = buildMailBody(isActivated, buildVersion, licenseManager);
      browseEncoded(
        target,
        subject,
        body);
    } catch (IOException ex) {
      Log.logger.error(strings[43] + ex.getMessage());
    } catch (URISyntaxException ex) {
      Log.logger.error(strings[19] + ex.getMessage());
    }
  }

  /**
   * Build the mail body
   */
  protected String buildMailBody(boolean isActivated, String buildVersion, LicenseManager3 licenseManager) {
    Guard[] slots = LicenseManager3.getConfigSlots();

    StringBuilder builder = new StringBuilder();
    // Mirrors the subject logic. An activated manager with null slots gets both paragraphs
    // appended, the second being the not-activated text.
    if (isActivated) {
      builder.append(String.format(
        Messages2.getString(strings[56]),
        licenseManager.getLicenseTypeName()));
      if (slots == null) {
        builder.append(String.format(
          Messages2.getString(strings[11]),
          licenseManager.getLicenseTypeName()
        ));
      }
    } else {
      builder.append(String.format(
        Messages2.getString(strings[11]),
        licenseManager.getLicenseTypeName()
      ));
    }
    // Each detail line below ends with the same separator string, strings[32].
    builder.append(strings[24]).append(strings[48]);
    builder.append(BuildInfo.getVersionInfo()).append("").append(BuildInfo.getBuildDate()).append(strings[32]);
    builder.append(licenseManager.getLicenseId()).append(strings[32]);
    builder.append(licenseManager.getLicenseKeyValue()).append(strings[32]);
    // buildVersion here carries the share string passed to the constructor.
    builder.append(strings[27]).append(buildVersion).append(strings[32]);
    builder.append(strings[4]).append(footer).append(strings[32]);
    return builder.toString();
  }

  /**
   * Subject and body are encoded separately and inserted with the target into the format pattern.
   * The resulting text must form a valid URI, or the constructor throws URISyntaxException.
   */
  public static void browseEncoded(final String url, final String subject, final String body) throws IOException, URISyntaxException {

    String uriPattern = String.format(
      strings[42],
      url,
      encodeUrlPart(subject),
      encodeUrlPart(body)
    );

    Desktop.getDesktop().browse(new URI(uriPattern));
  }

  private static final String encodeUrlPart(String text) {
    try {
      // URLEncoder.encode applies form encoding using the charset named by strings[46].
      return URLEncoder.encode(text, strings[46]).replace("", strings[47]);
    } catch (UnsupportedEncodingException e) {
      // An unknown charset name is rethrown unchecked, so callers see a RuntimeException.
      throw new RuntimeException(e);
    }
  }

  /**
   * Holds the 61 entries, indexed directly by every text and layout lookup in the class, and
   * assigned once by the static initializer.
   */
  private static final String[] strings;

  static {
    String[] decoded = new String[61];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first segment's length is fixed here. Every later length is read from the character just
    // before that segment.
    char segmentLength = '\u0010';
    int position = -1;
    int seed = 26;
    boolean secondPart = false;
    // each segment is preceded by its length and XOR-decoded with the seed and a rotating key
    while (true) {
      // Starting at -1, the increment puts the first segment at 0. Later increments skip the
      // length character.
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int key;
        // The key cycles through seven values by index mod 7 and is XORed with the seed. At index
        // 0 with seed 26 the mask is 26 ^ 35 = 57, and index 7 uses the same mask again.
        switch (index % 7) {
          case 0:
            key = 35;
            break;
          case 1:
            key = 104;
            break;
          case 2:
            key = 125;
            break;
          case 3:
            key = 95;
            break;
          case 4:
            key = 91;
            break;
          case 5:
            key = 116;
            break;
          default:
            key = 54;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      } while (index < chars.length);
      // count advances once per segment, filling decoded in order.
      decoded[count++] = new String(chars).intern();
      // After the segment, position points at the next length character, if one remains.
      position += segmentLength;
      if (position < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      // The first packed string is followed by a second one decoded with seed 25 and a starting
      // length of 23. The loop stops once the second one is used up.
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = '\u0017';
      position = -1;
      seed = 25;
      secondPart = true;
    }
    strings = decoded;
  }
}
