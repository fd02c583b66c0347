package mu.astek.kotsa.enums;

/**
 * Type of map that will be displayed
 */
public enum GMapType {
    /**
     * valueOf is case-sensitive, so "light" would throw instead of matching Light.
     */
    Light,
    Full,
    None
}
