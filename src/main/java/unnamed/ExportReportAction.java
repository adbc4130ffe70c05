package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

class ExportReportAction extends AbstractAction {

    private static final String[] strings;

    final MainWindow3 owner;

    ExportReportAction(MainWindow3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if ( (owner.controller == null) ) return;

        Path path = FileChooserDialog.chooseFile(
                Messages.get(strings[3]),
                null,
                strings[17],
                Application2.getInstance().getDefaultDirectory(),
                0,
                null,
                true);

        // check for validity if not null
        if ( (path != null) && ( ! FileUtils2.isValidDirectory(path.getParent())) ) path = null;
        if (path == null) return;

        String chosenPath = path.toFile().getAbsolutePath();
        if (chosenPath.endsWith(strings[1])) {
            chosenPath = chosenPath.substring(0, chosenPath.length() - strings[1].length());
        }

        Map<String, String> columnsForExport = new LinkedHashMap<>();
        columnsForExport.put(strings[18], strings[2]);
        columnsForExport.put(strings[9], strings[16]);
        columnsForExport.put(strings[10], strings[12]);
        columnsForExport.put(strings[6], strings[11]);
        columnsForExport.put(strings[4], strings[19]);

        File exportFile = new File(chosenPath + strings[1]);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(exportFile))) {

            String headers = String.join("", columnsForExport.values());
            writer.write(headers);
            writer.write("\n");

            List<Element3> elements = owner.controller.getElements();
            if (!CollectionUtil.isEmpty(elements)) {
                for (Element3 element : elements) {
                    List<String> valuesForExport = new ArrayList<>();

                    String name = element.getName();
                    if (name == null) name = "";
                    valuesForExport.add(name);

                    String formatString = strings[15];
                    String primary = String.format(formatString, 100.0*element.getPrimaryRatio());
                    if (primary == null) primary = "";
                    valuesForExport.add(primary);

                    formatString = strings[5];
                    String secondary = String.format(formatString, 100.0*element.getSecondaryRatio());
                    if (secondary == null) secondary = "";
                    valuesForExport.add(secondary);

                    formatString = strings[5];
                    String tertiary = String.format(formatString, 100.0*element.getTertiaryRatio());
                    if (tertiary == null) tertiary = "";

                    valuesForExport.add(tertiary);

                    String description = element.describe(false);
                    if (description == null) description = "";
                    valuesForExport.add(description);

                    String line = String.join("", valuesForExport);
                    writer.write(line);
                    writer.write("\n");
                }
            }

        }
        catch (IOException ex) {
            Log.logger.error(strings[13] + Log.describe(ex));
            return;
        }

        Logger logger = Log.logger;
        logger.info(strings[7] + exportFile);

        Path parent = exportFile.toPath().getParent();
        String exportFolderMessage = Messages.get(strings[14]) + parent + "\n";
        int reply = JOptionPane.showConfirmDialog(owner, exportFolderMessage + Messages.get(strings[0]), strings[8], JOptionPane.YES_NO_OPTION);
        if (reply == JOptionPane.YES_OPTION) ChangeSource.open(parent);
    }

    // decodes the length-prefixed, XOR-encoded string table
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001f';
        int index = -1;
        int key = 52;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
            } else if (!lastPart) {
                data = "";
                dataLength = data.length();
                chunkLength = '\u0004';
                index = -1;
                key = 5;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
