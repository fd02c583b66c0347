package mu.astek.kotsa.enums;

/**
 * Type of the particular days in which buses can operate
 */
public enum BusDayType {
    /**
     * Declaration order fixes ordinal() and compareTo; reordering these constants changes both.
     */
    WEEKDAY,
    SATURDAY,
    NONWORKINGDAY
}
