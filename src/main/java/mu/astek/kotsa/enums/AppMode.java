package mu.astek.kotsa.enums;

/**
 * Definition for the different type of mode in which the application can run
 */
public enum  AppMode {
    /**
     * valueOf is case-sensitive, so "online" would throw instead of matching Online.
     */
    Online,
    OfflineMap,
    Offline
}
