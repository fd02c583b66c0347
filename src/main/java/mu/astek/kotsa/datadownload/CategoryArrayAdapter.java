/*
 * Binds RefCategoryDTO entries to checkbox rows for picking categories to download. getView
 * inflates a row only when no view is recycled and caches its text view and checkbox in a
 * DownloadViewHolder. On every call it rebinds the checkbox tag, tick, enabled state and
 * proper-cased name from the item at that position. A click toggles the tagged DTO, keeps the
 * "all" entry and the individual categories consistent, then calls notifyDataSetChanged so visible
 * rows redraw from the DTOs.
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
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.utils.Utilities;

public class CategoryArrayAdapter extends ArrayAdapter<RefCategoryDTO>{
	private LayoutInflater inflater;
	/**
	 * Same list given to the superclass; its size bounds the loop that checks every entry.
	 */
	List<RefCategoryDTO> categoryList;

	public CategoryArrayAdapter(Context context, List<RefCategoryDTO> categoryList) {
		super(context, R.layout.row_category_layout, R.id.listview_categoryName, categoryList);
		this.categoryList = categoryList;
		 inflater = LayoutInflater.from(context);
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
	    final RefCategoryDTO refCategory = this.getItem(position);

	    CheckBox checkBox;
	    TextView textView;
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.row_category_layout, null);

	        textView = (TextView)convertView.findViewById(R.id.listview_categoryName);
	        checkBox = (CheckBox) convertView.findViewById(R.id.myCheckBox);

	        // Stored on the row so recycled views reach their widgets without another
	        // findViewById.
	        convertView.setTag(new DownloadViewHolder(textView, checkBox));

	        // Attached only when a row is first inflated, yet it serves whatever item the row
	        // later shows, because it reads the DTO from the checkbox tag that is reset on every
	        // bind below.
	        checkBox.setOnClickListener( new View.OnClickListener() {
	              public void onClick(View v) { 
	                  CheckBox cb = (CheckBox) v;
	                  RefCategoryDTO element = (RefCategoryDTO) cb.getTag();
	                 
					if (!element.getIsReadOnly()) {
						element.toggleChecked();
						// The "all" entry (id -1) checks every category; unchecking one clears "all"
						if (element.getId().intValue() == -1 && element.isChecked()) {
							for (int i = 0; i < categoryList.size(); i++) {
								getItem(i).setChecked(true);
							}
						} else if (element.getId().intValue() > 0 && !element.isChecked()) {
							// Treats position 0 as the "all" entry; unchecking category 5 while
							// "all" is ticked clears only item 0, so the other categories stay
							// checked. Unchecking "all" itself changes no other item.
							RefCategoryDTO cat = getItem(0);
							cat.setChecked(false);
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

	    checkBox.setTag(refCategory);
	    // Taken from the DTO rather than the recycled view, so a reused row never keeps the
	    // previous item's tick.
	    checkBox.setChecked(refCategory.isChecked());
	    checkBox.setFocusable(false);
	    checkBox.setEnabled(!refCategory.getIsReadOnly());
	    textView.setText(Utilities.toProperCase(refCategory.getName()));
	    // Read-only categories are shown greyed out, and their click handler leaves them
	    // unchanged.
	    convertView.setEnabled(!refCategory.getIsReadOnly());
	    return convertView;
	}
}
