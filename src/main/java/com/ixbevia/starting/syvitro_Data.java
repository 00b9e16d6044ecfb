/*
 * Holds two process-wide lists of string maps in static fields, read and replaced through static
 * getters and setters. The getters return the live lists, so a caller that adds to one changes
 * what every other reader sees.
 */
package com.ixbevia.starting;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The slide and round app lists the splash loads, shared by the slides and the vault screen.
 */
public class syvitro_Data {
	// The apps XML on the update server: <update> and <app> entries under <slide> and <round>.
	public static final String APPS_XML_URL = "https://updates.example/apps.xml";

	/**
	 * Both lists start empty rather than null, so getSlide().size() is 0 before anything is
	 * loaded.
	 */
	private static ArrayList<HashMap<String, String>> slide = new ArrayList<HashMap<String, String>>();
	private static ArrayList<HashMap<String, String>> round = new ArrayList<HashMap<String, String>>();

	public static ArrayList<HashMap<String, String>> getSlide() {
		return slide;
	}

	public static void setSlide(ArrayList<HashMap<String, String>> slide) {
		syvitro_Data.slide = slide;
	}

	public static ArrayList<HashMap<String, String>> getround() {
		return round;
	}

	public static void setround(ArrayList<HashMap<String, String>> round) {
		syvitro_Data.round = round;
	}
}
