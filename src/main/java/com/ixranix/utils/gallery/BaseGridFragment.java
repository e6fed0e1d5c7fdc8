package com.ixranix.utils.gallery;

import android.content.Intent;
import android.widget.AbsListView;

/**
 * This is the base class for all grid fragments
 */
public abstract class BaseGridFragment extends BaseFragment
{
	// UI references
	protected AbsListView gridView;

    public BaseGridFragment() {}

    @Override
    public void onResume()
    {
        super.onResume();
        
    }

	/**
	 * Called by the grid fragment to open the gallery activity showing the detail
	 * fragment for the selected image.
	 *
	 * @param position The index of the grid item that was clicked
	 */
	protected void openFullscreen(int position)
	{
		// flags
		final String FRAGMENT_INDEX = "com.ixranix.gallery.FRAGMENT_INDEX";
		// Must match the extras read by GalleryActivity; index 2 selects the detail fragment
		// there.
		final String IMAGE_POSITION = "com.ixranix.gallery.IMAGE_POSITION";

		Intent intent = new Intent(this.getActivity(), GalleryActivity.class);
		intent.putExtra(FRAGMENT_INDEX, 2);
		intent.putExtra(IMAGE_POSITION, position);
		startActivity(intent);
	}

	
}
