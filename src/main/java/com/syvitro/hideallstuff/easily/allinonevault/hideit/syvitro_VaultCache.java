/*
 * A process-wide map from drawable id to decoded bitmap, shared with syvitro_ImageLoader and
 * filled up front by addToCache. The map is synchronized, so single get and put calls from the UI
 * and loader threads don't race.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.PrefrenceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The decoded vault tile icons, by drawable id.
 */
public class syvitro_VaultCache {

    public static Map<Integer, Bitmap> cacheMap = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());

    /**
     * Decodes every tile icon eagerly, replacing any bitmap already stored under its id.
     */
    public static void addToCache(Resources res) {
        for (Integer id : PrefrenceManager.VAULT_ICONS)
            put(id, BitmapFactory.decodeResource(res, id));
    }

    public static Bitmap get(Integer id) {
        return cacheMap.get(id);
    }

    public static void put(Integer id, Bitmap bitmap) {
        cacheMap.put(id, bitmap);
    }
}
