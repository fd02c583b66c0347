package mu.astek.kotsa.map;

/**
 *  Variant of OnlineMapActivity used when the screen orientation is not portrait.
 *  All behaviour comes from the parent class.
 */
public class OnlineMapActivityTab extends OnlineMapActivity{

}
