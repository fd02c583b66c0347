/*
 * Shows the phrase categories in a list under a header row, or a no-data message if the service
 * reports none. A tap on a category opens the phrase screen and passes the category id as the
 * "SpeakCreoleCatId" extra. The splash screen's recorded orientation decides which phrase screen
 * opens. The header takes list position 0, so each category sits one position after its index in
 * the categories list.
 */
package mu.astek.kotsa.speakcreole;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.SpeakCreoleCategoryDTO;
import mu.astek.kotsa.service.SpeakCreoleService;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * The category list of the speak creole module
 */
public class SpeakCreoleCategory extends KotsaMain 
{
	ListView speakCreoleCategoryList;
	SpeakCreoleService service;	
	private List<SpeakCreoleCategoryDTO> speakCreoleCategories;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);
				
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		View speakCreoleCategoryView = LayoutInflater.from(this).inflate(R.layout.speak_creole_category, null);
		contentView.addView(speakCreoleCategoryView);
		
		speakCreoleCategoryList = (ListView) findViewById(R.id.speakCreoleCategoryList);
		
		service = new SpeakCreoleService(this);
		
		// Without data, the categories list stays null and no click listener is set, so the list
		// is hidden and the message shown instead.
		if(service.isDataPresent())
		{
			speakCreoleCategories = service.getAllCategories();

			// The header is added before setAdapter, since older platform versions reject headers
			// added after an adapter is set.
			View header = getLayoutInflater().inflate(R.layout.speak_creole_header_listview, null);
			speakCreoleCategoryList.addHeaderView(header);
			
			SpeakCreoleCategoryAdapter lvAdapter = new SpeakCreoleCategoryAdapter(this, speakCreoleCategories);
						
			speakCreoleCategoryList.setAdapter(lvAdapter);
			
			speakCreoleCategoryList.setOnItemClickListener(new MyOnItemSelectedListener());
		}
		else
		{
			TextView textView = (TextView)speakCreoleCategoryView.findViewById(R.id.speakCreoleNoData);
			textView.setVisibility(View.VISIBLE);
			
			speakCreoleCategoryList.setVisibility(View.GONE);
		}
	}
	
	public class MyOnItemSelectedListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
		{			
			// to select the speak creole portrait or landscape
			Intent intent;			
			
			// Any orientation other than portrait, landscape included, opens the tablet screen.
			if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
				intent = new Intent(SpeakCreoleCategory.this, SpeakCreole.class);
			else
				intent = new Intent(SpeakCreoleCategory.this, SpeakCreoleTablet.class);
									
			// A tap on the header row (position 0) is ignored; position 3, for example, reads
			// category index 2.
			if(position-1 >=0)
			{
				// to put the value to pass in intent (removing position by 1 to get the correct cat id as we are using the ListView header)
				intent.putExtra("SpeakCreoleCatId", speakCreoleCategories.get(position-1).getSpeakCreoleCatId());
				startActivityForResult(intent, 0);
			}
		}
	}
}
