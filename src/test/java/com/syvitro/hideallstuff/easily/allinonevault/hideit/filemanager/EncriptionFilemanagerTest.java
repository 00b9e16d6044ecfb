/*
 * Tests the two-list encryption manager: fileManagerList browses external storage and encFilesList
 * shows what is kept in the Encrypted folder, with each action picked from a per-row option
 * dialog. The helpers keep a fixed order: choose() taps a row, selects an option in the dialog
 * that opens, then ok() confirms with the positive button of whatever dialog is latest. Lists
 * refill after the click returns, so results are read through waitFor. Encrypted files are made
 * both through the activity and directly with EncriptionUtils.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.EncriptionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EncriptionFilemanagerTest {

    /**
     * sdcard is the shadow's external storage root; encrypted is where the activity writes
     * encrypted files and reads its second list from.
     */
    private File sdcard, encrypted;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdcard = Environment.getExternalStorageDirectory();
        encrypted = new File(sdcard, "ProgramData/Android/Language/.fr/Encrypted");
    }

    /**
     * Runs at most 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds, so
     * work finished elsewhere can post back; the final assertTrue fails the test if the condition
     * never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Presses the positive button of the dialog shown last. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row, then picks the option in the dialog it opens. */
    static void choose(ListView list, int row, int option) {
        // As the tests use them, storage-row options are 0 view, 1 encrypt, 2 rename, 3 delete,
        // and encrypted-row options are 0 decrypt, 1 rename.
        list.performItemClick(null, row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        // Selecting an option only marks it; this press carries it out. Rename opens a further
        // dialog that needs its own ok().
        ok();
    }

    static String title(ListView list, int row) {
        // Rows show names without their extension, so alpha.jpg reads as alpha.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.syvitro_textView1)).getText().toString();
    }

    private EncriptionFilemanager open(int rows) throws Exception {
        EncriptionFilemanager act = Robolectric.buildActivity(EncriptionFilemanager.class).setup().get();
        // The counts include the ProgramData folder that holds the encrypted store; folders sort
        // ahead of files.
        waitFor(() -> act.fileManagerList.getAdapter().getCount() == rows);
        return act;
    }

    @Test
    public void encryptHidesTheBytesAndDecryptBringsThemBack() throws Exception {
        byte[] plain = "my secret text".getBytes();
        File file = new File(sdcard, "secret.txt");
        Files.write(file.toPath(), plain);
        EncriptionFilemanager act = open(2);

        choose(act.fileManagerList, 1, 1);
        waitFor(() -> act.encFilesList.getAdapter().getCount() == 1 && act.fileManagerList.getAdapter().getCount() == 1);
        // The plain file is removed once its encrypted copy exists, and that copy must not contain
        // the original text.
        assertFalse(file.exists());
        byte[] onDisk = Files.readAllBytes(new File(encrypted, "secret.txt").toPath());
        assertFalse(new String(onDisk).contains("secret"));

        choose(act.encFilesList, 0, 0);
        waitFor(() -> act.encFilesList.getAdapter().getCount() == 0 && file.exists());
        assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        // Decrypting empties the Encrypted folder rather than leaving a copy behind.
        assertEquals(0, encrypted.list().length);
    }

    @Test
    public void aFailedEncryptOrDecryptSaysSoAndKeepsTheRow() throws Exception {
        File gone = new File(sdcard, "gone.txt");
        Files.write(gone.toPath(), new byte[]{1});
        encrypted.mkdirs();
        // One plain byte is not valid encrypted data, so decrypting it fails.
        Files.write(new File(encrypted, "broken.txt").toPath(), new byte[]{2});
        EncriptionFilemanager act = open(2);
        // The file is deleted after it was listed, so encrypting its row fails.
        gone.delete();

        choose(act.fileManagerList, 1, 1);
        waitFor(() -> "File could not be encrypted".equals(ShadowToast.getTextOfLatestToast()));
        // On either failure a toast reports it and both lists keep their rows.
        assertEquals(2, act.fileManagerList.getAdapter().getCount());
        assertEquals(1, act.encFilesList.getAdapter().getCount());

        choose(act.encFilesList, 0, 0);
        waitFor(() -> "File could not be decrypted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, act.encFilesList.getAdapter().getCount());
        assertEquals(2, act.fileManagerList.getAdapter().getCount());
    }

    @Test
    public void aSubfolderSurvivesRotationAndEachDialogKeepsItsOwnChoice() throws Exception {
        File root = new File(sdcard, "root.txt"), sub = new File(sdcard, "sub"), inSub = new File(sub, "in.jpg");
        Files.write(root.toPath(), new byte[]{1});
        encrypted.mkdirs();
        // Encrypts directly, without the UI, so the encrypted list has an entry when the activity
        // opens.
        new EncriptionUtils().encryptAndCopy(root, new File(encrypted, "root.txt"));
        sub.mkdir();
        Files.write(inSub.toPath(), new byte[]{2});
        ActivityController<EncriptionFilemanager> controller = Robolectric.buildActivity(EncriptionFilemanager.class).setup();
        waitFor(() -> controller.get().fileManagerList.getAdapter().getCount() == 2);
        controller.get().fileManagerList.performItemClick(null, 1, 1);
        waitFor(() -> controller.get().fileManagerList.getAdapter().getCount() == 1);
        // After recreation the storage list is still inside sub, where in.jpg is row 0.
        EncriptionFilemanager act = controller.recreate().get();

        choose(act.encFilesList, 0, 1);
        // Choosing rename on the encrypted row opens a name dialog; dismissing it cancels the
        // rename. The storage dialog that follows must then use its own default, view, not the 1
        // chosen here.
        ShadowDialog.getLatestDialog().dismiss();
        act.fileManagerList.performItemClick(null, 0, 0);
        ok();
        // View starts a chooser whose EXTRA_INTENT holds the VIEW intent.
        Intent view = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());

        choose(act.fileManagerList, 0, 1);
        // The encrypted copy goes flat into Encrypted under its name, not into a sub folder.
        waitFor(() -> new File(encrypted, "in.jpg").exists() && !inSub.exists());
        choose(act.encFilesList, 0, 0);
        // root.txt is restored to the storage root it came from, while the list still shows sub,
        // which is now empty.
        waitFor(() -> root.exists() && act.encFilesList.getAdapter().getCount() == 1);
        assertEquals(0, act.fileManagerList.getAdapter().getCount());
    }

    @Test
    public void foldersLeadAndViewRenameDeleteWork() throws Exception {
        new File(sdcard, "zeta").mkdir();
        Files.write(new File(sdcard, "alpha.jpg").toPath(), new byte[]{1, 2});
        Files.write(new File(sdcard, "old.txt").toPath(), new byte[]{3});
        encrypted.mkdirs();
        File enc = new File(encrypted, "locked.bin");
        Files.write(enc.toPath(), new byte[]{4});
        EncriptionFilemanager act = open(4);
        ListView list = act.fileManagerList;
        // Row 0 is ProgramData, which sorts ahead of zeta as both are folders ordered by name.
        assertEquals("zeta", title(list, 1));
        assertEquals("alpha", title(list, 2));

        choose(list, 2, 0);
        Intent view = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The MIME type follows the extension: jpg gives image/jpeg.
        assertEquals("image/jpeg", view.getType());

        choose(list, 2, 2);
        act.renText.setText("trip");
        ok();
        // The typed name keeps the old extension, so trip becomes trip.jpg; the count is still 4.
        waitFor(() -> new File(sdcard, "trip.jpg").exists() && list.getAdapter().getCount() == 4);

        // Ordered by name, trip now follows old.txt in row 3.
        assertEquals("trip", title(list, 3));
        choose(list, 2, 3);
        // Delete takes effect at once, with no waitFor.
        assertFalse(new File(sdcard, "old.txt").exists());

        choose(act.encFilesList, 0, 1);
        act.encRenText.setText("");
        ok();
        assertTrue(enc.exists());
        // An empty name is refused with a toast and the encrypted file keeps its name.
        assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
    }
}
