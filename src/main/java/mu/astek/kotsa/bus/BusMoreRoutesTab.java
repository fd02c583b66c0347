package mu.astek.kotsa.bus;

/**
 * Opened by BusAdapter when screenOrientation is not portrait. It behaves exactly like BusMoreRoutes.
 */
public class BusMoreRoutesTab extends BusMoreRoutes {

}
