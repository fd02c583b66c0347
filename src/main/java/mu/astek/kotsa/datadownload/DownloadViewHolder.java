package mu.astek.kotsa.datadownload;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds the views of a check box row, kept in the row's tag.
 */
public class DownloadViewHolder {
	private TextView textView;
	private CheckBox checkBox;

	public DownloadViewHolder(TextView textView, CheckBox checkBox) {
		this.textView = textView;
		this.checkBox = checkBox;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public TextView getTextView() {
		return textView;
	}
}
