/*
 * Lists the other routes carried by the BusRoute in the busData extra, using BusAdapter. Tapping a
 * route opens a BusMoreInfoDialog with its schedule details. Details come from BusService only
 * when the route has none yet and are then kept on that route. The back key finishes the activity.
 */
package mu.astek.kotsa.bus;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.service.BusService;

public class BusMoreRoutes extends KotsaMain {

	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final BusService busService = new BusService(this);

		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		View busView = LayoutInflater.from(this).inflate(
				R.layout.bus_more_routes, null);
		contentView.addView(busView);

		// The extra must be present and hold a BusRoute; BusAdapter's More button supplies it.
		BusRoute busData = (BusRoute) getIntent().getSerializableExtra("busData");

		listView = (ListView) findViewById(R.id.listViewOtherRoutes);

		final List<BusRoute> otherRoutes = busData.getOtherRoutes();

		listView.setAdapter(new BusAdapter(this, otherRoutes));

		listView.getSelectedItemId();

		final BusMoreInfoDialog.BusMoreInfoDialogEventListener busMoreInfoDialogListener = new BusMoreInfoDialog.BusMoreInfoDialogEventListener() {
			public void onCancel() {

			}
		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				BusRoute route = otherRoutes.get(position);

				// A route that already has details skips the BusService lookup.
				if (route.getDetails() == null)
					route.setDetails(busService.getBusScheduleDetails(
							route.getScheduleId(), route.getFwdDirection()));

				new BusMoreInfoDialog(
						BusMoreRoutes.this, route.getDetails(),
						busMoreInfoDialogListener).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handledKeyDown;

		// Back finishes the activity and reports the key as handled; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handledKeyDown = true;
		} else {
			handledKeyDown = super.onKeyDown(keyCode, event);
		}

		return handledKeyDown;
	}
}
