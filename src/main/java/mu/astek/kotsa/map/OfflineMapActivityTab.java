package mu.astek.kotsa.map;

/**
 * Subclass with no overrides; every change to OfflineMapActivity applies here too.
 */
public class OfflineMapActivityTab extends OfflineMapActivity
{
    // Nothing to be written here, identical behaviour as parent
}
