package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The folders of further libraries that a plug-in needs in a debug run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExtraLibraries {
	/**
	 * Kept at run time, so that it can be read by reflection from the plug-in class.
	 */
	String[] libraries();
}
