package mu.astek.kotsa.datadownload;

/**
 * 
 * Data holder for an item of a multi-select list view
 * 
 */
public class MultiSelectItem {

	private String text;
	private Integer value;
	private Boolean readOnly;
	/**
	 * The constructor always overwrites this default with the value it receives, including null.
	 */
	private Boolean checked = false;

	/**
	 * 
	 * @param name
	 * @param readonly
	 *            is a checkbox editable
	 * @param checked
	 *            is checkbox checked : selected
	 * @param value
	 *            of the item
	 */
	public MultiSelectItem(String name, Integer value, Boolean readonly, Boolean checked) {
		this.setText(name);
		this.setValue(value);
		this.setReadOnly(readonly);
		this.checked = checked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * This is a boxed Boolean. Unboxing fails if null was given to the constructor.
	 */
	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	/**
	 * The value is the item's identifier, as distinct from its display text.
	 */
	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

}
