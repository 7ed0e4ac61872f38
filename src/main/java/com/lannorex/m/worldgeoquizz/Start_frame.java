/*
 * Runs a geography quiz inside one activity: the start screen, the settings screen and the game
 * screens are swapped in with setContentView. Each game screen hands its buttons, images, heart
 * views and the current lives and score to a City_GameMode, together with a mode number (0 from
 * the map screen, 1 from the flag screen, 2 from the city screen). At creation the ISO codes are
 * sorted into continent lists by reading each country's continent string resource, and those lists
 * go to every game. An answer click or a countdown timeout goes through setButton, which scores
 * through the game object and colours the buttons. After timeToLearn milliseconds it either shows
 * the next question or, at zero lives, saves the highscore and returns to the start screen; both
 * the countdown and that delayed step are what-0 messages on mRedrawHandler, so removeMessages(0)
 * cancels both.
 */
package com.lannorex.m.worldgeoquizz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Single activity that swaps between the start screen, the settings screen and the three quiz
 * layouts with setContentView, keeping lives and score in fields across those swaps.
 */
public class Start_frame extends Activity implements View.OnClickListener {

	/**
	 * Created during construction on the main thread, so its ticks and posted runnables run on the
	 * UI thread and may touch views.
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	/**
	 * Lives and score are kept here across screen swaps; each new City_GameMode starts from them,
	 * and setButton copies them back after every answer.
	 */
	private int life = 5;
	private int punkte = 0;
	/**
	 * Difficulty passed to the game; intGuiStd replaces it with the saved "diff" preference when
	 * one exists.
	 */
	private String difficult = "easy";
	/**
	 * Continent filter passed to the game; intGuiStd sets it to the saved value, or to "All" when
	 * none is saved.
	 */
	private String kontinent;
	private Button ButtonFlag;
	private Button ButtonMap;
	private Button ButtonCity;
	private Spinner spinnerDif;
	/**
	 * Heart views of the current game screen, rebound by each game-screen method because
	 * setContentView replaces them.
	 */
	private ImageView[] liveArray = new ImageView[5];
	/**
	 * Countdown ticks already shown for the current question; reset to 0 whenever a question ends
	 * or the game is left.
	 */
	private int icounter;

	private City_GameMode game1;
	private Button ButtonMain;
	private Button Button1;
	private Button Button2;
	private Button Button3;
	private Button Button4;
	private TextView textLand;
	private ImageView Map1;
	private ImageView Map2;
	private TextView textPunkte;
	private TextView textTime;
	/**
	 * Countdown length in ticks; -1 means the "off" setting and shows an infinity sign instead of
	 * counting down.
	 */
	private int timeToPlay = 20;
	/**
	 * Pause in milliseconds between an answer and the next step, so the green and red marks stay
	 * visible.
	 */
	private int timeToLearn = 1000;
	private Button ButtonConfig;
	private Button ButtonSave;
	private String lang = "default";
	private Spinner spinnerLang;
	/**
	 * Set to true only by the main button; when true, each next question rebuilds a randomly
	 * chosen game screen.
	 */
	private boolean random = false;
	private Spinner spinnerTime;
	private Spinner spinnerlearningTime;
	private Button ButtonHigh;
	/**
	 * Name of the SharedPreferences file that holds every setting and the highscore.
	 */
	private final String packageName = "vu.samplemaker.geosmash";
	private CheckBox deleteSave;
	private String scoreRef = packageName + ".score";
	private Spinner spinnerCont;

	// array to syncronise iso and MAP data

	private static final String[] iso2Liste = { "af", "eg", "al", "dz", "ad", "ao", "ag", "gq", "ar", "am", "az", "et",
			"au", "bs", "bh", "bd", "bb", "be", "bz", "bj", "bt", "bo", "ba", "bw", "br", "bn", "bg", "bf", "bi", "cl",
			"tw", "cn", "ck", "cr", "dk", "de", "dm", "do", "dj", "ec", "sv", "ci", "er", "ee", "fj", "fi", "fr", "ga",
			"gm", "ge", "gh", "gd", "gr", "gt", "gn", "gw", "gy", "ht", "hn", "in", "id", "iq", "ir", "ie", "is", "il",
			"it", "jm", "jp", "ye", "jo", "kh", "cm", "ca", "cv", "kz", "qa", "ke", "kg", "ki", "co", "km", "cd", "cg",
			"kp", "kr", "hr", "cu", "kw", "la", "ls", "lv", "lb", "lr", "ly", "li", "lt", "lu", "mg", "mw", "my", "mv",
			"ml", "mt", "ma", "mh", "mr", "mu", "mk", "mx", "fm", "md", "mc", "mn", "me", "mz", "mm", "na", "nr", "np",
			"nz", "ni", "nl", "ne", "ng", "nu", "no", "om", "at", "tl", "pk", "ps", "pw", "pa", "pg", "py", "pe", "ph",
			"pl", "pt", "rw", "ro", "ru", "sb", "zm", "ws", "sm", "st", "sa", "se", "ch", "sn", "rs", "sc", "sl", "zw",
			"sg", "sk", "si", "so", "es", "lk", "kn", "lc", "vc", "za", "sd", "ss", "sr", "sz", "sy", "tj", "tz", "th",
			"tg", "to", "tt", "td", "cz", "tn", "tr", "tm", "tv", "ug", "ua", "hu", "uy", "uz", "vu", "va", "ve", "ae",
			"us", "gb", "vn", "by", "eh", "cf", "cy" };

	/**
	 * Filled once by readData with entries of iso2Liste and handed to every City_GameMode.
	 */
	private ArrayList<String> europaID = new ArrayList<String>();
	private ArrayList<String> afrikaID = new ArrayList<String>();
	private ArrayList<String> asienID = new ArrayList<String>();
	private ArrayList<String> nAmerikaID = new ArrayList<String>();
	private ArrayList<String> sAmerikaID = new ArrayList<String>();
	private ArrayList<String> sOzeanienID = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intGuiStd();
		// readData is called only here, once per activity instance, so the continent lists are
		// never filled twice.
		readData();

	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown tick and next question, so they stop and release this activity.
		mRedrawHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * For each code, looks up the resource named "<code>_Kontinent" and tries every entry of
	 * kontinent_arrays against it; the index of a matching entry chooses the list.
	 */
	private void readData() {
		String[] kontinentArray = this.getResources().getStringArray(R.array.kontinent_arrays);

		for (String iso2 : iso2Liste) {
			// getIdentifier returns 0 when no such resource exists, and getString then throws
			// Resources.NotFoundException, so every code in iso2Liste needs this resource.
			int kontinentID = this.getResources().getIdentifier("@string/" + iso2 + "_Kontinent", "string",
					this.getPackageName());
			String kontinent = this.getResources().getString(kontinentID);
			int i = 0;
			for (String kontinentEle : kontinentArray) {
				// The array entry is used as the regex and find() accepts it anywhere in the
				// country's text, so a country that matches several entries lands in several
				// lists.
				if (match(kontinent, kontinentEle)) {

					// Index 0 and any index above 7 fall to default and fill no list; indices 6
					// and 7 both fill sOzeanienID.
					switch (i) {
					case 1: //Afrika
						afrikaID.add(iso2);
						break;
					case 2: //Europa
						europaID.add(iso2);
						break;
					case 3: //Asien
						asienID.add(iso2);
						break;
					case 4: //Amerika
						nAmerikaID.add(iso2);
						break;
					case 5:
						sAmerikaID.add(iso2);
						break;
					case 6:
						sOzeanienID.add(iso2);
						break;
					case 7:
						sOzeanienID.add(iso2);
						break;
					default:
						break;
					}

				}
				// Counts every entry, matched or not, so i stays equal to the entry's position in
				// kontinent_arrays.
				i++;
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.start_frame, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// true marks the three handled items as consumed; any other id goes to the superclass.
		boolean erg = true;
		Toast toast;
		switch (item.getItemId()) {
		case R.id.action_highscore:
			// The string is empty before any score has been saved, so the toast then shows no
			// number.
			String high = getSharedPreferences(scoreRef);
			toast = Toast.makeText(this, "Your Highscore: " + high, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.action_settings:
			intGuiConfig();
			break;
		case R.id.action_start:
			// Stops the countdown and the pending next question, as leaving for the settings does.
			mRedrawHandler.removeMessages(0);
			// Resets the tick count so that a later game screen starts the full countdown.
			icounter = 0;
			intGuiStd();
			break;
		default:
			erg = super.onOptionsItemSelected(item);
			break;
		}

		return erg;
	}

	/**
	 * Opens the settings screen and sets each spinner to its saved value; a key that was never
	 * saved leaves the layout's default item selected.
	 */
	private void intGuiConfig() {

		// Drops the pending countdown tick and next question (a posted runnable's message has what 0
		// too), so the game stops once its screen is left.
		mRedrawHandler.removeMessages(0);
		// Lives and score are reset here, so leaving for the settings abandons the running game.
		icounter = 0;
		life = 5;
		punkte = 0;

		setContentView(R.layout.config);
		spinnerDif = (Spinner) findViewById(R.id.SpinnerDif);
		String diff = getSharedPreferences("diff");
		if (diff.length() != 0) {
			setSpinerSelection(spinnerDif, diff, getResources().getStringArray(R.array.difficult_arrays));
		}

		spinnerLang = (Spinner) findViewById(R.id.spinnerLanguage);
		String lang = getSharedPreferences("lang");
		if (lang.length() != 0) {
			setSpinerSelection(spinnerLang, lang, getResources().getStringArray(R.array.country_arrays));
		}

		spinnerTime = (Spinner) findViewById(R.id.SpinnerPlayTime);
		String time = getSharedPreferences("time");
		if (time.length() != 0) {
			setSpinerSelection(spinnerTime, time, getResources().getStringArray(R.array.playtime_arrays));
		}

		spinnerCont = (Spinner) findViewById(R.id.spinnerKont);
		String kont = getSharedPreferences("kontinent");
		if (time.length() != 0) {
			setSpinerSelection(spinnerCont, kont, getResources().getStringArray(R.array.kontinent_arrays));
		}

		spinnerlearningTime = (Spinner) findViewById(R.id.spinnerlearningTime);
		String learningTime = getSharedPreferences("learningTime");
		if (learningTime.length() != 0) {
			setSpinerSelection(spinnerlearningTime, learningTime,
					getResources().getStringArray(R.array.learningTime_arrays));

			// Applies the saved learning time at once, so timeToLearn matches the spinner even
			// before the user saves.
			setTimeToLearn(learningTime);
		}

		ButtonSave = (Button) findViewById(R.id.buttonSave);
		ButtonSave.setOnClickListener(this);

		// Read by setPreferences: when ticked, the saved highscore is overwritten with "0".
		deleteSave = (CheckBox) findViewById(R.id.checkBoxDelete);
	}

	/**
	 * Takes the first run of digits in the item text as seconds; for example "3 s" gives 3 and a
	 * timeToLearn of 3000. Text with no digits makes get(0) throw IndexOutOfBoundsException.
	 */
	private void setTimeToLearn(String learningTime) {
		int time = Integer.valueOf(getMatch(learningTime, "([0-9]+)").get(0));
		timeToLearn = time * 1000;
	}

	/**
	 * Selects the position of the item equal to value; with no equal item the spinner keeps its
	 * selection, and with duplicate items the last one wins.
	 */
	private void setSpinerSelection(Spinner spinner, String value, String[] items) {
		int position = 0;
		for (String str : items) {
			if (str.equals(value)) {
				spinner.setSelection(position);

			}
			position++;
		}
	}

	/**
	 * Shows the start screen and copies the saved settings into the fields the game screens read.
	 * It runs at creation, after saving settings, from the start menu item and after game over.
	 */
	private void intGuiStd() {
		// Must come before setContentView so the layout is inflated with the chosen locale's
		// strings.
		setSystemLanguage();
		setContentView(R.layout.start_gui);

		float dispW = this.getResources().getDisplayMetrics().widthPixels;
		// The integer division happens before the float conversion: a height of 1920 pixels gives
		// 274 per button.
		float dispH = (this.getResources().getDisplayMetrics().heightPixels) / 7;

		// Adds button manually to class
		ButtonMap = (Button) findViewById(R.id.ButtonMap);
		ButtonMap.setOnClickListener(this);
		ButtonMap.setHeight((int) dispH);
		// Widths are fractions of the screen width; at 1080 pixels they give 432 for the map and
		// highscore buttons, 540 for flag and settings, and 972 for city and main.
		ButtonMap.setWidth((int) (dispW * 0.4));

		ButtonFlag = (Button) findViewById(R.id.ButtonFlag);
		ButtonFlag.setOnClickListener(this);
		ButtonFlag.setHeight((int) dispH);
		ButtonFlag.setWidth((int) (dispW * 0.5));

		ButtonCity = (Button) findViewById(R.id.ButtonCity);
		ButtonCity.setOnClickListener(this);
		ButtonCity.setHeight((int) dispH);
		ButtonCity.setWidth((int) (dispW * 0.9));

		ButtonMain = (Button) findViewById(R.id.ButtonMain);
		ButtonMain.setOnClickListener(this);
		ButtonMain.setHeight((int) dispH);
		ButtonMain.setWidth((int) (dispW * 0.9));

		ButtonConfig = (Button) findViewById(R.id.ButtonConfig);
		ButtonConfig.setOnClickListener(this);
		ButtonConfig.setHeight((int) dispH);
		ButtonConfig.setWidth((int) (dispW * 0.5));

		ButtonHigh = (Button) findViewById(R.id.ButtonHigh);
		ButtonHigh.setOnClickListener(this);
		ButtonHigh.setHeight((int) dispH);
		ButtonHigh.setWidth((int) (dispW * 0.4));

		// GetDifficult
		String diff = getSharedPreferences("diff");
		if (diff.length() != 0) {
			// An empty preference keeps the current value, which starts as "easy".
			difficult = diff;
		}

		// set kontinent ID
		String kont = getSharedPreferences("kontinent");
		if (kont.length() != 0) {
			kontinent = kont;
		} else {
			kontinent = "All";
		}

		// Sets PlayTime
		String time = getSharedPreferences("time");
		if (time.length() != 0) {
			// The play-time spinner stores either "off" or a number; any other text makes
			// Integer.valueOf throw NumberFormatException.
			if (time.equals("off")) {
				timeToPlay = -1;
			} else {
				timeToPlay = Integer.valueOf(time);
			}
		}

		String learningTime = getSharedPreferences("learningTime");
		if (learningTime.length() != 0) {
			setTimeToLearn(learningTime);
		}
	}

	/**
	 * Switches the app's resources to the saved language; with no saved language the device locale
	 * stays in effect.
	 */
	private void setSystemLanguage() {

		String lang = getSharedPreferences("lang");
		if (lang.length() != 0) {

			this.lang = lang;

			Resources res = getResources();
			// Change locale settings in the app.
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();

			// The saved value is the visible name from country_arrays; getLanguage turns it into a
			// language code.
			String langIso2 = getLanguage();

			conf.locale = new Locale(langIso2);
			res.updateConfiguration(conf, dm);

		}
	}

	/**
	 * Finds lang in country_arrays and returns the entry at the same position in
	 * country_arraysValues, so the two arrays must be parallel; returns null when no name matches.
	 */
	private String getLanguage() {
		String[] countries = this.getResources().getStringArray(R.array.country_arrays);
		int position = 0;
		for (String str : countries) {

			if (lang.equals(str)) {

				String[] langIso2 = this.getResources().getStringArray(R.array.country_arraysValues);
				return langIso2[position];
			}
			position++;
		}

		return null;

	}

	/**
	 * Map quiz: uses the std_game layout, passes no second image and no country label, and uses
	 * mode 0.
	 */
	private void intGuiMap() {
		setContentView(R.layout.std_game);

		Map1 = (ImageView) findViewById(R.id.imageView3);

		liveArray[0] = ((ImageView) findViewById(R.id.ImageViewH1));
		liveArray[1] = ((ImageView) findViewById(R.id.ImageViewH2));
		liveArray[2] = ((ImageView) findViewById(R.id.ImageViewH3));
		liveArray[3] = ((ImageView) findViewById(R.id.ImageViewH4));
		liveArray[4] = ((ImageView) findViewById(R.id.ImageViewH5));

		textPunkte = (TextView) findViewById(R.id.textViewPunkte);
		textTime = (TextView) findViewById(R.id.textViewTime);

		Button1 = (Button) findViewById(R.id.Button1);
		Button1.setOnClickListener(this);

		Button2 = (Button) findViewById(R.id.Button2);
		Button2.setOnClickListener(this);

		Button3 = (Button) findViewById(R.id.Button3);
		Button3.setOnClickListener(this);

		Button4 = (Button) findViewById(R.id.Button4);
		Button4.setOnClickListener(this);

		// updateUI below overwrites this text right away with the configured time or the infinity
		// sign.
		textTime.setText("10");

		// The game receives the current life and punkte; setButton reads the updated values back
		// from it after each answer.
		game1 = new City_GameMode(Button1, Button2, Button3, Button4, Map1, null, iso2Liste, getApplicationContext(),
				getLife(), getPunkte(), liveArray, textPunkte, null, 0, difficult, kontinent,
				europaID, afrikaID, asienID, nAmerikaID, sAmerikaID, sOzeanienID);

		// Starts the countdown: the first call shows timeToPlay and schedules the next tick.
		updateUI();
		game1.nextQuestion();
	}

	/**
	 * Flag quiz: same layout and wiring as the map quiz, with mode 1.
	 */
	private void intGuiFlag() {
		setContentView(R.layout.std_game);

		Map1 = (ImageView) findViewById(R.id.imageView3);

		liveArray[0] = ((ImageView) findViewById(R.id.ImageViewH1));
		liveArray[1] = ((ImageView) findViewById(R.id.ImageViewH2));
		liveArray[2] = ((ImageView) findViewById(R.id.ImageViewH3));
		liveArray[3] = ((ImageView) findViewById(R.id.ImageViewH4));
		liveArray[4] = ((ImageView) findViewById(R.id.ImageViewH5));

		textPunkte = (TextView) findViewById(R.id.textViewPunkte);
		textTime = (TextView) findViewById(R.id.textViewTime);

		Button1 = (Button) findViewById(R.id.Button1);
		Button1.setOnClickListener(this);

		Button2 = (Button) findViewById(R.id.Button2);
		Button2.setOnClickListener(this);

		Button3 = (Button) findViewById(R.id.Button3);
		Button3.setOnClickListener(this);

		Button4 = (Button) findViewById(R.id.Button4);
		Button4.setOnClickListener(this);

		textTime.setText("10");

		game1 = new City_GameMode(Button1, Button2, Button3, Button4, Map1, null, iso2Liste, getApplicationContext(),
				getLife(), getPunkte(), liveArray, textPunkte, null, 1, difficult, kontinent,
				europaID, afrikaID, asienID, nAmerikaID, sAmerikaID, sOzeanienID);

		updateUI();
		game1.nextQuestion();
	}

	/**
	 * City quiz: uses the city_game layout and also passes a second image and a country label to
	 * the game, with mode 2.
	 */
	private void intGuiCity() {
		setContentView(R.layout.city_game);

		Map1 = (ImageView) findViewById(R.id.imageView3);
		Map2 = (ImageView) findViewById(R.id.imageView2);

		liveArray[0] = ((ImageView) findViewById(R.id.ImageViewH1));
		liveArray[1] = ((ImageView) findViewById(R.id.ImageViewH2));
		liveArray[2] = ((ImageView) findViewById(R.id.ImageViewH3));
		liveArray[3] = ((ImageView) findViewById(R.id.ImageViewH4));
		liveArray[4] = ((ImageView) findViewById(R.id.ImageViewH5));

		textPunkte = (TextView) findViewById(R.id.textViewPunkte);
		textTime = (TextView) findViewById(R.id.textViewTime);
		textLand = (TextView) findViewById(R.id.textViewLandSet);

		Button1 = (Button) findViewById(R.id.Button1);
		Button1.setOnClickListener(this);

		Button2 = (Button) findViewById(R.id.Button2);
		Button2.setOnClickListener(this);

		Button3 = (Button) findViewById(R.id.Button3);
		Button3.setOnClickListener(this);

		Button4 = (Button) findViewById(R.id.Button4);
		Button4.setOnClickListener(this);

		textTime.setText("10");

		game1 = new City_GameMode(Button1, Button2, Button3, Button4, Map1, Map2, iso2Liste, getApplicationContext(),
				getLife(), getPunkte(), liveArray, textPunkte, textLand, 2, difficult, kontinent,
				europaID, afrikaID, asienID, nAmerikaID, sAmerikaID, sOzeanienID);

		updateUI();
		game1.nextQuestion();
	}

	/**
	 * Runs when the main button is pressed and, in random mode, after every answered question, so
	 * the mode can change from one question to the next.
	 */
	private void intGuiMain() {

		// picks one of the three game modes at random
		SecureRandom rand = new SecureRandom();

		// nextInt(3) yields 0, 1 or 2, one value per game screen, so the default branch is never
		// reached.
		int numb = rand.nextInt(3);
		switch (numb) {
		case 0:
			intGuiMap();
			break;
		case 1:
			intGuiFlag();
			break;
		case 2:
			intGuiCity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Answer buttons pass their index, 0 to 3; tip is false because a click chose the button,
		// not a timeout.
		switch (v.getId()) {
		case R.id.Button1:
			setButton(Button1, 0, false);
			break;
		case R.id.Button2:
			setButton(Button2, 1, false);
			break;
		case R.id.Button3:
			setButton(Button3, 2, false);
			break;
		case R.id.Button4:
			setButton(Button4, 3, false);
			break;
		case R.id.buttonSave:
			setPreferences();
			break;
		case R.id.ButtonMain:
			// Random mode stays on until one of the three direct mode buttons is pressed.
			random = true;
			intGuiMain();
			break;
		case R.id.ButtonFlag:
			random = false;
			intGuiFlag();
			break;
		case R.id.ButtonMap:
			random = false;
			intGuiMap();
			break;
		case R.id.ButtonCity:
			random = false;
			intGuiCity();
			break;
		case R.id.ButtonConfig:
			intGuiConfig();
			break;
		case R.id.ButtonHigh:
			String high = getSharedPreferences(scoreRef);
			Toast toast = Toast.makeText(this, "Your Highscore: " + high, Toast.LENGTH_SHORT);
			toast.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Saves each spinner's item text under its key and applies the play and learning times. It
	 * then rebuilds the start screen, which rereads every key and switches the language.
	 */
	private void setPreferences() {

		if (deleteSave.isChecked()) {
			setSharedPreferences(scoreRef, "0");
		}

		String val = spinnerDif.getSelectedItem().toString();
		if (val != null) {
			setSharedPreferences("diff", val);
		}

		val = spinnerLang.getSelectedItem().toString();
		if (val != null) {
			setSharedPreferences("lang", val);
		}

		val = spinnerCont.getSelectedItem().toString();
		if (val != null) {
			setSharedPreferences("kontinent", val);
		}

		val = spinnerTime.getSelectedItem().toString();
		if (val != null) {
			setSharedPreferences("time", val);
			if (val.equals("off")) {
				timeToPlay = -1;
			} else {
				timeToPlay = Integer.valueOf(val);
			}
		}

		val = spinnerlearningTime.getSelectedItem().toString();
		if (val != null) {
			setSharedPreferences("learningTime", val);
			setTimeToLearn(val);
		}

		intGuiStd();

	}

	/**
	 * Ends the current question: stops the countdown, records the answer index in the game and
	 * colours the buttons. It then schedules, after timeToLearn, either the next question or game
	 * over.
	 */
	private void setButton(Button button, int i, boolean tip) {

		mRedrawHandler.removeMessages(0);
		icounter = 0;

		game1.setUserAntwort(i);

		boolean right = game1.right();
		// Read on every answer, right or wrong, since a wrong answer may cost a life; points are
		// copied only after a right answer.
		life = game1.getLife();
		if (right) {

			button.setBackgroundResource(R.drawable.buttongreen);
			// score
			setPunkte(game1.getPoints());

		} else {

			// tip is true on a timeout, where button already holds the right answer, so it is
			// painted green and nothing is painted red.
			if (tip) {

				button.setBackgroundResource(R.drawable.buttongreen);

			} else {
				// set right solution to green
				switch (game1.getRichtigeAntwort()) {
				case 0:
					Button1.setBackgroundResource(R.drawable.buttongreen);
					break;
				case 1:
					Button2.setBackgroundResource(R.drawable.buttongreen);
					break;
				case 2:
					Button3.setBackgroundResource(R.drawable.buttongreen);
					break;
				case 3:
					Button4.setBackgroundResource(R.drawable.buttongreen);
					break;
				default:
					break;
				}

				button.setBackgroundResource(R.drawable.buttonred);

			}

		}

		// Blocks further clicks during the pause, so a second click cannot run setButton again for
		// the same question.
		disableButtons();

		// Posted on the countdown's handler, so leaving the game screen or closing the activity
		// drops it together with the pending tick.
		mRedrawHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Only the pressed button's background is reset here.
				button.setBackgroundResource(R.drawable.buttongame);

				// GameOver?
				if (life <= 0) {
					for (ImageView view : liveArray) {
						view.setBackgroundResource(R.drawable.herz_r);
					}
					icounter = 0;
					setLife(5);
					// Must run before setPunkte(0), because setScore stores the current punkte.
					setScore(getPunkte());
					setPunkte(0);
					intGuiStd();

				} else {
					icounter = 0;
					// In random mode, intGuiMain builds a fresh screen and game object from life
					// and punkte and starts its own countdown.
					if (random) {
						intGuiMain();
					} else {
						game1.nextQuestion();
						// A new screen (random mode) starts enabled and starts its own countdown, and
						// the start screen after game over has none.
						enableButtons();
						// Restarts the countdown from the full time, since icounter was just reset
						// to 0.
						updateUI();
					}
				}

			}
		}, timeToLearn);

	}

	/**
	 * Stores the score only when it beats the saved one: with "12" saved, 15 writes "15" and shows
	 * a toast, while 12 changes nothing. A missing or non-numeric saved value is overwritten
	 * without a toast.
	 */
	private void setScore(int newScore) {
		// get shared preferences object
		SharedPreferences prefs = getSharedPreferences(packageName, MODE_PRIVATE);
		String last = prefs.getString(scoreRef, "");
		if (match(last, "[0-9]+")) {
			int ilast = Integer.parseInt(last);
			if (ilast < newScore) {
				prefs.edit().putString(scoreRef, String.valueOf(getPunkte())).commit();
				Toast toast = Toast.makeText(this, "New Highscore: " + newScore + " Points!", Toast.LENGTH_SHORT);
				toast.show();
			}

		} else {
			prefs.edit().putString(scoreRef, String.valueOf(getPunkte())).commit();
		}
	}

	/**
	 * Writes one string key synchronously with commit; a null key or null value is ignored.
	 */
	private void setSharedPreferences(String ref, String set) {

		SharedPreferences prefs = getSharedPreferences(packageName, MODE_PRIVATE);
		if (ref != null && set != null) {
			prefs.edit().putString(ref, set).commit();
		}
	}

	/**
	 * Overloads Context.getSharedPreferences by number of arguments. Returns "" for a key that was
	 * never saved, which callers test with length() to keep their defaults, and null for a null
	 * key.
	 */
	private String getSharedPreferences(String ref) {
		// get shared preferences object
		SharedPreferences prefs = getSharedPreferences(packageName, MODE_PRIVATE);

		String ret;
		if (ref != null) {
			ret = prefs.getString(ref, "");
		} else {
			ret = null;
		}
		return ret;
	}

	private void disableButtons() {
		Button1.setEnabled(false);
		Button2.setEnabled(false);
		Button3.setEnabled(false);
		Button4.setEnabled(false);
	}

	/**
	 * Called only when the same screen continues; a newly inflated layout's buttons already start
	 * enabled.
	 */
	private void enableButtons() {
		Button1.setEnabled(true);
		Button2.setEnabled(true);
		Button3.setEnabled(true);
		Button4.setEnabled(true);
	}

	public int getPunkte() {
		return punkte;
	}

	public void setPunkte(int punkte) {
		this.punkte = punkte;

	}

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	/**
	 * Every message, whatever its what value, runs one countdown tick through updateUI.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Start_frame.this.updateUI();
		}

		/**
		 * Keeps at most one pending tick: any queued what-0 message, including a runnable posted
		 * by setButton, is removed before the new one is sent.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * Updates the countdown and schedules the next tick; on timeout the
	 * question counts as failed.
	 */
	private void updateUI() {
		// CountDown
		if (timeToPlay != -1) {
			// The countdown runs while time remains, including one tick that shows 0: with
			// timeToPlay 20 the display goes 20, 19 … 0 over 21 ticks, and the next tick ends the
			// question.
			if (timeToPlay - icounter >= 0) {
				icounter++;
				// Ticks get shorter as the score grows: 0 points gives 1000 ms, 3 points 500 ms
				// and 99 points 100 ms.
				int time = (int) (1000 / Math.sqrt(punkte + 1));
				mRedrawHandler.sleep(time);
				// icounter - 1 is the number of ticks shown before this one.
				textTime.setText(String.valueOf(timeToPlay - (icounter - 1)));
			} else {
				// Time is up: fail closes the question through setButton, which also cancels the
				// countdown.
				fail(game1.getRichtigeAntwort());
			}
		} else {
			textTime.setText("\u221e");
		}
	}

	/**
	 * Picks the button holding the right answer and passes it to setButton with tip set, so it
	 * turns green. A value outside 0 to 3 leaves the question open, and with no new tick scheduled
	 * the countdown stops.
	 */
	private void fail(int richtigeAntwort) {

		switch (richtigeAntwort) {
		case 0:
			setButton(Button1, richtigeAntwort - 1, true);
			break;
		case 1:
			setButton(Button2, richtigeAntwort - 1, true);
			break;
		case 2:
			setButton(Button3, richtigeAntwort - 1, true);
			break;
		case 3:
			setButton(Button4, richtigeAntwort - 1, true);
			break;
		default:
			break;
		}
	}

	/**
	 * True when regEx is found anywhere in matchT, not only as a whole match; a null text gives
	 * false.
	 */
	public boolean match(String matchT, String regEx) {
		boolean ret = false;
		if (matchT != null) {
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(matchT);
			if (m.find()) {
				ret = true;
			}

		}

		return ret;
	}

	/**
	 * Collects every non-overlapping match in order; a null text or no match gives an empty list.
	 */
	public ArrayList<String> getMatch(String matchT, String regEx) {
		ArrayList<String> matches = new ArrayList<String>();

		if (matchT != null) {
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(matchT);

			while (m.find()) {
				matches.add(m.group());
			}

		}

		return matches;
	}
}
