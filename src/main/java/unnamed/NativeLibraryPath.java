package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The folder of the native libraries of a plug-in, relative to the program folder.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NativeLibraryPath {
	/**
	 * Runtime retention lets this be read by reflection from the plug-in class.
	 */
	String path();

	/** The folder used where {@link #path()} is missing, as in a development tree. */
	String alternatePath() default "";
}
