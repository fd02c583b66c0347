package mu.astek.kotsa.share;

/**
 * SharingListActivityTab: Used on Tabs to share
 * 
 */
public class SharingListActivityTab extends SharingListActivity {

}
