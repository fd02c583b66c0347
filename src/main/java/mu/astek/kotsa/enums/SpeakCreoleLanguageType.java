package mu.astek.kotsa.enums;

/**
 * Different types in which the words can be spoken
 */
public enum SpeakCreoleLanguageType {
    /**
     * Declaration order fixes ordinal() and compareTo; reordering these constants changes both.
     */
    ENGLISH,
    FRENCH,
    CREOLE
}
