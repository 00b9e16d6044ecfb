/*
 * First-run setup. The user picks a PIN or password lock, may give a recovery email, and then a
 * background task builds the vault folder tree on external storage before handing over to
 * syvitro_DisguisAct. The dialogs chain in a fixed order: setupPin or setupPwd saves the secret
 * and calls showDialog, whose OK opens showRecoveryEmailDialog. A valid email leads to
 * showDialog2, while Skip goes straight to MakeChanges. MakeChanges creates the progress dialog
 * held in the dialog field, which MyTask then updates and dismisses, so it must exist before the
 * task starts. When the vault folder already exists and setup is done, onCreate skips all of this.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.misc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_DisguisAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.fileutils.FileUtils;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.PrefrenceManager;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.SdcardUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

public class syvitro_ChoosePasswordActivity extends LogoutAct {
    /**
     * Shared by MakeChanges and MyTask's UI callbacks. It is created before execute(), so
     * onProgressUpdate and onPostExecute find it set in this flow.
     */
    ProgressDialog dialog;
    /**
     * Created as empty files directly in ProgramData/Android when no vault is found. The .nomedia
     * entry makes the media scanner skip that directory.
     */
    private String[] fileNames = {"TRK_UNIT202_GR", "TRK_UNIT204_GR", "TRK_UNIT205_GR", "TRK_UNIT206_GR", "TRK_UNIT207_GR", "TRK_UNIT208_GR", "TRK_UNIT209_GR", ".nomedia"};
    /**
     * Created as folders beside those files. Index 7 is "Language", which doInBackground picks by
     * position as the parent of .fr, so reordering this array moves the vault.
     */
    private String[] folderNames = {"AMT", "apd", "basedata", "EADM", "GUIAPT", "IGX14", "Lua", "Language", "props", "postFX", "T2B", "VDB"};
    private static HashMap<String, String> swappedNames = new HashMap();
    int max = 19;
    /**
     * Holds the last published value. onProgressUpdate keeps it unchanged when given an empty or
     * null argument.
     */
    int progress = 0;


    private void MakeChanges() {
        this.dialog = new ProgressDialog(this);
        // The task publishes 4, 10, 10 and 17. onPostExecute then sets getMax(), which is 20.
        this.dialog.setMax(20);
        this.dialog.setProgress(0);
        this.dialog.setTitle("Setting Up..");
        this.dialog.show();
        new MyTask().execute();

    }

    static {
        // Filled once when the class loads. .jpeg and .jpg both map to .bin, so the values are not
        // unique and a value alone cannot tell which key produced it.
        swappedNames.put(".jpeg", ".bin");
        swappedNames.put(".jpg", ".bin");
        swappedNames.put(".png", ".dll");
        swappedNames.put(".gif", ".dat");
        swappedNames.put(".bmp", ".cue");
    }

    public void onCreate(Bundle savedInstanceState) {
        File privateRoot;
        super.onCreate(savedInstanceState);
        setTitle(R.string.syvitro_hide_it_pro_setup);
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Without mounted storage the alert is shown but the lock choice still appears. The
        // existing-vault check runs only when storage is mounted.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            Crouton.makeText(this, getString(R.string.syvitro_error_nosd), Style.ALERT).show();
        } else {
            privateRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ProgramData/Android/Language/.fr/");
            // Redirects only when both the .fr folder exists and the "setupComplete" flag in the
            // default SharedPreferences is true. finish() keeps setup out of the back stack.
            if (privateRoot.exists() && sharedPrefs.getBoolean("setupComplete", false)) {
                startActivity(new Intent(getApplicationContext(), syvitro_DisguisAct.class));
                finish();
                return;
            }
        }
        setContentView(R.layout.syvitro_setup_lockscreen_type);

        FrameLayout pinLayout = (FrameLayout) findViewById(R.id.syvitro_pinBased);
        FrameLayout passwordLayout = (FrameLayout) findViewById(R.id.syvitro_passwordBased);

        final View.OnClickListener pinListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPin();
            }
        };

        final View.OnClickListener passwordlistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPwd();
            }
        };

        pinLayout.setOnClickListener(pinListener);
        passwordLayout.setOnClickListener(passwordlistener);

    }

    public void setupPin() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.syvitro_edittext, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.syvitro_editText1);
        input.setLines(1);
        // The field is prefilled with "8888", which the user may keep or replace.
        input.setText("8888");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(dialogView);
        builder.setMessage(r.getString(R.string.syvitro_setup_pin_dialogMsg));
        builder.setTitle(r.getString(R.string.syvitro_setup_pin_dialogTitle));
        builder.setPositiveButton(r.getString(R.string.syvitro_Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String value = input.getText().toString();
                try {
                    // Used only as a digits check; the string itself is what gets saved, so "0012"
                    // keeps its leading zeros. An empty string, or a digit string beyond int range
                    // such as "99999999999", throws and is rejected.
                    Integer.parseInt(value);

                    prefs.setPin(value);
                    prefs.setLockType("pin");
                    showDialog(
                        String
                                .format(
                                        getString(R.string.syvitro_setup_pin_success),
                                        value));

                } catch (NumberFormatException nfe) {
                    // Nothing is saved on rejection. The dialog closes and the user must tap the
                    // PIN option again.
                    showToast(r.getString(R.string.syvitro_setup_pin_dialogMsg));
                }
            }
        });
        builder.setNegativeButton(r.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void setupPwd() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.syvitro_edittext, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.syvitro_editText1);
        input.setLines(1);
        input.setText("8888");
        input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(dialogView);
        builder.setMessage(r.getString(R.string.syvitro_setup_pwd_dialogMsg));
        builder.setTitle(r.getString(R.string.syvitro_setup_pwd_dialogTitle));
        builder.setPositiveButton(r.getString(R.string.syvitro_Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String value = input.getText().toString();
                // Saved exactly as typed, with no length or content check, before the lock type is
                // set.
                prefs.setPassword(value);
                prefs.setLockType("password");


                // Shows the chosen password in the confirmation. Its OK then leads on to the
                // recovery email step.
                showDialog(
                        String.format(
                                getString(R.string.syvitro_setup_pwd_success),
                                value));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * OK is the only button. Its handler opens the recovery email dialog, so every saved PIN or
     * password leads to that step.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showRecoveryEmailDialog();
            }
        });
        builder.create().show();
    }
    /**
     * Ends the email step. OK starts MakeChanges, which begins building the vault.
     */
    public void showDialog2(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MakeChanges();
            }
        });
        builder.create().show();
    }

    public void showRecoveryEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.syvitro_edittext, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.syvitro_editText1);
        input.setLines(1);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(r.getString(R.string.syvitro_setup_rEmail_hint));
        builder.setView(dialogView);
        builder.setMessage(r.getString(R.string.syvitro_setup_rEmail_dialogMsg));
        builder.setTitle(r.getString(R.string.syvitro_setup_rEmail_dialogTitle));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String value = input.getText().toString().toLowerCase(Locale.getDefault());

                if (PrefrenceManager.isValidEmail(value)) {
                    dialog.dismiss();
                    prefs.setRecoveryEmail(value);
                    showDialog2(String.format(getString(R.string.syvitro_setup_rEmail_success), value));
                } else {
                    input.setError(getString(R.string.syvitro_invalid_email_address));
                }
            }
        });

        // Skipping leaves no recovery address stored and moves straight to building the vault.
        builder.setNegativeButton(r.getString(R.string.syvitro_skip), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MakeChanges();
            }
        });

        // The dialog must be shown before getButton, because the button does not exist until then.
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the positive button's listener after show() stops AlertDialog from closing by
        // itself. An invalid address then keeps the dialog open with the error, and the builder's
        // listener is no longer called.
        if (b != null)
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String value = input.getText().toString().toLowerCase(Locale.getDefault());

                    if (PrefrenceManager.isValidEmail(value)) {
                        dialog.dismiss();
                        prefs.setRecoveryEmail(value);
                        showDialog2(String.format(getString(R.string.syvitro_setup_rEmail_success), value));
                    } else {
                        input.setError(getString(R.string.syvitro_invalid_email_address));
                    }
                }
            });
    }

    /**
     * Runs the folder setup off the main thread and reports progress into the activity's dialog.
     * When it finishes it opens syvitro_DisguisAct with CLEAR_TOP and finishes this activity.
     */
    private class MyTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Copies the bookmarks.mp3 asset into .fr/Extras under the external storage root, creating
         * the folders first. The target is always built from the storage root, not from
         * moveBasePath.
         */
        private void copyDataBase() throws IOException {
            //Open the bundled asset as the input stream
            StringBuilder path = new StringBuilder()
            .append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                    .append(File.separator)
                    .append("ProgramData")
            .append(File.separator)
            .append("Android")
                    .append(File.separator)
                    .append("Language")
            .append(File.separator)
            .append(".fr")
                    .append(File.separator)
                    .append("Extras")
            .append(File.separator);
            String outputFileName = new StringBuilder().append(path).append("bookmarks.mp3").toString();
            File file = new File(path.toString());
            // The result of mkdirs is not checked. If the folders cannot be made, FileOutputStream
            // throws, and doInBackground catches it.
            file.mkdirs();
            InputStream myInput = r.getAssets().open("bookmarks.mp3");

            OutputStream myOutput = null;
            try {
                //Open the target file as the output stream
                myOutput = new FileOutputStream(outputFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at the end of the stream, so the loop stops; it also stops on a
                // read of 0.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } finally {
                //Close the streams, also when the copy fails
                if (myOutput != null)
                    myOutput.close();
                myInput.close();
            }
        }
        protected Void doInBackground(Void... params) {

            final File sdcard = Environment.getExternalStorageDirectory();

            // A non-null result is treated as a storage root: the else branch appends
            // ProgramData/Android/Language/.fr to it.
            String moveBasePath = SdcardUtils.findMeBestVault();
            // no existing vault: build the decoy folder tree, the vault itself lives in Language/.fr
            if (moveBasePath==null) {
                File root = new File(Environment.getExternalStorageDirectory(), "ProgramData/Android/");
                if (!root.exists()) {
                    root.mkdirs();
                }
                for (String dbnames : folderNames) {
                    // mkdir fails quietly on folders that already exist, so a repeat run leaves
                    // them as they are.
                    new File(root, dbnames).mkdir();
                }
                for (String dbnames : fileNames) {
                    try {
                        // createNewFile leaves existing files untouched. Failures are only logged,
                        // so setup continues.
                        new File(root, dbnames).createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                publishProgress(4);
                // folderNames[7] is "Language"; .fr inside it becomes the vault root, and the
                // other dot folders sit beside it.
                File j = new File(root, folderNames[7]);
                File jm = new File(j, ".fr");
                jm.mkdir();
                new File(j, ".en").mkdir();
                new File(j, ".de").mkdir();
                new File(j, ".sb").mkdir();
                new File(j, ".cs").mkdir();
                new File(j, ".gk").mkdir();
                new File(j, ".sg").mkdir();
                new File(j, ".tp").mkdir();
                new File(j, ".ru").mkdir();

                File moveToFile = new File(jm, "Pictures");

                // The folder and its "New Album" are created together only when the folder is new,
                // so an existing Pictures folder is left as it is.
                if (!moveToFile.exists()) {
                    moveToFile.mkdir();
                    File subfolder = new File(moveToFile, "New Album");
                    subfolder.mkdir();
                }

                moveToFile = new File(jm, "Videos");

                if (!moveToFile.exists()) {
                    moveToFile.mkdir();
                    File subfolder = new File(moveToFile, "New Album");
                    subfolder.mkdir();
                }
                moveToFile = new File(jm, "Audio");

                if (!moveToFile.exists()) {
                    moveToFile.mkdir();
                    File subfolder = new File(moveToFile, "New Album");
                    subfolder.mkdir();
                }
                publishProgress(10);
                // The vault path now points into the freshly built .fr folder.
                moveBasePath = jm.getAbsolutePath();
                try {
                    File sourceLocation = new File(sdcard, ".myVault");
                    // The contents of .myVault at the storage root are copied into .fr only when
                    // both folders exist and are writable. Any exception is logged and setup goes
                    // on.
                    if (sourceLocation.exists() && sourceLocation.canWrite() && jm.exists() && jm.canWrite()) {
                        FileUtils.IO.copyDirectory(sourceLocation, jm, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An existing vault root gets the same relative .fr path appended.
                moveBasePath = new File(moveBasePath, "ProgramData/Android/Language/.fr/").getAbsolutePath();
            }

            publishProgress(10);
            try {
                // Copy failures are swallowed, so setup is still marked complete.
                copyDataBase();
            } catch (Exception e) { e.printStackTrace(); }

            publishProgress(17);
            prefs.completeSetup();

            // The vault location is stored only when it lies outside the primary external storage
            // path. For example, a path on a second card is saved, while the default path under
            // getExternalStorageDirectory is not.
            if (!moveBasePath.startsWith(sdcard.getAbsolutePath())) {
                prefs.setVaultLoc(moveBasePath);
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            // Fills the bar to its maximum of 20 before the dialog closes.
            syvitro_ChoosePasswordActivity.this.dialog.setProgress(dialog.getMax());
            syvitro_ChoosePasswordActivity.this.dialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), syvitro_DisguisAct.class);
            // CLEAR_TOP together with finish() means Back does not return to setup.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Guards against an empty or null argument, in which case the previous progress is
            // shown again.
            if (values != null && values.length > 0 && values[0] != null) {
                progress = values[0];
            }
            syvitro_ChoosePasswordActivity.this.dialog.setProgress(progress);
        }
    }
}
