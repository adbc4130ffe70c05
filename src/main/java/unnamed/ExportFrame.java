package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

/**
 * La fenêtre de l'éditeur d'export.
 */
public class ExportFrame extends JFrame {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1385175209613859822L;
	
	
	/** Style du titre. */
	public Style titleStyle;
	
	/** Style des libelles. */
	public Style  labelStyle;
	
	/** Style du texte saisi. */
	public Style  textStyle;
	
	
	/** panneau de controle. */
	private HeaderPanel topPanel;
	
	/** panneau des boutons. */
	private JPanel buttonPanel;
	
	/** panneau des checkboxes entre modes d'export. */
	private JPanel columnPanel;
	
	/** Bouton d'export. */
	private JButton exportButton;
	
	/** Etat de la fenêtre. */
	public int state = JOptionPane.CANCEL_OPTION;
	
	/** Le texte servant d'entête. */
	public String text = "";

	/** Action associée à l'annulation du formulaire. */
	ActionListener escapeListener = event -> close();
	
	/** La table contenant les éléments à exporter. */
	private JXTable table;
	
	/** Pane de la table. */
	private JScrollPane scrollPane;
	
	/** Référence vers la fenêtre. */
	private ExportFrame frame;

	
	/** Boites conteant les boutons à cocher correspondant aux colonnes de la table, c'est à
	 *  dire les modes d'export possibles. 
	 */
	private JCheckBox[] columnCheckBoxes;
	
	/** The close operation. */
	private final int closeOperation = JFrame.DISPOSE_ON_CLOSE;
	
	/** Textes de la classe, déchiffrés au chargement. */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 3;
		int key = 64;
		boolean lastSegment = false;
		int pos = -1;
		while (true) {
			// Chaque morceau est précédé de sa longueur
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 116;
					break;
				default:
					mask = 7;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!lastSegment) {
				// Passage au second bloc de données
				data = "";
				dataLength = data.length();
				chunkLength = 28;
				pos = -1;
				key = 38;
				lastSegment = true;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}
	

	/**
	 * Instancie une nouvelle Fenêtre de dialogue.
	 */
	public ExportFrame() {
		
		setDefaultCloseOperation(closeOperation);		
		frame = this;
		
		//Se ferme lors d'un échap
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		
		// Ajoute l'icône
		setIconImage(Toolkit.getDefaultToolkit().getImage(ExportFrame.class.getResource(STRINGS[38])));
		
		
		// Ajout de l'écouteur de fermeture de fenêtre
		addWindowListener(new WindowCloseListener(this));
		
		// Titre du formulaire
		setTitle(STRINGS[16]);
		
		// Attribue la taille du formulaire
		setSize(888, 795);
		
		
		// Layout du formulaire
		this.getContentPane().setLayout(new MigLayout("", STRINGS[34], STRINGS[56]));
		
		// Panneau de control
		topPanel = new HeaderPanel();

		// Ajoute le panneau in situ
		this.getContentPane().add(topPanel, STRINGS[11]);
		
		// Instancie le panneau de titres de colonnes
		columnPanel = new JPanel();
		columnPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(columnPanel, STRINGS[14]);
		columnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		// Remplit la scrollpane
		scrollPane = new JScrollPane();
		this.getContentPane().add(scrollPane, STRINGS[1]);
		
		// Instancie la table à remplir
		table = new JXTable();
		scrollPane.setViewportView(table);		
		

		// Panneau des boutons
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		this.getContentPane().add(buttonPanel, STRINGS[58]);
		buttonPanel.setLayout(new MigLayout(STRINGS[39], STRINGS[24], STRINGS[26]));

		
        // Panel boutons du dialog
		JPanel panel = new JPanel();
		buttonPanel.add(panel, STRINGS[7]);
		panel.setLayout(new MigLayout(STRINGS[2], STRINGS[44], STRINGS[49]));
		
		
		// Bouton Annuler
		JButton cancelButton = new JButton(STRINGS[25]);
		cancelButton.setActionCommand(STRINGS[52]);
		cancelButton.setIcon(IconLoader.loadIconFromNames(STRINGS[50], STRINGS[46],16));
		cancelButton.addActionListener(event -> close());
		panel.add(cancelButton, STRINGS[47]);
		
				
		// Bouton d'export
		exportButton = new JButton(STRINGS[9]);
		exportButton.setFont(new Font(STRINGS[36], Font.BOLD, 11));
		exportButton.setActionCommand(STRINGS[3]);
		exportButton.setIcon(IconLoader.loadIconFromNames(STRINGS[57], STRINGS[21],16));
		exportButton.addActionListener(event -> onExport());		
		getRootPane().setDefaultButton(exportButton);
		panel.add(exportButton, STRINGS[27]);
	
		
	}// Fin du constructeur
	
	
			
	/**
	 * Construit la table des modes d'export et les cases à cocher de ses colonnes.
	 */
	final void rebuildTable() {
		String title = STRINGS[18];
		String nameHeader = STRINGS[5];
		
		DefaultTableModel dtm = new DefaultTableModel(0, 0);
		columnCheckBoxes = new JCheckBox[EdfType.values().length + 2];
		int r = 0;
		dtm.addColumn(title);
		
		r++;
		dtm.addColumn(nameHeader);
	
		EdfType[] modes = {
				EdfType.DISCOVERPLUS,
				EdfType.STANDARD,
				EdfType.EXPERT,
				EdfType.EDFAVANCEE};
				
		// Ajoute les intitulés de colonnes (cochés pour les modes ci-dessus)
		for (EdfType dialogMode : EdfType.values()) {
			r++;
			boolean checked = false;
			for (EdfType hmode : modes) {
				if (dialogMode.equals(hmode)){
					checked = true;
				}
			}
			//On contruit la case à cocher correspondante au format, et on l'ajoute au panneau
			//de case à cocher
			columnCheckBoxes[r] = new JCheckBox(dialogMode.getLabel());
			columnCheckBoxes[r].setSelected(checked);
			columnCheckBoxes[r].addActionListener(new ColumnToggleListener(this, r));
			columnPanel.add(columnCheckBoxes[r]);
			
			dtm.addColumn(dialogMode.getLabel());
		}
		
		
		// Pour chaque liaison...
		for (Feature domainRelation : Feature.values()) {
			
			// Infos
			r = 0;
			String[] row = new String[EdfType.values().length + 2];
			row[r] = domainRelation.getName();
			r++;
			row[r] = domainRelation.getDescription();
			// Pour chaque mode...
			for (EdfType mode : EdfType.values()) {
				FeatureManager.applyLicence(mode);
				if (mode.equals(EdfType.EXPERT)) {
					if (domainRelation == Feature.ExportFormat_STEP){
						System.out.println(true);
					}
				}
				// Valeur associée
				r++;
				row[r] = domainRelation.isEnabled() ? STRINGS[4] : "";
			}
			dtm.addRow(row);
		}		
		
		// Ajout du modèle
		this.table.setModel(dtm);
				
		
		
		// Ajustement des colonnes
		TableColumn col0 = this.table.getColumnModel().getColumn(0);
		col0.setMinWidth(100);
		col0.setMaxWidth(200);
		col0.setPreferredWidth(150);		
		
		TableColumn col1 = this.table.getColumnModel().getColumn(1);
		col1.setMinWidth(150);
		col1.setMaxWidth(250);
		col1.setPreferredWidth(200);
		
		for (int c = 2; c < EdfType.values().length + 2; c++) {
			this.setColumnWidths(c, 70, 100);											
		}
		this.exportButton.setEnabled(true);
		//On rend cliquable à la fin
		frame.validate();
		frame.toFront();
	}
			
	
	

	
	/**
	 * Redimmensionner la colonne suivant son numéro.
	 *
	 * @param col la colonne
	 * @param min the min
	 * @param max the max
	 */
	void setColumnWidths(int col, int min, int max) {
		// Identifie de la colonne
		JCheckBox cb = this.columnCheckBoxes[col];
		if (cb == null) {
			System.err.println(STRINGS[8] + col);
			return;
		}
		if (col > this.table.getColumnModel().getColumnCount()){
			System.err.println(STRINGS[35] + col);
			return;
		}
		
		// Ajuste les tailles
		TableColumn column = this.table.getColumnModel().getColumn(col);
		if (!this.columnCheckBoxes[col].isSelected()) {
			min = 0;
			max = 0;
		}
		column.setMinWidth(min);
		column.setMaxWidth(max);
		column.setPreferredWidth(min);
		
		//Repack la fenêtre
		frame.validate();
	}
	
	
	
	

	/**
	 * Rafrachissement de la colonne.
	 *
	 * @param col the col
	 * @param state the state
	 */
	private void refreshColumn(int col, boolean state) {
		@SuppressWarnings("unused")
		TableColumn column  = this.table.getColumnModel().getColumn(col);
		@SuppressWarnings("unused")
		boolean selected = this.columnCheckBoxes[col].isSelected();
				
		//Repack la fenêtre
		frame.validate();
	}
	
	
	/**
	 * Executer lors du clic export.
	 */
	private void onExport() {
		//On exporte
		this.exportTable();
	}


	/**
	 * Executer lors de l'appui sur annuler.
	 */
	final void close() {
		this.state = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);		
	}


	
	/**
	 * Ecriture du rapport d'export.
	 *
	 * @param path le nom du fichier de sortie
	 * @param as les formats à inclure
	 * @throws FileNotFoundException the file not found exception
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static void writeReport(String path, ArrayList<String> as) throws FileNotFoundException, IllegalArgumentException {
		//FileWriter
		File file = new File(path);
		String separator = "";
		try (PrintWriter writer = new PrintWriter(file)) {
			EdfType[] modes = new EdfType[EdfType.values().length];
			
			//Si on en énumère, on teste si il est reconnu
			int l = 0;
			if (!as.isEmpty()) {
				int x = 0;
				for (String asseti : as) {
					for (EdfType dialogMode : EdfType.values()) {
						if (asseti.equals(dialogMode.name())) {
							modes[l] = dialogMode;
							l++;
							break;
						}
					}
					//On lance une exception si l'asset n'est pas reconnu
					x++;
					if (x != l) {
						throw new IllegalArgumentException(asseti + STRINGS[17]);
					}
				}				
			} else {
				//Pas d'argument, on dumpe tous les modes d'exports
				modes = EdfType.values();
			}
			
			
			//Impression de la ligne d'entête
			StringBuilder sb = new StringBuilder(STRINGS[40]);
			for (EdfType dialogMode : modes) {
				if (null == dialogMode) {
					break;
				}
				sb.append(separator + dialogMode.getLabel());
			}
			sb.append(separator);
			writer.println(sb.toString());
			
			//Pour chaque relation
			for (Feature domainRelation : Feature.values()) {
				// Infos
				StringBuilder sf = new StringBuilder("");
				sf.append(domainRelation.getName() + separator + domainRelation.getDescription());
				// Pour chaque mode...
				for (EdfType mode : modes) {
					if (null == mode) {
						break;
					}
					// Valeur associée
					String status = "";
					FeatureManager.applyLicence(mode);
					if (domainRelation.isEnabled()) {
						status = STRINGS[0];
					}
					sf.append(separator + status);					
				}
				sf.append(separator);
				
				//Ecriture de la ligne courante
				writer.println(sf.toString());
			}
		}
	}

	
	
	
	/**
	 * Point d'entrée : écriture du rapport en ligne de commande, ou affichage de l'interface.
	 *
	 * @param args les arguments ajoutés.
	 */
	public static void main(String[] args) {
		if (args.length > 0){
			if(args[0].equals(STRINGS[37])){
				if (args.length < 2) {
					throw new IllegalArgumentException(STRINGS[12]);
				}
				//Path
				String arg0 = args[1];
				
				//Mode permettant la sélection des sorties
				ArrayList<String> arg1 = new ArrayList<String>();
				
				//On path only: mode standard
				int i = 0;
				while (i + 2 < args.length) {
					if (!arg1.contains(args[i + 2])) {
						arg1.add(args[i + 2].toUpperCase());
					}
					i = i + 1;
				}
				try {
					writeReport(arg0, arg1);
					System.out.println(STRINGS[20] + arg0);
				} catch (FileNotFoundException e) {
					System.err.println(STRINGS[41] + arg0);
				} catch (IllegalArgumentException e2) {
					System.err.println(e2.getMessage());
				}
				return;
			}
		}
				
		// Affiche l'UI
		Properties props = new Properties();
		props.put(STRINGS[54], "");
		props.put(STRINGS[51], STRINGS[28]);
		props.put(STRINGS[15], STRINGS[55]);
		props.put(STRINGS[13], STRINGS[55]);
		props.put(STRINGS[31], STRINGS[32]);
		props.put(STRINGS[10], STRINGS[48]);
		props.put(STRINGS[22], STRINGS[29]);
		
		try {
		    AluminiumLookAndFeel.setTheme(props);
		    UIManager.setLookAndFeel(STRINGS[30]);
		}
		catch (Exception e) {
		    Log.logger.debug(Log.describe(e));
		}
		EventQueue.invokeLater(new AppStarter());
	}





	/**
	 * Choix du fichier de sortie.
	 *
	 * @param home le path du dossier de sauvegarde
	 * @param proposedName le path du fichier à sauver
	 * @param extension l'extension du fichier enregistré
	 * @return le fichier choisi, complété par l'extension si besoin, ou null si annulé
	 */
	private File chooseFile(Path home, String proposedName, String extension) {
		File resultFile;
		final File defaultPathFile = home.resolve(proposedName + extension).toFile();
		FileChooserDialog fc = new FileChooserDialog(home.toFile());
		fc.setDialogTitle(Messages2.get(STRINGS[45]));
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setSelectedFile(defaultPathFile);
		int retVal = fc.showOpenDialog(this);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			resultFile = fc.getSelectedFile();			
			if (!FilenameUtils.getExtension(resultFile.getName()).equalsIgnoreCase(extension)) {
				resultFile = new File(resultFile + extension);
			} 
		} else {
			resultFile = null;
		}
		return resultFile;
	}
	
	
	/**
	 * Exporter le tableau dans un fichier.
	 *
	 * @return true, en cas de succès
	 */
	private boolean exportTable() {
		// Path
		Path parent = Paths.get(System.getProperty(STRINGS[59]));
		String fileName = STRINGS[6];		
		File test = this.chooseFile(parent, fileName, STRINGS[42]);
		if (null == test) {
			return false;
		}
		// Suppression de l'existant
		boolean delete = true;
		if (test.exists()) {
			int response = JOptionPane.showConfirmDialog(this, STRINGS[53], STRINGS[33],
					JOptionPane.OK_CANCEL_OPTION);
			// Annulation
			if (response != JOptionPane.OK_OPTION) {
				return false;
			} else {
				try {
					delete = test.delete();
				} catch (Exception e) {
					delete = false;
				}
			}
		}
		// Echec de la suppression
		if (!delete) {
			JOptionPane.showMessageDialog(this,
					STRINGS[43] + fileName + STRINGS[19], STRINGS[23],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Ecriture du fichier
		try {
			
			FileWriter fw = new FileWriter(test, false);
			PrintWriter writer = new PrintWriter(fw);
			String separator = "";
			
			table.getRowCount();
			int cols = table.getColumnCount();
			Object[] rowData = new Object[table.getColumnCount()];		
			Object[] rowDat = new Object[table.getRowCount()];
		
			//On traite la ligne d'en-tête
			StringBuilder head = new StringBuilder();
			
			//Colonnes qui seront exportées
			int c = 0;
			while (c < cols) {
				String colName = table.getColumnName(c);
			
				head.append(colName + separator);
				c = c + 1;
			}
				
			writer.println(head);
	
			
			//Pour chaque ligne
			int r = 0;
			while (r < table.getRowCount()) {
				StringBuilder body = new StringBuilder();
			
				//Colonnes qui seront exportées
				c = 0;
				while (c < cols) {
					Object objVal = table.getValueAt(r, c);
					String value = (String) objVal;
					body.append(value + separator);
					c = c + 1;
				}
				writer.println(body);
				r = r + 1;
			}
			
			// Finalise le fichier
			writer.close();
			fw.close();
			
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
		return true;
	}
}
