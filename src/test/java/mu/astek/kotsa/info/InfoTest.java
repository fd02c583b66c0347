/*
 * Robolectric tests of the information and recommendation screens reached from the side menu. On a
 * phone a spinner lists the titles and the first one's text shows at once; choosing another title
 * swaps the heading and the text. On a tablet a list replaces the spinner, and the banner picture
 * stays empty until a title is clicked.
 */
package mu.astek.kotsa.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.enums.SideMenuType;

public class InfoTest extends AppTest {

	@Test
	public void theChosenInformationOrRecommendationShowsItsText() throws Exception {
		Host.downloaded();
		Activity info = Host.tapMenuItem(SideMenuType.Information);
		assertTrue(info instanceof Info);
		Spinner titles = info.findViewById(R.id.spinnerInfo);
		assertEquals("Climate, Currency", Host.items(titles.getAdapter()));
		assertEquals("Mauritius has a warm tropical climate all year round.", Host.text(info, R.id.textViewInfo));

		titles.setSelection(1);
		Host.run(0);
		assertEquals("Currency", Host.text(info, R.id.infoText));
		assertEquals("The currency is the Mauritian rupee (MUR).", Host.text(info, R.id.textViewInfo));

		// The recommendations screen reuses the same spinner and text view ids, with its own
		// titles, and shows its first text straight away.
		Activity recommendations = Host.tapMenuItem(SideMenuType.Recommendation);
		assertEquals("Driving, Sun protection", Host.items(((Spinner) recommendations.findViewById(R.id.spinnerInfo)).getAdapter()));
		assertEquals("Traffic drives on the left.", Host.text(recommendations, R.id.textViewInfo));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheChosenOneShowsWithItsPicture() throws Exception {
		Host.downloaded();
		Activity info = Host.tapMenuItem(SideMenuType.Recommendation);
		assertTrue(info instanceof InfoTablet);
		ListView titles = info.findViewById(R.id.listViewInfoTablet);
		assertEquals("Driving, Sun protection", Host.items(titles.getAdapter()));
		ImageView picture = info.findViewById(R.id.bannerInfo);
		// There is no picture before a choice. After row 1 is clicked, the text changes and the
		// banner holds a bitmap drawable.
		assertNull(picture.getDrawable());

		titles.performItemClick(titles.getChildAt(1), 1, 1);
		Host.run(0);

		assertEquals("Wear sunscreen and drink plenty of water.", Host.text(info, R.id.textInfo));
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
	}
}
