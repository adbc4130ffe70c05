package unnamed;

/**
 * The kinds of {@link Finding} that the import checks report; the report shows one section for each.
 */
public enum Category {
    /**
     * Ordinals follow declaration order: LINECHECK_STATION_NAME is 0, EQUIPMENTCHECK_DUPLICATED 3.
     */
    LINECHECK_STATION_NAME,
    LINECHECK_STATE_MISSING,
    LOCATORCHECK_NOT_FOUND,
    EQUIPMENTCHECK_DUPLICATED
}
