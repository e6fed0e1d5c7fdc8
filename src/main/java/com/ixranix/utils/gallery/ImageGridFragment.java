package com.ixranix.utils.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixranix.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the grid of thumbnails of the saved pictures
 * 
 */
public class ImageGridFragment extends BaseGridFragment 
{
	// load the GridChangeListener
	public interface GridChangeListener 
	{
		void refreshGrid();
	}
	private GridChangeListener listener;  // the hosting activity

	// the object to manage the display options
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	// the list of image Uris
	private final ArrayList<String> imageUris = new ArrayList<String>();
	/**
	 * False means the next onResume reloads the list from storage; it becomes true after a reload
	 * and false again when an item is opened, so returning from the detail view reloads.
	 */
	private boolean needsReload = false;

    // empty constructor as per Fragment docs
    public ImageGridFragment() {	}

	/**
	 * Called when the fragment is attached to its activity, which must implement GridChangeListener.
	 *
	 * @param activity the hosting activity
	 */
	@Override
	public void onAttach(Activity activity)
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"ImageGridFragment", "onAttach");
		super.onAttach(activity);
		try
		{
			// The host must implement GridChangeListener; otherwise attaching fails with a message
			// naming the activity.
			listener = (GridChangeListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement GridChangeListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"ImageGridFragment", "onCreate");
		super.onCreate(savedInstanceState);

		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(false).cacheOnDisk(true)
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		// initialize the Uri list
		File[] fichs;
		// Lists every file in the app's folder under the public Pictures directory; listFiles
		// returns null when the folder is missing, leaving the list empty.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.tRoute));
		fichs = file.listFiles();
		if (fichs != null)
		{
			for (File ff : fichs)
			{
				imageUris.add(Uri.fromFile(ff).toString());
			}
		}
	}	

	/**
	 * Called when the Fragment is visible to the user.  This is generally
	 * tied to Activity.onResume of the containing Activity's lifecycle.
	 *
	 */
	@Override
	public void onResume() 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"ImageGridFragment", "onResume");
		super.onResume();
		if (!needsReload)
		{
			// clear previous list
			imageUris.clear();
			// load new list
			File[] fichs;
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.tRoute));
			fichs = file.listFiles();
			if (fichs != null)
			{
				// An empty folder finishes the hosting activity, for example after the last image
				// was deleted in the detail view.
				if (fichs.length == 0)
				{
					// nothing left to show
					getActivity().finish();
				}
				for (File ff : fichs)
				{
					imageUris.add(Uri.fromFile(ff).toString());
				}
			}
			// tell parent to invalidate the grid
			listener.refreshGrid();
			needsReload = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"ImageGridFragment", "onCreateView");
		View v = inflater.inflate(R.layout.fr_image_grid, container, false);

		// load the grid view and set the adapter so it knows what to show
		gridView = (GridView) v.findViewById(R.id.grid);
		gridView.setAdapter(new ImageGridAdapter());
		// when an item is clicked open the detail view
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				needsReload = false;
				openFullscreen(position);
			}
		});

		// return the view 
		return v;
	}

	@Override
	public void onDestroyView() 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"ImageGridFragment", "onDestroyView");
		super.onDestroyView();
		ImageUtils.releaseView(gridView);
		gridView = null;
		// Releases the grid's images and requests collection right away to free bitmap memory.
		System.gc();
		Runtime.getRuntime().gc();
	}


	/**
	 * The grid adapter returns data for each item for a particular position. 
	 * Each grid cell shows an image with a progress bar while it loads.
	 *
	 */
	public class ImageGridAdapter extends BaseAdapter 
	{
		private final LayoutInflater inflater;

		ImageGridAdapter() 
		{
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() 
		{
			return imageUris.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Items are read by position from imageUris, so getItem is not used.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final ViewHolder holder;
			View view = convertView;
			if (view == null) 
			{
				view = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(holder);
			} 
			else 
			{
				// A recycled cell reuses its holder stored in the view tag, avoiding repeated
				// findViewById calls.
				holder = (ViewHolder) view.getTag();
			}

			// load the image 
			ImageLoader.getInstance().displayImage(imageUris.get(position),holder.imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() 
			{
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
					// show the progress bar
					holder.progressBar.setProgress(0);
					holder.progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
				{
					// hide the progress bar
					holder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					// hide the progress bar
					holder.progressBar.setVisibility(View.GONE);
				}
			}, 
			new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() 
			{
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) 
				{
					// Converts loaded and total amounts to a percentage, for example 30 of 120
					// gives 25.
					holder.progressBar.setProgress(Math.round(100.0f * current / total));
				}
			});

			return view;
		}
	}

	/**
	 * View holder 
	 */
	static class ViewHolder 
	{
		ImageView imageView;
		ProgressBar progressBar;
	}
}
