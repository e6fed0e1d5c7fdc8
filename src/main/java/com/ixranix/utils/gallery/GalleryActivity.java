/*
 * Shows the saved pictures either as a thumbnail grid or as one image in detail, chosen by the
 * FRAGMENT_INDEX extra, where 2 means detail. onCreate places the chosen fragment under its
 * class's simple name as tag. The send, wallpaper, effect and delete handlers use that tag to find
 * the detail fragment and its current image URI. Deleting asks first: the dialog's buttons come
 * back to onClick, which reads pendingDialogAction to learn what was confirmed. ImageGridFragment
 * calls refreshGrid so its view is rebuilt over a freshly read file list.
 */
package com.ixranix.utils.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.ShareUtils;
import com.ixranix.utils.ViewUtils;

import java.io.File;

/**
 * Shows either the image grid or the detail view of a single image,
 * depending on the fragment index passed in the intent.
 */
public class GalleryActivity extends BaseActivity 
					 implements DialogInterface.OnClickListener,
					 			ImageGridFragment.GridChangeListener
{
    /**
     * Set by deleteImage just before the dialog is shown; onClick checks it to decide what the
     * positive button confirms.
     */
    private String pendingDialogAction;

    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "onCreate");
		super.onCreate(savedInstanceState);
		Fragment fragment;
			
		// flags
		final String FRAGMENT_INDEX = "com.ixranix.gallery.FRAGMENT_INDEX";

		if (ViewUtils.isLandscape(this) == 1)
			setContentView(R.layout.activity_gallery_h);         // landscape orientation
		else
			setContentView(R.layout.activity_gallery);         // portrait orientation

		// retrieve the ordinal number sent from ImageGridFragment, which determines the fragment
		// to show: either ImageGridFragment ordinarily or ImageDetailFragment for a particular item
		int index = getIntent().getIntExtra(FRAGMENT_INDEX, 0);
		
		int resourceId;
		final String tag;
			
		// Any value other than 2 shows the grid, including the default 0 when the extra is absent;
		// openFullscreen in BaseGridFragment sends 2 to open the detail view.
		if(index != 2)
		{
			// show grid fragment
			tag = ImageGridFragment.class.getSimpleName();
			// Reuses a fragment already registered under this tag, as after recreation, instead of
			// adding a second copy.
			fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment == null)
				fragment = new ImageGridFragment();

			resourceId = R.string.app_name;
			
			ImageButton bEffect = ((ImageButton) findViewById(R.id.bImageEffect));
			ImageButton bWallpaper = ((ImageButton) findViewById(R.id.bWallpaper));
			ImageButton bSend = ((ImageButton) findViewById(R.id.bSend));
			ImageButton bDelete = ((ImageButton) findViewById(R.id.bDelete));
			// The action buttons work on a single image through the detail fragment, so they are
			// hidden in grid mode.
			bEffect.setVisibility(View.GONE);
			bWallpaper.setVisibility(View.GONE);
			bSend.setVisibility(View.GONE);
			bDelete.setVisibility(View.GONE);
		}
		else
		{
			// show detail fragment
			tag = ImageDetailFragment.class.getSimpleName();
			fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment == null)
			{
				fragment = new ImageDetailFragment();
				// The whole intent extras become the fragment arguments, which carries the
				// IMAGE_POSITION sent by openFullscreen to the detail view.
				fragment.setArguments(this.getIntent().getExtras());
			}

			resourceId = R.string.app_name;

			ImageButton bEffect = ((ImageButton) findViewById(R.id.bImageEffect));
			ImageButton bWallpaper = ((ImageButton) findViewById(R.id.bWallpaper));
			ImageButton bSend = ((ImageButton) findViewById(R.id.bSend));
			ImageButton bDelete = ((ImageButton) findViewById(R.id.bDelete));
			bEffect.setVisibility(View.VISIBLE);
			bWallpaper.setVisibility(View.VISIBLE);
			bSend.setVisibility(View.VISIBLE);
			bDelete.setVisibility(View.VISIBLE);
		}
		setTitle(resourceId);
		// The tag given here is how the action handlers and refreshGrid find this fragment again
		// later.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();

		initialize();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "onCreateOptionsMenu");
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_standard, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Sends the image (share utilities)
	 */
	public void send(View view) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "send");
		final String tag = ImageDetailFragment.class.getSimpleName();
		ImageDetailFragment detailFragment = (ImageDetailFragment)
			getSupportFragmentManager().findFragmentByTag(tag);
		// Only buttons shown in detail mode call this, the mode in which the tagged fragment is an
		// ImageDetailFragment.
		String imageUri = detailFragment.getImageUri();
		ShareUtils.sendImage(this, Uri.parse(imageUri).getPath());
	}
	
	public void wallpaper(View view) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "wallpaper");
		final String tag = ImageDetailFragment.class.getSimpleName(); 
		ImageDetailFragment detailFragment = (ImageDetailFragment) getSupportFragmentManager().findFragmentByTag(tag);
		String imageUri = detailFragment.getImageUri();

		try
		{
			ImageUtils.showWallpaperDialog (this,Uri.parse(imageUri).getPath());
		} 
		catch (Throwable e) 
		{
			com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "wallpaper: exception: "+ e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
			Toast.makeText(this, getResources().getString(R.string.eWallpaper), Toast.LENGTH_SHORT).show();
			Answers.getInstance().logCustom(new CustomEvent("Wallpaper").putCustomAttribute("Result", "Failed"));
		} 
	}

	public void deleteImage(View view)
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "deleteImage");
		AlertDialog dialog = new AlertDialog.Builder (this).create();
		dialog.setTitle(getResources().getString(R.string.tDeleteImageT));
		// Both buttons report to this activity's onClick, which acts only on the positive one.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), this);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), this);
		dialog.setMessage(getResources().getString(R.string.tDeleteImageD));
		// Must be set before show so onClick finds it when a button is pressed.
		pendingDialogAction = "com.ixranix.gallery.DIALOG_DELETE_FILE";
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "onClick");
		// The negative button does nothing beyond closing the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) 
		{
			if (pendingDialogAction == "com.ixranix.gallery.DIALOG_DELETE_FILE")
			{
				com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "onClick: DIALOG_DELETE_FILE");
				deleteSelectedImage();
			}
		}
	}
	
	private void deleteSelectedImage ()
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "deleteImage2");
		try
		{
			final String tag = ImageDetailFragment.class.getSimpleName(); 
			ImageDetailFragment detailFragment = (ImageDetailFragment) getSupportFragmentManager().findFragmentByTag(tag);
			String imageUri = detailFragment.getImageUri();

			Uri uri = Uri.parse(imageUri);
			File fdelete = new File(uri.getPath());
			int nCount = 0;
			try
			{
				// From KitKat on, the image is removed through MediaStore by matching its path in
				// the DATA column; nCount is the number of rows deleted.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
				{
					nCount = getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							MediaStore.Audio.Media.DATA + "=?", new String[] { fdelete.getPath() });
				}
				else
				{
					// Before KitKat the file is deleted directly and nCount becomes 1 on success,
					// 0 otherwise.
					if (fdelete.delete())
					{
						nCount = 1;
					}
					else
					{
						nCount = 0;
					}
					// Only after a real delete, a media-mounted broadcast makes the media scanner
					// rescan external storage so the gallery index drops the file.
					if (nCount > 0)
					{
						// ask the media scanner to refresh the external storage
					    sendBroadcast(new Intent(
					            Intent.ACTION_MEDIA_MOUNTED,
					            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					}
				}
			} 
			catch (Exception e)
			{
				// An exception leaves nCount at 0, so the failure branch below reports it to the
				// user.
				com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "deleteImage2: exception: "+e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			} 
			// One matched row or one deleted file gives nCount 1 and the success path; 0 gives the
			// failure toast and a Failed event.
			if (nCount > 0)
			{
				com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "deleteImage2: file deleted");
				Toast.makeText(this, getResources().getString(R.string.tDeletedFile), Toast.LENGTH_SHORT).show();
				Answers.getInstance().logCustom(new CustomEvent("Delete").putCustomAttribute("Result Gallery", "OK"));
				// The detail fragment decides whether the view should close after a delete; if so,
				// back navigation leaves it.
				if (detailFragment.shouldCloseAfterDelete())
				{
					onBackPressed();
				}
			}
			else
			{
				com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "deleteImage2: could not delete file");
				Toast.makeText(this, getResources().getString(R.string.tNonDeletedFile), Toast.LENGTH_SHORT).show();
				Answers.getInstance().logCustom(new CustomEvent("Delete").putCustomAttribute("Result Gallery", "Failed"));
			}
		} 
		catch (Throwable e)
		{
			// The outer catch covers failures before deletion is even tried, such as a missing
			// detail fragment or an unusable URI.
			com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "deleteImage2: exception: "+ e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
			Toast.makeText(this, getResources().getString(R.string.tNonDeletedFile), Toast.LENGTH_SHORT).show();
		}
	}	

	@Override
	public void refreshGrid() 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "refreshGrid");
		final String tag = ImageGridFragment.class.getSimpleName();
		// Looked up by the tag onCreate gave it in grid mode.
		ImageGridFragment gridFragment = (ImageGridFragment) getSupportFragmentManager().findFragmentByTag(tag);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Detaching and reattaching destroys and recreates the fragment's view, so onCreateView
		// builds a new adapter over the current imageUris. ImageGridFragment sets needsReload
		// after calling this, so the onResume that follows the reattach does not reload and call
		// back again.
		ft.detach(gridFragment);
		ft.attach(gridFragment);
		ft.commit();
	}
	
	/**
	 * Pase la imagen seleccionada al activity que muestra los efectos de imagen
	 */
	public void imageEffect(View view) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "imageEffect");
		final String tag = ImageDetailFragment.class.getSimpleName(); 
		ImageDetailFragment detailFragment = (ImageDetailFragment) getSupportFragmentManager().findFragmentByTag(tag);
		String imageUri = detailFragment.getImageUri();

		try
		{
			// The effect screen receives the filesystem path under the "image" extra, not the URI.
			Intent intent = new Intent(this,com.ixranix.utils.imageeffect.ImageEffectActivity.class);
			intent.putExtra("image", Uri.parse(imageUri).getPath());
			startActivity(intent);
		} 
		catch (Throwable e) 
		{
			com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "imageEffect: exception: "+ e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
			// A failure to build the path or start the activity shows a file-error toast instead.
			Toast.makeText(this, getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
		}
	}    
    
	@Override
	protected void onDestroy()
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "onDestroy");
		// Same teardown as the editor: the layout is swapped for an empty view, and any exception
		// is ignored.
		try {setContentView(new View(this));} catch (Exception e) {}
		super.onDestroy();
	}	
	
	public void start(View view) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"GalleryActivity", "start(View)");
		// Closes the gallery and returns to the previous activity.
		finish();
	} 
	
	@Override
	protected void hideAdsIfPurchased() 
	{
		super.hideAdsIfPurchased();
		boolean Purchased = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bAppComprada", false);
		if (Purchased)
		{
			LinearLayout lay = (LinearLayout) findViewById (R.id.b1);
			RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) lay.getLayoutParams();
			// With the purchase flag set, the button bar b1 is pinned to the bottom of its parent.
			viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lay.setLayoutParams(viewParams);
		}
	}
	
}
