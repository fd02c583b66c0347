package mu.astek.kotsa.enums;

/**
 * Definition for the different admob type available
 */
public enum  AdMobType {
    /**
     * valueOf matches these names exactly, so renaming a constant breaks its string lookups.
     */
    CLIENTEXISTING,
    CLIENTWITHURL,
    CLIENTWITHOUTURL
}
