/*
 * Wraps the default shared preferences with typed getters and setters that use fixed key names and
 * defaults. It also has helpers that build tile lists and email intents. Every setter uses commit,
 * so the write has finished when the call returns. getVaultDisplayedOpts gives tile indexes, and
 * getVaultTitles and getVaultIcons map them through the titles array and VAULT_ICONS. Those two
 * must therefore keep the same order and a matching length.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Patterns;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_DisguisAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_DisguiseColorsAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_JokeACT;

import java.io.File;

/**
 * The app's settings, kept in the default shared preferences, which the settings screen writes
 * too.
 */
public class PrefrenceManager {

    public static final String SUPPORT_EMAIL = "support@vault.example";

    /** The vault tiles, in the order of R.array.syvitro_vault_titles. */
    public static final Integer[] VAULT_ICONS = {R.drawable.syvitro_vault_pic, R.drawable.syvitro_vault_music,
            R.drawable.syvitro_vault_video, R.drawable.syvitro_vault_filemanager, R.drawable.syvitro_vault_other,
            R.drawable.syvitro_vault_settings, R.drawable.syvitro_vault_enc, R.drawable.syvitro_vault_notes,
            R.drawable.syvitro_vault_help};

    private final Context context;
    private final SharedPreferences prefs;

    public PrefrenceManager(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isValidEmail(String email) {
        // A null address is rejected before the matcher, which would throw on it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void completeSetup() {
        prefs.edit().putBoolean("setupComplete", true).commit();
    }

    public boolean isSetupCompleted() {
        return prefs.getBoolean("setupComplete", false);
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).commit();
    }

    public void setPin(String pin) {
        prefs.edit().putString("pin", pin).commit();
    }

    public void setLockType(String type) {
        prefs.edit().putString("lockType", type).commit();
    }

    /** The secret that opens the vault: the PIN when the lock type is "pin", else the password. */
    public String getPassword() {
        // With lockType "pin" and pin "1234" this returns "1234". Any other or missing lock type
        // reads the password key, and an unset key gives the empty string.
        return prefs.getString("pin".equals(prefs.getString("lockType", "")) ? "pin" : "password", "");
    }

    public String getEscapePassword() {
        return prefs.getString("escapePassword", "");
    }

    public void setRecoveryEmail(String email) {
        prefs.edit().putString("recoveryEmail", email).commit();
    }

    public String getRecoveryEmail() {
        return prefs.getString("recoveryEmail", "");
    }

    public String getVaultLoc() {
        // When vaultLoc was never stored, the default is VAULT_PATH under external storage,
        // computed on each call.
        return prefs.getString("vaultLoc",
                new File(Environment.getExternalStorageDirectory(), SdcardUtils.VAULT_PATH).getAbsolutePath());
    }

    public void setVaultLoc(String path) {
        prefs.edit().putString("vaultLoc", path).commit();
    }

    public String getMyPictures() {
        // Derived from the current vault location, so it follows a move saved through setVaultLoc.
        return new File(getVaultLoc(), "Pictures").getAbsolutePath();
    }

    public boolean showDisguise() {
        return prefs.getBoolean("showDisguise", true);
    }

    /** The disguise chosen in the settings ("volume", "brightness" or "joke"): the screen the app opens with. */
    public Class<?> getDisguiseActivity() {
        // Any value other than brightness or joke, an unknown one included, falls back to
        // syvitro_DisguisAct.
        String disguise = prefs.getString("disguise", "volume");
        if ("brightness".equals(disguise))
            return syvitro_DisguiseColorsAct.class;
        return "joke".equals(disguise) ? syvitro_JokeACT.class : syvitro_DisguisAct.class;
    }

    public boolean functionalDisguise() {
        return prefs.getBoolean("functionalDisguise", true);
    }

    /** Milliseconds, as the settings screen stores them. */
    public String getLongPressTime() {
        // Kept as a string, so callers parse it. The default is one second.
        return prefs.getString("longPressTime", "1000");
    }

    public boolean switchers(String key) {
        // One getter serves every switch key, and a key that was never saved reads as on.
        return prefs.getBoolean(key, true);
    }

    public void switchers(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean showAds() {
        return prefs.getBoolean("showAds", true);
    }

    /** Asks the media scanner to scan the storage again. */
    public void scanMedia() {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
    }

    /** Indexes of the tiles the vault shows: all of them. */
    public Integer[] getVaultDisplayedOpts() {
        // Sized from VAULT_ICONS, so its nine icons give the indexes 0 through 8.
        Integer[] opts = new Integer[VAULT_ICONS.length];
        for (int i = 0; i < opts.length; i++)
            opts[i] = i;
        return opts;
    }

    public String[] getVaultTitles(Resources r, Integer[] opts) {
        String[] all = r.getStringArray(R.array.syvitro_vault_titles);
        String[] titles = new String[opts.length];
        for (int i = 0; i < opts.length; i++)
            titles[i] = all[opts[i]];
        return titles;
    }

    public Integer[] getVaultIcons(Integer[] opts) {
        Integer[] icons = new Integer[opts.length];
        for (int i = 0; i < opts.length; i++)
            icons[i] = VAULT_ICONS[opts[i]];
        return icons;
    }

    public Intent getEmailIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.syvitro_app_name));
        return intent;
    }

    public Intent getForgotPasswordEmailIntent() {
        Intent intent = getEmailIntent();
        // Replaces the subject set by getEmailIntent and keeps its type and recipient.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.syvitro_password_forgot));
        return intent;
    }
}
