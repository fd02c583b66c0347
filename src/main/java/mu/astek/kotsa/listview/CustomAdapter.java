/*
 * Supplies rows for a list of client points, each showing a logo, favourite star, subcategory,
 * name, address and a more marker. getView inflates client_details only when no recycled view is
 * given, and caches its child views in a ViewHolder stored as the view's tag. setHolder then
 * refills every row field for the current client. Subscribers whose folder under the cache
 * directory holds a main.png get that picture as their logo. All other rows use one default
 * bitmap, decoded in the constructor and shared.
 */
package mu.astek.kotsa.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.enums.ClientType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

public class CustomAdapter extends BaseAdapter {
	private List<ClientPointDTO> dataList;
	private Context context;
	private Bitmap mainImage;

	public CustomAdapter(Context context, List<ClientPointDTO> dataList) {
		this.context = context;
		this.dataList = dataList;
		mainImage=ImageUtilities.decodeMainImage(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list simply shows no rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the client id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Only freshly inflated views get a holder and the typeface; recycled views already carry
		// both from their first inflation.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.client_details, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivLogo = (ImageView) view.findViewById(R.id.clientImage);
			viewHolder.starImage=(ImageView) view.findViewById(R.id.starImage);
			viewHolder.ratingTextView = (TextView) view.findViewById(R.id.ratings);
			viewHolder.clientName = (TextView) view.findViewById(R.id.clientName);
			viewHolder.textAddress = (TextView)view.findViewById(R.id.clientAddress);
			viewHolder.listMore=(ImageView)view.findViewById(R.id.clientListMore);
			viewHolder.textMore = (TextView)view.findViewById(R.id.textViewMore);
	        view.setTag(viewHolder);
	        Utilities.applyTypeface(Utilities.getParentView(view), Utilities.getTypeface(context));
		}

		ViewHolder holder = (ViewHolder)view.getTag();
		ClientPointDTO clientPointDTO = dataList.get(position);

		setHolder(holder, clientPointDTO); 

		// return view
		return view;
	}
	
	/**
	 * Every field is set on each call because a recycled view still holds the previous client's
	 * values; the address and more texts are emptied first for the same reason.
	 */
	private void setHolder(ViewHolder holder, ClientPointDTO clientPointDTO) {
		String pictureName="";
		String path="";

		//stars
		int id=clientPointDTO.getClientId();
		if (clientPointDTO.getFavorite()) {
			holder.starImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.starImage.setVisibility(View.INVISIBLE);
		}
		holder.ratingTextView.setText(clientPointDTO.getSubCategory());
		holder.textAddress.setText("");
		holder.textMore.setText("");

		try {    	
			// For client id 42 this is the cache directory followed by /Kotsa/42/; File.listFiles
			// returns null when that folder is missing, which leaves the default logo.
			File clientDir = new File(SplashScreen.externalCacheDir + "/Kotsa/"+id+"/");
			// look for the client's main picture in its cache directory
			if (clientDir!=null) {
				File[] fList = clientDir.listFiles();
				if (fList!=null && fList.length > 0) {
					for (int i = 0; i < fList.length; i++) {
						if (fList[i].isFile()) {
							String fileName=fList[i].getName();
							// The first file named main.png, in any letter case, is taken and the
							// scan stops.
							if (fileName.equalsIgnoreCase("main.png")) {
								pictureName=fileName;
								path=clientDir+"/"+pictureName;
								break;
							}
						} 
					}
				}
			}
		}  catch (Exception e) {
			// On any failure pictureName stays empty, so the row falls back to the default logo.
			Log.e("log_tag", "Error getting images "+e.toString());
			e.printStackTrace();
		}

		// Setting the image
		// Only subscribers whose main picture was found get their own logo; all other rows use the
		// shared default.
		if (clientPointDTO.getType()==ClientType.SUBSCRIBER && (pictureName!=null && !(pictureName.equals("")))) {
			holder.ivLogo.setImageBitmap(ImageUtilities.decodeFile(new File(path), 70).get());
			holder.ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			holder.ivLogo.setImageBitmap(mainImage);
			holder.ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// Setting the client name
		holder.clientName.setText(Utilities.properName(clientPointDTO.getClientName()));
		holder.clientName.setTypeface(null, Typeface.BOLD);

		// Setting the client address
		if(clientPointDTO.getAddress()!=null && !clientPointDTO.getAddress().equalsIgnoreCase("null")) { 															
			holder.textAddress.setText(context.getString(R.string.address)+" "+clientPointDTO.getAddress());
			holder.textAddress.setSelected(true);
		}

		// The icon bitmap is decoded and resized to 40 by 40 on every row bind; non-subscribers
		// get the empty icon and keep the blank more text set above.
		if (clientPointDTO.getType() == ClientType.SUBSCRIBER) {
			//list more image
			Bitmap bitmapListMore=BitmapFactory.decodeResource(context.getResources(), R.drawable.list_more);
			holder.listMore.setImageDrawable(ImageUtilities.resizeBitMapImage(bitmapListMore, 40, 40));
			holder.textMore.setText(R.string.more);
		}
		else {
			Bitmap bitmapListMore=BitmapFactory.decodeResource(context.getResources(), R.drawable.more_empty);
			holder.listMore.setImageDrawable(ImageUtilities.resizeBitMapImage(bitmapListMore, 40, 40));
		}
	}

	// The view holder design pattern
	static class ViewHolder {
		/**
		 * Filled once at inflation so binding a recycled row needs no further view lookups.
		 */
		public ImageView ivLogo, listMore,starImage;
		public TextView ratingTextView,clientName,textAddress, textMore;
	}
}
