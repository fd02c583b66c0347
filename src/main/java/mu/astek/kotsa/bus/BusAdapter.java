/*
 * List adapter that turns each BusRoute into a row showing path, route, time, price and an
 * operator icon. Every getView call builds a new row, ignoring convertView, and then applies the
 * app typeface through Utilities. When a route has other routes, its More button opens
 * BusMoreRoutes in portrait, or BusMoreRoutesTab otherwise, passing the route as the busData
 * extra.
 */
package mu.astek.kotsa.bus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class BusAdapter extends BaseAdapter {

	Context context;
	List<BusRoute> data = null;

	public BusAdapter(Context context, List<BusRoute> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		// A null list makes the adapter report zero rows instead of failing.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row position also serves as the row id.
		return position;
	}

	class CustomBusAdapterView extends TableLayout {

		public CustomBusAdapterView(final Context context, final BusRoute busData) {
			super(context);

			// A null route leaves the row as an empty TableLayout.
			if (busData != null) {
				// With a root given, inflate attaches bus_layout to this table and returns the
				// table itself; the cast works because TableLayout extends LinearLayout.
				LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.bus_layout, this);

				TextView path = (TextView) ll.findViewById(R.id.textViewPath);
				TextView route = (TextView) ll.findViewById(R.id.textViewRoute);
				TextView time = (TextView) ll.findViewById(R.id.textViewTime);
				TextView price = (TextView) ll.findViewById(R.id.textViewPrice);
				Button buttonMore = (Button) ll.findViewById(R.id.btnMore);
				ImageView busIcon = (ImageView) ll
						.findViewById(R.id.imageViewBusIcon);
				
				
				
				
				if (busIcon != null) {
					// The operator is lower-cased and trimmed before matching, so ' UBS Ltd ' gets
					// the ubs icon; any operator not listed gets bus_io.
					String operator = busData.getOperator().toLowerCase()
							.trim();

					if (operator.equalsIgnoreCase("tbs"))
						busIcon.setImageResource(R.drawable.bus_tbs);
					else if (operator.equalsIgnoreCase("ubs")
							|| operator.equalsIgnoreCase("ubs ltd"))
						busIcon.setImageResource(R.drawable.bus_ubs);
					else if (operator.equalsIgnoreCase("ntc")
							|| operator.equalsIgnoreCase("nta"))
						busIcon.setImageResource(R.drawable.bus_ntc);
					else if (operator.equalsIgnoreCase("rht"))
						busIcon.setImageResource(R.drawable.bus_rht);
					else if (operator.equalsIgnoreCase("mbt"))
						busIcon.setImageResource(R.drawable.bus_mbt);
					else
						busIcon.setImageResource(R.drawable.bus_io);
				}

				// The More button's visibility is set only when other routes exist; otherwise it
				// keeps the layout's default.
				if (busData.getOtherRoutes() != null
						&& busData.getOtherRoutes().size() > 0) {
					buttonMore.setVisibility(View.VISIBLE);

					buttonMore.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							Intent intent;
							// When SplashScreen.screenOrientation is portrait the plain activity opens,
							// otherwise the Tab variant. Both read the route from the "busData"
							// extra.
							if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
								intent = new Intent(
										context,
										BusMoreRoutes.class);
							else
								intent = new Intent(
										context,
										BusMoreRoutesTab.class);
							intent.putExtra("busData", busData);
							context.startActivity(intent);

						}
					});

				}

				route.setSelected(true);
				path.setText(busData.getPath());
				route.setText(busData.getRoute());
				time.setText(busData.getTime());
				// The price gets an 'Rs. ' prefix, so a price of 25 shows as 'Rs. 25'.
				price.setText("Rs. " + busData.getPrice());

			}
		}
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built for every position, so scrolling creates rows instead of reusing
		// convertView.
		View view = new CustomBusAdapterView(context, data.get(position));
		Utilities.applyTypeface(Utilities.getParentView(view),
				Utilities.getTypeface(context));
		return view;
		
	}
}
