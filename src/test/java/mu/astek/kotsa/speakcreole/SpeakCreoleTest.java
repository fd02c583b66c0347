/*
 * Tests the Speak Creole screens: the category list, each category's expandable phrases, the
 * recording played for the chosen voice, and the no-data view. PlayingToTheEnd stands in for
 * MediaPlayer's shadow so that playback ends while the app polls isPlaying. sounds() gives every
 * recording a length of 1000 and collects the shadow of each player created, so tests can count
 * and inspect them. lastPlayed finds the recording the app last logged as playing. Each test
 * starts with Host.downloaded; some then empty or downgrade the phrase data before opening the
 * screen, and two run with tablet qualifiers, where categories and phrases share one screen.
 */
package mu.astek.kotsa.speakcreole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ToggleButton;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.SpeakCreoleCategoryDTO;
import mu.astek.kotsa.dto.SpeakCreoleChildDTO;
import mu.astek.kotsa.dto.SpeakCreoleHeaderDTO;
import mu.astek.kotsa.enums.SideMenuType;

@Config(shadows = SpeakCreoleTest.PlayingToTheEnd.class)
public class SpeakCreoleTest extends AppTest {

	/**
	 * The media player, whose recording plays to its end once the app waits for it: the app waits
	 * in a loop on isPlaying, which the test's paused clock would never end.
	 */
	@Implements(MediaPlayer.class)
	public static class PlayingToTheEnd extends ShadowMediaPlayer {
		private int asked;

		@Override
		@Implementation
		protected boolean isPlaying() {
			// Traced per player: the first call while started returns true and sets asked to 1;
			// the second marks the player completed but still returns true; the third returns
			// false, ending the app's loop.
			boolean playing = super.isPlaying();
			// asked only grows while the player is playing, because && skips the increment when
			// playing is false.
			if (playing && asked++ > 0) {
				setState(State.PLAYBACK_COMPLETED);
			}
			return playing;
		}
	}

	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void sounds() {
		// Every source is given a length of 1000 with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Each new player's shadow is added in creation order, so players.get(0) is the first one
		// made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void aCategorysPhrasesPlayTheChosenVoiceAndTheChoiceIsKept() throws Exception {
		Host.downloaded();
		Activity categories = Host.tapMenuItem(SideMenuType.SpeakCreole);
		ListView list = (ListView) categories.findViewById(R.id.speakCreoleCategoryList);
		// Greetings is at list position 1 and Shopping at position 2.
		assertEquals("Greetings", ((SpeakCreoleCategoryDTO) list.getItemAtPosition(1)).getName());
		assertEquals("Shopping", ((SpeakCreoleCategoryDTO) list.getItemAtPosition(2)).getName());

		Activity phrases = open(list, 1);
		ExpandableListView phraseList = (ExpandableListView) phrases.findViewById(R.id.speakCreoleList);
		// Greetings holds three phrases, each shown as the English text followed by its Creole.
		assertEquals("Goodbye Orevwar, Hello Bonzour, Thank you Mersi", phrases(phraseList));
		// Expanding group 1, Hello, plays its recording, and the default voice gives hello_f.wav.
		phraseList.expandGroup(1);
		assertEquals("hello_f.wav", lastPlayed(phrases));

		phrases.findViewById(R.id.toggleGender).performClick();
		// A child view and its flat list position are built so the click reaches the list as a tap
		// on Hello's child would.
		View child = phraseList.getExpandableListAdapter().getChildView(1, 0, true, null, phraseList);
		phraseList.performItemClick(child, phraseList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		assertEquals("hello_m.wav", lastPlayed(phrases));

		phrases.finish();
		Host.current = categories;
		// Reopening the category shows the toggle still checked, and talkFemale is stored as
		// false; the default of true makes a missing key fail this check.
		assertTrue(((ToggleButton) open(list, 1).findViewById(R.id.toggleGender)).isChecked());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(categories).getBoolean("talkFemale", true));
	}

	@Test
	public void aPhraseWithoutARecordingPlaysTheBeep() throws Exception {
		Host.downloaded();
		ListView list = (ListView) Host.tapMenuItem(SideMenuType.SpeakCreole).findViewById(R.id.speakCreoleCategoryList);
		ExpandableListView phraseList = (ExpandableListView) open(list, 1).findViewById(R.id.speakCreoleList);
		// Group 0, Goodbye, has no recording of its own.
		phraseList.expandGroup(0);

		// Only one player was made, for R.raw.beep, and it was started.
		assertEquals(1, players.size());
		assertEquals(R.raw.beep, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void withoutSpeakCreoleDataThePhoneSaysSo() throws Exception {
		Host.downloaded();
		// Every phrase row is deleted after the download, before the screen opens.
		deleteSpeakCreole();
		Activity categories = Host.tapMenuItem(SideMenuType.SpeakCreole);

		assertEquals(View.VISIBLE, categories.findViewById(R.id.speakCreoleNoData).getVisibility());
		assertEquals(View.GONE, categories.findViewById(R.id.speakCreoleCategoryList).getVisibility());
	}

	@Test
	public void anOlderDatabaseWithoutThePhraseCategoriesOpensSpeakCreoleAfterTheUpgrade() throws Exception {
		Host.downloaded();
		// The app's maubil database is opened directly, ref_kreolTalkCategory is dropped and the
		// version is set to 6, so the app meets an older database on its next open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("maubil").getPath(), null, 0);
		db.execSQL("DROP TABLE ref_kreolTalkCategory");
		db.setVersion(6);
		db.close();
		Activity categories = Host.tapMenuItem(SideMenuType.SpeakCreole);

		// After the upgrade there is still no phrase data to show, so the no-data view appears.
		assertEquals(View.VISIBLE, categories.findViewById(R.id.speakCreoleNoData).getVisibility());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheCategoriesAndTheChosenOnesPhrasesShowSideBySide() throws Exception {
		Host.downloaded();
		Activity screen = Host.tapMenuItem(SideMenuType.SpeakCreole);
		assertTrue(screen instanceof SpeakCreoleTablet);
		ListView list = (ListView) screen.findViewById(R.id.speakCreoleCategoryList);
		ExpandableListView phraseList = (ExpandableListView) screen.findViewById(R.id.speakCreoleList);
		assertEquals("Goodbye Orevwar, Hello Bonzour, Thank you Mersi", phrases(phraseList));

		// Clicking Shopping at position 2 swaps the phrases in the same screen's list.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("How much is it? Konbien sa?", phrases(phraseList));
		phraseList.expandGroup(0);
		assertEquals("price_f.wav", lastPlayed(screen));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void withoutSpeakCreoleDataTheTabletSaysSo() throws Exception {
		Host.downloaded();
		deleteSpeakCreole();
		Activity screen = Host.tapMenuItem(SideMenuType.SpeakCreole);

		assertEquals(View.VISIBLE, screen.findViewById(R.id.speakCreoleNoData).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.speakCreoleCategoryList).getVisibility());
		// The phrase list on the tablet has no groups at all.
		assertEquals(0, ((ExpandableListView) screen.findViewById(R.id.speakCreoleList)).getExpandableListAdapter().getGroupCount());
	}

	private static Activity open(ListView categories, int position) {
		// getView builds the row so that performItemClick gets a view; the position is passed as
		// the id as well.
		categories.performItemClick(categories.getAdapter().getView(position, null, categories), position, position);
		// The activity Host.run returns is taken as the phrase screen the click opened.
		return Host.run(500);
	}

	/**
	 * Each phrase in the app's language with its Creole text.
	 */
	private static String phrases(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder phrases = new StringBuilder();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Each group holds the phrase in the app's language, and its first child holds the
			// Creole text.
			phrases.append(i > 0 ? ", " : "").append(((SpeakCreoleHeaderDTO) adapter.getGroup(i)).getWord()).append(' ')
					.append(((SpeakCreoleChildDTO) adapter.getChild(i, 0)).getWord());
		}
		return phrases.toString();
	}

	/**
	 * The downloaded recording the app last said it plays.
	 */
	private static String lastPlayed(Activity activity) {
		String playing = activity.getString(R.string.speakCreoleMediaPlaying);
		File played = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The last log message that starts with the playing text wins; the rest of that
			// message is the recording's path.
			if (item.msg != null && item.msg.startsWith(playing)) {
				played = new File(item.msg.substring(playing.length()));
			}
		}
		// The recording must exist as a file, and only its name is returned.
		assertTrue(played.isFile());
		return played.getName();
	}

	private static void deleteSpeakCreole() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication()).open();
		// Deletes every phrase but keeps the table, so the screens find it empty.
		db.executeSql("DELETE FROM t_speak_creole");
		db.close();
	}
}
