package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Something written to and read from a JSON object.
 */
public interface JsonSerializable {

	/**
	 * Adds the fields of this object to {@code builder}.
	 *
	 * @return whether anything was left out
	 */
	boolean writeJson(JsonObjectBuilder builder);

	/**
	 * Sets this object from the fields of {@code object}.
	 *
	 * @return whether anything was left out
	 */
	boolean readJson(JsonObject object);
}
