/*
 * Reuses the exchange rate screen unchanged, adding no members of its own.
 */
package mu.astek.kotsa.exchangerate;

public class ExchangeRateTablet extends ExchangeRate {
}
