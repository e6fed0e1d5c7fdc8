/*
 * Hosts a rich-text editor and hands back a picture of what was typed as the activity result.
 * onCreate builds an RTApi, registers any toolbars found in the layout and the RTEditText with one
 * RTManager, and starts the editor empty with centered black text. ok hides the keyboard and
 * cursor, then CaptureBitmapTask waits, reads the editor's drawing cache on the UI thread, resizes
 * it and stores it as a SerialBitmap extra before finishing. cancel finishes with RESULT_CANCELED
 * instead. The RTManager lives across the lifecycle and is given the save-state and destroy
 * callbacks.
 */
package com.ixranix.utils.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SerialBitmap;

import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.effects.Effects;
import com.onegravity.rteditor.fonts.FontManager;
import com.onegravity.rteditor.fonts.RTTypeface;

public class EditorActivity extends BaseActivity
{
	private RTEditText editText;
	/**
	 * Built in onCreate from the saved Bundle, so editor state written by onSaveInstanceState is
	 * restored when the activity is recreated.
	 */
	private RTManager editorHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"EditorActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);

		RTApi rtApi = new RTApi (
				this,
	    		new RTProxyImpl(this),
	    		new RTMediaFactoryImpl(this,true));

		// initialize the rich text manager
		editorHelper = new RTManager(rtApi,savedInstanceState);

		// register the toolbars that are present in the layout
		ViewGroup toolbarContainer = (ViewGroup) findViewById(R.id.rte_toolbar_container);
		// Each toolbar id is optional; the assignment inside each condition registers only the
		// toolbars the current layout actually contains.
		RTToolbar rte = null;

		if((rte = (RTToolbar) findViewById(R.id.rte_toolbar)) != null)
			editorHelper.registerToolbar(toolbarContainer,rte);

		if((rte = (RTToolbar) findViewById(R.id.rte_toolbar_2)) != null)
			editorHelper.registerToolbar(toolbarContainer,rte);

		editText = (RTEditText) findViewById(R.id.rtEditText);

		// register the editor with the helper
		editorHelper.registerEditor(editText,true);
	    
		// enable rich text editing with empty content
	    editText.setRichTextEditing(true, "");

	    // Applied right after the content is set to empty, so the editor starts centered with
	    // black font color.
	    editText.applyEffect(Effects.ALIGNMENT, Layout.Alignment.ALIGN_CENTER);
	    editText.applyEffect(Effects.FONTCOLOR, Color.BLACK);

	    editText.requestFocus();
	    // Must be enabled here, or CaptureBitmapTask would have no drawing cache to read when ok
	    // is pressed.
	    editText.setDrawingCacheEnabled(true);

		// initialize the fonts helper
		FontManager.preLoadFonts(this);
		
	    initialize();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"EditorActivity", "onCreateOptionsMenu");
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_standard, menu);
		return true;
	}

	public void changeFont(View view) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"EditorActivity", "changeFont");
		// The clicked view's tag names the font, so every view wired to changeFont needs a tag, or
		// toString fails on null.
		RTTypeface typeface = FontManager.getTypeface(view.getTag().toString());
		editText.applyEffect(Effects.TYPEFACE, typeface);
	}

	public void ok(View view) 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"EditorActivity", "ok");
		getCurrentFocus();
		View current = editText;
		if (current != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
		}
		// The cursor is hidden so it is not drawn into the captured snapshot.
		editText.setCursorVisible(false);
		// Capturing is deferred to the task so the keyboard and cursor changes have 200 ms to be
		// redrawn before the drawing cache is read.
		new CaptureBitmapTask().execute();
	}
	
	/**
	 * Waits briefly, then returns a resized snapshot of the editor as the activity result
	 */
	private class CaptureBitmapTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... arrays) 
		{
			// The wait runs off the UI thread; publishProgress then moves the capture into
			// onProgressUpdate, which runs on the UI thread where views may be read.
			SystemClock.sleep(200);
	        publishProgress();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... unused) 
		{
	        // The snapshot is resized with a limit of 512 and stored under
	        // "com.ixranix.editor.SER_KEY", which the caller must read with the same key.
	        Bitmap bitmap = ImageUtils.getResizedBitmap(editText.getDrawingCache(),512);
			SerialBitmap serialBitmap = new SerialBitmap(bitmap);
			Intent res = new Intent();
			Bundle bundle= new Bundle();
			bundle.putSerializable("com.ixranix.editor.SER_KEY", serialBitmap);
			res.putExtras(bundle);
			// When embedded in a parent activity the result must go to the parent, which is what
			// the caller receives.
			if (getParent() == null) {
	            setResult(Activity.RESULT_OK, res);
	        } else {
	            getParent().setResult(Activity.RESULT_OK, res);
	        }
		}

		@Override
		protected void onPostExecute(Void unused) 
		{
			// Runs on the UI thread after onProgressUpdate has set the result, so the caller sees
			// RESULT_OK together with the bitmap extra.
			finish();
		}
	}

	public void cancel(View view)
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"EditorActivity", "cancel");
		// hide the keyboard before closing the activity
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),0);

        // Same parent rule as the capture task, but with no data, so the caller can tell cancel
        // from a finished edit.
        if (getParent() == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            getParent().setResult(Activity.RESULT_CANCELED);
        }
        finish();
	}
	
    /* *********************************************************************
     * Activity life cycle
     * *********************************************************************/

	@Override
	protected void onDestroy() 
	{
		com.crashlytics.android.Crashlytics.log(Log.DEBUG,"EditorActivity", "onDestroy");
		// Swaps the layout for an empty view before teardown; any exception is swallowed so
		// destruction still proceeds.
		try {setContentView(new View(this));} catch (Exception e) {}
		super.onDestroy();
		// isFinishing is true only when the activity is really closing, not when it is being
		// recreated, letting the manager tell the two apart.
		editorHelper.onDestroy(isFinishing());
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Writes the editor state into the same Bundle that onCreate later passes to the RTManager
		// constructor.
		editorHelper.onSaveInstanceState(outState);
	}
	
	@Override
	protected void hideAdsIfPurchased() 
	{
		super.hideAdsIfPurchased();
		boolean Purchased = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bAppComprada", false);
		if (Purchased)
		{
			ScrollView scView = (ScrollView) findViewById (R.id.scView);
			RelativeLayout.LayoutParams scParams = (RelativeLayout.LayoutParams) scView.getLayoutParams();
			// With the purchase flag set, the scroll view is pinned to the bottom of its parent.
			scParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			scView.setLayoutParams(scParams);
		}
	}

}
