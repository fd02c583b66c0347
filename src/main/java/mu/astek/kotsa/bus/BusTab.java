/*
 * Bus screen under another class name, with nothing overridden.
 */
package mu.astek.kotsa.bus;

public class BusTab extends Bus {

}
