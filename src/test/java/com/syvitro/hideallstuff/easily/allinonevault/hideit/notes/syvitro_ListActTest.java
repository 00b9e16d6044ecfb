package com.syvitro.hideallstuff.easily.allinonevault.hideit.notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class syvitro_ListActTest {

    private ListView list;

    private void open() {
        list = Robolectric.buildActivity(syvitro_ListAct.class).setup().get().findViewById(R.id.syvitro_notes_list);
    }

    /** Types text (when not null) into the note dialog and presses the button. */
    private void press(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null)
            ((EditText) dialog.findViewById(R.id.syvitro_editText1)).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notesAreAddedEditedDeletedAndKept() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        for (String text : new String[]{"first", " ", "second"}) {
            list.getRootView().findViewById(R.id.syvitro_add_note).performClick();
            press(text, AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        press("first, edited", AlertDialog.BUTTON_POSITIVE);
        list.performItemClick(null, 1, 1);
        press(null, AlertDialog.BUTTON_NEUTRAL);

        open();
        assertEquals(1, list.getCount());
        assertEquals("first, edited", list.getItemAtPosition(0));
    }
}
