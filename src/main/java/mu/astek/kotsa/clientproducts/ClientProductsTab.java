/*
 * Reuses the client details screen unchanged under a separate activity class.
 */
package mu.astek.kotsa.clientproducts;

public class ClientProductsTab extends ClientProducts {

}
