package unnamed;

import java.io.File;

public interface FileConverter extends Channel 
{
    @Override
    default boolean isRecursive() {
        return false;
    }
    
    @Override
    default ChannelKind getKind(){
        return ChannelKind.GROUP;
    }
    
    default boolean isEnabled() {
        return true;
    }

    default boolean isVisible() {
        return isEnabled();
    }

    default boolean skipFile(File file) {
        return false;
    }
    
    default boolean isSelectable(){
        return true;
    }
    
    default boolean isAllowed() {
        return true;
    }
    
    @Override
    boolean equals(final Object any);

    default boolean convert(
        final Location ref,
        final File destFile
    )   throws ConversionException 
    {
        boolean valid;
        
        final BaseState source = ref.getState();
        valid = source != null && FileUtils2.isValidTarget(destFile);

        if(valid) { 
            if( ref.passwordProtected )
            {
                final String[] pw = ref.password;

                source.unlock(pw);
                
            }

            ReportExporter2 exporter = JobFactory.createExporter();

            exporter.sourceFile = destFile;

            exporter.project = source;

            exporter.setHeader(ref.header);
            if (ref.version != null){
                exporter.version = ref.version;
            }
            return exporter.export();
        }
        return valid;
    }

}
