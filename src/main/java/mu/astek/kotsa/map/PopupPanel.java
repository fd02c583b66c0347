/*
 * Builds and shows the info panel for one client over a map, anchored at the client's point. The
 * constructor inflates the layout without attaching it and fills in the name, address, image,
 * buttons and favorites box. show adds the view to the map, and hide removes it and frees the
 * picture. Button clicks go to a PopupPanelEventListener, and the favorites box also writes the
 * change through ClientService before notifying the listener.
 */
package mu.astek.kotsa.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.MapView;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.enums.ClientType;
import mu.astek.kotsa.offlinemap.OfflineMap;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

public class PopupPanel {

	Context context;
	ClientPointDTO clientPointDTO;
	ViewGroup parent;
	/**
	 * Starts false; show and hide keep it in step with whether popupView is attached, and the
	 * activity reads it directly.
	 */
	public Boolean isVisible;
	View popupView;
	/**
	 * Subscriber picture owned by the panel; hide recycles it and sets it to null.
	 */
	Bitmap image;
	PopupPanelEventListener listener;
	/**
	 * Chooses Google Maps or osmdroid layout params in show, so it must match the type of parent.
	 */
	Boolean googleMap;

	public PopupPanel(Context context, ClientPointDTO clientPointDTO, ViewGroup parent
			, PopupPanelEventListener listener, Boolean googleMap)
	{
		this.context = context;
		this.clientPointDTO = clientPointDTO;
		this.parent = parent;
		this.isVisible = false;
		this.listener = listener;
		this.googleMap = googleMap;

		// With attachToRoot false the view gets layout params from parent but is only added in
		// show.
		popupView = LayoutInflater.from(context).inflate(R.layout.popup, parent, false);

		initialise();
	}

	public interface PopupPanelEventListener
	{
		void onGoTo(ClientPointDTO clientPoint);
		void onMoreDetails(Integer clientId);
		void onFavoriteChanged(Boolean isFavorite);
	}

	private void bindMoreDetails(Button moreDetailsButton)
	{
		moreDetailsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null listener the click does nothing.
				if(listener != null)
					listener.onMoreDetails(clientPointDTO.getClientId());			
			}
		});
	}

	private void bindGoTo(Button goTo)
	{        
		goTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onGoTo(clientPointDTO);               	
			}
		});
	}

	private void bindAddToFavorites(final CheckBox addToFavorites)
	{
		addToFavorites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ClientService clientService = new ClientService(context);

				// The checkbox has already toggled when onClick runs, so isChecked gives the new
				// state; the DTO and the stored favorites are changed together.
				if(addToFavorites.isChecked())
				{
					clientPointDTO.setFavorite(true);
					clientService.insertFavorites(context, clientPointDTO.getClientId());
				}
				else
				{
					clientPointDTO.setFavorite(false);
					clientService.deleteFavorites(context, clientPointDTO.getClientId());
				}

				if(listener != null)
					listener.onFavoriteChanged(addToFavorites.isChecked());
			}
		});
	}

	/**
	 * Initialises the base layout of the popup panel and applies the other needed
	 * attributes such as typeface, client name and address, the more details button
	 * and image for subscribers, the go to button and the favorites checkbox.
	 */
	private void initialise()
	{
		LinearLayout relativeLayoutMain = (LinearLayout) popupView.findViewById(R.id.popupLayout);
		Utilities.applyTypeface(Utilities.getParentView(relativeLayoutMain), Utilities.getTypeface(context));
		Utilities.applyButtonTint(relativeLayoutMain);

		TextView clientName = (TextView) popupView.findViewById(R.id.popupName);
		clientName.setText(clientPointDTO.getClientName());

		TextView addressView = (TextView) popupView.findViewById(R.id.popupAddress);
		addressView.setText(clientPointDTO.getAddress());

		ImageView imageView = (ImageView) popupView.findViewById(R.id.popupImage);
		// Default icon; subscribers replace it below with their own picture.
		imageView.setImageResource(R.drawable.main_icon);

		if(clientPointDTO.getType() == ClientType.SUBSCRIBER)
		{
			Button moreDetailsButton = (Button) popupView.findViewById(R.id.popupMoreDetails);
			moreDetailsButton.setVisibility(View.VISIBLE);

			bindMoreDetails(moreDetailsButton);

			// Kept in image so that hide can recycle it.
			image = ImageUtilities.getPopupImage(clientPointDTO.getClientId());

			imageView.setImageBitmap(image);		
		}

		Button goTo = (Button) popupView.findViewById(R.id.popupGoTo);
		bindGoTo(goTo);

		Boolean isFavorite = clientPointDTO.getFavorite();

		CheckBox addToFavorites = (CheckBox) popupView.findViewById(R.id.popupFavorites);
		addToFavorites.setChecked(isFavorite);

		bindAddToFavorites(addToFavorites);			
	}

	public void show()
	{	           
		// Hiding first removes any earlier attachment, because adding a view that already has a
		// parent throws.
		hide();

		// hide() recycles the subscriber's picture, so a popup shown again loads it anew.
		if(image == null && clientPointDTO.getType() == ClientType.SUBSCRIBER)
			((ImageView) popupView.findViewById(R.id.popupImage)).setImageBitmap(image = ImageUtilities.getPopupImage(clientPointDTO.getClientId()));

		if(googleMap)
		{
			// BOTTOM_CENTER puts the panel's bottom middle on the client's point, so the panel
			// sits above it.
			MapView.LayoutParams clientPopup = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
					, clientPointDTO.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);		
			parent.addView(popupView, clientPopup);         	
		}
		else
		{
			// osmdroid uses its own point type, so the point is converted; the last two arguments
			// are zero offsets.
			org.osmdroid.views.MapView.LayoutParams clientPopup = new org.osmdroid.views.MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
					, OfflineMap.convertOsm(clientPointDTO.getPoint()), org.osmdroid.views.MapView.LayoutParams.BOTTOM_CENTER, 0, 0);
			parent.addView(popupView, clientPopup);         
		}				

		isVisible = true;			
	}

	public void hide()
	{	        
		if(isVisible)
		{
			// The flag is cleared before removal, so a second hide does nothing.
			isVisible = false;            
			parent.removeView(popupView);

			if(image != null)
			{
				// Recycling frees the bitmap's memory and the bitmap must not be drawn afterwards,
				// hence the null here and the reload in show.
				image.recycle();
				image = null;
			}
		}
	}

	public ClientPointDTO getClientPointDTO() {
		return clientPointDTO;
	}

	/**
	 * Only swaps the field: views filled by initialise keep the old client's text, while show and
	 * the click handlers use the new one.
	 */
	public void setClientPointDTO(ClientPointDTO clientPointDTO) {
		this.clientPointDTO = clientPointDTO;
	}		
}
