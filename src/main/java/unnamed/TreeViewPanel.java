package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TreeViewPanel extends AbstractDockable {

    private static final String strings[];

    // decodes the packed string table: two parts, each a run of length-prefixed chunks
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0014';
        int pos = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                data = "";
                dataLength = data.length();
                chunkLength = '\u0004';
                pos = -1;
                key = 70;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    @NonNull
    public ReportView getModel() {
        return this.getBridge().getReportView();
    }

    @NonNull
    public ReportView getRootModel() {
        return this.getModel();
    }

    @Override
    protected final DefaultDockActionSource createActions() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL), new DockAction[0]);
    }

    public TreeViewPanel(@NonNull AppContext2 context, Path dockableId) {
        super(context, dockableId);
        this.setLayout(new BorderLayout());
        this.refreshIcon();
        this.buildLayout();
        DefaultDockActionSource actions = this.createActions();
        if (!Feature.TOUCH_SCREEN.isEnabled()) {
            this.addButtonAction(actions);
        }
        this.setActionOffers(actions);
    }

    private void buildLayout() {
        JPanel container = new JPanel(new BorderLayout());
        if (!Feature.TOUCH_SCREEN.isEnabled()) {
            SearchPanel searchPanel = new SearchPanel(this.getBridge(), this.getBridge().getSearchIndex());
            searchPanel.setView(this.getBridge().getReportView());
            this.getRootModel().addListener(searchPanel);
            container.add(searchPanel, strings[2]);
        }
        JScrollPane treeScrollPane = new JScrollPane(this.getRootModel());
        this.getRootModel().setHorizontalScrollEnabled(true);
        container.add(treeScrollPane, strings[7]);
        this.add(container);
        this.setTitleText(Messages2.get(strings[4]));
    }

    private void addButtonAction(DefaultDockActionSource actions) {
        SimpleButtonAction openSelectedAction = new SimpleButtonAction();
        openSelectedAction.setText(Messages2.get(strings[3]));
        openSelectedAction.setIcon(IconLoader.loadIconFromNames(strings[0], strings[1], 14));
        openSelectedAction.addActionListener(e -> {
            ReportEntry entry = getModel().getSelectedEntry();
            if (entry != null) {
                ServiceContext context = AppServices.context();
                entry.open(context.getTarget(), null, null, true);
            }
        });
        actions.add(openSelectedAction);
    }

    @Override
    protected java.nio.file.Path getIconPath() {
        return Paths.get(strings[5], strings[6]);
    }

    @Override
    public Component createComponent() {
        return this.getModel();
    }
}
