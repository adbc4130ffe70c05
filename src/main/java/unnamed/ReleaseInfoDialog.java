/*
 * Builds a fixed-layout, application-modal dialog showing release details from the current
 * Viewport, paths from AppSettings and version info from BuildInfo. The constructor registers the
 * dialog with the AddonManager and dispose unregisters it; Escape and the window close button both
 * reach dispose. Font names, message keys and the link format come from a table filled once by the
 * static initializer. Without a viewport the release rows are skipped and a warning is logged, but
 * the export path row is still built.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class ReleaseInfoDialog extends JDialog implements KeyFilter {

	private static final long serialVersionUID = -1544412928926339905L;
	/**
	 * Table filled by the static block; the code indexes into it for message keys, font names, a
	 * UIManager colour key, the URL format and the charset name.
	 */
	private static final String[] strings;

	static {
		// Each blob is a run of chunks; after every chunk comes the length of the next one.
		String[] blobs = { "", "" };
		char[] firstChunkLengths = { ',', '\u0013' };
		int[] keys = { 83, 106 };
		int[] mask = { 56, 101, 14, 11, 55, 27, 108 };
		// Room for 22 entries. count carries on across blobs, so the second blob's chunks take the
		// indexes after the first blob's.
		String[] decoded = new String[22];
		int count = 0;
		for (int part = 0; part < blobs.length; part++) {
			String blob = blobs[part];
			int chunkLength = firstChunkLengths[part];
			int pos = 0;
			while (true) {
				char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
				for (int k = 0; k < chars.length; k++) {
					// Each char is XORed with the blob's key combined with a mask entry picked by
					// its position in the chunk. The mask index restarts at 0 for every chunk, so
					// k = 8 uses mask[8 % 7] = mask[1] = 101.
					chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
				}
				// Interning makes equal entries share one instance.
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= blob.length()) {
					break;
				}
				// The char right after a chunk holds the next chunk's length, not text, so it is
				// read as a number and skipped.
				chunkLength = blob.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

	/**
	 * Registered in the constructor and unregistered in dispose; both calls dereference it, so it
	 * must be non-null.
	 */
	private AddonManager listener = null;

	private AppSettings manager;

	/**
	 * Used to centre the dialog once its size is set.
	 */
	Window owner = null;
    /**
     * Field initializers run before the constructor body, so this is already set when the Escape
     * binding is registered.
     */
    ActionListener escapeAction = ReleaseInfoDialog.this::closeOnEscape;

    public ReleaseInfoDialog(final AddonManager listener, final Window owner, AppSettings manager) {
    	super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    	this.listener = listener;
    	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    	this.listener.register(this);
    	
    	// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child has focus.
    	KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    	(this.getRootPane()).registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.addComponentListener(new DialogComponentListener(this));
		
		this.owner = owner;

    	setResizable(false);
    	
    	setTitle(Messages2.get(strings[13]));
    	
    	int[] devMode = Flags.getFlags();

		// Must be assigned before addReleaseLabels runs, because that helper reads this.manager
		// for the project save path.
		this.manager = manager;
		
		final Container contentPane = this.getContentPane();
        // With a null layout, every child is placed by the absolute setBounds values below, so
        // moving a row means adjusting its coordinates by hand.
        contentPane.setLayout(null);

        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setBackground(UIManager.getColor(strings[1]));
        // Placed directly under the header panel, which spans y 11 to 103.
        panel.setBounds(10, 102, 528, 256);
        contentPane.add(panel);
        panel.setLayout(null);
        
        Viewport viewport = ActionDispatcher.getInstance().getViewport();
        
		// The release rows, project save path and dependency directory appear only when a viewport
		// exists; otherwise only the warning is logged.
		if (viewport != null) {

        	addReleaseLabels(panel, viewport);
        	if (devMode != null) {
        		Guard.check(new Guard[4]);
        		Log.logger.warn(strings[0]);
    		} 
		} else {
			Log.logger.warn(strings[0]);
		}
		
		// Looked up again and passed to getExportPath even when null, so the export path row is
		// built in both branches.
		Viewport viewport1 = ActionDispatcher.getInstance().getViewport();
		
		Path exportPath = manager.getExportPath(viewport1, false);
		JLabel exportPathLbl = new JLabel(exportPath.toString());
		exportPathLbl.setToolTipText(exportPath.toString());
		// Clicking the label opens the path; the tooltip shows the full path when the 342-pixel
		// width cuts it off.
		SwingStyles.addOpenOnClick(this, exportPathLbl, exportPath);
		exportPathLbl.setFont(new Font(strings[17], Font.PLAIN, 10));
		exportPathLbl.setBounds(62, 205, 342, 14);
		panel.add(exportPathLbl);
		
		JLabel sysInfo1Lbl = new JLabel(Messages2.get(strings[5]));
		sysInfo1Lbl.setBounds(10, 116, 56, 14);
		panel.add(sysInfo1Lbl);
		sysInfo1Lbl.setFont(new Font(strings[4], Font.PLAIN, 10));
		
		// Created with null text, so this row shows only its caption.
		JLabel sysInfo1 = new JLabel((String) null);
		sysInfo1.setBounds(62, 116, 342, 14);
		panel.add(sysInfo1);
		sysInfo1.setFont(new Font(strings[4], Font.PLAIN, 10));
		
		JLabel sysInfo2Lbl = new JLabel(Messages2.get(strings[12]));
		sysInfo2Lbl.setFont(new Font(strings[4], Font.PLAIN, 10));
		sysInfo2Lbl.setBounds(10, 133, 56, 14);
		panel.add(sysInfo2Lbl);
		
		JLabel sysInfo3Lbl = new JLabel(Messages2.get(strings[11]));
		sysInfo3Lbl.setFont(new Font(strings[4], Font.PLAIN, 10));
		sysInfo3Lbl.setBounds(10, 150, 95, 14);
		panel.add(sysInfo3Lbl);
		
		String sysInfo4 = strings[16];
		JLabel sysInfo4Lbl = new JLabel(sysInfo4);
		// Link labels hand their literal text to their mouse listener and use a shaded italic
		// style to stand apart from plain values.
		sysInfo4Lbl.addMouseListener(new TopLinkMouseListener(this, sysInfo4));
		sysInfo4Lbl.setForeground(SwingStyles.getShadedDefault());
		sysInfo4Lbl.setFont(new Font(strings[4], Font.ITALIC, 10));
		sysInfo4Lbl.setBounds(98, 150, 112, 14);
		panel.add(sysInfo4Lbl);
		
		JLabel sysInfo5Lbl = new JLabel(Messages2.get(strings[20]));
		sysInfo5Lbl.setFont(new Font(strings[4], Font.PLAIN, 10));
		sysInfo5Lbl.setBounds(10, 223, 95, 14);
		panel.add(sysInfo5Lbl);

		String sysInfo6 = strings[3];
		JLabel sysInfo6Lbl = new JLabel(sysInfo6);
		sysInfo6Lbl.addMouseListener(new BottomLinkMouseListener(this, sysInfo6));
		sysInfo6Lbl.setForeground(SwingStyles.getShadedDefault());
		sysInfo6Lbl.setFont(new Font(strings[4], Font.ITALIC, 10));
		sysInfo6Lbl.setBounds(98, 223, 112, 14);
		panel.add(sysInfo6Lbl);
		
		// The profile name fills the value column of the row at y 133, beside sysInfo2Lbl.
		final JLabel sysInfo3 = new JLabel(manager.getProfileName());
		sysInfo3.setFont(new Font(strings[4], Font.PLAIN, 10));
		sysInfo3.setBounds(62, 133, 342, 14);
		panel.add(sysInfo3);
		
		final JPanel headerPanel = new JPanel();
		headerPanel.setBorder(null);
		headerPanel.setBounds(10, 11, 528, 92);
		getContentPane().add(headerPanel);
		headerPanel.setLayout(null);
		
		JLabel verLabel = new JLabel();
		// Text is the translated prefix, then the version, a space and the build date.
		verLabel.setText(Messages2.get(strings[7]) + BuildInfo.getVersionInfo() + " " + BuildInfo.getBuildDate());
		verLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		verLabel.setFont(new Font(strings[21], Font.PLAIN, 10));
		verLabel.setBounds(32, 68, 486, 24);
		headerPanel.add(verLabel);
		
		JLabel headerLabel = new JLabel("");
		headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The icon is centred across the full 528-pixel header width.
		headerLabel.setIcon(ResourceLocator.getVariantIcon(false));
		headerLabel.setBounds(0, 0, 528, 72);
		headerPanel.add(headerLabel);
		
		// Size is set before centring, so setLocationRelativeTo works from the final 552 x 395
		// bounds.
		this.setSize(552, 395);
		this.setLocationRelativeTo(this.owner);
    }

	/**
	 * Called only with a non-null viewport. Adds four centred bold lines (release name, hash,
	 * base, dependency count) at y 8, 28, 48 and 68, then caption and value rows for the save path
	 * and dependency directory. The export path caption at y 205 is added here, while its value
	 * label comes from the constructor.
	 */
	private void addReleaseLabels(JPanel panel, Viewport viewport) {
		JLabel releaseLabel = new JLabel(viewport.getReleaseName());
        releaseLabel.setHorizontalAlignment(JLabel.CENTER);
        releaseLabel.setFont(new Font(strings[8], Font.BOLD, 14));
		releaseLabel.setBounds(10, 8, 528, 18);
		panel.add(releaseLabel);
		
		JLabel hashLabel = new JLabel(viewport.getHash());
		hashLabel.setHorizontalAlignment(JLabel.CENTER);
		hashLabel.setFont(new Font(strings[8], Font.BOLD, 14));
		hashLabel.setBounds(10, 28, 528, 18);
		panel.add(hashLabel);
		
		JLabel baseLabel = new JLabel(viewport.getBase());
		baseLabel.setHorizontalAlignment(JLabel.CENTER);
		baseLabel.setFont(new Font(strings[8], Font.BOLD, 14));
		baseLabel.setBounds(10, 48, 528, 18);
		panel.add(baseLabel);

		// The dependency count follows the translated label and a separator string from the table.
		JLabel depsLabel = new JLabel(Messages2.get(strings[15]) + strings[9] + viewport.getDependencyCount());
		depsLabel.setHorizontalAlignment(JLabel.CENTER);
		depsLabel.setFont(new Font(strings[8], Font.BOLD, 14));
		depsLabel.setBounds(10, 68, 528, 18);
		panel.add(depsLabel);
		
		JLabel projectSavePathLbl = new JLabel(Messages2.get(strings[2]));
		projectSavePathLbl.setFont(new Font(strings[4], Font.PLAIN, 10));
		projectSavePathLbl.setBounds(10, 178, 56, 14);
		panel.add(projectSavePathLbl);
		
		JLabel sysDependencyDir = new JLabel(Messages2.get(strings[10]));
		sysDependencyDir.setFont(new Font(strings[4], Font.PLAIN, 10));
		sysDependencyDir.setBounds(10, 191, 56, 14);
		panel.add(sysDependencyDir);
		
		JLabel projectExportPathLbl = new JLabel(Messages2.get(strings[19]));
		projectExportPathLbl.setFont(new Font(strings[4], Font.PLAIN, 10));
		projectExportPathLbl.setBounds(10, 205, 56, 14);
		panel.add(projectExportPathLbl);
		
		JLabel projectSavePath = new JLabel(manager.getProjectSavePath());
		projectSavePath.setFont(new Font(strings[4], Font.PLAIN, 10));
		projectSavePath.setBounds(62, 178, 276, 14);
		panel.add(projectSavePath);

		Path sysDependencyPath = viewport.getDependencyDirectory();
		JLabel sysDependencyDirPathLbl = new JLabel(sysDependencyPath.toString());
		sysDependencyDirPathLbl.setToolTipText(sysDependencyPath.toString());
		SwingStyles.addOpenOnClick(this, sysDependencyDirPathLbl, sysDependencyPath);
		sysDependencyDirPathLbl.setFont(new Font(strings[4], Font.PLAIN, 10));
		sysDependencyDirPathLbl.setBounds(62, 191, 342, 14);
		panel.add(sysDependencyDirPathLbl);
	}

    /**
     * Formats strings[18] with url as given plus the encoded release and hash names, then opens
     * the result in the default browser. It returns silently where Desktop or its BROWSE action is
     * unsupported. Encoding happens before that check, so encoding errors surface even on
     * unsupported platforms, and a malformed result throws URISyntaxException to the caller.
     */
    public static void openUrlInBrowser(String url, String releaseName, String hashName) throws IOException, URISyntaxException {
    	String targetString = String.format(strings[18], url, encodeUrlPart(releaseName), encodeUrlPart(hashName));
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
		}
        
		if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
			return;
		}
		Desktop.getDesktop().browse(new URI(targetString));
    }

    private static final String encodeUrlPart(String part) {
    	try {
    		// The charset is named by strings[14]; an unsupported name is rethrown unchecked, so
    		// callers need not declare it.
    		return URLEncoder.encode(part, strings[14]).replace("", strings[6]);
    	} catch (UnsupportedEncodingException e) {
    		throw new RuntimeException(e);
    	}
	}

	@Override
    public void dispose() {
        // Unregistering before the superclass releases the window lets the AddonManager drop this
        // dialog first, for Escape and the close button alike.
        this.listener.unregister(this);
        super.dispose();
    }

    @Override
    public boolean isKeyConsumed(KeyEvent e) {
        return true;
    }

    private void closeOnEscape(final ActionEvent e) {
        this.dispose();
    }
}
