/*
 * Follows media hidden through the vault's file-manager tile to the album screens of the picture,
 * audio and video tiles. list() takes the first child of the activity's content as its ListView,
 * row() reads the MFile behind a row, and tap() clicks the row with a given title or fails naming
 * it. After the files are hidden, each tile opens an album list, then its New Album folder, then a
 * VIEW intent for the file whose MIME type matches its extension.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager;

import static com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager.EncriptionFilemanagerTest.ok;
import static com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager.EncriptionFilemanagerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.audio.syvitro_FolderCreated;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.picture.PicsBrowserNew;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.syvitro_VaultAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActTest {

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static ListView list(Activity activity) {
        // Only works where the screen's root view is the ListView itself.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static MFile row(ListView list, int i) {
        return (MFile) list.getAdapter().getItem(i);
    }

    static void tap(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (row(list, i).title.equals(title)) {
                list.performItemClick(null, i, i);
                return;
            }
        fail(title);
    }

    @Test
    public void mediaHiddenFromTheFileManagerOpensUnderItsTile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        FileOutputStream png = new FileOutputStream(new File(sdcard, "photo.png"));
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        for (String name : new String[]{"clip.mp4", "song.mp3", "notes.txt"})
            Files.write(new File(sdcard, name).toPath(), new byte[]{1});
        syvitro_VaultAct vault = Robolectric.buildActivity(syvitro_VaultAct.class).setup().get();
        GridView grid = vault.findViewById(R.id.syvitro_GridView01);

        grid.performItemClick(null, 3, 3);
        ListView files = list(next(vault, FileManagerAct.class));
        // Five rows are the four files plus a folder row listed first.
        waitFor(() -> files.getAdapter().getCount() == 5 && !row(files, 0).isFile);
        for (String name : new String[]{"photo.png", "clip.mp4", "song.mp3", "notes.txt"}) {
            tap(files, name);
            // Each tap opens a confirm dialog that ok() accepts; notes.txt is refused with a
            // toast.
            ok();
        }
        assertEquals("Only pictures, videos and music can be hidden", ShadowToast.getTextOfLatestToast());
        // The two rows left are the folder and notes.txt, which stays on disk.
        assertEquals(2, files.getAdapter().getCount());
        assertTrue(new File(sdcard, "notes.txt").exists());

        String[] names = {"photo.png", "song.mp3", "clip.mp4"}, types = {"image/png", "audio/mpeg", "video/mp4"};
        for (int tile = 0; tile < 3; tile++) {
            grid.performItemClick(null, tile, tile);
            // Tile 0 opens PicsBrowserNew; tiles 1 and 2 share syvitro_FolderCreated and hold the
            // song and the clip, in that order.
            Activity album = next(vault, (Class<? extends Activity>) (tile == 0 ? PicsBrowserNew.class : syvitro_FolderCreated.class));
            ListView albums = list(album);
            waitFor(() -> albums.getAdapter().getCount() == 1);
            tap(albums, "New Album");
            // Opening the album swaps the list to its contents: one file row.
            waitFor(() -> albums.getAdapter().getCount() == 1 && row(albums, 0).isFile);
            // Only in the picture album does the row carry a thumbnail.
            assertEquals(tile == 0, row(albums, 0).image != null);
            tap(albums, names[tile]);
            Intent view = shadowOf(album).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(types[tile], view.getType());
            assertTrue(view.getData().getPath().endsWith("/New Album/" + names[tile]));

            album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Back inside an album returns to the album list instead of closing the screen, as the
            // folder row comes back.
            waitFor(() -> albums.getAdapter().getCount() == 1 && !row(albums, 0).isFile);
        }
    }
}
