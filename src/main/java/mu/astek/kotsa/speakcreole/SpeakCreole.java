package mu.astek.kotsa.speakcreole;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.SpeakCreoleChildDTO;
import mu.astek.kotsa.dto.SpeakCreoleDTO;
import mu.astek.kotsa.enums.SpeakCreoleLanguageType;
import mu.astek.kotsa.service.SpeakCreoleService;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * Main activity of the speak creole module
 */
public class SpeakCreole extends KotsaMain 
{
	private static int REQ_CODE = 1;
	private TextToSpeech tts = null;
	private boolean ttsIsInit  = false;
	/**
	 * The language choice and the text are kept in fields because they are read later, in onInit,
	 * after the engine check activity returns.
	 */
	private int intSelectTTSLang = 0;
	private String stringAudioTextToSpeak;

	SpeakCreoleService service;
	private List<SpeakCreoleDTO> speakCreoleDTOS;
	
	boolean femaleVoice = true;
	
	private static String talkFemale = "talkFemale";
	SharedPreferences myPrefs;	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		femaleVoice = myPrefs.getBoolean(talkFemale, true);
		
		service = new SpeakCreoleService(this);
		
		// to receive the value passed by the caller activity
		Integer speakCreoleCatId = getIntent().getIntExtra("SpeakCreoleCatId", -1);
		
		// The hardware volume keys adjust the media stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Relies on super.onCreate having set a layout that contains contentView.
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		View speakCreoleView = LayoutInflater.from(this).inflate(R.layout.speak_creole, null);
		contentView.addView(speakCreoleView);
		
		ExpandableListView speakCreoleList = (ExpandableListView) speakCreoleView.findViewById(R.id.speakCreoleList);
		
		final ToggleButton toggleGender = (ToggleButton) findViewById(R.id.toggleGender);
		// Checked means male voice, so the toggle shows the inverse of the stored female flag,
		// which defaults to true when unset.
		toggleGender.setChecked(!femaleVoice);
		
		toggleGender.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Both the preference and the field hold the inverse of the checked state.
				// commit() writes synchronously before the field changes.
				myPrefs.edit().putBoolean(talkFemale, !toggleGender.isChecked()).commit();
				
				femaleVoice = !toggleGender.isChecked();
			}
		});	
		
		speakCreoleDTOS = service.getAllSpeakCreoleInfo(speakCreoleCatId);
		SpeakCreoleAdapter adapter = new SpeakCreoleAdapter(speakCreoleDTOS, this);
		speakCreoleList.setAdapter(adapter);
		
		speakCreoleList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
        {
			// Expanding a group plays its first child, so every group must hold at least one child
			// or get(0) throws.
			@Override
			public void onGroupExpand(int groupPosition) 
			{
				// call onItemClick
				onItemClick(groupPosition, 0);
			}
		});
		
		speakCreoleList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) 
			{
				onItemClick(groupPosition, childPosition);
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
	}
	
	// function called by onGroupExpand and onChildClick
	private void onItemClick(int groupPosition, int childPosition)
	{
		// Positions index straight into the same list the adapter was built from, so both must
		// keep the same order.
		SpeakCreoleDTO item = speakCreoleDTOS.get(groupPosition);
		SpeakCreoleChildDTO selectedItem = item.getChildren().get(childPosition);

		// PS: possible scenarios
		// if language is ENGLISH, and a word is clicked, then use TTS and play the word
		// if language is FRENCH, and a word is clicked, then use TTS and play the word
		// if language is CREOLE, and a word is clicked, then check the sound folder id of that word:
		//		if sound folder id is different from 0, then check if male or female sound clip
		//		if sound folder id is 0, then play BEEP sound
		
		String stringAudioPath;
		
		if(selectedItem.getLanguage() == SpeakCreoleLanguageType.ENGLISH)
		{
			// 0 = English, 1 = French
			intSelectTTSLang = 0;
			// get data to be spoken
			stringAudioTextToSpeak = selectedItem.getWord();
						
			// triggers TTS, and the constructor, check engine data, install voice, and speak
			startTextToSpeech();
		}
		else if(selectedItem.getLanguage() == SpeakCreoleLanguageType.FRENCH)
		{
			// 0 = English, 1 = French
			intSelectTTSLang = 1;
			// get data to be spoken
			stringAudioTextToSpeak = selectedItem.getWord();
						
			// triggers TTS, and the constructor, check engine data, install voice, and speak
			startTextToSpeech();
		}
		else if(selectedItem.getLanguage() == SpeakCreoleLanguageType.CREOLE)
		{
			if(selectedItem.getFolderNumber() != 0)
			{				
				String audio = null;
				
				if(femaleVoice)
					audio = selectedItem.getAudioFemale();
				else
					audio = selectedItem.getAudioMale();
				
				// The path is the phrase's numbered folder followed by the clip name.
				stringAudioPath = concatenateAudioFolderNumebr(selectedItem.getFolderNumber(), audio);
								
				if(stringAudioPath != null)					
					playSoundFromSDcard(stringAudioPath);
				else
					playBeepSound();				
			}
			else
				playBeepSound();
		}
	}
	
	// build the full path of the audio file, or null if the folder id is 0
	private String concatenateAudioFolderNumebr(int intAudioNumber, String stringAudioPath)
	{
		// String.valueOf turns a null cache dir into the text "null" instead of throwing.
		String externalDir = String.valueOf(SplashScreen.externalCacheDir);
		
		// A zero folder yields null, which the caller answers with the beep.
		if(intAudioNumber == 0)
			return null;
		else
			stringAudioPath = externalDir + "/Kotsa/SpeakCreole/" + intAudioNumber + "/" + stringAudioPath;			

		return stringAudioPath;
	}
	
	// play a generic beep sound
	private void playBeepSound()
	{		
        int resID = getResources().getIdentifier("beep", "raw", getPackageName());
        
        MediaPlayer mediaPlayer =  MediaPlayer.create(this, resID);
        // the player frees its resources once the beep has played
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
        	public void onCompletion(MediaPlayer mp)
        	{
        		mp.release();
        	}
        });
        mediaPlayer.start();
	}
	
	// plays the sound from SDcard
	private void playSoundFromSDcard(String audioPath)
	{
		MediaPlayer mediaPlayer =  null;
		FileInputStream fis = null;
		
		mediaPlayer = new MediaPlayer();		
		
		// Failures opening or preparing the file are printed and answered with the beep; the
		// finally block still waits for playback to end, then releases the player and closes the
		// file.
		try
		{
			fis = new FileInputStream(audioPath);
			FileDescriptor fd = fis.getFD();
												
			if(fd != null)
			{
				mediaPlayer.setDataSource(fd);
				mediaPlayer.prepare();
				mediaPlayer.start();
				
				if(mediaPlayer.isPlaying()){
					Log.e(getClass().getSimpleName(), getString(R.string.speakCreoleMediaPlaying) + audioPath);
				}				
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			playBeepSound();
		}
		finally
		{
			// block until file played
			while(mediaPlayer.isPlaying()){}
			
			if(mediaPlayer != null)
			{
				//  frees up any used resources					
				mediaPlayer.reset();
				// reset() before release() returns the player to idle before its resources are
				// freed.
				mediaPlayer.release();
			}
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	// Initial call, checks for the data
	private void startTextToSpeech()
	{
		// Every TTS word starts the engine data check; speaking happens only once the result
		// reaches onActivityResult with REQ_CODE.
		Intent intent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(intent, REQ_CODE);
	}
	
	// called by the API when coming out of the TTS activities
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Initial entry , requestCode == REQ_CODE
		if (requestCode == REQ_CODE)
		{
			// If data installed,  // resultCode will be CHECK_VOICE_DATA_PASS
		    if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) 
		    {
		    	// the engine of the previous word is shut down before a new one is made
		    	if (tts != null)
		    		tts.shutdown();
		    	// triggers the constructor and listener passed in
		        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() 
		        {
		            // onInit runs asynchronously and reads the fields as they are then, so a newer
		            // click before init finishes changes what is spoken.
		            public void onInit(int status) 
		            {
		                // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR
		                if (status == TextToSpeech.SUCCESS) 
		                {
		                    ttsIsInit = true;
		                    
		                    // Only 0 and 1 configure the engine; any other value keeps its default
		                    // locale, pitch and rate.
		                    if(intSelectTTSLang==1)
		                    {
			                    // use the French locale only if it is available
			                    if (tts.isLanguageAvailable(Locale.FRANCE) >= TextToSpeech.LANG_AVAILABLE)
			                    	tts.setLanguage(Locale.FRANCE);
			                    
			    				// set pitch
			                    // setPitch(float): sets the speech pitch for the TextToSpeech engine.
			                    tts.setPitch(1.1f);
			    				// setSpeechRate(float): Sets the speech rate for the TextToSpeech engine.
			                    tts.setSpeechRate(1.0f);
		                    }
		                    else if(intSelectTTSLang==0)
		                    {
			                    // use the UK locale only if it is available
			                    if (tts.isLanguageAvailable(Locale.UK) >= TextToSpeech.LANG_AVAILABLE)
			                    	tts.setLanguage(Locale.UK);
		                    	
			    				// set pitch
			                    // setPitch(float): sets the speech pitch for the TextToSpeech engine.
			                    tts.setPitch(1.1f);
			    				// setSpeechRate(float): Sets the speech rate for the TextToSpeech engine.
			                    tts.setSpeechRate(1.1f);
		                    }
		                    
		                    // Speaking comes after the locale, pitch and rate are set so the word
		                    // uses them.
		                    speak();
		                }
		            }        
		        });	    	
		    } 
		    else 
		    {
		        // missing data, install it
		        Intent installIntent = new Intent();
		        // The word is not spoken on this path; after installing, the user has to tap
		        // again.
		        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		        startActivity(installIntent);
		    }	    
		}
	}
	
	// speak the data
	private void speak() 
	{
		// Guards against speaking before onInit has reported success.
		if (tts != null && ttsIsInit) 
		{
	        /*
	         * QUEUE_ADD - Queue mode where the new entries are added to the end of the queue.
	         */
	        tts.speak(stringAudioTextToSpeak, TextToSpeech.QUEUE_ADD, null);	        
		}
	}

	@Override
	public void onDestroy()
	{
		// the last speech engine is shut down with the screen
		if (tts != null)
			tts.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		
		// Back finishes this screen and returns true so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ret = true;
			this.finish();
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);			
		}	
		
		return(ret);
	}
}
