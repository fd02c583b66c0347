package mu.astek.kotsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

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
		Rect menu = new Rect();
		assertTrue(Host.find(Host.current.getWindow().getDecorView(), SideMenu.class).getGlobalVisibleRect(menu));
		Rect content = new Rect();
		assertTrue(Host.current.findViewById(R.id.contentView).getGlobalVisibleRect(content));
		assertEquals(menu.right, content.left);
		assertTrue(menu.width() >= 250);
	}

	/**
	 * True when the side menu is in view, once its slide has run its course.
	 */
	private static boolean menuShown() {
		Host.run(1000);
		MyHorizontalScrollView scroll = Host.find(Host.current.getWindow().getDecorView(), MyHorizontalScrollView.class);
		scroll.computeScroll();
		return Host.find(scroll, SideMenu.class).getGlobalVisibleRect(new Rect());
	}
}
