package mu.astek.kotsa.enums;

/**
 * Required menu elements that shall be displayed on the left of the view.
 */
public enum SideMenuType {
    /**
     * Declaration order fixes ordinal() and values() order; inserting a constant shifts every
     * later one.
     */
    Category,
    Emergency,
    Information,
    Recommendation,
    ExchangeRate,
    Route,
    Transport,
    Planner,
    Share,
    SpeakCreole,
    Language,
    Download
}
