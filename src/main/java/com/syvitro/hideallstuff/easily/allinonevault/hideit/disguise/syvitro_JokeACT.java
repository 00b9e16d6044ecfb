/*
 * Shows a joke fetched as JSON from a web page as a disguise screen. Tapping the layout fetches a
 * new joke; long-pressing the layout or the button leaves the screen through the same routing as
 * syvitro_DisguisAct. GetJoke does the network call off the main thread: onPreExecute shows the
 * spinner, and onPostExecute shows either the title and the HTML-rendered text or a tap-to-retry
 * message.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.http.HttpUtils;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.login.syvitro_pswdLoginAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.NoTitleLogoutAct;

import org.json.JSONObject;

/**
 * Activity showing a random joke
 */
public class syvitro_JokeACT extends NoTitleLogoutAct {

    /**
     * These are read after the first GetJoke has already started; that is harmless because the
     * fetch does not use them.
     */
    boolean isPreview, isActivate;

    ProgressBar pBar;
    TextView title;
    TextView text;

    /**
     * The same exits as the volume disguise: activate returns RESULT_OK and finishes, preview just
     * finishes, and otherwise login opens, using the REMOTE_HIDE request code when
     * "fromRemoteHide" is set.
     */
    private void goPastDisguise() {
        if (isActivate) {
            setResult(RESULT_OK, getIntent());
        }

        if (!isPreview && !isActivate) {
            Class<?> forwardClass = syvitro_pswdLoginAct.class;
            if (getIntent().getBooleanExtra("fromRemoteHide", false)) {
                Intent i = new Intent(this, forwardClass);
                i.putExtra("shouldFinish", true);
                startActivityForResult(i, syvitro_DisguisAct.REMOTE_HIDE);
            } else
                startActivity(new Intent(this, forwardClass));
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syvitro_activity_disguise_joke_of_the_day);
        View linearLayout = findViewById(R.id.syvitro_linearLayout1);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a fresh GetJoke; this is also how the user retries after the
                // no-connection message.
                new GetJoke().execute((Void[]) null);
            }
        });
        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                goPastDisguise();
                return false;
            }
        });
        View view = findViewById(R.id.syvitro_button1);
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                goPastDisguise();
                return false;
            }
        });
        pBar = (ProgressBar) findViewById(R.id.syvitro_progressBar1);
        title = (TextView) findViewById(R.id.syvitro_textView1);
        text = (TextView) findViewById(R.id.syvitro_textView2);
        new GetJoke().execute((Void[]) null);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isPreview = extras.getBoolean("preview", false);
            isActivate = extras.getBoolean("activate", false);
        }
    }

    class GetJoke extends AsyncTask<Void, Void, JokeItem> {

        @Override
        protected JokeItem doInBackground(Void... params) {
            JokeItem jokeItem = null;
            try {
                // The reply must be a JSON object with "catTitle" and "joke"; a missing key or bad
                // JSON throws, is caught and gives a null result.
                String data = HttpUtils.getStaticPage("http://jokes.example/jokes/1/newjoke.php");
                if (data != null) {
                    JSONObject json = new JSONObject(data);
                    jokeItem = new JokeItem(json.getString("catTitle"),
                            json.getString("joke"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jokeItem;
        }

        @Override
        public void onPostExecute(JokeItem result) {
            // A null result covers both a failed download and an unparsable reply, so both show
            // the same retry text.
            if (result != null) {
                pBar.setVisibility(View.GONE);
                title.setText(result.title);
                title.setVisibility(View.VISIBLE);
                text.setText(result.text);
                text.setVisibility(View.VISIBLE);
              } else {
                pBar.setVisibility(View.GONE);
                  title.setVisibility(View.GONE);

                text.setText("No Internet connection. Tap to refresh");
                text.setVisibility(View.VISIBLE);
              }
        }

        @Override
        public void onPreExecute() {
            pBar.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /**
     * The text is parsed from HTML into a Spanned so tags in the joke display as styling, while
     * the title stays plain text.
     */
    class JokeItem {
        public String title;
        public Spanned text;

        public JokeItem(String jokeTitle, String jokeText) {
            this.title = jokeTitle;
            this.text = Html.fromHtml(jokeText);
        }
    }
}
