/*
 * Builds one page of a slide pager. create() stores the page index in the arguments, and onCreate
 * reads it back into mPage. onCreateView inflates the row layout and has Picasso load that entry's
 * KEY_image URL into the ImageView, hiding the progress bar once loading succeeds. A tap on the
 * page opens the entry's KEY_link through an ACTION_VIEW intent. The entry list is read from
 * syvitro_Data each time it is used, never copied into the fragment.
 */
package com.ixbevia.starting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Shows one slide page. It loads the image of entry mPage in syvitro_Data.getSlide() and opens
 * that entry's link when tapped.
 */
public final class syvitro_SlideFragment extends Fragment {
	public static final String ARG_PAGE = "ARG_PAGE";
	private Context cont;
	private int mPage;

	/**
	 * The page number is kept in the arguments bundle so a re-created fragment gets it back. It
	 * must be a valid index into syvitro_Data.getSlide().
	 */
	public static syvitro_SlideFragment create(int pageNumber) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		syvitro_SlideFragment fragment = new syvitro_SlideFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Android re-creates fragments through a public no-argument constructor, so the page index has
	 * to come from the arguments rather than from here.
	 */
	public syvitro_SlideFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on create() having set the arguments; a fragment built with the constructor alone
		// has no ARG_PAGE bundle to read.
		mPage = getArguments().getInt(ARG_PAGE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.syvitro_slidee_row, container, false);
		cont = getActivity().getApplicationContext();
		ImageView image = (ImageView) rootView
				.findViewById(R.id.syvitro_syvitro_syvitro_shiv_img_tatto);
		final ProgressBar mprogressbar = (ProgressBar) rootView
				.findViewById(R.id.syvitro_syvitro_syvitro_shiv_progressBar);

		Picasso.with(cont)
				.load(syvitro_Data.getSlide().get(mPage).get(syvitro_SplashActivity.KEY_image))
				.into(image, new ImageLoadedCallback(mprogressbar) {
					@Override
					public void onSuccess() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The link is looked up at tap time, so it comes from whatever list syvitro_Data
				// holds at that moment, using the same index as the image.
				String link =syvitro_Data.getSlide().get(mPage).get(syvitro_SplashActivity.KEY_link);
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(link));
				startActivity(browserIntent);
			}
		});
		return rootView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Carries the progress bar into the callback; both methods are empty here, and the anonymous
	 * subclass above supplies onSuccess.
	 */
	private class ImageLoadedCallback implements Callback {
		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar) {
			progressBar = progBar;
		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onError() {

		}
	}

}
