package mu.astek.kotsa.enums;

/**
 * The item that are showned per the defined menu
 */
public enum MenuItemType {
    /**
     * Declaration order fixes ordinal() and compareTo; reordering these constants changes both.
     */
    Download,
    Settings
}
