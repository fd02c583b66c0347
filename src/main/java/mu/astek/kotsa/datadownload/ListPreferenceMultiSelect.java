package mu.astek.kotsa.datadownload;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.List;

/**
 * Preference showing the bound items as a multi-choice dialog. Read-only items keep their state.
 */
public class ListPreferenceMultiSelect extends ListPreference {

	private List<MultiSelectItem> items;
	private ListPreferenceMultiSelectListener listener;
	/**
	 * States edited in the open dialog; copied to the items on OK.
	 */
	private boolean[] checkedItems;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(List<MultiSelectItem> items, ListPreferenceMultiSelectListener listener) {
		this.items = items;
		this.listener = listener;
	}

	public List<MultiSelectItem> getItems() {
		return items;
	}

	@Override
	protected void onPrepareDialogBuilder(Builder builder) {
		// super is not called: it needs entries and would drop the OK button.
		CharSequence[] texts = new CharSequence[items.size()];
		checkedItems = new boolean[items.size()];
		for (int i = 0; i < items.size(); i++) {
			texts[i] = items.get(i).getText();
			checkedItems[i] = items.get(i).getChecked();
		}

		builder.setMultiChoiceItems(texts, checkedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (items.get(which).getReadOnly()) {
							// Undo the click on a read-only item.
							checkedItems[which] = !isChecked;
							((AlertDialog) dialog).getListView().setItemChecked(which, !isChecked);
						}
					}
				});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// super is not called: there is no single value to persist.
		if (positiveResult) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setChecked(checkedItems[i]);
			}
		}
		listener.onDialogClosed();
	}

	public interface ListPreferenceMultiSelectListener {
		void onDialogClosed();
	}
}
