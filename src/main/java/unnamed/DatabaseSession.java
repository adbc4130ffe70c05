/*
 * Combines DataSource, Lifecycle and Queryable into one session contract. It adds operations to
 * list, title, tag, move and remove Camera items, to assign groups and names to Element3 values,
 * to store settings and flags, and to look up table entries by index, key or count.
 */
package unnamed;

import java.sql.Connection;
import java.util.List;

public interface DatabaseSession extends DataSource, Lifecycle, Queryable {

	void addEntries(List<BaseState> list);

	void assignGroup(List<Element3> list, String groupId);

	void assignNames(Element3 plan, List<String> names);

	void assignTo(List<Element3> elements, Attributes2 attrs);

	Connection getConnection();

	void applyFlag(BaseState entity, boolean flag);

	/**
	 * The only method here that declares a checked exception, so callers must catch or rethrow it.
	 */
	void applyFlagChecked(Element3 group, boolean flag) throws Exception;

	int lookupIndex(String table, String column);

	void flush();

	boolean hasTable(String table);

	Object getItem(int lock);

	String getLabel(int id);

	boolean containsItem(Camera cam);

	void setItemTitle(Camera cam, String value);

	void setItemTags(Camera cam, List<String> tags);

	int indexOfKey(String table, String value);

	boolean moveItem(Camera cam, ProjectReader project);

	boolean removeItem(Camera cam);

	void putSetting(String name, String value);

	void removeAt(int id);

	int countMatching(String name, int processed, int bytesRead);

	int updateCount(String table, String content2, int count);

	int insertRecord(String table, int values, String groupId, String tag);

	void selectIndex(int index);

	void setPropertyFlag(BaseState settingOrTag, String column2, boolean flag);

	void setPropertyValues(BaseState source, List<String> list, boolean flag);

	String getValueAt(String table, int valueId);

	List<Camera> listItems(AppContext context);
}
