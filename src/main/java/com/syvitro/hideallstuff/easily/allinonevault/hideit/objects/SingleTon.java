/*
 * Two process-wide static flags, false when the process starts, that screens set and read
 * directly.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.objects;

/**
 * State shared between screens: whether the vault was opened through the escape password, and
 * whether the disguise was launched from an SMS.
 */
public class SingleTon {
    public static boolean isCaught = false;
    public static boolean isSMS = false;
}
