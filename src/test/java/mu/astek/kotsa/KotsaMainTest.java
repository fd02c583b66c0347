package mu.astek.kotsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.sidemenu.SideMenu;

public class KotsaMainTest extends AppTest {

	@Test
	public void theSideMenuSlidesOutAsTheAppStartsAndTheMenuButtonSlidesItInAndOut() throws Exception {
		Host.downloaded();
		Host.run(500);
		View menuButton = Host.current.findViewById(R.id.menuButton);
		assertTrue(menuShown());

		menuButton.performClick();
		assertFalse(menuShown());
		menuButton.performClick();
		assertTrue(menuShown());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheSideMenuStandsBesideTheContent() throws Exception {
		Host.downloaded();
		Host.run(500);

		assertEquals(View.GONE, Host.current.findViewById(R.id.menuButton).getVisibility());
		assertTrue(menuBesideContent().width() >= 250);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletACategoryPickedInTheSideMenuLeavesTheMenuBesideTheMapAndTheList() throws Exception {
		Activity map = Host.downloaded();
		Rect menu = menuBesideContent();
		Host.chooseCategory(map, "Beaches");
		assertEquals(menu, menuBesideContent());
		assertEquals(2, Host.markers(map));

		map.findViewById(R.id.mapListButton).performClick();
		Host.run(500);
		Activity list = Host.current;
		Host.chooseCategory(list, "Restaurants");
		assertEquals(menu, menuBesideContent());
		assertEquals("3 results Restaurants, region all, type all", Host.text(list, R.id.summary));
	}

	/**
	 * The side menu's place on the screen in front, once any slide has run its course, checked to
	 * stand just left of the content.
	 */
	private static Rect menuBesideContent() {
		Rect menu = new Rect();
		assertTrue(settledMenu().getGlobalVisibleRect(menu));
		Rect content = new Rect();
		assertTrue(Host.current.findViewById(R.id.contentView).getGlobalVisibleRect(content));
		assertEquals(menu.right, content.left);
		return menu;
	}

	/**
	 * True when the side menu is in view, once its slide has run its course.
	 */
	private static boolean menuShown() {
		return settledMenu().getGlobalVisibleRect(new Rect());
	}

	/**
	 * The side menu of the screen in front, once its slide has run its course.
	 */
	private static SideMenu settledMenu() {
		Host.run(1000);
		MyHorizontalScrollView scroll = Host.find(Host.current.getWindow().getDecorView(), MyHorizontalScrollView.class);
		scroll.computeScroll();
		return Host.find(scroll, SideMenu.class);
	}
}
