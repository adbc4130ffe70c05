/*
 * Builds a report window for one locator lookup: a header with a message and a clickable file-name
 * label, a scrolling column of per-category sections, and an OK button that hides the window. The
 * constructor does all the layout and builds the sections once from the lookup's finding set.
 * Nothing else adds sections afterwards. The visible texts are indexed from a static string table
 * that is decoded when the class loads. Callers reach the frame through get() and raise it with
 * show(). setMessage and setMessages replace the header message at any time.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class ReportFrame implements Supplier<JFrame>
{
	private JPanel contentPanel;
	/**
	 * Created once in the constructor and returned unchanged by get().
	 */
	final JFrame frame;
	private JLabel messageLabel;
	private JLabel pathLabel;

	public ReportFrame(Component parent, LocatorLookup locatorLookup)
	{
		frame = new JFrame(strings[7] + locatorLookup.getName() + strings[15]);
		contentPanel = new JPanel();
		frame.setContentPane(contentPanel);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[3], strings[12]));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		JPanel headerLabelPanel = new JPanel();
		headerLabelPanel.setLayout(new MigLayout("", strings[11], strings[4]));
		contentPanel.add(headerLabelPanel, strings[8]);
		messageLabel = new JLabel(strings[14]);
		headerLabelPanel.add(messageLabel, strings[2]);
		Path pathToUrl = locatorLookup.getPath();
		// Shows only the file name; the full path goes into the tooltip on the next line.
		pathLabel = new JLabel(strings[18] + pathToUrl.getFileName() + strings[6] + strings[13]);
		pathLabel.setToolTipText(locatorLookup.getPath().toString());
		headerLabelPanel.add(pathLabel, strings[16]);
		// The handler is given this instance and the lookup, so a click can act on both.
		pathLabel.addMouseListener(new PathClickHandler(this, locatorLookup));

		JPanel scrollPaneContentPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(scrollPaneContentPanel);
		scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
		// Each wheel or arrow step scrolls ten times the default unit.
		verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement() * 10);

		scrollPaneContentPanel.setLayout(new BoxLayout(scrollPaneContentPanel, BoxLayout.Y_AXIS));
		// Replaces the text the label was created with by a message that includes the lookup's
		// name.
		setMessage(strings[5] + locatorLookup.getName());
		addSections(locatorLookup.getFindingSet(), scrollPaneContentPanel);
		// Added after the sections so the glue takes the spare height below them and keeps them
		// packed at the top.
		Component verticalGlue = Box.createVerticalGlue();
		int[] stash = MainWindow.getControlFlags();
		scrollPaneContentPanel.add(verticalGlue);
		contentPanel.add(scrollPane, strings[1]);
		int[] stash1 = stash;
		JLabel headerLabel = new JLabel(strings[17]);
		headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		scrollPane.setColumnHeaderView(headerLabel);
		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[10]);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		JButton btnOk = new JButton(Messages.getString(strings[9], new Object[0]));
		// Hides rather than disposes, so show() can display the same frame again.
		btnOk.addActionListener(e -> frame.setVisible(false));
		panel.add(btnOk);
		frame.pack();
		// Location is computed from the packed size, and the size is then set to a third of the
		// screen width and two thirds of its height, e.g. 640 by 720 on a 1920 by 1080 screen.
		frame.setLocationRelativeTo(parent);
		frame.setSize(new Dimension(screenSize.width / 3, 2 * screenSize.height / 3));
		if (Guard.getState() != null)
			MainWindow.setControlFlags(new int[5]);
	}

	public void show()
	{
		frame.setVisible(true);
		frame.toFront();
		frame.repaint();
		frame.requestFocus();
	}

	/**
	 * Walks the categories in declaration order and drops ignored findings. A section is added
	 * only for a category left with at least one finding: three findings with one ignored give a
	 * section with total two, while an all-ignored category gets no section.
	 */
	private void addSections(FindingSet findingSet, JPanel scrollPaneContentPanel)
	{
		int[] stash = MainWindow.getControlFlags();
		Category[] categories;
		int length = (categories = Category.values()).length;
		int[] stash1 = stash;
		for (int i = 0; i < length; i++)
		{
			Category category = categories[i];
			if (findingSet == null)
			{
				Log.logger.error(strings[0]);
				if (stash1 == null)
					return;
			}
			List<Finding> findings = findingSet.getFindings(category);
			List<Finding> sectionFindings = new ArrayList<>();
			int countOfSectionFindings = 0;
			for (Finding finding : findings)
				if (!finding.isIgnored())
				{
					sectionFindings.add(finding);
					countOfSectionFindings++;
				}
			if (countOfSectionFindings != 0)
			{
				addSection(scrollPaneContentPanel, category, countOfSectionFindings, sectionFindings);
			}
		}
	}

	/**
	 * Writes the total, then one key and count list for each run of consecutive findings with the
	 * same key. Keys A, A, B with counts 2, 3, 1 give total 3, A with [2, 3] and B with [1]. Runs
	 * depend on order, so a key that reappears later gets a second entry.
	 */
	private void addSection(JPanel scrollPaneContentPanel, Category category, int countOfSectionFindings, List<Finding> sectionFindings)
	{
		int[] stash = MainWindow.getControlFlags();
		SectionLabel section = new SectionLabel(category);
		int[] stash1 = stash;
		StringBuilder htmlBuilder = new StringBuilder();
		List<Integer> keyCountsList = new ArrayList<>();
		// The total is the number of findings, not the sum of their counts.
		htmlBuilder.append(SectionLabel.formatTotal(countOfSectionFindings));
		String prevKey = "";
		for (Finding finding : sectionFindings)
		{
			if (!Strings.isEmpty(prevKey) && !prevKey.equals(finding.getKey()))
			{
				if (Strings.isNotEmpty(prevKey))
				{
					htmlBuilder.append(SectionLabel.formatKey(prevKey));
					htmlBuilder.append(SectionLabel.formatCounts(keyCountsList));
				}
				// Starts the next key's run of counts.
				keyCountsList.clear();
			}
			keyCountsList.add(finding.getCount());
			prevKey = finding.getKey();
		}
		// Writes the last run, which the loop itself never reaches.
		htmlBuilder.append(SectionLabel.formatKey(prevKey));
		htmlBuilder.append(SectionLabel.formatCounts(keyCountsList));
		String countDetail = htmlBuilder.toString();
		section.setDetail(countDetail);
		scrollPaneContentPanel.add(section);
	}

	public void setMessage(String message)
	{
		setMessages(new String[] { message });
	}

	public String getMessage()
	{
		return messageLabel.getText();
	}

	/**
	 * Each message is followed by a newline, including the last one.
	 */
	public void setMessages(String[] messages)
	{
		int[] stash = MainWindow.getControlFlags();
		StringBuilder sb = new StringBuilder("");
		int[] stash1 = stash;
		for (String message : messages)
		{
			sb.append(message + "\n");
		}
		messageLabel.setText(sb.toString());
		messageLabel.repaint();
	}

	@Override
	public JFrame get()
	{
		return frame;
	}

	/**
	 * Filled once by the static block below and indexed by the constructor and addSections.
	 */
	private static final String[] strings;

	/**
	 * Decodes two sources in turn, each with its own key and first-chunk length. After the first
	 * chunk, each chunk is preceded by one character holding its length, which the increment of
	 * position skips before the substring is taken. The loop ends once the second source is used
	 * up.
	 */
	static
	{
		String[] decoded = new String[19];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = ' ';
		int position = -1;
		int key = 35;
		boolean lastSource = false;
		while (true)
		{
			position++;
			decoded[count++] = unscramble(source.substring(position, position + chunkLength), key);
			if ((position += chunkLength) < sourceLength)
			{
				// each chunk is preceded by its length
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource)
				break;
			source = "";
			sourceLength = source.length();
			chunkLength = '\u0019';
			position = -1;
			key = 79;
			lastSource = true;
		}
		strings = decoded;
	}

	/**
	 * Decodes one chunk of the scrambled string table.
	 */
	private static String unscramble(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 127;
				break;
			case 5:
				mask = 81;
				break;
			default:
				mask = 89;
				break;
			}
			// Each character is XORed with the key combined with a mask that cycles every seven
			// positions; e.g. index 8 gives 8 % 7 = 1, so mask 90 and key ^ 90.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		}
		while (i < chars.length);
		// Interned so equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
