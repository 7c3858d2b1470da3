package de.telvaro.smartwatch.mobile.app;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the phone app as the watch's companion entry would, shows each tab and writes it to
 * target/phone-watchface.png and target/phone-settings.png, and prints the settings' texts.
 * Run: mvn -B test -Dtest=PhoneAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppStart {

    @Test
    public void start() throws Exception {
        GoogleApiClient watch = new GoogleApiClient();
        watch.connect();
        MainActivity activity = PhoneScreens.launch(watch.getLocalNodeId());
        ActionBar actionBar = activity.getActionBar();
        String[] names = {"watchface", "settings"};
        for (int i = 0; i < names.length; i++) {
            actionBar.selectTab(actionBar.getTabAt(i));
            Bitmap frame = PhoneScreens.settle(activity);
            try (FileOutputStream out = new FileOutputStream("target/phone-" + names[i] + ".png")) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/phone-" + names[i] + ".png (" + frame.getWidth() + "x"
                    + frame.getHeight() + ")");
        }
        System.out.println("Settings:");
        print(PhoneScreens.settings(activity).getPreferenceScreen(), "  ");
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            CharSequence summary = preference.getSummary();
            System.out.println(indent + preference.getTitle() + (summary == null ? "" : ": " + summary));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}
