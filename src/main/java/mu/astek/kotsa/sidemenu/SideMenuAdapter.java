/*
 * Turns each SideMenuItem into a row showing its icon, its colored button background, an optional
 * separator, and a blue background when it is selected. getView inflates a fresh left_menu_item
 * row on every call. Outside landscape and high density, it also rescales the icon by a factor
 * derived from the screen density that SplashScreen recorded.
 */
package mu.astek.kotsa.sidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * Adapter of SideMenu: Adapter used in SideMenu.
 * 
 */
public class SideMenuAdapter extends BaseAdapter {

	List<SideMenuItem> dataList;

	private LayoutInflater layoutInflater;

	Context context;

	public SideMenuAdapter(Context context, List<SideMenuItem> dataList) {

		this.context = context;

		this.dataList = dataList;

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Item ids are simply the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		SideMenuItem leftMenuItem = dataList.get(position);

		if (leftMenuItem != null) {

			// A new row is inflated on every call whatever convertView holds; a null item returns
			// convertView unchanged.
			view = layoutInflater.inflate(R.layout.left_menu_item, null);

			ImageView logo = (ImageView) view.findViewById(R.id.leftmenu_logo);
			TextView label = (TextView) view.findViewById(R.id.leftmenu_label);
			LinearLayout separator = (LinearLayout) view.findViewById(R.id.leftmenu_separator);

			label.setText(leftMenuItem.getText());

			if (leftMenuItem.getDrawable() != null) {
				
				Drawable drawableIcon = leftMenuItem.getDrawable();
				// Bounds are set to the icon's own size before it is shown.
				drawableIcon.setBounds(0, 0, drawableIcon.getIntrinsicWidth(), drawableIcon.getIntrinsicHeight());
				
				// The context must be an Activity, or this cast throws.
				Activity activity =(Activity) context;
				
				int pixelDensity = SplashScreen.pixelDensity;
				
				if(SplashScreen.screenOrientation != Configuration.ORIENTATION_LANDSCAPE && pixelDensity != DisplayMetrics.DENSITY_HIGH ){
					
					// pixelDensity / DENSITY_DEFAULT is integer division by 160, so 320 dpi gives
					// 2 - 0.5 = 1.5 and 160 gives 0.5; 120 gives 0 - 0.5, whose absolute value is
					// also 0.5.
					float scaleFactor = (float) Math.abs(pixelDensity / DisplayMetrics.DENSITY_DEFAULT - 0.5);
					
					// The icon must be a BitmapDrawable to be rescaled.
					Bitmap bitmap = ((BitmapDrawable) drawableIcon).getBitmap();
					
					int width = (int) (bitmap.getWidth() * scaleFactor) ;
					
					int height = (int) (bitmap.getHeight() * scaleFactor);
					
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					
					drawableIcon = new BitmapDrawable(activity.getResources(),scaledBitmap);
				}
				
				logo.setImageDrawable(drawableIcon);
			}

			// Every item needs a menu color, because switching on a null enum throws a
			// NullPointerException.
			switch (leftMenuItem.getMenuColor()) {
			case Red:
				logo.setBackgroundResource(R.drawable.sidemenubuttonred);
				break;

			case Blue:
				logo.setBackgroundResource(R.drawable.sidemenubuttonblue);
				break;

			case Yellow:
				logo.setBackgroundResource(R.drawable.sidemenubuttonyellow);
				break;
			case Green:
				logo.setBackgroundResource(R.drawable.sidemenubuttongreen);
				break;
			}

			if (leftMenuItem.getDisplaySeparator()) {
				separator.setVisibility(View.VISIBLE);
			} else {
				separator.setVisibility(View.GONE);
			}
			
			// Unselected rows keep the layout's own background because each row is freshly
			// inflated.
			if(leftMenuItem.getSelected()){
				view.setBackgroundColor(context.getResources().getColor(R.color.content_blue));
			}
		}

		return view;
	}

}
