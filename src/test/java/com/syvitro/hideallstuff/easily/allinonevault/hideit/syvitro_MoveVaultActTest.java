package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.misc.syvitro_SettingsActinaudio;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.notes.syvitro_ListAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class syvitro_MoveVaultActTest {

    private syvitro_SettingsActinaudio settings;
    private File vault, sdcard, note;
    private syvitro_MoveVaultAct move;

    @Before
    public void openFromSettings() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdcard = Environment.getExternalStorageDirectory();
        settings = Robolectric.buildActivity(syvitro_SettingsActinaudio.class).setup().get();
        vault = new File(settings.prefs.getVaultLoc());
        note = new File(vault, "Notes/1.txt");
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), "secret".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, 6, 6);
        move = Robolectric.buildActivity(syvitro_MoveVaultAct.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** The error shown, or null when the screen closed. */
    private String moveTo(File path) throws Exception {
        ((EditText) move.findViewById(R.id.syvitro_move_path)).setText(path.getPath());
        move.findViewById(R.id.syvitro_move).performClick();
        View error = move.findViewById(R.id.syvitro_move_error);
        for (int i = 0; i < 500 && !move.isFinishing() && error.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return move.isFinishing() ? null : ((TextView) error).getText().toString();
    }

    @Test
    public void theVaultScreensReadTheMovedVault() throws Exception {
        File to = new File(sdcard, "Other/vault");
        assertNull(moveTo(to));
        assertFalse(vault.exists());
        assertEquals(to.getPath(), settings.prefs.getVaultLoc());
        ListView notes = Robolectric.buildActivity(syvitro_ListAct.class).setup().get().findViewById(R.id.syvitro_notes_list);
        assertEquals("secret", notes.getItemAtPosition(0));
    }

    @Test
    public void aMoveThatCannotBeMadeShowsWhyAndTheMailButtonOpensAChooser() throws Exception {
        File file = new File(sdcard, "file");
        file.createNewFile();
        assertTrue(moveTo(new File(file, "vault")).startsWith("The vault could not be moved"));
        assertTrue(moveTo(new File(vault, "Notes/in")).contains("into itself"));
        assertTrue(moveTo(sdcard).contains("already holds files"));
        assertTrue(note.exists());
        assertEquals(vault.getPath(), settings.prefs.getVaultLoc());

        move.findViewById(R.id.syvitro_move_mail).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(move).getNextStartedActivity().getAction());
    }
}
