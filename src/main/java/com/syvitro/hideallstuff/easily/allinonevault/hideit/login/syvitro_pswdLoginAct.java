/*
 * Password screen that gates entry to the vault. onCreate first sends the user to setup when the
 * vault folder is missing and setup is incomplete; otherwise it wires both buttons and copies
 * every edit of the input into textpass. checkLogin compares textpass with the stored password and
 * then either opens the vault or, when the shouldFinish extra was passed, returns RESULT_OK to the
 * caller. The forgot-password button either offers a contact email or sends the stored password to
 * the recovery address through the SendPassword background task.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.misc.syvitro_ChoosePasswordActivity;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.objects.SingleTon;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.syvitro_VaultAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.syvitro_VaultCache;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.NoTitleLogoutAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.PasswordRecovery;

import java.io.File;

public class syvitro_pswdLoginAct extends NoTitleLogoutAct implements View.OnClickListener {
    private Button forgotPassword;
    private EditText inputText ;
    private ImageButton login;
    /**
     * Stays null until the first edit. password.equals(null) is false, so tapping login before
     * typing anything shows the wrong-password error.
     */
    String textpass;
    /**
     * Cleared only when the vault is about to open. A second tap during the finish then does
     * nothing, so the vault is never started twice.
     */
    boolean checkLogin = true;
    /**
     * Read from the launching intent. It is false by default, which means a normal launch opens
     * the vault.
     */
    boolean shouldFinish;

    public void checkLogin() {
        if(checkLogin) {
        String password = prefs.getPassword();
        prefs.getEscapePassword();

            if (password.equals(this.textpass))
            {
                if (!this.shouldFinish) {

                    System.out.println("~~~~~~~~~~check~~~~~~~~~~~~~~~~~>>>>>1");
                    checkLogin = false;
                    SingleTon.isCaught = false;

                    startActivity(new Intent(this, syvitro_VaultAct.class));
                    finish();
                    return;
                }

                // With shouldFinish set, the caller gets RESULT_OK and the vault is not started
                // from here. checkLogin stays true on this path.
                setResult(RESULT_OK);
                finish();


            }
            else {
                System.out.println("~~~~~~~~~~check~~~~~~~~~~~~~~~~~>>>>>3");
                showError(r.getString(R.string.syvitro_password_error_wrongpass));
                // Clearing the field also sets textpass to "" through the watcher, so the next
                // attempt starts empty.
                inputText.setText("");
            }

        }
    }

    public void launchEmailIntent() {
        startActivity(Intent.createChooser(prefs.getForgotPasswordEmailIntent(),
        		r.getString(R.string.syvitro_password_send_message)));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.syvitro_login:
                checkLogin();
                break;
            case R.id.syvitro_forgotPass:
                // An empty recovery email means none was stored during setup. The not-set popup
                // then offers a contact email instead of a send.
                if (prefs.getRecoveryEmail().length() == 0)
                    showPopupNotSet();
                else
                    showPopupSet();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syvitro_password_login);
        // Setup is shown only when both hold: the vault folder does not exist and setup is not
        // marked complete. finish() keeps this screen out of the back stack.
        if (!new File(prefs.getVaultLoc()).exists() && !prefs.isSetupCompleted()) {
            startActivity(new Intent(getApplicationContext(), syvitro_ChoosePasswordActivity.class));
            finish();
        } else {
            setTitle(r.getString(R.string.syvitro_password_enter_password));
            this.shouldFinish = getIntent().getBooleanExtra("shouldFinish", false);
            // Missing external storage only raises a warning toast. Login continues regardless.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Toast.makeText(this, getResources().getString(R.string.syvitro_error_nosd), Toast.LENGTH_LONG).show();
            }
            this.login = (ImageButton) findViewById(R.id.syvitro_login);
            this.login.setOnClickListener(this);
            this.forgotPassword = (Button) findViewById(R.id.syvitro_forgotPass);
            this.forgotPassword.setOnClickListener(this);

            this.inputText = (EditText) findViewById(R.id.syvitro_login_input);

            this.inputText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // checkLogin reads this copy rather than the view, so it must track every
                    // change, including the programmatic clears.
                    textpass = arg0.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }
            });

            // The cache is filled once per process when it is empty. Later logins reuse it.
            if (syvitro_VaultCache.cacheMap.size() == 0) {
                syvitro_VaultCache.addToCache(getResources());
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Every return to this screen empties the field, and through the watcher textpass as well.
        this.inputText.setText("");
    }

    /**
     * Hands the current input text over as the object kept across a configuration change. The view
     * is looked up again first.
     */
    public Object onRetainCustomNonConfigurationInstance() {
        this.inputText = (EditText) findViewById(R.id.syvitro_login_input);
        return inputText.getText().toString();
    }

    public void showPopupNotSet()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.syvitro_password_recovery_email_not_set);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.syvitro_contact_us), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                launchEmailIntent();
            }
        });
        builder.create().show();
    }

    public void showPopupSet(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(R.string.syvitro_password_sent_to), prefs.getRecoveryEmail()));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String email = prefs.getRecoveryEmail();
                String pass = prefs.getPassword();
                // The email and password are read at click time and handed to the task as
                // params[0] and params[1].
                new SendPassword().execute(email, pass);
            }
        });
        builder.setNegativeButton(r.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * onPreExecute shows the sending toast on the UI thread. doInBackground calls
     * PasswordRecovery.sendPassword off the main thread, and onPostExecute shows whatever string
     * that call returned as a toast.
     */
    public class SendPassword extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params)
        {
            return PasswordRecovery.sendPassword(params[0], params[1]);
        }

        protected void onPostExecute(String result) {
            showToast(result);
        }

        protected void onPreExecute() {
            showToast(R.string.syvitro_sending_password);
        }
    }


}
