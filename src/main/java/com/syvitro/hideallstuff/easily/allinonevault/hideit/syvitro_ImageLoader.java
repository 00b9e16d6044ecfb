/*
 * Loads drawable-resource bitmaps into image views off the UI thread, backed by the static
 * syvitro_VaultCache. DisplayImage records the id each view wants. It then shows a cached bitmap
 * at once, or queues a PhotoToLoad on the shared stack and starts the single PhotosLoader thread
 * on first use. The loader pops requests newest first, decodes them through getBitmap and caches
 * the result. It posts a BitmapDisplayer to the view's activity only if the view still wants that
 * id. The stack's monitor guards push, pop and the wait.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class syvitro_ImageLoader {
    
	private Resources res; 
    
    /**
     * Weak keys let discarded views drop out. Each value is the latest id requested for that view
     * and is used to skip stale results.
     */
    private Map<ImageView, Integer> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, Integer>()); 	
    /**
     * Its inner stack is the one lock that queuePhoto, Clean and the loader thread share.
     */
    PhotosQueue photosQueue=new PhotosQueue();	

    
    /**
     * priority goes to Thread.setPriority, so it must lie between Thread.MIN_PRIORITY and
     * Thread.MAX_PRIORITY, or that call throws.
     */
    public syvitro_ImageLoader(Context context, int priority) {
    	photoLoaderThread.setPriority(priority);
    	res = context.getResources();
    }
  
    /**
     * Puts the loader one step below normal priority, under that of the UI thread.
     */
    public syvitro_ImageLoader(Context context) { 
    	photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
    	res = context.getResources();	
    }
    
	/**
	 * Instance initializers run before constructor bodies, so both constructors can set this
	 * thread's priority.
	 */
	PhotosLoader photoLoaderThread = new PhotosLoader(); 
	
    // stops waiting thread...
    public void stopThread()
    { 
    	// Ends the loader's loop whether it is waiting or between loads. queuePhoto starts the
    	// thread only while its state is NEW, so no later request is served.
    	photoLoaderThread.interrupt();
    }
	
    private void clearCache() { 
    }    
	
    //Display Images under Threads control
    public void DisplayImage(int resourceId, Activity activity, ImageView imageView, final int symbol)
    {		
		// Recording the id first makes it this view's current request, so an older pending load
		// for the view is not displayed.
		imageViews.put(imageView, resourceId);
    	// On a hit the bitmap is set right away and nothing is queued. The view's recorded id
    	// already matches it.
    	Bitmap bitmap=syvitro_VaultCache.get(resourceId);    	
    	if(bitmap!=null)    	
    		imageView.setImageBitmap(bitmap);    	
		else
		{
    		queuePhoto(resourceId, activity, imageView);
    		// This placeholder stays until the loader thread delivers a bitmap.
    		imageView.setImageResource(symbol);    		
    	}   	
    }
    
    public void DisplayImage(final Integer resourceId, Activity activity, ImageView imageView)
    {		
		imageViews.put(imageView, resourceId);
    	Bitmap bitmap=syvitro_VaultCache.get(resourceId);
    	if(bitmap!=null) 
    		imageView.setImageBitmap(bitmap); 
		else
    	{
    		queuePhoto(resourceId, activity, imageView);
    		// Clearing the image keeps a reused view from showing its previous bitmap until the
    		// new one arrives, since this overload has no placeholder.
    		imageView.setImageBitmap(null);
    	} 
    }

	//Task for the queue
	private void queuePhoto(final Integer resourceId, Activity activity, ImageView imageView) {
	
		// Any pending request for this view is dropped, so only its newest one stays queued.
		photosQueue.Clean(imageView);
		PhotoToLoad p=new PhotoToLoad(resourceId, imageView);
		synchronized(photosQueue.photosToLoad) {
			// The stack loads the most recent request first. notifyAll wakes the loader if it is
			// waiting.
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}			
		
		//start thread if it's not started yet
		if(photoLoaderThread.getState() == Thread.State.NEW) {		
		photoLoaderThread.start();
		}
	}
       
    //Get bitmap
    private Bitmap getBitmap(Integer resourceId) 
	{		
		// The cache is checked again because it may have been filled since the request was queued.
		Bitmap bit = syvitro_VaultCache.get(resourceId);
		if(bit==null) {
			// decodeResource gives null when the resource can't be decoded. That null is cached,
			// which reads as a miss, so the next DisplayImage queues the id again.
			bit=BitmapFactory.decodeResource(res, resourceId);
		} 
		return bit; 
	}
	
    //Task for thread handling - load images into the queue
    private class PhotoToLoad
    {		
		public Integer resourceId;
		public ImageView imageView;
		public PhotoToLoad(Integer resourceId, ImageView imageView) {
			this.resourceId=resourceId;
			this.imageView=imageView;
		}
    }	
	
    // Thread
    class PhotosLoader extends Thread {		
		/**
		 * The whole loop sits in one try, so an InterruptedException from wait, or any exception
		 * while loading, ends the thread.
		 */
		public void run() {		        	
			try {
				while(true) {           		
					// Wait until a photo is queued
					// The check and the wait share the lock, so a request pushed in between still
					// wakes the loader.
					synchronized(photosQueue.photosToLoad) {
						if(photosQueue.photosToLoad.size()==0)
							photosQueue.photosToLoad.wait();
					}

				// The size is checked again after waking, because the wait may end with nothing
				// queued.
				if(photosQueue.photosToLoad.size()!=0) {		        
					PhotoToLoad photoToLoad;
					synchronized(photosQueue.photosToLoad) { 		        	
							photoToLoad=photosQueue.photosToLoad.pop();
					}
	        		
					// Decoding runs outside the lock, so queuePhoto and Clean are not blocked
					// while a bitmap is built.
					Bitmap bit = getBitmap(photoToLoad.resourceId);
		            // The bitmap is cached even when the view has moved on, so a later
		            // DisplayImage for the same id hits the cache.
		            syvitro_VaultCache.put(photoToLoad.resourceId, bit);
		             
					// The PhotoToLoad holds the view strongly, so the view's weak-keyed entry is
					// still present for this lookup.
					Integer tag = imageViews.get(photoToLoad.imageView); 
					// The result is shown only if the view still wants this id. A reused view
					// keeps its newer request.
					if(tag.equals(photoToLoad.resourceId)) {
						BitmapDisplayer bd = new BitmapDisplayer(bit, photoToLoad.imageView);
						// View changes must run on the UI thread, so the view's context is cast to
						// an Activity.
						Activity a=(Activity)photoToLoad.imageView.getContext();						
						a.runOnUiThread(bd);					
					}
				}				
				
					// This catches an interrupt that arrives between waits. An interrupt during
					// wait throws instead and also ends the loop.
					if (Thread.interrupted())
						break;							
				}				
	        } catch (Exception e)
	        {}
		}
		}
    
	//Bitmap display on the UI thread
	class BitmapDisplayer implements Runnable
	{		
		Bitmap bit;
		ImageView imageView;
		public BitmapDisplayer(Bitmap b, ImageView i){
			bit=b;
			imageView=i;
		}
		public void run()
		{			
			// A null result leaves the placeholder in place.
			if(bit!=null)
				imageView.setImageBitmap(bit);
		}
	}	
	
	//Stack of Photos
	class PhotosQueue
	{		
		/**
		 * Stack extends Vector, whose methods lock the stack itself, which is the same monitor the
		 * synchronized blocks here use.
		 */
		private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();
		
		//removing queued entries for the given view
		public void Clean(ImageView view)
		{
			// The lock is held across the whole scan, so the loader can't pop and shift the
			// indexes mid-loop.
			synchronized(photosToLoad) {
			try {				 
				// The index advances only when nothing is removed, because a removal shifts later
				// entries down.
				for(int j=0 ;j<photosToLoad.size();) {							
				// Views are compared by identity. With entries [A, A, B] and view A, j stays 0
				// through two removals, then B is kept and j becomes 1.
				if(photosToLoad.get(j).imageView==view)
					photosToLoad.remove(j);
				else ++j;
				}
			} catch(Exception e) {}
			}
		}	
	}
}
