/*
 * Opens the password login screen and immediately finishes itself, so this launcher step never
 * stays on the back stack under the login screen.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class syvitro_PastDisguiseAct extends Activity {


    private void goPastDisguise() {
        startActivity(new Intent(this, syvitro_pswdLoginAct.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goPastDisguise();
        finish();
    }
}
