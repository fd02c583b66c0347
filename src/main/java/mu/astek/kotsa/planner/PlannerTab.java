/*
 * Reuses all of Planner's behavior as a separate activity class.
 */
package mu.astek.kotsa.planner;

public class PlannerTab extends Planner {
	
}
