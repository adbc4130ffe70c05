package unnamed;

/**
 * Who a report is shared with.
 */
public enum SharingMode {
   Sharing2All;

   /** The text written for the mode in the metadata of a report. */
   public String getValue() {
      // The written value is the constant's name, so renaming the constant changes what reports
      // record.
      return name();
   }
}
