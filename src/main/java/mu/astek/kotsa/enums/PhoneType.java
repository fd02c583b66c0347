package mu.astek.kotsa.enums;

/**
 * Definition for the different uses of the phone
 */
public enum PhoneType {
    /**
     * valueOf matches these names exactly, so renaming a constant breaks its string lookups.
     */
    MOB,
    TEL,
    FAX
}
