/*
 * Fetches a URL with HttpURLConnection and returns the body as text; getPage is an instance
 * wrapper around the static getStaticPage.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a page.
 */
public class HttpUtils {

    public String getPage(String url) {
        return getStaticPage(url);
    }

    /** The body of the page at url, or null when the request fails. */
    public static String getStaticPage(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any final status other than 200 gives null, and no body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is disconnected in every case, after the body has been read fully
            // into memory.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Reads in to its end as UTF-8 text and closes it. */
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int i;
        while ((i = in.read(b)) != -1) {
            out.write(b, 0, i);
        }
        in.close();
        // Decoding waits until all the bytes are in, so a multibyte character split across two
        // reads is still decoded correctly.
        return out.toString("UTF-8");
    }
}
