/*
 * Carries a category's id, name and parent, together with the checked and read-only flags that a
 * selection list reads and flips.
 */
package mu.astek.kotsa.dto;

/**
 * A category, top level when parentId is 0, with its selection state on the download screen.
 */
public class RefCategoryDTO {
	private Integer id;
	private String name;
	private Integer parentId;
	private boolean checked;
	private boolean isReadOnly;

	public RefCategoryDTO() {
	}

	/**
	 * Both flags start false here, as they do with the no-argument constructor.
	 */
	public RefCategoryDTO(Integer id, String name, Integer parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getIsReadOnly() {
		return isReadOnly;
	}

	public void setIsReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	/**
	 * Flips the flag without looking at isReadOnly.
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
