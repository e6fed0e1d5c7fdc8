/*
 * Tests the gallery opened from the Frame step: a grid of the pictures in Pictures/tRoute and a
 * detail screen with send, wallpaper, effects and delete. grid seeds two pictures and the
 * bImageSaved flag before opening it. detail taps an item, which opens a second GalleryActivity
 * whose intent carries the picture's position; shownFile turns that position back into a path
 * through savedPictures. Deleting goes through a content provider under the "media" authority,
 * which in these tests is MediaProvider, so only a test that registers it sees a delete succeed.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixranix.utils.gallery.GalleryActivity;
import com.ixranix.utils.imageeffect.ImageEffectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GalleryTest extends FlowTest {

    /**
     * The host's part: Android's media provider, which deletes the file that "_data=?" names.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Deletes the file whose path is the first selection argument and reports one row when
         * File.delete succeeds, zero otherwise; the selection text is not read.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return new File(selectionArgs[0]).delete() ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The remaining operations do nothing and return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Two saved pictures, then the gallery button of the Frame step: the grid */
    private static GalleryActivity grid() throws Exception {
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), app().getString(R.string.tRoute));
        folder.mkdirs();
        // The files hold PNG data under .jpg names.
        photo("a.png").renameTo(new File(folder, "a.jpg"));
        photo("b.png").renameTo(new File(folder, "b.jpg"));
        // Marks that a picture has been saved, as saving in the app would.
        prefs().edit().putBoolean("bImageSaved", true).apply();
        MainActivity main = startMain().get();
        click(main, R.id.bShowGallery);
        return opened(main, GalleryActivity.class);
    }

    /** A tap on a grid item: the detail view of that picture */
    private static GalleryActivity detail(GalleryActivity grid, int position) {
        GridView items = grid.findViewById(com.ixranix.utils.gallery.R.id.grid);
        // The position is passed as both position and row id; a null view is enough for the grid's
        // item listener.
        items.performItemClick(null, position, position);
        return opened(grid, GalleryActivity.class);
    }

    private static String shownFile(GalleryActivity detail) {
        // The position extra of the detail screen indexes savedPictures directly.
        return savedPictures()[detail.getIntent().getIntExtra("com.ixranix.gallery.IMAGE_POSITION", -1)].getPath();
    }

    @Test
    public void theGridShowsTheSavedPicturesAndTheDetailSendsSetsWallpaperAndOpensEffects() throws Exception {
        GalleryActivity grid = grid();
        GridView items = grid.findViewById(com.ixranix.utils.gallery.R.id.grid);
        assertEquals(2, items.getAdapter().getCount());
        // The send button is hidden on the grid and used from the detail view.
        assertEquals(View.GONE, grid.findViewById(com.ixranix.utils.gallery.R.id.bSend).getVisibility());

        GalleryActivity detail = detail(grid, 1);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) detail.findViewById(com.ixranix.utils.gallery.R.id.image)).getDrawable()).getBitmap();
        // FlowTest.photo puts the red square over pixels 20–40 by 30–50, so pixel (30, 40) is red
        // when the picture is shown at its own size.
        assertEquals(Color.RED, shown.getPixel(30, 40));

        click(detail, com.ixranix.utils.gallery.R.id.bSend);
        Intent send = started(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared through the app's provider authority, the package name plus
        // ".provider".
        assertEquals(app().getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(shownFile(detail)).getName()));

        click(detail, com.ixranix.utils.gallery.R.id.bWallpaper);
        // Wallpaper asks for confirmation before setting it.
        press(Dialog.BUTTON_POSITIVE);
        assertNotNull(ShadowWallpaper.wallpaper);

        click(detail, com.ixranix.utils.gallery.R.id.bImageEffect);
        Intent effect = started(detail);
        assertEquals(ImageEffectActivity.class.getName(), effect.getComponent().getClassName());
        // Effects receive the picture's path in the "image" extra, the same extra ImageEffectTest
        // builds.
        assertEquals(shownFile(detail), effect.getStringExtra("image"));
    }

    @Test
    public void deleteAsksFirstThenDeletesThePictureAndCloses() throws Exception {
        // Registers MediaProvider for the "media" authority, so the confirmed delete really
        // removes the file.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        GalleryActivity detail = detail(grid(), 0);
        File shown = new File(shownFile(detail));

        click(detail, com.ixranix.utils.gallery.R.id.bDelete);
        // Negative on the confirmation leaves the file in place.
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(shown.exists());

        click(detail, com.ixranix.utils.gallery.R.id.bDelete);
        press(Dialog.BUTTON_POSITIVE);
        assertFalse(shown.exists());
        assertEquals(app().getString(R.string.tDeletedFile), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aDeleteThatFailsKeepsThePictureAndAnEmptyGridCloses() throws Exception {
        // With no provider registered the delete fails: the file stays, tNonDeletedFile shows and
        // the detail screen stays open.
        GalleryActivity detail = detail(grid(), 0);
        File shown = new File(shownFile(detail));

        click(detail, com.ixranix.utils.gallery.R.id.bDelete);
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(shown.exists());
        assertEquals(app().getString(R.string.tNonDeletedFile), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        for (File picture : savedPictures()) picture.delete();
        // Opened at fragment index 1 with the folder emptied, the gallery finishes during setup.
        Intent gallery = new Intent(app(), GalleryActivity.class).putExtra("com.ixranix.gallery.FRAGMENT_INDEX", 1);
        assertTrue(Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get().isFinishing());
    }
}
