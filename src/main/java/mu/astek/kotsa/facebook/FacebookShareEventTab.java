/*
 * Reuses the Facebook share screen unchanged, adding no members of its own.
 */
package mu.astek.kotsa.facebook;

public class FacebookShareEventTab extends FacebookShareEvent {

}
