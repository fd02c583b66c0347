package mu.astek.kotsa.enums;

/**
 * Definition for the different device types
 */
public enum DeviceType {
    /**
     * The names are lowercase, and valueOf is case-sensitive, so "Mobile" throws
     * IllegalArgumentException.
     */
    mobile,
    tablet
}
