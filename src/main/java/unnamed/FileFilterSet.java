package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Set of file filters for file choosers.
 */
public interface FileFilterSet 
{
    void populateRules(
        List<FileChooserFilter> filterList,
        List<ExtensionHelper> exts
    );
    
    BaseState resolve(Location configRef);
    
    boolean isEnabled();
    
    void setFilters(List<ExtensionFilter> filterList, List<String> extensions);
     
    /**
     * Determine if a given {@link File} is accepted, based on its name.
     *
     * @return true if allowed, false if not
     */
    default boolean acceptFile(final File ref) {
        return this.acceptName(ref.getName());
    }
    
    default boolean acceptRef(final Location ref)
    {
        File f = ref.getFile();
        
        return this.acceptFile(f);
    }
    
    
    default boolean acceptName(final String name)
    {
        return accept(new FileExtension(name));
    }
     
    boolean accept(ExtensionHelper ext);
    
    
}
