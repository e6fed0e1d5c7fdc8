package com.ixranix.chroma.travel1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixranix.utils.chroma.ChromaActivity;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drives the main screen through its steps, with the other screens' answers given as Android
 * would deliver them.
 */
public abstract class FlowTest extends AppTest {

    /** A photo: a green background with a red square in its middle */
    static File photo(String name) throws IOException {
        // 60x80 with a red square from (20,30) to (40,50): the centre (30,40) is red and the
        // corners are green.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(20, 30, 40, 50, red);
        return write(bitmap, new File(app().getFilesDir(), name));
    }

    static File write(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the colours read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the activity that main started last for a result, checking its request code */
    static Intent answer(Activity main, int requestCode, int resultCode, Intent result) {
        // The request is taken, not peeked, so each answer consumes one. A wrong code fails here
        // instead of reaching the wrong handler.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(main).receiveResult(request.intent, resultCode, result);
        // Runs the work the result posted before the caller checks anything.
        idle();
        return request.intent;
    }

    /** Answers the permission request that the activity made, as Android does: a result for each permission asked */
    static void answerPermissions(Activity activity, int requestCode, int... results) {
        // Peeks only: answer() below takes this same request.
        String[] asked = shadowOf(activity).peekNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        answer(activity, requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Taps the chroma screen's picture at a pixel of its bitmap */
    static void tap(ChromaActivity chroma, int x, int y) {
        ImageView image = chroma.findViewById(com.ixranix.utils.chroma.R.id.image_main);
        // The +0.5 aims at the pixel's centre. The image matrix then maps bitmap coordinates to
        // view coordinates.
        float[] point = {x + 0.5f, y + 0.5f};
        image.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    /** Frame OK; a photo from the gallery, cropped, keyed on its green background: the Photo step */
    static MainActivity withKeyedPhoto() throws IOException {
        MainActivity main = startMain().get();
        click(main, R.id.bOK1);
        clickText(main, "Gallery");
        // The request codes must match the ones main used, step by step: gallery, then crop, then
        // chroma.
        answer(main, 101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("picked.png"))));

        // The crop screen writes its result where it was asked to
        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo("picked.png").renameTo(new File(cropped.getPath()));
        answer(main, 6709, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        ChromaActivity chroma = opened(main, ChromaActivity.class);
        // (2,2) lies in the green background, so green becomes the keyed colour.
        tap(chroma, 2, 2);
        clickText(chroma, "OK");
        // The chroma screen's own result code and intent are handed back to main.
        answer(main, 300, shadowOf(chroma).getResultCode(), shadowOf(chroma).getResultIntent());
        return main;
    }

    /** Photo OK: the Accessories step */
    static MainActivity toAccessories() throws IOException {
        MainActivity main = withKeyedPhoto();
        clickText(main, "OK");
        return main;
    }

    /** Accessories OK: the Rotate step */
    static MainActivity toRotate() throws IOException {
        MainActivity main = toAccessories();
        clickText(main, "OK");
        return main;
    }

    /** Save, with the storage permission granted: the Share step */
    static MainActivity toShare() throws IOException {
        MainActivity main = toRotate();
        // Granted before Save, so saving goes ahead without a permission request.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickText(main, "Save");
        return main;
    }

    /** The saved pictures, in Pictures/tRoute */
    static File[] savedPictures() {
        File[] files = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                app().getString(R.string.tRoute)).listFiles();
        // listFiles gives null when the folder does not exist. An empty array lets callers use
        // length and index safely.
        return files == null ? new File[0] : files;
    }

    static Bitmap bitmapOf(Activity activity, int imageViewId) {
        return ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }
}
