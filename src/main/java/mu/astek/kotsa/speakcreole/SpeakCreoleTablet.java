/*
 * Shows a tablet screen with a category list beside an expandable list of phrases, and voices the
 * phrase the user taps. onCreate fills the category list from SpeakCreoleService, and a category
 * tap reloads the phrase list for that category id; initialiseSpeakCreole then loads category 1
 * and sends group expands and child clicks to onItemClick. English and French children are spoken
 * by a text-to-speech engine that is built once the voice-data check returns. Creole children play
 * a recorded file picked by the saved voice gender, with a beep as fallback. The fields
 * intSelectTTSLang, stringAudioTextToSpeak and femaleVoice carry each choice from the click to the
 * playback code.
 */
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
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.SpeakCreoleCategoryDTO;
import mu.astek.kotsa.dto.SpeakCreoleChildDTO;
import mu.astek.kotsa.dto.SpeakCreoleDTO;
import mu.astek.kotsa.enums.SpeakCreoleLanguageType;
import mu.astek.kotsa.service.SpeakCreoleService;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * This class is the main class for handling the Speak Creole feature
 */
public class SpeakCreoleTablet extends KotsaMain
{
	private SpeakCreoleAdapter adapter;

	private List<SpeakCreoleDTO> speakCreoleDTOS;

	private List<SpeakCreoleCategoryDTO> speakCreoleCategories;

	private ExpandableListView speakCreoleList;

	ListView speakCreoleCategoryList;

	private TextToSpeech tts = null;

	/**
	 * Request code that ties the voice-data check started in startTextToSpeech to its answer in
	 * onActivityResult.
	 */
	private static int REQ_CODE = 1;

	private boolean ttsIsInit = false;

	private int intSelectTTSLang = 0; // 0 = UK English; 1 = France French

	private String stringAudioTextToSpeak;

	/**
	 * True selects the female recording of a Creole child; it mirrors the "talkFemale" preference
	 * and the gender toggle.
	 */
	boolean femaleVoice = true;

	SharedPreferences myPrefs;

	SpeakCreoleService service;

	private static String talkFemale = "talkFemale";

	/**
	 * Category whose phrases fill speakCreoleList; it starts at 1, so the first load in
	 * initialiseSpeakCreole shows that category until a category tap replaces it.
	 */
	private Integer speakCreoleCatId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		View speakCreoleCategoryView = LayoutInflater.from(this).inflate(R.layout.speak_creole_tablet, null);
		contentView.addView(speakCreoleCategoryView);

		speakCreoleCategoryList = (ListView) speakCreoleCategoryView.findViewById(R.id.speakCreoleCategoryList);

		service = new SpeakCreoleService(SpeakCreoleTablet.this);
		speakCreoleList = (ExpandableListView) speakCreoleCategoryView.findViewById(R.id.speakCreoleList);

		// Without data only the no-data text is shown, but initialiseSpeakCreole below still runs
		// and sets up the phrase list.
		if (service.isDataPresent())
		{
			speakCreoleCategories = service.getAllCategories();

			View header = getLayoutInflater().inflate(R.layout.speak_creole_header_listview, null);
			speakCreoleCategoryList.addHeaderView(header);

			final SpeakCreoleCategoryAdapter lvAdapter = new SpeakCreoleCategoryAdapter(this, speakCreoleCategories);
			speakCreoleCategoryList.setAdapter(lvAdapter);

			speakCreoleCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
				{
					System.out.println("onclick");
					// Position 0 is the header view
					if ((position - 1) >= 0)
					{
						// List positions are one ahead of the category indexes, so a tap on
						// position 3 reads speakCreoleCategories index 2.
						speakCreoleCatId = speakCreoleCategories.get(position - 1).getSpeakCreoleCatId();
						System.out.println("speakCreoleCatId:" + String.valueOf(speakCreoleCatId));

						speakCreoleDTOS = service.getAllSpeakCreoleInfo(speakCreoleCatId);
						adapter = new SpeakCreoleAdapter(speakCreoleDTOS, SpeakCreoleTablet.this);
						// speakCreoleDTOS is replaced together with the adapter, because
						// onItemClick finds the tapped child by indexing this same list by group
						// position.
						speakCreoleList.setAdapter(adapter);
					}
				}
			});
		}
		else
		{
			((TextView) speakCreoleCategoryView.findViewById(R.id.speakCreoleNoData)).setVisibility(View.VISIBLE);
			speakCreoleCategoryList.setVisibility(View.GONE);
		}

		initialiseSpeakCreole();
	}

	private void initialiseSpeakCreole()
	{
		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference counts as the female voice.
		femaleVoice = myPrefs.getBoolean(talkFemale, true);

		service = new SpeakCreoleService(SpeakCreoleTablet.this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		final ToggleButton toggleGender = (ToggleButton) findViewById(R.id.toggleGender);
		// Checked means the male voice, so the toggle shows the inverse of femaleVoice.
		toggleGender.setChecked(!femaleVoice);
		toggleGender.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The preference is written synchronously with commit, then the field is updated;
				// both store the inverse of the toggle state.
				myPrefs.edit().putBoolean(talkFemale, !toggleGender.isChecked()).commit();
				femaleVoice = !toggleGender.isChecked();
			}
		});

		speakCreoleDTOS = service.getAllSpeakCreoleInfo(speakCreoleCatId);

		adapter = new SpeakCreoleAdapter(speakCreoleDTOS, this);
		speakCreoleList.setAdapter(adapter);

		speakCreoleList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Expanding a group plays its first child at index 0, so every group is expected
				// to have at least one child.
				onItemClick(groupPosition, 0);

			}
		});

		speakCreoleList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				onItemClick(groupPosition, childPosition);

				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});
	}

	private void onItemClick(int groupPosition, int childPosition)
	{
		// The group and child indexes from the list are used directly on speakCreoleDTOS, so the
		// adapter on screen must be built from this list.
		SpeakCreoleDTO item = speakCreoleDTOS.get(groupPosition);
		SpeakCreoleChildDTO selectedItem = item.getChildren().get(childPosition);

		// A language other than these three matches no branch and makes no sound.
		if (selectedItem.getLanguage() == SpeakCreoleLanguageType.ENGLISH)
		{
			intSelectTTSLang = 0;
			stringAudioTextToSpeak = selectedItem.getWord();
			startTextToSpeech();
		}
		else if (selectedItem.getLanguage() == SpeakCreoleLanguageType.FRENCH)
		{
			intSelectTTSLang = 1;
			stringAudioTextToSpeak = selectedItem.getWord();
			startTextToSpeech();
		}
		else if (selectedItem.getLanguage() == SpeakCreoleLanguageType.CREOLE)
		{
			// Folder number 0 means the child has no recording folder, so only the beep plays.
			if (selectedItem.getFolderNumber() != 0)
			{
				String audio = femaleVoice ? selectedItem.getAudioFemale() : selectedItem.getAudioMale();
				String stringAudioPath = concatenateAudioFolderNumebr(selectedItem.getFolderNumber(), audio);

				if (stringAudioPath != null)
					playSoundFromSDcard(stringAudioPath);
				else
					playBeepSound();
			}
			else
				playBeepSound();
		}

	}

	/*
	 * Get the path of the audio
	 */
	private String concatenateAudioFolderNumebr(int intAudioNumber, String stringAudioPath)
	{

		// A zero folder gives null; otherwise the folder number names the audio's folder, e.g.
		// folder 3 and audio "a.mp3" give externalCacheDir + "/Kotsa/SpeakCreole/3/a.mp3".
		return intAudioNumber == 0 ? null
				: (SplashScreen.externalCacheDir + "/Kotsa/SpeakCreole/" + intAudioNumber + "/") + stringAudioPath;
	}

	private void playBeepSound()
	{
		// The raw resource named "beep" is looked up by name while the app runs.
		int resID = getResources().getIdentifier("beep", "raw", getPackageName());
		MediaPlayer mediaPlayer = MediaPlayer.create(this, resID);
		// The player frees its resources once the beep has played.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				mp.release();
			}
		});
		mediaPlayer.start();
	}

	/* Plays audio if audio exists on SD card */
	private void playSoundFromSDcard(String audioPath)
	{
		MediaPlayer mediaPlayer = new MediaPlayer();
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(audioPath);
			FileDescriptor fd = fis.getFD();
			if (fd != null)
			{
				// The stream that provides this descriptor stays open until the finally block
				// closes it, after the player is released.
				mediaPlayer.setDataSource(fd); // setup song from SD card
				// prepare() blocks until the player is ready; an unreadable file throws here and
				// leads to the beep in the catch block.
				mediaPlayer.prepare();
				mediaPlayer.start(); // play song from SD card
				if (mediaPlayer.isPlaying())
				{
					Log.e(this.getClass().getSimpleName(), getString(R.string.speakCreoleMediaPlaying) + audioPath);
				}
			}
		}
		catch (Exception e)
		{
			// A missing or unplayable recording is answered with the beep.
			e.printStackTrace();
			playBeepSound();
		}
		finally
		{
			// Release waits until playback has stopped, so reset() and release() run only after
			// the sound has finished or failed to start; the file is closed after them.
			while (mediaPlayer.isPlaying())
			{
				// Just wait for the sound to finish and then release the media player resources
			}
			if (mediaPlayer != null)
			{
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			if (fis != null)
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

	private void startTextToSpeech()
	{
		// Asks the installed speech engine to check its voice data; the answer comes back to
		// onActivityResult under REQ_CODE.
		Intent intent = new Intent(
				"android.speech.tts.engine.CHECK_TTS_DATA");
		startActivityForResult(intent, REQ_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQ_CODE)
		{
			// Any result other than CHECK_VOICE_DATA_PASS opens the
			// voice-data installer and nothing is spoken for this tap.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
			{
				// A new engine is built on every pass, after the previous one is shut down, and
				// onInit reads intSelectTTSLang and stringAudioTextToSpeak only then, so both must be
				// set before startTextToSpeech() is called.
				if (tts != null)
					tts.shutdown();
				tts = new TextToSpeech(this, new TextToSpeech.OnInitListener()
				{
					public void onInit(int status)
					{
						if (status == TextToSpeech.SUCCESS)
						{
							ttsIsInit = true;
							// A value of 1 asks for France French and 0 for UK English. The
							// language is set only when isLanguageAvailable reports at least
							// LANG_AVAILABLE; otherwise the engine keeps its current language.
							// Pitch is 1.1 for both, and the speech rate is 1 for French and 1.1
							// for English.
							if (intSelectTTSLang == 1)
							{
								if (tts.isLanguageAvailable(Locale.FRANCE) >= TextToSpeech.LANG_AVAILABLE)
									tts.setLanguage(Locale.FRANCE);
								tts.setPitch((float) 1.1);
								tts.setSpeechRate((float) 1);
							}
							else if (intSelectTTSLang == 0)
							{
								if (tts.isLanguageAvailable(Locale.UK) >= TextToSpeech.LANG_AVAILABLE)
									tts.setLanguage(Locale.UK);
								tts.setPitch((float) 1.1);
								tts.setSpeechRate((float) 1.1);
							}
							// Speaking is started from onInit, after ttsIsInit has been set, so
							// the guard in speak() lets the text through.
							speak();
						}
					}

				});
			}
			else
			{
				Intent installVoice = new Intent(
						"android.speech.tts.engine.INSTALL_TTS_DATA");
				startActivity(installVoice);
			}
		}
	}

	private void speak()
	{
		// Nothing is spoken until onInit has marked the engine ready; QUEUE_ADD puts the text
		// behind any speech already queued on this engine.
		if (tts != null && ttsIsInit)
		{
			tts.speak(stringAudioTextToSpeak,
					TextToSpeech.QUEUE_ADD, null);
		}
	}

	@Override
	public void onDestroy()
	{
		// The last speech engine is shut down with the screen.
		if (tts != null)
			tts.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back closes the screen at once and counts as handled; any other key goes to
			// KotsaMain's onKeyDown.
			finish();

			handled = true;
		}

		if (!handled)
		{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
