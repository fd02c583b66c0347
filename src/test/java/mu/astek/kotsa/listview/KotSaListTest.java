/*
 * One Robolectric test of the client list reached from the map's list button. It first adds a
 * sub-category under category 11, links client 1 to it and blanks client 2's address. It then
 * checks the summary line and the rows as the region, category and sub-category spinners change.
 * Finally it checks that client 1's row opens the details and that a side-menu category choice
 * still updates the list.
 */
package mu.astek.kotsa.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.clientproducts.ClientProducts;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.ClientPointDTO;

public class KotSaListTest extends AppTest {

	@Test
	public void theListFiltersByRegionCategoryAndSubCategoryAndOpensSubscribersOnlyAndFollowsTheMenu() throws Exception {
		Activity map = Host.downloaded();
		// Sub-category 111, under parent 11 and holding client 1, gives the sub-category filter an
		// entry that matches that one client.
		DatabaseHelper db = new DatabaseHelper(map).open();
		ContentValues category = new ContentValues();
		category.put("categoryId", 111);
		category.put("name", "Five Stars");
		category.put("parentId", 11);
		db.insert("ref_category", null, category);
		ContentValues clientCategory = new ContentValues();
		clientCategory.put("clientId", 1);
		clientCategory.put("categoryId", 111);
		db.insert("t_client_category", null, clientCategory);
		// All three address parts of client 2 are null or empty, so its row later shows the
		// notAvailable text in place of an address.
		db.executeSql("UPDATE t_address SET address1 = NULL, address2 = '', address3 = NULL WHERE clientId = 2");
		db.close();

		map.findViewById(R.id.mapListButton).performClick();
		Host.run(500);
		KotSaList list = (KotSaList) Host.current;
		ListView rows = (ListView) list.findViewById(R.id.list);
		TextView summary = (TextView) list.findViewById(R.id.summary);
		assertEquals("3 results Restaurants, region all, type all", summary.getText().toString());

		((Spinner) list.findViewById(R.id.regionFilter)).setSelection(2);
		Host.run(300);
		assertEquals("2 results Restaurants, region south, type all", summary.getText().toString());
		((Spinner) list.findViewById(R.id.regionFilter)).setSelection(0);
		((Spinner) list.findViewById(R.id.categoryFilter)).setSelection(1);
		Host.run(300);
		// With the region back at all and category index 1 chosen, the sub-category spinner shows
		// and two rows remain. Its entry 1, the added sub-category, narrows them to one result
		// rated five stars.
		Spinner subCategory = (Spinner) list.findViewById(R.id.subCategoryFilter);
		assertEquals(View.VISIBLE, subCategory.getVisibility());
		assertEquals(2, rows.getAdapter().getCount());
		subCategory.setSelection(1);
		Host.run(300);
		assertEquals("1 results Restaurants, region all, type creole cuisine, rating five stars", summary.getText().toString());

		((Spinner) list.findViewById(R.id.categoryFilter)).setSelection(0);
		Host.run(300);
		assertEquals("Seafood Shack", ((ClientPointDTO) rows.getAdapter().getItem(2)).getClientName());
		assertEquals(list.getString(R.string.notAvailable), ((ClientPointDTO) rows.getAdapter().getItem(2)).getAddress());
		// Row 2 is client 2 and shows the NoAdditionalInfo toast. Row 0 opens the details with
		// clientId 1 in the intent.
		rows.performItemClick(null, 2, 2);
		assertEquals(list.getString(R.string.NoAdditionalInfo), ShadowToast.getTextOfLatestToast());
		rows.performItemClick(null, 0, 0);
		Host.run(500);
		assertTrue(Host.current instanceof ClientProducts);
		assertEquals(1, Host.current.getIntent().getIntExtra("clientId", 0));

		Host.chooseCategory(list, "Beaches");
		assertEquals("2 results Beaches, region all, type all", summary.getText().toString());
	}
}
