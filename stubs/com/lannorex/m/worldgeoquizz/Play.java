/*
 * Stand-in for the Android device and the launcher, not part of the app: starts Start_frame as the
 * launcher does, performs the steps of -Dsteps (separated by ';': ID clicks that view, menu:ID picks
 * that menu item, ID=TEXT selects that spinner item, wait:MS lets MS milliseconds pass) and prints
 * the screen after the launch and after each step. Run with: mvn -q test -Dtest=Play -Dsteps=...
 */
package com.lannorex.m.worldgeoquizz;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		Activity activity = Robolectric.buildActivity(Start_frame.class).setup().get();
		print(activity, "start");
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.startsWith("wait:")) {
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
			} else if (step.startsWith("menu:")) {
				shadowOf(activity).clickMenuItem(id(activity, step.substring(5)));
			} else if (step.contains("=")) {
				String[] pair = step.split("=", 2);
				Spinner spinner = activity.findViewById(id(activity, pair[0]));
				for (int i = 0; i < spinner.getCount(); i++) {
					if (spinner.getItemAtPosition(i).toString().equals(pair[1])) {
						spinner.setSelection(i);
					}
				}
			} else {
				activity.findViewById(id(activity, step)).performClick();
			}
			shadowOf(getMainLooper()).idle();
			print(activity, step);
		}
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static void print(Activity activity, String step) {
		System.out.println("== " + step);
		show(activity, activity.findViewById(android.R.id.content));
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void show(Activity activity, View view) {
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(activity, ((ViewGroup) view).getChildAt(i));
			}
		}
		if (!view.isShown() || view.getId() == View.NO_ID || !(view instanceof TextView || view instanceof Spinner)) {
			return;
		}
		String name = activity.getResources().getResourceEntryName(view.getId());
		if (view instanceof Spinner) {
			System.out.println(name + ": " + ((Spinner) view).getSelectedItem());
		} else if (view instanceof CheckBox) {
			System.out.println(name + ": " + (((CheckBox) view).isChecked() ? "checked" : "unchecked"));
		} else {
			System.out.println(name + ": " + ((TextView) view).getText());
		}
	}
}
