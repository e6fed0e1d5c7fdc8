package com.ixranix.utils.gallery;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixranix.utils.ImageUtils;

import java.io.File;

/**
 * Shows one saved picture: the one at the position given by the grid, in the same folder listing.
 */
public class ImageDetailFragment extends BaseFragment
{
	private File imageFile;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"ImageDetailFragment", "onCreate");
		super.onCreate(savedInstanceState);

		final String IMAGE_POSITION = "com.ixranix.gallery.IMAGE_POSITION";
		// Without the argument, the first file is shown.
		int position = getArguments().getInt(IMAGE_POSITION, 0);

		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.tRoute));
		// listFiles returns null when the folder is missing or unreadable, and its order is not
		// specified.
		File[] fichs = file.listFiles();
		if (fichs != null && position < fichs.length)
		{
			imageFile = fichs[position];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"ImageDetailFragment", "onCreateView");
		View v = inflater.inflate(R.layout.fr_image_detail, container, false);
		ImageUtils.applyFileToImageView(imageFile, (ImageView) v.findViewById(R.id.image), false);
		return v;
	}

	/**
	 * The file:// Uri of the picture shown
	 */
	public String getImageUri()
	{
		// Needs the file found in onCreate.
		return Uri.fromFile(imageFile).toString();
	}

	/**
	 * A deleted picture leaves nothing to show here, so the screen closes.
	 */
	public boolean shouldCloseAfterDelete()
	{
		return true;
	}
}
