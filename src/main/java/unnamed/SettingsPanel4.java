package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import model.ModifierMask;
import model.ModifierSet;
import model.Shortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel4 extends JPanel {
	private static final long serialVersionUID = -4990050625432588048L;
	
	
	// Immutable
	@NonNull
	protected final Shortcut model;
	@Nullable2
	protected final Runnable listener;
	// Mutable
	List<OptionsPanel> controls;

	private static final String[] STRINGS;

	// Decodes the packed string table
	static {
		String[] strings = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0002';
		int offset = -1;
		int key = 47;
		boolean lastPart = false;
		while(true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch(pos % 7) {
					case 0: mask = 126; break;
					case 1: mask = 94; break;
					case 2: mask = 26; break;
					case 3: mask = 44; break;
					case 4: mask = 110; break;
					case 5: mask = 123; break;
					default: mask = 79; break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while(pos < chars.length);
			strings[count++] = new String(chars).intern();
			if((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\r';
			offset = -1;
			key = 122;
			lastPart = true;
		}
		STRINGS = strings;
	}


	public
	Shortcut getModel(){
		return model;
	}
	public
	List<OptionsPanel> getControls(){
		return controls;
	}


	public
	SettingsPanel4(@NonNull Shortcut m, @Nullable2 Runnable listener) {
		super(new MigLayout(STRINGS[3], STRINGS[1], STRINGS[0]));
		controls = new ArrayList<>();
		this.model = Objects.requireNonNull(m);
		this.listener = listener;
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
		setToolTipText(model.getBaseKey().toString());

		buildControls();
		allValid();
	}


	protected final void
	buildControls() {
		controls.clear();
		int count = model.getModifiers().size();
		for(int i=0; i < model.getModifiers().size(); i++) {
			ModifierSet ms = (ModifierSet) model.getModifiers().get(i);
			String k = model.getKey().toString();
			if(count > 1) {
				k += STRINGS[4] + (i + 1) + "";
			}
			add(createControl(ms, k));
		}
	}
	@NonNull
	protected final JPanel
	createControl(@NonNull ModifierSet ms, @NonNull String key) {
		if(ms instanceof ModifierMask ) {
			ModifierMask mask = (ModifierMask)ms;
            OptionsPanel optionsPanel = new OptionsPanel(mask, key, listener);
            controls.add(
                    optionsPanel);
            return optionsPanel;
		} else {
			JPanel p = new JPanel();
			p.add(new JLabel(key + STRINGS[2]));
			return p;
		}
	}

	public final boolean
	allValid() {
		for(OptionsPanel o : controls) {
			if(!o.loadSettings()) {
				return false;
			}
		}
		return true;
	}
	public final boolean
	allPresent() {
		for(OptionsPanel o : controls) {
			if(!o.saveSettings()) {
				return false;
			}
		}
		return true;
	}
}
