/*
 * Reuses the route map screen unchanged under its own class name.
 */
package mu.astek.kotsa.route;

public class RouteActivityTab extends RouteActivity {

}
