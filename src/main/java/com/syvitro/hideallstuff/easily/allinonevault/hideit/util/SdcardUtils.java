/*
 * Finds and creates the vault folder, which always lives at VAULT_PATH below a storage root.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import android.os.Environment;

import java.io.File;

public class SdcardUtils {

    public static final String VAULT_PATH = "ProgramData/Android/Language/.fr";

    /**
     * The storage root (external storage, then any secondary storage) that already holds a vault
     * folder, or null when none does.
     */
    public static String findMeBestVault() {
        String roots = Environment.getExternalStorageDirectory().getAbsolutePath();
        // SECONDARY_STORAGE may hold several roots joined by the path separator. They are appended
        // after the primary, so the primary wins when both hold a vault.
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null)
            roots += File.pathSeparator + secondary;
        for (String root : roots.split(File.pathSeparator)) {
            if (new File(root, VAULT_PATH).isDirectory())
                return root;
        }
        return null;
    }

    /** Makes sure the vault folder exists where the settings say it is. */
    public static void doVaultCheck(PrefrenceManager prefs) {
        // mkdirs also creates missing parents and does nothing when the folder exists. Its result
        // is ignored.
        new File(prefs.getVaultLoc()).mkdirs();
    }
}
