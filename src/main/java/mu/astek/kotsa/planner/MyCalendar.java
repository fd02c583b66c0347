/*
 * Holds a calendar's id and account name; toString returns the account name for display.
 */
package mu.astek.kotsa.planner;

class MyCalendar {
	public String id;
	public String ACCOUNT_NAME;

	public MyCalendar(final String _id, final String ACCOUNT_NAME) {
		this.id = _id;
		this.ACCOUNT_NAME = ACCOUNT_NAME;
	}

	@Override
	public String toString() {
		return ACCOUNT_NAME;
	}
}
