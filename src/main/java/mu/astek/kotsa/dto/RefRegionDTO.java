/*
 * Carries a region's id, name and parent, together with the checked and read-only flags of a
 * selection list.
 */
package mu.astek.kotsa.dto;

/**
 * A region, with its selection state on the download screen.
 */
public class RefRegionDTO {
	private Integer regionId;
	private String name;
	private Integer parentId;
	/**
	 * Starts false, so getChecked and toggleChecked work on a new object; after setChecked(null),
	 * toggleChecked throws NullPointerException when it unboxes the value.
	 */
	private Boolean checked = false;
	private boolean readOnly;

	public RefRegionDTO() {
	}

	public RefRegionDTO(Integer regionId, String name, Integer parentId) {
		this.regionId = regionId;
		this.name = name;
		this.parentId = parentId;
	}

	public Integer getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Flips the flag without looking at readOnly.
	 */
	public void toggleChecked() {
		checked = !checked;
	}

	/**
	 * Spinners show the name.
	 */
	@Override
	public String toString() {
		// Null when no name was set.
		return name;
	}

}
