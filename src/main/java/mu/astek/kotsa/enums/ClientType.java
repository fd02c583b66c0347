package mu.astek.kotsa.enums;

/**
 * Type of client available
 */

public enum ClientType {
    /**
     * Declaration order fixes ordinal() and compareTo; reordering these constants changes both.
     */
    NONE,
    BASIC,
    SUBSCRIBER
}
