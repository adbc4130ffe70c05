package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

public class ActionToolBar extends JPanel implements ActionListener
{
		protected JButton actionButton;

		protected JButton arrowButton;

		protected List<ButtonFactory> items;

		protected List<Action> actionList;

		protected ClickContext popup;

		protected boolean fireAction;

		public static int buttonWidth;

		public JButton getActionButton()
		{
			return actionButton;
		}

		public JButton getArrowButton()
		{
			return arrowButton;
		}

		public ActionToolBar(List<ButtonFactory> items)
		{
			this(items, true);
		}

		public ActionToolBar(List<ButtonFactory> items, boolean fireAction)
		{
			this(items, fireAction, new Dimension(51, 35));
		}

		public ActionToolBar(List<ButtonFactory> items, Dimension maximumSize)
		{
			this(items, true, maximumSize);
		}

		public ActionToolBar(List<ButtonFactory> items, boolean fireAction, Dimension maximumSize)
		{
			this.fireAction = fireAction;
			this.items = items;
			setMaximumSize(maximumSize);
			initialize();
		}

		protected void initialize()
		{
			createActions(items);
			createPopup(items);

			LayoutBuilder layoutBuilder = new LayoutBuilder(strings[3], strings[4], strings[12]);
			setLayout(layoutBuilder.build());

			// set default action based on first in list
			ButtonFactory itemToRun = items.get(0);
			updateActionButton(itemToRun);
			arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
			arrowButton.addActionListener(this);
			Dimension dim = new Dimension(buttonWidth, getMaximumSize().height);
			arrowButton.setMaximumSize(dim);
			add(arrowButton, 1);
			setAlignmentY((float)0.5);
		}

		private void createPopup(List<ButtonFactory> items)
		{
			final List<Action> actions = new ArrayList<>();

			for (int i = 0; i < items.size(); i++)
			{
				Action action = items.get(i).wrapAction(actionList.get(i));
				actions.add(action);
			}

			popup = new ClickContext(this, Grouping.of(actions), new Point());
		}

		private void createActions(List<ButtonFactory> items)
		{
			this.items = items;
			actionList = new ArrayList<>();

			for (ButtonFactory item : this.items)
			{
				final ButtonFactory itemToStore = item;
				Action action = ButtonFactory.createAction(() ->
				{
					updateActionButton(itemToStore);
					if (fireAction)
					{
						itemToStore.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
					}
				});
				actionList.add(action);
			}
		}

		private void updateActionButton(ButtonFactory itemToRun)
		{
			if (actionButton != null)
			{
				remove(actionButton);
			}
			if (itemToRun == null)
			{
				Log.logger.error(strings[0]);
				actionButton = new JButton();
			}
			else
			{
				actionButton = (JButton)itemToRun.createComponent();
				actionButton.setText("");
			}
			add(actionButton, 0);
			Dimension dim = this.getMaximumSize();
			dim.width -= buttonWidth;
			actionButton.setMaximumSize(dim);
			actionButton.setMinimumSize(dim);
			actionButton.setEnabled(true);
			invalidate();
			updateUI();
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			SwingUtilities.invokeLater(() -> 
			{
				Point mPoint = getScreenLocation();
				popup.withComponent((Component) null).withPoint(mPoint).dispatch();
			});
		}

		public Point getScreenLocation()
		{
			Point p0 = this.getLocationOnScreen();
			return new Point(p0.x, p0.y + this.getHeight());
		}

		public static void showDemoFrame()
		{
			JFrame frame = new JFrame(strings[5]);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			Container contentPane = frame.getContentPane();
			contentPane.setLayout(new BorderLayout());

			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());

			JToolBar toolbar = new JToolBar(strings[11]);
			List<ButtonFactory> items = new ArrayList<>();
			Messages itemContent = new Messages(strings[13]);
			items.add(new ButtonFactory(itemContent, Messages.defaultKey, strings[8], 32, AccessState.ENABLED, true, JButton.class));
			items.add(new ButtonFactory(itemContent, Messages.defaultKey, strings[8], 32, AccessState.ENABLED, true, JButton.class));

			ActionToolBar actionToolBar = new ActionToolBar(items, new Dimension(32 + buttonWidth, 32));
			toolbar.add(new JButton(strings[9]));
			toolbar.add(actionToolBar);
			LayoutBuilder builder = new LayoutBuilder(strings[2], "", strings[10]);
			builder.setFlag(true);
			toolbar.setLayout(builder.build());

			panel.add(new JLabel(strings[14]), strings[7]);
			frame.getContentPane().add(toolbar, strings[1]);
			frame.getContentPane().add(panel, strings[6]);

			frame.setSize(200, 100);
			frame.show();
		}

		public static void main(String[] args)
		{
			showDemoFrame();
		}
		
		private static final String[] strings;

		// decodes the string table and sets the arrow button width
		static
		{
			String[] decoded = new String[15];
			int count = 0;
			String encoded = "";
			int encodedLength = ""
					.length();
			char chunkLength = ')';
			int offset = -1;
			outer: while (true)
			{
				int key = 20;
				offset++;
				String chunk = encoded.substring(offset, offset + chunkLength);
				int pass = -1;
				while (true)
				{
					int mode = pass;
					int modeCopy = pass;
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int index = 0;
					int limit = charCount;
					char[] buffer = chars;
					int keyValue = key;
					int state;
					if (charCount <= 1)
					{
						state = 0;
					}
					else
					{
						state = 1;
					}
					while (true)
					{
						if (state != 0)
						{
							int limitCopy = limit;
							char[] bufferCopy = buffer;
							int keyCopy = keyValue;
							limit = limitCopy;
							if (limitCopy <= index)
							{
								String value = new String(buffer).intern();
								int limitAfter = limit;
								switch (mode)
								{
									case 0:
										decoded[count++] = value;
										if ((offset += chunkLength) < encodedLength)
										{
											chunkLength = encoded.charAt(offset);
											break;
										}
										strings = decoded;
										buttonWidth = 16;
										break outer;
									default:
										decoded[count++] = value;
										if ((offset += chunkLength) < encodedLength)
										{
											chunkLength = encoded.charAt(offset);
											continue outer;
										}
										encoded = "";
										encodedLength = ""
												.length();
										chunkLength = '\u000f';
										offset = -1;
										break;
								}
								key = 44;
								offset++;
								chunk = encoded.substring(offset, offset + chunkLength);
								pass = 0;
								break;
							}
							state = 0;
							continue;
						}
						int xorBase = keyValue;
						char[] source = buffer;
						int position = index;
						while (true)
						{
							char[] target = source;
							int targetIndex = position;
							int xorKey = xorBase;
							char original = source[position];
							int salt;
							switch (index % 7)
							{
								case 0:
									salt = 28;
									break;
								case 1:
									salt = 21;
									break;
								case 2:
									salt = 75;
									break;
								case 3:
									salt = 121;
									break;
								case 4:
									salt = 116;
									break;
								case 5:
									salt = 35;
									break;
								default:
									salt = 81;
									break;
							}
							target[targetIndex] = (char) (original ^ (xorKey ^ salt));
							index++;
							if (keyValue != 0)
							{
								state = 1;
								break;
							}
							xorBase = keyValue;
							source = buffer;
							position = keyValue;
						}
					}
				}
			}
		}
	}
