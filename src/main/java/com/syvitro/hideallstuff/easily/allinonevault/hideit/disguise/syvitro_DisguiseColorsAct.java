package com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.login.syvitro_PastDisguiseAct;

/**
 * Activity that when logged out, disguises itself as a color themed phone brightness adjustment.
 */
public class syvitro_DisguiseColorsAct extends Activity {

    /** True if the light is on, false otherwise */
    boolean lightOn = false;

    private Button btn;

    private TextView help;

    /**
     * Auxiliary method used simply to tidy up the execution path and add
     * readability to the code
     */
    public void goPastDisguise() {
        // Finishing here keeps Back from returning to the disguise screen.
        Intent i = new Intent(this, syvitro_PastDisguiseAct.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {

        // Must come before setContentView. Requesting a window feature after content is added
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syvitro_activity_disguise_colors_disguise);

        btn = (Button) findViewById(R.id.syvitro_button1);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleLight();
            }
        });

        btn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                goPastDisguise();
                return false;
            }
        });

        help = (TextView) findViewById(R.id.syvitro_textView1);
        help.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the phones brightness to full
     */
    public void startLight() {
        // The override applies only to this activity's window, not to the system brightness
        // setting.
        lightOn = true;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);

        // The button text changes with every toggle, so it always names the next action.
        btn.setText("Turn off brightness");
    }

    /**
     * Sets the phones brightness back to the system setting
     */
    public void stopLight() {
        lightOn = false;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the user's system brightness preference.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);

        btn.setText("Turn on brightness");
    }

    /**
     * Toggles the screen brightness, if it is full, turns it back, and if not
     * sets it to full
     */
    public void toggleLight() {
        if(lightOn)
            stopLight();
        else
            startLight();
    }
}
