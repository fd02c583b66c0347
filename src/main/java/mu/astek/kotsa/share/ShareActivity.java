package mu.astek.kotsa.share;

/**
 * ShareActivity: the sharing screen opened from a client's page. SharingListActivity reads the
 * extras it is given (subject, text, shareType).
 */
public class ShareActivity extends SharingListActivity {

}
