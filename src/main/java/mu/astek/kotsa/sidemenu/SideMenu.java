/*
 * A ListView that builds and shows the navigation menu: one red item for each category that has a
 * name and a menu icon, followed by fixed blue, yellow and green feature items. bind stores the
 * listener, the categories and the current selection, then createMenu builds or reuses the item
 * list, setOnClickListener wires up clicks and setSelected marks the current item. The item list
 * and the category list it came from are static, so every SideMenu shares one list. A click
 * reports either the category object or the menu type to the listener, then moves the selection
 * flag.
 */
package mu.astek.kotsa.sidemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.sidemenu.SideMenuItem.MenuColor;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

/**
 * Side Menu: Side menu which is built on the list view.
 * 
 */
public class SideMenu extends ListView {

	/**
	 * Side Menu Event Listener
	 * 
	 */
	public interface LeftMenuEventListener {

		/**
		 * Called when a category side menu item is selected
		 */
		public void onMenuItemSelected(RefCategoryDTO refCategoryDTO);

		/**
		 * Called when a side menu item is selected
		 */
		public void onMenuItemSelected(SideMenuType menuType);
	}

	/**
	 * Every icon, whether for a category or a fixed item, is resized to 60 by 60 pixels through
	 * ImageUtilities.
	 */
	private int width = 60;
	private int height = 60;
	private Context context;
	private LeftMenuEventListener listener;
	private List<RefCategoryDetailsDTO> catDetails;
	/**
	 * This list is static, so the items are built once for the categories and shared by every
	 * SideMenu. Later binds with the same categories reuse them and only refresh the adapter and
	 * the selection.
	 */
	static List<SideMenuItem> menuItems = null;
	/**
	 * The category list the items were built from; a bind with another list builds them again.
	 */
	static List<RefCategoryDetailsDTO> menuCatDetails = null;

	private SideMenuType selectedMenuItemType;

	RefCategoryDTO selectedCategoryDTO;

	/**
	 * This constructor does not call bind, so bind must run before the menu has any items or
	 * handles clicks.
	 */
	public SideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

	}

	public SideMenu(Context context, LeftMenuEventListener listener, List<RefCategoryDetailsDTO> catDetails, SideMenuType selectedMenuItemType,
			RefCategoryDTO selectedCategoryDTO) {
		super(context);

		this.context = context;

		bind(catDetails, listener, selectedMenuItemType, selectedCategoryDTO);
	}

	/** SideMenu bind. **/
	public void bind(List<RefCategoryDetailsDTO> catDetails, LeftMenuEventListener listener, SideMenuType selectedMenuItemType,
			RefCategoryDTO selectedCategoryDTO) {

		this.listener = listener;

		this.catDetails = catDetails;

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		this.selectedMenuItemType = selectedMenuItemType;

		this.selectedCategoryDTO = selectedCategoryDTO;

		// Order matters here: createMenu must fill the static list before the click listener and
		// setSelected read it.
		createMenu();

		setOnClickListener();

		setSelected();
	}

	/**
	 * Create category side menu items.
	 * 
	 * @return List of categories
	 */
	private List<SideMenuItem> createCategoryButtons() {
		List<SideMenuItem> categoryMenuItems = new ArrayList<SideMenuItem>();

		// Ends as the index of the last category item added, or -1 when none were added.
		int lastIndex = -1;

		for (RefCategoryDetailsDTO catDetail : catDetails) {
			RefCategoryDTO cat = catDetail.getCategoryDTO();

			SideMenuItem leftMenuDTO = new SideMenuItem();

			// A category is skipped unless it has both a name and a menu drawable.
			if (cat.getName() != null) {

				leftMenuDTO.setText(Utilities.toProperCase(cat.getName()));

				if (catDetail.getMenu() != null) {
					Drawable menuIcon = catDetail.getMenu();

					// The menu drawable must be a BitmapDrawable, or this cast throws a
					// ClassCastException.
					Bitmap bitmap = ((BitmapDrawable) menuIcon).getBitmap();

					leftMenuDTO.setDrawable(ImageUtilities.resizeBitMapImage(bitmap, width, height));

					leftMenuDTO.setType(SideMenuType.Category);

					leftMenuDTO.setValue(cat.getId());

					leftMenuDTO.setMenuColor(MenuColor.Red);

					// This second setValue replaces the id, so the value the item keeps is the
					// RefCategoryDTO, which the click handler and setSelected cast back.
					leftMenuDTO.setValue(cat);

					// Ids are compared by intValue rather than by object identity.
					if (selectedMenuItemType == SideMenuType.Category && selectedCategoryDTO != null
							&& selectedCategoryDTO.getId().intValue() == cat.getId().intValue()) {
						leftMenuDTO.setSelected(true);
					}

					categoryMenuItems.add(leftMenuDTO);

					lastIndex++;
				}
			}
		}

		// The last category gets a separator that splits the categories from the fixed items; for
		// example, three categories added give lastIndex 2, so the third item shows it.
		if (lastIndex > -1) {
			categoryMenuItems.get(lastIndex).setDisplaySeparator(true);
		}

		return categoryMenuItems;
	}

	/**
	 * Create side menu items.
	 */
	private void createMenu() {

		// The list is built when it is null or the categories have changed. Otherwise later calls
		// only attach a new adapter over the same list.
		if (menuItems == null || menuCatDetails != catDetails) {

			menuItems = new ArrayList<SideMenuItem>();
			menuCatDetails = catDetails;

			menuItems.addAll(createCategoryButtons());

			// The separators are set only on ExchangeRate and Transport, which close the blue and
			// yellow groups.
			menuItems.add(createItem(R.drawable.emergency, R.string.emergency, MenuColor.Blue, SideMenuType.Emergency, false));
			menuItems.add(createItem(R.drawable.information, R.string.information, MenuColor.Blue, SideMenuType.Information, false));
			menuItems.add(createItem(R.drawable.recommendation, R.string.recommendations, MenuColor.Blue, SideMenuType.Recommendation, false));
			menuItems.add(createItem(R.drawable.currency_change, R.string.exchangerate, MenuColor.Blue, SideMenuType.ExchangeRate, true));
			menuItems.add(createItem(R.drawable.speaking_icon, R.string.speakCreole, MenuColor.Yellow, SideMenuType.SpeakCreole, false));
			menuItems.add(createItem(R.drawable.route, R.string.route, MenuColor.Yellow, SideMenuType.Route, false));
			menuItems.add(createItem(R.drawable.transport, R.string.transport, MenuColor.Yellow, SideMenuType.Transport, true));
			menuItems.add(createItem(R.drawable.planner, R.string.planner, MenuColor.Green, SideMenuType.Planner, false));
			menuItems.add(createItem(R.drawable.share, R.string.share, MenuColor.Green, SideMenuType.Share, false));
			menuItems.add(createItem(R.drawable.language, R.string.language, MenuColor.Green, SideMenuType.Language, false));
	
			menuItems.add(createItem(R.drawable.download, R.string.update, MenuColor.Green, SideMenuType.Download, false));
		}

		// A new adapter is set on each call, which redraws the rows from the shared list's current
		// selection flags.
		SideMenuAdapter adapter = new SideMenuAdapter(context, menuItems);

		/*
		 * set divider
		 */
		setDivider(null);
		setDividerHeight(0);

		/*
		 * set color.
		 */
		setBackgroundColor(Color.parseColor("#0B507D"));

		// The cache color hint matches the background, so scrolling draws the same color behind
		// the rows.
		setCacheColorHint(Color.parseColor("#0B507D"));

		setAdapter(adapter);
	}

	/**
	 * Marks the item selected only while the list is being built; setSelected resets the marks on
	 * each bind.
	 */
	private SideMenuItem createItem(int drawableId, int stringId, MenuColor menuColor, SideMenuType menuType, Boolean showSeparator) {

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);

		Drawable menuIcon = ImageUtilities.resizeBitMapImage(bitmap, width, height);

		SideMenuItem sideMenuItem = new SideMenuItem();

		sideMenuItem.setText(getResources().getString(stringId));
		sideMenuItem.setDrawable(menuIcon);
		sideMenuItem.setMenuColor(menuColor);
		sideMenuItem.setType(menuType);
		sideMenuItem.setValue(null);
		sideMenuItem.setDisplaySeparator(showSeparator);

		if (this.selectedMenuItemType == menuType) {
			sideMenuItem.setSelected(true);
		}

		return sideMenuItem;
	}

	/**
	 * Set onClick listner to items
	 */
	private void setOnClickListener() {
		setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Positions map straight onto the static list because the adapter shows that same
				// list in the same order.
				SideMenuItem leftMenuItemClicked = menuItems.get(position);

				if (listener != null) {

					if (leftMenuItemClicked.getType() == SideMenuType.Category) {
						listener.onMenuItemSelected((RefCategoryDTO) leftMenuItemClicked.getValue());
					} else {

						listener.onMenuItemSelected(leftMenuItemClicked.getType());
					}
				}

				// Clears every item, then marks only the clicked one.
				clearSelectedItems();

				leftMenuItemClicked.setSelected(true);

				// Only a category click attaches a new adapter here, so the moved highlight is
				// redrawn at once.
				if (leftMenuItemClicked.getType() == SideMenuType.Category) {
					createMenu();
				}

			}
		});
	}
	
	/**
	 * Resets every item in the shared static list, so it affects every SideMenu using that list;
	 * it needs the list to be built already.
	 */
	public void clearSelectedItems(){
		for (SideMenuItem menuIt : menuItems) {
			menuIt.setSelected(false);
		}
	}

	/**
	 * Set selected.
	 */
	private void setSelected() {
		// Runs on each bind so that a reused list shows this bind's selection: a category item
		// matches by id, and any other type matches by type alone.
		for (SideMenuItem menuIt : menuItems) {

			menuIt.setSelected(false);

			if (menuIt.getType() == this.selectedMenuItemType) {

				if (this.selectedMenuItemType == SideMenuType.Category) {
					RefCategoryDTO cat = (RefCategoryDTO) menuIt.getValue();

					// When selectedCategoryDTO is null, no category item is selected.
					if (selectedCategoryDTO != null && cat.getId().intValue() == selectedCategoryDTO.getId().intValue()) {
						menuIt.setSelected(true);
					}
				} else {
					menuIt.setSelected(true);
				}
			}
		}
	}
}
