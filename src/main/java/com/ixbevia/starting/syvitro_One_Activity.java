/*
 * Shows a ViewPager with one page for each entry in syvitro_Data.getSlide(), plus an enter button.
 * The button reads the chosen disguise activity class from PrefrenceManager, starts it and
 * finishes this activity, so Back from the disguise does not return to the slides.
 */
package com.ixbevia.starting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.PrefrenceManager;

/**
 * The slides the splash opens: one syvitro_SlideFragment a slide of syvitro_Data.getSlide(), and a
 * button into the app that opens the disguise chosen in the settings.
 */
public class syvitro_One_Activity extends FragmentActivity {
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syvitro_one_activity);
		mPager = (ViewPager) findViewById(R.id.syvitro_pager);
		mPager.setAdapter(new SlidePagerAdapter(getSupportFragmentManager()));
		findViewById(R.id.syvitro_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> disguise = new PrefrenceManager(syvitro_One_Activity.this).getDisguiseActivity();
				startActivity(new Intent(syvitro_One_Activity.this, disguise));
				finish();
			}
		});
	}

	/**
	 * FragmentStatePagerAdapter keeps only the pages near the current one and saves the state of
	 * the rest, so pages are rebuilt by position through getItem.
	 */
	private class SlidePagerAdapter extends FragmentStatePagerAdapter {
		public SlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return syvitro_SlideFragment.create(position);
		}

		@Override
		public int getCount() {
			// The count is read from the shared list each time the pager asks, so an empty list
			// gives no pages.
			return syvitro_Data.getSlide().size();
		}
	}
}
