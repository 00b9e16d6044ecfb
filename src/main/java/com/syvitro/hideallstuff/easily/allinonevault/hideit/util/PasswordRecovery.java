/*
 * Posts the recovery address and the password as a URL-encoded form to a fixed HTTPS endpoint and
 * turns the outcome into one display string. A 200 reply's body is returned as is. Any other
 * status, or any exception while connecting, writing or reading, gives a fixed message. The call
 * does blocking network I/O, so it must run off the UI thread.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.http.HttpUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the app's recovery server to mail the password to the recovery address.
 */
public class PasswordRecovery {

    public static final String RECOVERY_URL = "https://recovery.example/recover";

    /** Returns the message the login screen shows: the server's answer, or why it failed. */
    public static String sendPassword(String email, String password) {
        HttpURLConnection connection = null;
        try {
            // Both values are encoded, so characters such as & or = in the password can't split
            // the form fields.
            String body = "email=" + URLEncoder.encode(email, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            connection = (HttpURLConnection) new URL(RECOVERY_URL).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "The password could not be sent. Please try again later.";
            }
            return HttpUtils.readAll(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return "The password could not be sent. Please check your Internet connection.";
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }
}
