/*
 * Checks the joke disguise against the stub server. On open it fetches a joke and shows its title
 * and text with the progress bar hidden; a tap on the page hides the title while another joke
 * loads. With the server stopped, a tap shows a no-connection message and no title. The shown
 * title must be one of the catTitle values in the stub's jokes.json, read from the folder named by
 * the stubServer.data system property.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise;

import static com.ixbevia.starting.syvitro_SplashActivityTest.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class syvitro_JokeACTTest {

    @Test
    public void showsAJokeATapFetchesAnotherAndWithTheServerDownSaysSo() throws Exception {
        StubServer.start();
        syvitro_JokeACT joke = Robolectric.setupActivity(syvitro_JokeACT.class);
        TextView title = joke.findViewById(R.id.syvitro_textView1), text = joke.findViewById(R.id.syvitro_textView2);
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        String jokes = new String(Files.readAllBytes(Paths.get(System.getProperty("stubServer.data"), "jokes.json")));
        assertTrue(jokes.contains("\"catTitle\": \"" + title.getText() + "\""));
        assertTrue(text.getText().length() > 0);
        assertEquals(View.GONE, joke.findViewById(R.id.syvitro_progressBar1).getVisibility());

        View page = joke.findViewById(R.id.syvitro_linearLayout1);
        page.performClick();
        // Checked right after the click with no idling, so the title is hidden at once, before the
        // new joke arrives.
        assertEquals(View.GONE, title.getVisibility());
        waitFor(() -> title.getVisibility() == View.VISIBLE);

        StubServer.stop();
        page.performClick();
        waitFor(() -> text.getVisibility() == View.VISIBLE);
        // On a failed fetch the message goes into the text view and the title stays gone.
        assertEquals("No Internet connection. Tap to refresh", text.getText().toString());
        assertEquals(View.GONE, title.getVisibility());
    }
}
