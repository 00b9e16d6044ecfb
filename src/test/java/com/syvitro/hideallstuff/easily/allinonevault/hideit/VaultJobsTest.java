/*
 * Drives the app's screens in order under Robolectric: first-run setup from the volume disguise,
 * password login and its recovery hints, the volume and brightness disguises, the vault's tile
 * grid, menu and Back key, the icon loader, and leaving the vault. Most tests seed state through
 * PrefrenceManager instead of walking setup each time. Each screen change goes through next(),
 * which asserts the started activity's class and builds it from that same Intent. Dialog steps use
 * dialog() and press(), which always act on the dialog shown last, so calls must follow the order
 * the dialogs appear. waitFor is used wherever the asserted result shows up only after later work.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import static com.ixbevia.starting.syvitro_SplashActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_DisguisAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_DisguiseColorsAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager.EncriptionFilemanager;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.login.syvitro_PastDisguiseAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.login.syvitro_pswdLoginAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.misc.syvitro_ChoosePasswordActivity;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.PrefrenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** Setup, login, the volume and brightness disguises and the vault screen, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    /**
     * Created before each test on the Robolectric application context; values written here are
     * what the built activities act on, so a test seeds them before it builds an activity.
     */
    private PrefrenceManager prefs;

    @Before
    public void mountStorage() {
        // The setup test checks folders on disk under the vault location, so storage is reported
        // mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs = new PrefrenceManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the next started Intent off the shadow's queue, so a second call sees the following
     * one. It then runs the target through setup() with that Intent so its extras reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, intent is null and this line throws NullPointerException instead
        // of failing an assertion.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Must be called right after the step that opens the wanted dialog, because a later dialog
     * replaces it as the latest; the cast fails if that dialog is not an AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the latest dialog's button; its handler runs on the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        // The next dialog() call then sees any dialog the handler opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the recovery email unset, which the login test relies on for its first
     * forgot-password message.
     */
    private void setUpPin() {
        prefs.setPin("1234");
        prefs.setLockType("pin");
        prefs.completeSetup();
    }

    @Test
    public void setupFromTheDisguiseSavesThePinAndBuildsTheVault() throws Exception {
        syvitro_DisguisAct disguise = Robolectric.buildActivity(syvitro_DisguisAct.class).setup().get();
        // With setup not yet completed, the long press leads to the password chooser; in the other
        // tests setup is done and the same press leads to the login.
        disguise.findViewById(R.id.syvitro_toLock).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        final syvitro_ChoosePasswordActivity setup = next(disguise, syvitro_ChoosePasswordActivity.class);

        setup.findViewById(R.id.syvitro_pinBased).performClick();
        ((EditText) dialog().findViewById(R.id.syvitro_editText1)).setText("1234");
        // The PIN is accepted after two positive presses, and the dialog shown next asks for the
        // recovery address.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog email = dialog();
        EditText address = email.findViewById(R.id.syvitro_editText1);
        address.setText("not an address");
        // An invalid address sets an error on the field and keeps the dialog open, so the same
        // EditText is reused for the retry.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(address.getError());
        assertTrue(email.isShowing());
        address.setText("me@mail.example");
        press(DialogInterface.BUTTON_POSITIVE);
        // One more dialog follows the accepted address; the next screen starts only later, so the
        // test waits for it instead of asserting at once.
        press(DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
        // After setup the app returns to the disguise screen.
        next(setup, syvitro_DisguisAct.class);
        assertTrue(prefs.isSetupCompleted());
        assertEquals("1234", prefs.getPassword());
        assertEquals("me@mail.example", prefs.getRecoveryEmail());
        File vault = new File(prefs.getVaultLoc());
        // Each media type gets a default New Album folder and Extras gets bookmarks.mp3; passing
        // the path as the message names the missing entry on failure.
        for (String folder : new String[]{"Pictures/New Album", "Videos/New Album", "Audio/New Album", "Extras/bookmarks.mp3"})
            assertTrue(folder, new File(vault, folder).exists());
    }

    @Test
    public void loginRefusesAWrongPasswordAndThePinOpensTheVault() throws Exception {
        setUpPin();
        syvitro_pswdLoginAct login = Robolectric.buildActivity(syvitro_pswdLoginAct.class).setup().get();
        login.findViewById(R.id.syvitro_forgotPass).performClick();
        // With no recovery email the forgot link shows a fixed message; it is dismissed so the
        // later dialog() call reads the next dialog.
        assertEquals("No recovery email is set.", shadowOf(dialog()).getMessage().toString());
        dialog().dismiss();
        prefs.setRecoveryEmail("me@mail.example");
        EditText input = login.findViewById(R.id.syvitro_login_input);
        input.setText("0000");
        login.findViewById(R.id.syvitro_login).performClick();
        // A wrong password clears the field and starts nothing.
        assertEquals("", input.getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());

        login.findViewById(R.id.syvitro_forgotPass).performClick();
        // The address stored after the screen opened appears in the message, so it is read when
        // the link is clicked, not when the screen is created.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("me@mail.example"));
        dialog().dismiss();

        input.setText("1234");
        login.findViewById(R.id.syvitro_login).performClick();
        next(login, syvitro_VaultAct.class);
        // The login screen finishes after opening the vault, so Back from the vault does not land
        // on it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void volumeDisguiseSetsTheStreamAndALongPressLeadsToTheLogin() throws Exception {
        setUpPin();
        syvitro_DisguisAct disguise = Robolectric.buildActivity(syvitro_DisguisAct.class).setup().get();
        // Main-looper work posted within 600 ms of start runs before the seek bar is moved; the
        // settings test waits the same span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SeekBar music = disguise.findViewById(R.id.syvitro_music_seek);
        // With setup complete, moving the bar sets STREAM_MUSIC to the same value; the settings
        // test shows the functional-disguise setting turning this off.
        music.setProgress(3);
        AudioManager audio = (AudioManager) disguise.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Only the prefix is checked because the number after the slash is the stream maximum,
        // which comes from the audio shadow.
        assertTrue(((TextView) disguise.findViewById(R.id.syvitro_music)).getText().toString().startsWith("Music volume (3/"));

        // With setup done, the same long press that led to the chooser in the setup test now leads
        // to the login.
        disguise.findViewById(R.id.syvitro_toLock).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(disguise, syvitro_pswdLoginAct.class);
    }

    @Test
    public void brightnessDisguiseTogglesAndALongPressLeadsToTheLogin() {
        setUpPin();
        syvitro_DisguiseColorsAct colors = Robolectric.buildActivity(syvitro_DisguiseColorsAct.class).setup().get();
        Button button = colors.findViewById(R.id.syvitro_button1);
        // Clicks toggle the window brightness: the first forces full, the second returns it to
        // none and relabels the button.
        button.performClick();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, colors.getWindow().getAttributes().screenBrightness, 0f);
        button.performClick();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, colors.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("Turn on brightness", button.getText().toString());

        button.performLongClick();
        // The long press goes through syvitro_PastDisguiseAct, which itself starts the login; the
        // inner next() builds that screen so the outer one can read its started Intent.
        next(next(colors, syvitro_PastDisguiseAct.class), syvitro_pswdLoginAct.class);
    }

    @Test
    public void vaultTilesMenuAndTheEncryptionPopup() throws Exception {
        setUpPin();
        ActivityController<syvitro_VaultAct> controller = Robolectric.buildActivity(syvitro_VaultAct.class).setup();
        final syvitro_VaultAct vault = controller.get();
        GridView grid = vault.findViewById(R.id.syvitro_GridView01);
        assertEquals(9, grid.getAdapter().getCount());
        final View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Pictures", ((TextView) tile.findViewById(R.id.syvitro_TextView01)).getText().toString());
        // A tile's icon is set some time after getView returns, so the test waits for the
        // drawable.
        waitFor(() -> ((ImageView) tile.findViewById(R.id.syvitro_ImageView01)).getDrawable() != null);

        // Indexed by tile position; tile 6 starts nothing and shows a dialog instead, which the
        // lines after the loop answer.
        String[] screens = {"picture.PicsBrowserNew", "audio.syvitro_FolderCreated", "audio.syvitro_FolderCreated",
                "filemanager.FileManagerAct", "otherapps.OtherAppsActivity", "misc.syvitro_SettingsActinaudio",
                null, "notes.syvitro_ListAct", "misc.syvitro_UserManualEntryAct"};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            Intent started = shadowOf(vault).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(started);
                continue;
            }
            assertEquals(getClass().getPackage().getName() + "." + screens[i], started.getComponent().getClassName());
            // Tiles 1 and 2 open the same folder screen and differ only by the folderType extra: 3
            // for tile 1 and 2 for tile 2.
            if (i == 1 || i == 2)
                assertEquals(i == 1 ? 3 : 2, started.getIntExtra("folderType", 0));
        }
        ((CheckBox) shadowOf(dialog()).getView()).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(EncriptionFilemanager.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        // With the box ticked, tile 6 now opens the encryption manager straight away, so the
        // choice outlasts the dialog.
        grid.performItemClick(null, 6, 6);
        assertEquals(EncriptionFilemanager.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());

        shadowOf(vault).clickMenuItem(R.id.syvitro_settings);
        assertTrue(shadowOf(vault).getNextStartedActivity().getComponent().getClassName().endsWith("syvitro_SettingsActinaudio"));
        // Every one of twenty pause and resume cycles must leave the quick-help button with a
        // non-empty label.
        for (int i = 0; i < 20; i++) {
            controller.pause().resume();
            assertTrue(((Button) vault.findViewById(R.id.syvitro_quick_help)).getText().length() > 0);
        }
        vault.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(vault.isFinishing());
    }

    @Test
    public void aLoaderGivenAPriorityDecodesTheIconsToo() throws Exception {
        // The static cache is cleared so the icon has to be decoded, not served from an entry an
        // earlier test left.
        syvitro_VaultCache.cacheMap.clear();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageView icon = new ImageView(activity);
        // The loader is built with Thread.MIN_PRIORITY; the test checks that this constructor
        // still puts a decoded bitmap on the view.
        new syvitro_ImageLoader(activity, Thread.MIN_PRIORITY).DisplayImage(R.drawable.syvitro_vault_pic, activity, icon);
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
    }

    @Test
    public void homeLeavesTheVaultButItsOwnScreensDoNot() {
        setUpPin();
        ActivityController<syvitro_VaultAct> controller = Robolectric.buildActivity(syvitro_VaultAct.class).setup();
        // Quick help opens one of the vault's own screens, so the userLeaving that follows must
        // not finish the vault.
        controller.get().findViewById(R.id.syvitro_quick_help).performClick();
        controller.pause().userLeaving();
        assertFalse(controller.get().isFinishing());
        // After resuming, a userLeaving with no own screen opened, as on Home, finishes the vault.
        controller.resume().pause().userLeaving();
        assertTrue(controller.get().isFinishing());
    }
}
