package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import static com.ixbevia.starting.syvitro_SplashActivityTest.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.login.syvitro_pswdLoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    private static void forgotPassword(syvitro_pswdLoginAct login, String answer) throws Exception {
        login.findViewById(R.id.syvitro_forgotPass).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(answer));
    }

    @Test
    public void forgotPasswordReachesTheOutboxAndTheLoginShowsTheAnswer() throws Exception {
        PrefrenceManager prefs = new PrefrenceManager(RuntimeEnvironment.getApplication());
        prefs.setPassword("s3cret word");
        prefs.setRecoveryEmail("me@mail.example");
        prefs.completeSetup();
        StubServer.start();
        StubServer.outbox().delete();
        syvitro_pswdLoginAct login = Robolectric.setupActivity(syvitro_pswdLoginAct.class);
        forgotPassword(login, "Your password has been sent to me@mail.example");
        String mail = new String(Files.readAllBytes(StubServer.outbox().toPath()));
        assertTrue(mail.startsWith("To: me@mail.example\n") && mail.contains("Your password is: s3cret word\n"));

        StubServer.stop();
        forgotPassword(login, "The password could not be sent.");
    }
}
