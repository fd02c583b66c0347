package mu.astek.kotsa.enums;

/**
 * Different language supported by application
 */
public enum LanguageType {
    /**
     * français has a non-ASCII name, so the source encoding must keep it for name() and valueOf to
     * match.
     */
    english,
    français,
    simplifiedChinese,
    phoneticChinese
}
