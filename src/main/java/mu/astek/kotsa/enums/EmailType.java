package mu.astek.kotsa.enums;

/**
 * Definition for the different email type available
 */
public enum EmailType {
    /**
     * valueOf matches these names exactly, so renaming a constant breaks its string lookups.
     */
    WEBSITE,
    VIDEO,
    EMAIL
}
