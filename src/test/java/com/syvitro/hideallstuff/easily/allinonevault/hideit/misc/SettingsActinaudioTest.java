/*
 * Checks the settings list and the screens its choices steer: where the slides lead, whether the
 * disguise shows, the long-press time and functional setting of the volume disguise, the recovery
 * email, the manual and the hidden-apps list. click() taps a settings row and returns the dialog
 * left showing; choose() also picks an entry in that dialog's list. Both idle the main looper so
 * handlers have run before anything is read. Screens are built fresh after each choice, so they
 * act on the stored setting from creation.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbevia.starting.syvitro_One_Activity;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_DisguisAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_JokeACT;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.login.syvitro_pswdLoginAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActinaudioTest {

    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private syvitro_SettingsActinaudio settings;

    @Before
    public void openSettings() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings = Robolectric.buildActivity(syvitro_SettingsActinaudio.class).setup().get();
        main.idle();
    }

    /** Rows: 0 show disguise, 1 disguise, 2 functional, 3 long press, 4 popup, 5 email. */
    private AlertDialog click(int row) {
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, row, row);
        main.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int row, int entry) {
        click(row).getListView().performItemClick(null, entry, entry);
        main.idle();
    }

    private String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void chosenDisguiseOpensAfterTheSlidesAndDisguiseOffGoesToTheLogin() {
        // Entry 2 in the disguise row makes the joke screen the disguise, and the slides' enter
        // button opens it.
        choose(1, 2);
        syvitro_One_Activity slides = Robolectric.buildActivity(syvitro_One_Activity.class).setup().get();
        slides.findViewById(R.id.syvitro_enter).performClick();
        assertEquals(syvitro_JokeACT.class.getName(), next(slides));

        // Turning off the show-disguise row makes the volume disguise start the login as soon as
        // it is built.
        click(0);
        assertEquals(syvitro_pswdLoginAct.class.getName(), next(Robolectric.buildActivity(syvitro_DisguisAct.class).setup().get()));
    }

    @Test
    public void longPressTimeAndFunctionalDisguiseRuleTheVolumeDisguise() {
        // Setup is marked complete so the long press leads to the login rather than the password
        // chooser.
        settings.prefs.completeSetup();
        // Long-press entry 2 sets a hold between 2.9 and 3.1 seconds, as the two waits below
        // bracket it.
        choose(3, 2);
        // Toggling the functional row makes the seek bar leave the real volume alone.
        click(2);
        syvitro_DisguisAct disguise = Robolectric.buildActivity(syvitro_DisguisAct.class).setup().get();
        main.idleFor(Duration.ofMillis(600));
        AudioManager audio = (AudioManager) disguise.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        ((SeekBar) disguise.findViewById(R.id.syvitro_music_seek)).setProgress(volume == 1 ? 2 : 1);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // An ACTION_DOWN with no ACTION_UP models a finger held down; the hold is timed on the
        // main looper, which idleFor advances.
        disguise.findViewById(R.id.syvitro_toLock).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.idleFor(Duration.ofMillis(2900));
        // At 2.9 seconds nothing has started; 0.2 seconds later the login has.
        assertNull(shadowOf(disguise).peekNextStartedActivity());
        main.idleFor(Duration.ofMillis(200));
        assertEquals(syvitro_pswdLoginAct.class.getName(), next(disguise));
    }

    @Test
    public void recoveryEmailIsKeptOnlyWhenValid() {
        // A valid address goes first, so the invalid second entry must not replace it.
        for (String email : new String[]{"me@mail.example", "not an address"}) {
            AlertDialog dialog = click(5);
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(email);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            main.idle();
        }
        assertEquals("me@mail.example", settings.prefs.getRecoveryEmail());
    }

    @Test
    public void helpShowsTheManualAndHiddenAppsListsADisabledApp() {
        ViewGroup content = Robolectric.buildActivity(syvitro_UserManualEntryAct.class).setup().get().findViewById(android.R.id.content);
        // The manual is the TextView inside the ScrollView at the content root.
        String manual = ((TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(manual.contains("Passing the disguise") && manual.contains("Notes:"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.hidden";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(settings.getPackageManager()).installPackage(app);
        // Disabling the installed package is what makes it appear in the hidden-apps list.
        settings.getPackageManager().setApplicationEnabledSetting(app.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        content = Robolectric.buildActivity(syvitro_HiddenAppsActivity.class).setup().get().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        assertEquals(1, list.getCount());
        // The count of 1 shows only the disabled package is listed; its row ends with a line break
        // then the package name.
        assertTrue(((String) list.getItemAtPosition(0)).endsWith("\ncom.example.hidden"));
    }
}
