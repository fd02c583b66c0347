package mu.astek.kotsa.datadownload;

/**
 * Subclass of DownloadPreferences that currently adds nothing.
 */
public class DownloadPreferencesTab extends DownloadPreferences {

}
