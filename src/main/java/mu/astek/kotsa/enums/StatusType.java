package mu.astek.kotsa.enums;

/**
 * Definition of the possible status values
 */
public enum StatusType{
    /**
     * The names are lowercase, and valueOf is case-sensitive, so "OK" throws
     * IllegalArgumentException.
     */
    ok,
    notOk
}
