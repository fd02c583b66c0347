/*
 * Reuses the event-creation screen unchanged under a separate activity class.
 */
package mu.astek.kotsa.planner;

public class AddEventTab extends AddEvent {

}
