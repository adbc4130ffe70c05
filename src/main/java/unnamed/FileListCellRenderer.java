/*
 * Draws FileList entries by reusing the label from DefaultListCellRenderer, then padding it and
 * setting a bold 11-point font. Values that are Channel objects reporting inactive switch to the
 * second font in italics and light gray. The two font names are decoded once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

//Utility class
//**********************************************

/**
 * Renders the elements in the FileList with certain fonts; an inactive channel is shown in light gray italics.
 */
class FileListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
	final InfoWindow owner;
	private static final String fontNames[];
	// font names are stored XOR-encoded in length-prefixed segments
	static {
		// Holds exactly two names, so the packed data must contain no more than two segments.
		String[] decoded=new String[2];
		int count=0;
		String packed="";
		int packedLength="".length();
		// The first segment is 6 characters long; after each segment, the character at that
		// position gives the next segment's length, and the pos++ at the top of the loop steps
		// past it.
		int segmentLength=6;
		int pos=-1;
		int[] key={103,84,108,68,43,111,114};
		while(true) {
			pos++;
			char[] chars=packed.substring(pos, pos+segmentLength).toCharArray();
			int k=0;
			// Each character is XORed with 61^key[k%7], with k restarting at zero for every
			// segment.
			do chars[k]=(char)(chars[k]^(61^key[k%7])); while(++k<chars.length);
			decoded[count++]=new String(chars).intern();
			if((pos+=segmentLength)>=packedLength) break;
			segmentLength=packed.charAt(pos);
		}
		fontNames=decoded;
	}
 	FileListCellRenderer(InfoWindow owner) {super(); this.owner=owner; }
	@Override	public Component getListCellRendererComponent(JList<? extends Object> list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected,cellHasFocus);
		label.setBorder(BorderFactory.createEmptyBorder(1, 10, 2, 2));  
		label.setFont(new Font(fontNames[0],Font.BOLD   ,11));
	    // Values that are not Channel objects keep the bold font and default colors.
	    if(value instanceof Channel) if(!((Channel)value).isActive()) {
	    	label.setFont(new Font(fontNames[1],Font.ITALIC ,11)); label.setForeground(Color.LIGHT_GRAY);
	    }
	    return label;
}}
//***********************************************
