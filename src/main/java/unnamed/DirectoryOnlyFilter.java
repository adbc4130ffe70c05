package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//**********************************************

/**
 * Filter which filters all non directories from the file chooser.
 */
public class DirectoryOnlyFilter extends FileFilter {
	 private static final String description;
	 // the description is stored XOR-encoded
	 static {
		 char[] chars="".toCharArray();
		 int[] key={55,15,69,11,63,11,95};
		 int k=0;
		 do chars[k]=(char)(chars[k]^(91^key[k%7])); while(++k<chars.length);
		 description=new String(chars).intern();
	 }
     @Override
     public boolean accept(File f) {
         return f.isDirectory();
     }
     @Override
     public String getDescription() {
         return description;
     }
}
//***********************************************
