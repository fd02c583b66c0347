/*
 * The same list screen as KotSaList, adding or overriding nothing.
 */
package mu.astek.kotsa.listview;

public class KotSaListTab extends KotSaList {}
