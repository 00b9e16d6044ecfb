/*
 * Encrypts or decrypts one whole file into another with AES in CBC mode with PKCS5 padding, both
 * directions going through crypt. Decryption reads the 16-byte IV back from the head of the file,
 * so it only reads files laid out by this class's own encryption.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of whole files. An encrypted file is the random IV followed by the ciphertext.
 * On success the source file is deleted, as the encryption screen drops its row at once.
 */
public class EncriptionUtils {

    // No caller hands a key, and a file encrypted today must decrypt after a restart, so the key is fixed.
    private static final byte[] KEY = "syvitroVaultKey1".getBytes();

    public boolean encryptAndCopy(File src, File dst) {
        return crypt(Cipher.ENCRYPT_MODE, src, dst);
    }

    public boolean decryptAndCopy(File src, File dst) {
        return crypt(Cipher.DECRYPT_MODE, src, dst);
    }

    private boolean crypt(int mode, File src, File dst) {
        // A missing path or a directory returns false without creating dst.
        if (!src.isFile())
            return false;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(src));
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] iv = new byte[16];
                if (mode == Cipher.ENCRYPT_MODE) {
                    new SecureRandom().nextBytes(iv);
                    out.write(iv);
                } else {
                    // readFully throws EOFException for a file shorter than 16 bytes, which lands
                    // in the catch.
                    in.readFully(iv);
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
                byte[] buf = new byte[8192];
                int len;
                // read returns -1 at the end of the file, which ends the loop. update may hold
                // back a partial block and return null.
                while ((len = in.read(buf)) > 0) {
                    byte[] part = cipher.update(buf, 0, len);
                    if (part != null)
                        out.write(part);
                }
                // When encrypting, doFinal adds the padding, so 20 plain bytes become 16 bytes of
                // IV plus 32 of ciphertext. When decrypting it strips the padding, and it throws
                // on a damaged file.
                out.write(cipher.doFinal());
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            // On any failure the partial output is removed and the source is kept.
            dst.delete();
            return false;
        }
        // After a successful write, false means dst is complete but the source could not be
        // deleted.
        return src.delete();
    }
}
