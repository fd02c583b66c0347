package mu.astek.kotsa.share;

/**
 * ShareActivityTab: Used for Social Networking Activity on Tab.
 * 
 */
public class ShareActivityTab extends ShareActivity {

}
