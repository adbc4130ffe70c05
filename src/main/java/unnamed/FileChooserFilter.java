package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters which filters list of files based on group extension or user defined extensions to show in the file chooser
 *
 */
public class FileChooserFilter extends FileFilter{
	//*****************************************
	//the filter knows then nature of the filtering it will get
	protected Channel group;
	protected String description;
	protected ExtensionHelper[] filters;
	//*****************************************
	public  FileChooserFilter(String description,ExtensionHelper... filter) {
		this(null,description);
		filters=filter.clone();
	}
	public FileChooserFilter(Channel group,String description) {
		super(); this.group=group; if(group!=null) filters=group.getExtensions();
		if(description==null) this.description=filters[0].toString();
		else this.description=description;
	}
	public Channel getGroup() {return group;}
	@Override	public String getDescription() {return description;}
	public ExtensionHelper[] getFilters() {return filters;}
	@Override	public boolean accept(File f) {
		if(f.isDirectory()) return true;
		FileExtension extn=FileExtension.of(f.getName());
		for(ExtensionHelper ext:filters) if(extn.equals(ext)) return true;	return false;
}}
///////*********************************************
