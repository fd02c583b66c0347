/*
 * Binds RefRegionDTO entries to checkbox rows so the user can choose regions to download. A row is
 * inflated only when nothing is recycled, and its text view and checkbox are cached in a
 * DownloadViewHolder. Each call then rebinds the tag, tick, enabled state and proper-cased name
 * from the region at that position. Clicking a checkbox toggles the tagged region and keeps the
 * "all" entry in step with the individual regions. notifyDataSetChanged then redraws visible rows,
 * and updateRefRegiobDownloaded later reads the resulting checked and read-only flags.
 */
package mu.astek.kotsa.datadownload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.utils.Utilities;

public class RegionArrayAdapter extends ArrayAdapter<RefRegionDTO>{
	private LayoutInflater inflater;
	List<RefRegionDTO> regionList;

	public RegionArrayAdapter(Context context, List<RefRegionDTO> regionList) {
		// Region rows reuse the category row layout and its listview_categoryName text view.
		super(context, R.layout.row_category_layout, R.id.listview_categoryName, regionList);
		this.regionList = regionList;
		 inflater = LayoutInflater.from(context);
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
	    final RefRegionDTO refRegion = this.getItem(position);

	    CheckBox checkBox;
	    TextView textView;
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.row_category_layout, null);

	        textView = (TextView)convertView.findViewById(R.id.listview_categoryName);
	        checkBox = (CheckBox) convertView.findViewById(R.id.myCheckBox);

	        // The holder saves the widget lookups when this view is recycled for another position.
	        convertView.setTag(new DownloadViewHolder(textView, checkBox));

	        // Set once per inflated row; because the region comes from the checkbox tag, the same
	        // listener keeps working after the row is rebound to a different position.
	        checkBox.setOnClickListener( new View.OnClickListener() {
	              public void onClick(View v) { 
	                  CheckBox cb = (CheckBox) v;
	                  RefRegionDTO reg = (RefRegionDTO) cb.getTag();
	                  
	              	if(!reg.getReadOnly()){
	              		reg.toggleChecked();
	              		// The "all" entry (id -1) checks every region; unchecking one clears "all"
	      				if (reg.getRegionId().intValue() == -1 && reg.getChecked()) {
	      					// Ticking "all" ticks every region in regionList, including read-only
	      					// ones and the "all" entry itself.
	      					for (int i = 0; i < regionList.size(); i++) {
	      						RefRegionDTO region = getItem(i);
	      						region.setChecked(true);
	      					}
	      				} else if (reg.getRegionId().intValue() > 0 && !reg.getChecked()) {
	      					// Position 0 is taken as the "all" entry; unchecking region 3 clears
	      					// it, while unchecking "all" leaves the individual regions ticked.
	      					RefRegionDTO region = getItem(0);
	      					region.setChecked(false);
	      				}
	      				notifyDataSetChanged();
	      			}
	              }
	         });  
	    }
	    else {
	    	DownloadViewHolder viewHolder = (DownloadViewHolder) convertView.getTag();
	        checkBox = viewHolder.getCheckBox();
	        textView = viewHolder.getTextView();
	    }

	    checkBox.setTag(refRegion);
	    // The tick comes from the DTO, so a recycled row cannot keep a tick left over from another
	    // region.
	    checkBox.setChecked(refRegion.getChecked());
	    checkBox.setFocusable(false);
	    checkBox.setEnabled(!refRegion.getReadOnly());
	    textView.setText(Utilities.toProperCase(refRegion.getName()));
	    // Greys out read-only regions, matching the disabled checkbox whose clicks are ignored
	    // above.
	    convertView.setEnabled(!refRegion.getReadOnly());
	    return convertView;
	}
}
