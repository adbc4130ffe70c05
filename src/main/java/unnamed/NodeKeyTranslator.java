/*
 * Maps a NodeKey constant to the Column2 field that stands for it, and returns null for a null key
 * or for any key without a case below.
 */
package unnamed;

import annotations.Nullable2;

public class NodeKeyTranslator {
  /**
   * Private, so the class is only used through its static method.
   */
  private NodeKeyTranslator() {}
  
  public @Nullable2 static Column2 mapNodeKey(@Nullable2 NodeKey key, @Nullable2 MappingContext context) {
    if (key == null) {
      return null;
    } else {
      switch (key) {
      case VERSION:
        return FileField.VERSIONDATE;
      case VERSION_SOFTWARE:
        return CommonField.VERSION_SOFT;
      case DATE_SURVEY:
        return CommonField.DATE_CREATED;
      case DATE_CREATED:
        return FileField.DATECREATION;
      case DATE_MODIFIED:
        // VERSION also maps to FileField.VERSIONDATE, so two keys share one field.
        return FileField.VERSIONDATE;
      case NAME:
        return CommonField.NAME;
      case LOC_TYPE:
        return FileField.LOC_TYPE;
      case LOC_SOURCE:
        return FileField.LOC_SOURCE;
      case PRODUCER_NAME:
        return FileField.PRODUCERNAME;
      }
    }
    // Reached by any key the switch has no case for, because it has no default branch.
    return null;
  }
}
