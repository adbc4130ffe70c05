/*
 * Builds a MigLayout form of five labeled spinners seeded from static fields of Defaults, plus a
 * save button that copies the spinner values back into those fields. Edits stay in the spinner
 * models until the button is pressed, and values are read once, when the panel is constructed.
 * Layout constraints and message keys come from the strings table, which the static initializer
 * fills before any constructor can run. The latency value is scaled by 1000 for editing and
 * divided back on save.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

// Panel for editing the computation parameters stored in Defaults
public class SettingsPanel3 extends JPanel
{
		private static final long serialVersionUID = 1L;

		public SettingsPanel3()
		{
			// Each add call below takes its constraint from a fixed index of strings, so the
			// table's order must match these positions.
			setLayout(new MigLayout("", strings[15], strings[7]));
			final JLabel processLabel = new JLabel(Messages2.getString(strings[12]));
			// Block size is limited to 3..10 in steps of 1; SpinnerNumberModel throws
			// IllegalArgumentException if the current Defaults value lies outside its bounds, so
			// an out-of-range default stops the panel from being built.
			final SpinnerNumberModel model1 = new SpinnerNumberModel(Defaults.numericsBlockSize, 3, 10, 1);
			final JSpinner numericsSpinner = new JSpinner();
			numericsSpinner.setModel(model1);
			add(processLabel, strings[0]);
			add(numericsSpinner, strings[4]);
			
			final JLabel cpusLabel = new JLabel(Messages2.getString(strings[18]));
			// Widening to double selects the double constructor, so this model produces Double
			// values, which the save handler relies on when it casts.
			final SpinnerNumberModel model2 = new SpinnerNumberModel(Defaults.cpusNumericsRatio, 0.05, 1.0, 0.05);
			final JSpinner cpuRatioSpinner = new JSpinner();
			cpuRatioSpinner.setModel(model2);
			add(cpusLabel, strings[16]);
			add(cpuRatioSpinner, strings[6]);
			
			final JLabel lengthLabel = new JLabel(Messages2.getString(strings[5]));
			final JSpinner numericsRatioSpinner = new JSpinner();
			final SpinnerNumberModel model3 = new SpinnerNumberModel(Defaults.gpusNumericsRatio, 0.1, 1.0, 0.05);
			numericsRatioSpinner.setModel(model3);
			add(lengthLabel, strings[17]);
			add(numericsRatioSpinner, strings[3]);
			
			final JLabel ranksLabel = new JLabel(Messages2.getString(strings[11]));
			final JSpinner taskQueueSpinner = new JSpinner();
			// An int model, so getValue yields Integer and the (int) cast on save unboxes it.
			final SpinnerNumberModel model4 = new SpinnerNumberModel(Defaults.taskQueueSize, 1, 50, 1);
			taskQueueSpinner.setModel(model4);
			add(ranksLabel, strings[2]);
			add(taskQueueSpinner, strings[13]);
			
			final JLabel latencyLabel = new JLabel(Messages2.getString(strings[10]));
			final JSpinner latencySpinner = new JSpinner();
			// The stored latency is multiplied by 1000 for editing, so 0.0025 shows as 2.5; the
			// float step 0.5f widens to double, keeping this a Double model bounded by 0.0..10.0.
			final SpinnerNumberModel model5 = new SpinnerNumberModel(Defaults.commLatency * 1000.0, 0.0, 10.0, 0.5f);
			latencySpinner.setModel(model5);
			add(latencyLabel, strings[14]);
			add(latencySpinner, strings[1]);

			final JButton saveButton = new JButton(Messages2.getString(strings[8]));
			saveButton.addActionListener(event -> 
			{
				// The casts match the model types chosen above: the int-seeded models hold Integer
				// and the double-seeded ones hold Double, so a mismatched cast would throw
				// ClassCastException.
				final int NumericsBlockSize = (int)numericsSpinner.getValue();
				final double CPUsNumericsRatio = (double)cpuRatioSpinner.getValue();
				final double GPUsNumericsRatio = (double)numericsRatioSpinner.getValue();
				final int TaskQueueSize = (int)taskQueueSpinner.getValue();
				// Dividing by 1000 undoes the display scaling, so a spinner value of 2.5 stores
				// 0.0025.
				final double CommLatency = (double)latencySpinner.getValue() / 1000.0;
				Defaults.numericsBlockSize = NumericsBlockSize;
				// Ratios and latency are narrowed to float here, so reopening the panel shows the
				// float value widened back to double, which can differ slightly from what was
				// typed.
				Defaults.cpusNumericsRatio = (float)CPUsNumericsRatio;
				Defaults.gpusNumericsRatio = (float)GPUsNumericsRatio;
				Defaults.taskQueueSize = TaskQueueSize;
				Defaults.commLatency = (float)CommLatency;
			});
			add(saveButton, strings[9]);
		}

		/**
		 * Filled only by the static initializer; every index used in the constructor must fall
		 * within its nineteen entries.
		 */
		private static final String[] strings;

		// decodes the string table
		static
		{
			String[] decoded = new String[19];
			int count = 0;
			String encoded = "";
			int encodedLength = ""
					.length();
			char chunkLength = '\b';
			int offset = -1;
			outer: while (true)
			{
				int key = 118;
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
										chunkLength = '\b';
										offset = -1;
										break;
								}
								key = 20;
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
									salt = 45;
									break;
								case 1:
									salt = 124;
									break;
								case 2:
									salt = 54;
									break;
								case 3:
									salt = 83;
									break;
								case 4:
									salt = 2;
									break;
								case 5:
									salt = 1;
									break;
								default:
									salt = 15;
									break;
							}
							// Each character is XORed with the pass key combined with a salt
							// chosen by its position modulo 7, and the result is written back in
							// place into the chunk's array.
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
