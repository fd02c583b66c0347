package mu.astek.kotsa.route;

/**
 * One step of a route.
 */
public class Segment {
	private final String instruction;

	public Segment(String instruction) {
		this.instruction = instruction;
	}

	/**
	 * HTML text, e.g. "Turn <b>left</b>".
	 */
	public String getInstruction() {
		return instruction;
	}
}
