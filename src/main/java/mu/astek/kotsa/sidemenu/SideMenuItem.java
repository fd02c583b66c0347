/*
 * Holds one side menu row's display data and state: its label, icon, color group, menu type, an
 * optional value, and its separator and selection flags. SideMenuAdapter reads it to draw the row,
 * and SideMenu reads it to handle clicks.
 */
package mu.astek.kotsa.sidemenu;

import android.graphics.drawable.Drawable;

import mu.astek.kotsa.enums.SideMenuType;

/**
 * SideMenuItem: Side menu item having common properties for all items.
 * 
 */
public class SideMenuItem {

	/**
	 * Side menu item properties
	 */
	private String text;
	private SideMenuType type;
	private Drawable drawable;
	private MenuColor menuColor;
	/**
	 * For category items this is the RefCategoryDTO; fixed items set it to null.
	 */
	private Object value;
	/**
	 * Both flags start false, so their getters return a value unless a caller sets null.
	 */
	private Boolean displaySeparator = false;
	private Boolean selected = false;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public SideMenuType getType() {
		return type;
	}

	public void setType(SideMenuType type) {
		this.type = type;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Boolean getDisplaySeparator() {
		return displaySeparator;
	}

	public void setDisplaySeparator(Boolean displaySeparator) {
		this.displaySeparator = displaySeparator;
	}

	public MenuColor getMenuColor() {
		return menuColor;
	}

	public void setMenuColor(MenuColor menuColor) {
		this.menuColor = menuColor;
	}
	
	

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}



	/**
	 * Side Menu Color Enum
	 * 
	 */
	enum MenuColor {
		/**
		 * Chooses the button background drawable in SideMenuAdapter; SideMenu uses red for
		 * categories and blue, yellow and green for the fixed groups.
		 */
		Red, Blue, Yellow, Green 
	}

}
