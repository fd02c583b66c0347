package mu.astek.kotsa.dto;

/**
 * An emergency service, or one of its numbers when parentId is set.
 */
public class EmergencyDTO {
	private Integer emergencyId;
	private String name;
	private int phone;
	private int parentId;
	private int hotline;

	public Integer getEmergencyId() {
		return emergencyId;
	}

	public void setEmergencyId(int emergencyId) {
		this.emergencyId = emergencyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPhone() {
		return phone;
	}

	public void setPhone(int phone) {
		this.phone = phone;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setHotline(int hotline) {
		this.hotline = hotline;
	}

	/**
	 * Spinners and list headers show the name.
	 */
	@Override
	public String toString() {
		return name;
	}

}
