package mu.astek.kotsa.speakcreole;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.SpeakCreoleCategoryDTO;
import mu.astek.kotsa.utils.Utilities;

/**
 * Adapter for the list of speak creole categories, one row per category name. The lists using it
 * add a header view, so their click positions are one more than the positions here.
 */
public class SpeakCreoleCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<SpeakCreoleCategoryDTO> categories;

	public SpeakCreoleCategoryAdapter(Context context, List<SpeakCreoleCategoryDTO> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public SpeakCreoleCategoryDTO getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.speak_creole_listview_item, parent, false);
			title = (TextView) convertView.findViewById(R.id.speakCreoleCategoryTitle);
			// The typeface is set once, when the row is inflated.
			title.setTypeface(Utilities.getTypeface(context));
		} else {
			title = (TextView) convertView.findViewById(R.id.speakCreoleCategoryTitle);
		}
		title.setText(getItem(position).getName());
		return convertView;
	}
}
