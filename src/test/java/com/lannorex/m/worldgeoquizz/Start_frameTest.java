/*
 * Drives Start_frame through Robolectric as a user would: each test launches it, clicks views,
 * lets the main looper's clock run, then reads back texts, drawables, toasts and stored
 * preferences. Reflection reaches the private state behind the screen: the continent lists, the
 * code array iso2Liste and game1 with its right answer index, so a test can pick the right or a
 * wrong button on purpose. The helpers turn a button text back into a code by matching each code's
 * _Land string, so checks on images, continents and neighbours go through resources named after
 * that code. Timing rests on idle, which advances the looper clock so countdown ticks and the
 * pause before the next question fire inside the test.
 */
package com.lannorex.m.worldgeoquizz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Each job of the game through Start_frame as the launcher starts it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class Start_frameTest {

	/**
	 * Ordered so that index i matches the right answer index from game1: ANSWERS[right()] is the
	 * correct button and ANSWERS[(right() + 1) % 4] is always a wrong one.
	 */
	private static final int[] ANSWERS = { R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4 };
	/**
	 * Counted left to right by assertHearts: the first n must show herz_r and the rest herz_g.
	 */
	private static final int[] HEARTS = { R.id.ImageViewH1, R.id.ImageViewH2, R.id.ImageViewH3, R.id.ImageViewH4,
			R.id.ImageViewH5 };
	/**
	 * Key of the best score in the file from prefs(); the tests store it as a string, including
	 * one that is not a number.
	 */
	private static final String SCORE = "vu.samplemaker.geosmash.score";

	/**
	 * Replaced by every launch(), so a test that launches twice acts on the newest activity only.
	 */
	private ActivityController<Start_frame> controller;
	private Start_frame activity;

	// --- the jobs ---

	@Test
	public void startShowsSixLabelledButtonsAndSortsEveryCodeByContinent() throws Exception {
		// The continent lists together must hold every code and nothing else; ru is expected in
		// both europaID and asienID, so a country may sit in two lists.
		launch();
		assertEquals("Map", text(R.id.ButtonMap));
		assertEquals("Flag", text(R.id.ButtonFlag));
		assertEquals("Capital", text(R.id.ButtonCity));
		assertEquals("Random", text(R.id.ButtonMain));
		assertEquals("Settings", text(R.id.ButtonConfig));
		assertEquals("Highscore", text(R.id.ButtonHigh));
		Set<Object> sorted = new HashSet<>();
		for (String list : new String[] { "europaID", "afrikaID", "asienID", "nAmerikaID", "sAmerikaID", "sOzeanienID" }) {
			sorted.addAll((List<?>) field(activity, list));
		}
		assertEquals(new HashSet<>(Arrays.asList(codes())), sorted);
		assertTrue(((List<?>) field(activity, "europaID")).contains("ru"));
		assertTrue(((List<?>) field(activity, "asienID")).contains("ru"));
	}

	@Test
	public void mapQuizShowsTheRightCountrysMap() throws Exception {
		assertQuiz(R.id.ButtonMap, "_map");
	}

	@Test
	public void flagQuizShowsTheRightCountrysFlag() throws Exception {
		assertQuiz(R.id.ButtonFlag, "_flag");
	}

	@Test
	public void capitalQuizShowsFlagMapAndNameWithFourCapitals() throws Exception {
		launch();
		click(R.id.ButtonCity);
		// Here the question names a country in textViewLandSet and the buttons carry capitals, so
		// answersOfCity maps the capitals back to four distinct countries.
		for (int question = 0; question < 12; question++) {
			String code = code(text(R.id.textViewLandSet));
			assertTrue(shows(R.id.imageView3, code + "_flag"));
			assertTrue(shows(R.id.imageView2, code + "_map"));
			assertEquals(string(code + "_Hauptstadt"), text(ANSWERS[right()]));
			assertEquals(4, new HashSet<>(answersOfCity()).size());
			click(ANSWERS[right()]);
			// Waits out the 1000 ms pause after an answer so the next question is on screen before
			// the loop reads it.
			idle(1000);
		}
	}

	@Test
	public void randomModeAsksEachKindOfQuestion() throws Exception {
		launch();
		click(R.id.ButtonMain);
		Set<String> kinds = new HashSet<>();
		for (int question = 0; question < 40; question++) {
			// Only the capital layout has textViewLandSet; map and flag both use imageView3 and
			// are told apart by whether it shows the right country's _map bitmap.
			if (activity.findViewById(R.id.textViewLandSet) != null) {
				kinds.add("capital");
			} else {
				kinds.add(shows(R.id.imageView3, code(text(ANSWERS[right()])) + "_map") ? "map" : "flag");
			}
			click(ANSWERS[right()]);
			idle(1000);
		}
		assertEquals(new HashSet<>(Arrays.asList("map", "flag", "capital")), kinds);
	}

	@Test
	public void answeringColoursTheButtonsScoresOrTakesALifeAndMovesOn() throws Exception {
		launch();
		click(R.id.ButtonMap);
		int right = right();
		// Right after the click the right button is buttongreen and all four are disabled; only
		// after the 1000 ms pause does the score read 1 and the buttons accept clicks again.
		click(ANSWERS[right]);
		assertEquals(R.drawable.buttongreen, background(ANSWERS[right]));
		for (int button : ANSWERS) {
			assertFalse(activity.findViewById(button).isEnabled());
		}
		idle(1000);
		assertEquals("1", text(R.id.textViewPunkte));
		assertTrue(activity.findViewById(R.id.Button1).isEnabled());

		right = right();
		// Any other index is wrong; for right = 3 this picks 0.
		int wrong = (right + 1) % 4;
		click(ANSWERS[wrong]);
		assertEquals(R.drawable.buttonred, background(ANSWERS[wrong]));
		assertEquals(R.drawable.buttongreen, background(ANSWERS[right]));
		// A wrong answer colours the clicked button red, still marks the right one green and greys
		// the fifth heart.
		assertHearts(4);
		idle(1000);
		assertEquals(R.drawable.buttongame, background(ANSWERS[wrong]));
		assertEquals("1", text(R.id.textViewPunkte));
	}

	@Test
	public void countdownRunsFasterWithPointsAndFailsTheQuestionAtItsEnd() throws Exception {
		launch();
		click(R.id.ButtonMap);
		// With no points the count starts at 20 and drops by one per 1000 ms.
		assertEquals("20", text(R.id.textViewTime));
		idle(1000);
		assertEquals("19", text(R.id.textViewTime));
		click(ANSWERS[right()]);
		idle(1000);
		// A right answer restarts the count at 20 for the next question.
		assertEquals("20", text(R.id.textViewTime));
		// one point: a tick every 1000 / sqrt(2) ms
		idle(710);
		assertEquals("19", text(R.id.textViewTime));
		int right = right();
		// At about 707 ms per tick, 14200 ms covers 20 more ticks (20 × 707.1 = 14142), enough to
		// run the count from 19 to its end; the timeout then costs a heart and shows the right
		// button green, like a wrong answer.
		idle(14200);
		assertHearts(4);
		assertEquals(R.drawable.buttongreen, background(ANSWERS[right]));

		// closing the activity stops the countdown
		launch();
		click(R.id.ButtonMap);
		// Destroying the activity must stop its timers: 30 s later its views still show 20 and
		// five hearts.
		controller.pause().stop().destroy();
		idle(30_000);
		assertEquals("20", text(R.id.textViewTime));
		assertHearts(5);
	}

	@Test
	public void gameOverStoresABetterScoreAndReturnsToTheStartScreen() throws Exception {
		// A stored best of 1 lies below the 2 points this game reaches.
		prefs().edit().putString(SCORE, "1").commit();
		launch();
		click(R.id.ButtonFlag);
		for (int question = 0; question < 7; question++) {
			// Two right answers, then five wrong ones that use up all five hearts, so the seventh
			// question ends the game at 2 points.
			click(ANSWERS[question < 2 ? right() : (right() + 1) % 4]);
			idle(1000);
		}
		assertEquals("New Highscore: 2 Points!", ShadowToast.getTextOfLatestToast());
		assertEquals("2", prefs().getString(SCORE, ""));
		assertNotNull(activity.findViewById(R.id.ButtonHigh));
		idle(30_000);
		click(R.id.ButtonMap);
		// The next map quiz starts fresh: 0 points, 20 on the count and five hearts.
		assertEquals("0", text(R.id.textViewPunkte));
		assertEquals("20", text(R.id.textViewTime));
		assertHearts(5);
	}

	@Test
	public void highscoreButtonAndMenuToastTheStoredScore() {
		prefs().edit().putString(SCORE, "7").commit();
		launch();
		click(R.id.ButtonHigh);
		assertEquals("Your Highscore: 7", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.action_highscore);
		// The button and the menu item each show one toast with the same text, two in all.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Your Highscore: 7", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShowTheStoredValuesAndSaveNewOnes() {
		prefs().edit().putString("diff", "hard").putString("time", "10").putString("kontinent", "Asia")
				.putString("learningTime", "2 s").putString(SCORE, "5").commit();
		launch();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals("hard", selected(R.id.SpinnerDif));
		// No language was stored, yet English is expected as the selection.
		assertEquals("English", selected(R.id.spinnerLanguage));
		assertEquals("10", selected(R.id.SpinnerPlayTime));
		assertEquals("Asia", selected(R.id.spinnerKont));
		assertEquals("2 s", selected(R.id.spinnerlearningTime));
		select(R.id.SpinnerDif, "medium");
		select(R.id.SpinnerPlayTime, "30");
		((CheckBox) activity.findViewById(R.id.checkBoxDelete)).setChecked(true);
		// With checkBoxDelete checked, saving also resets the stored best score to 0.
		click(R.id.buttonSave);
		assertEquals("medium", prefs().getString("diff", ""));
		assertEquals("0", prefs().getString(SCORE, ""));
		// Reopening the settings shows the saved choice, and the play time of 30 reaches the next
		// map quiz.
		click(R.id.ButtonConfig);
		assertEquals("medium", selected(R.id.SpinnerDif));
		click(R.id.buttonSave);
		click(R.id.ButtonMap);
		assertEquals("30", text(R.id.textViewTime));
	}

	@Test
	public void mediumDrawsFromTheFirstCountrysContinentAndHardFromItsNeighbours() throws Exception {
		for (String difficulty : new String[] { "medium", "hard" }) {
			prefs().edit().putString("diff", difficulty).commit();
			launch();
			click(R.id.ButtonMap);
			for (int question = 0; question < 10; question++) {
				String first = code(text(R.id.Button1));
				// _Nachbar lists country names separated by ', ', the same form as the button
				// texts.
				List<String> neighbours = Arrays.asList(string(first + "_Nachbar").split(", "));
				for (int button = 1; button < 4; button++) {
					String other = code(text(ANSWERS[button]));
					boolean near = neighbours.contains(text(ANSWERS[button]));
					// Checked against Button1's country, not the right answer's: medium needs a
					// shared continent; hard needs a listed neighbour when there are at least
					// three, else a neighbour or a shared continent.
					boolean expected = difficulty.equals("medium") ? sameContinent(first, other)
							: neighbours.size() >= 3 ? near : near || sameContinent(first, other);
					assertTrue(difficulty + ": " + first + " " + other, expected);
				}
				click(ANSWERS[right()]);
				idle(1000);
			}
		}
	}

	@Test
	public void questionsComeOnlyFromTheChosenContinentAndAllMixesThem() throws Exception {
		prefs().edit().putString("kontinent", "South America").commit();
		launch();
		click(R.id.ButtonCity);
		for (int question = 0; question < 10; question++) {
			for (String name : answersOfCity()) {
				// The stored continent must match the _Kontinent text of every country offered.
				assertEquals("South America", string(code(name) + "_Kontinent"));
			}
			click(ANSWERS[right()]);
			idle(1000);
		}
		prefs().edit().putString("kontinent", "All").commit();
		launch();
		click(R.id.ButtonMap);
		Set<String> continents = new HashSet<>();
		// Two questions under All give eight answers, and more than one continent must come up
		// among them.
		for (String name : answers()) {
			continents.add(string(code(name) + "_Kontinent"));
		}
		click(ANSWERS[right()]);
		idle(1000);
		for (String name : answers()) {
			continents.add(string(code(name) + "_Kontinent"));
		}
		assertTrue(continents.toString(), continents.size() > 1);
	}

	@Test
	public void chosenLanguageRelabelsTheStartScreen() {
		launch();
		click(R.id.ButtonConfig);
		// Saving with Deutsch switches the resource locale to de and relabels the start screen
		// without a new launch.
		select(R.id.spinnerLanguage, "Deutsch");
		click(R.id.buttonSave);
		assertEquals("Karte", text(R.id.ButtonMap));
		assertEquals("Einstellungen", text(R.id.ButtonConfig));
		assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void startMenuItemReturnsToTheStartScreen() throws Exception {
		launch();
		click(R.id.ButtonCity);
		shadowOf(activity).clickMenuItem(R.id.action_start);
		assertEquals("Map", text(R.id.ButtonMap));
		// the countdown and the next question of the left game stop
		idle(30_000);
		click(R.id.ButtonMap);
		// A right answer schedules the next question; leaving at once must cancel it, as the start
		// screen still showing after 30 s proves.
		click(ANSWERS[right()]);
		shadowOf(activity).clickMenuItem(R.id.action_start);
		idle(30_000);
		assertEquals("Map", text(R.id.ButtonMap));
		click(R.id.ButtonMap);
		assertEquals("20", text(R.id.textViewTime));
		assertHearts(5);
	}

	// --- the rules the jobs rest on ---

	@Test
	@Config(qualifiers = "xhdpi")
	public void mapIsSizedToTheScreenInPixelsAtAnyDensity() {
		// Under xhdpi one dp spans two pixels, so the map's layout size is bounded by widthPixels
		// and heightPixels: at most 80 % of the width and 30 % of the height.
		launch();
		click(R.id.ButtonMap);
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams map = activity.findViewById(R.id.imageView3).getLayoutParams();
		assertTrue(map.width + "x" + map.height, map.width <= screen.widthPixels * 0.8f
				&& map.height <= screen.heightPixels * 0.3f);
	}

	@Test
	public void inSampleSizeKeepsAFittingImageAndTakesTheSmallerRoundedRatio() {
		// 50x50 already fits 100x100, so 1. 1000x500 to 300x200 gives ratios of about 3.3 and 2.5,
		// and 3 is expected. 200x900 to 100x300 gives 2 and 3, and the smaller, 2, is expected.
		assertEquals(1, City_GameMode.calculateInSampleSize(bounds(50, 50), 100, 100));
		assertEquals(3, City_GameMode.calculateInSampleSize(bounds(1000, 500), 300, 200));
		assertEquals(2, City_GameMode.calculateInSampleSize(bounds(200, 900), 100, 300));
	}

	@Test
	public void setScoreKeepsAHigherScoreAndReplacesANonNumericOne() throws Exception {
		launch();
		// setScore is private and reached by reflection after the points are set to 3.
		activity.setPunkte(3);
		Method setScore = Start_frame.class.getDeclaredMethod("setScore", int.class);
		setScore.setAccessible(true);
		prefs().edit().putString(SCORE, "9").commit();
		setScore.invoke(activity, 3);
		// A stored 9 beats 3 and stays.
		assertEquals("9", prefs().getString(SCORE, ""));
		prefs().edit().putString(SCORE, "none").commit();
		setScore.invoke(activity, 3);
		// A stored value that is not a number gives way to 3, and neither call shows a toast.
		assertEquals("3", prefs().getString(SCORE, ""));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void neighboursAreFilledFromTheContinentWhenFewerThanThree() throws Exception {
		launch();
		click(R.id.ButtonMap);
		Method getNeighbour = City_GameMode.class.getDeclaredMethod("getNeighbour", int.class);
		getNeighbour.setAccessible(true);
		List<String> codes = Arrays.asList(codes());
		List<String> europe = (List<String>) field(activity, "europaID");
		for (String code : new String[] { "de", "pt", "is" }) {
			List<String> picked = new ArrayList<>();
			// getNeighbour takes an index into iso2Liste and returns indices into the same array,
			// mapped back to codes here.
			for (int index : (int[]) getNeighbour.invoke(field(activity, "game1"), codes.indexOf(code))) {
				picked.add(codes.get(index));
			}
			List<String> neighbours = Arrays.asList(string(code + "_Nachbar").split(", "));
			for (String other : picked) {
				boolean near = neighbours.contains(string(other + "_Land"));
				// de may only get listed neighbours; pt and is may also get European codes, and pt
				// must still get es.
				assertTrue(code + " " + picked, code.equals("de") ? near : near || europe.contains(other));
			}
			if (code.equals("pt")) {
				assertTrue(picked.contains("es"));
			}
		}
	}

	@Test
	public void learningTimeIsParsedAsSecondsAndPlayTimeOffStopsTheCountdown() throws Exception {
		prefs().edit().putString("learningTime", "3 s").putString("time", "off").commit();
		launch();
		click(R.id.ButtonConfig);
		click(R.id.buttonSave);
		click(R.id.ButtonMap);
		// With the countdown off the time shows the infinity sign and a full minute passes without
		// losing a heart.
		assertEquals("\u221e", text(R.id.textViewTime));
		idle(60_000);
		assertHearts(5);
		click(ANSWERS[right()]);
		// The buttons stay disabled 2999 ms after the answer and are enabled at 3000 ms, so "3 s"
		// became a 3000 ms pause.
		idle(2999);
		assertFalse(activity.findViewById(R.id.Button1).isEnabled());
		idle(1);
		assertTrue(activity.findViewById(R.id.Button1).isEnabled());
	}

	// --- helpers ---

	private void assertQuiz(int startButton, String art) throws Exception {
		launch();
		click(startButton);
		assertEquals("0", text(R.id.textViewPunkte));
		assertEquals("20", text(R.id.textViewTime));
		assertHearts(5);
		for (int question = 0; question < 12; question++) {
			// The right button's text gives the code whose art drawable must fill imageView3.
			assertTrue(shows(R.id.imageView3, code(text(ANSWERS[right()])) + art));
			assertEquals(4, new HashSet<>(answers()).size());
			for (String name : answers()) {
				// code() returns null for a text that is no country's _Land string.
				assertNotNull(name, code(name));
			}
			click(ANSWERS[right()]);
			idle(1000);
		}
	}

	private void launch() {
		// setup() runs create, start and resume, leaving the start screen shown.
		controller = Robolectric.buildActivity(Start_frame.class).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling the looper runs what the click posted, so the screen is settled before the next
		// check.
		shadowOf(getMainLooper()).idle();
	}

	private static void idle(long millis) {
		// Advances the paused looper's clock and runs every task due by then; countdown ticks and
		// delayed next questions fire only here.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private List<String> answers() {
		List<String> names = new ArrayList<>();
		for (int button : ANSWERS) {
			names.add(text(button));
		}
		return names;
	}

	/** The country names behind the four capitals on the buttons of the capital quiz. */
	private List<String> answersOfCity() {
		List<String> names = new ArrayList<>();
		for (String capital : answers()) {
			for (String code : codes()) {
				if (string(code + "_Hauptstadt").equals(capital)) {
					names.add(string(code + "_Land"));
				}
			}
		}
		// Fails unless the four capitals match four codes in all.
		assertEquals(4, names.size());
		return names;
	}

	private int right() throws Exception {
		return ((City_GameMode) field(activity, "game1")).getRichtigeAntwort();
	}

	private String string(String name) {
		// A name with no string resource resolves to id 0 and makes getString throw.
		return activity.getResources().getString(id(name, "string"));
	}

	private int id(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	private String code(String name) {
		for (String code : codes()) {
			if (string(code + "_Land").equals(name)) {
				return code;
			}
		}
		return null;
	}

	private boolean sameContinent(String first, String other) {
		// A _Kontinent value may list several continents separated by ', '; one shared entry is
		// enough.
		List<String> continents = Arrays.asList(string(first + "_Kontinent").split(", "));
		for (String continent : string(other + "_Kontinent").split(", ")) {
			if (continents.contains(continent)) {
				return true;
			}
		}
		return false;
	}

	private boolean shows(int imageView, String art) {
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(imageView)).getDrawable();
		// sameAs compares size, config and pixels, so the shown image must equal the decoded art
		// drawable.
		return shown.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), id(art, "drawable")));
	}

	private int background(int id) {
		// The resource id the background drawable was created from, read through its shadow.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void assertHearts(int red) {
		for (int i = 0; i < HEARTS.length; i++) {
			int heart = shadowOf(((ImageView) activity.findViewById(HEARTS[i])).getDrawable()).getCreatedFromResId();
			assertEquals("heart " + (i + 1), i < red ? R.drawable.herz_r : R.drawable.herz_g, heart);
		}
	}

	private String selected(int spinner) {
		return ((Spinner) activity.findViewById(spinner)).getSelectedItem().toString();
	}

	private void select(int id, String item) {
		Spinner spinner = activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				// The loop does not stop at a match, so with duplicate items the last one is
				// selected.
				spinner.setSelection(i);
			}
		}
	}

	private static SharedPreferences prefs() {
		// The file the activity keeps its settings and best score in, as the tests that seed it
		// before launch show.
		return RuntimeEnvironment.getApplication().getSharedPreferences("vu.samplemaker.geosmash",
				Context.MODE_PRIVATE);
	}

	/**
	 * Fakes the bounds a decode would report, with no image behind them.
	 */
	private static BitmapFactory.Options bounds(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return options;
	}

	private static String[] codes() {
		try {
			// The checked exception is rethrown unchecked so static callers need no throws clause.
			return (String[]) field(null, "iso2Liste");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// A null owner means a static field of Start_frame; otherwise only the owner's own class
		// is searched, not its superclasses.
		Class<?> type = owner == null ? Start_frame.class : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
