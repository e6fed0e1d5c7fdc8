/*
 * Loads the picture named by the "image" extra at a sampled size of 1024 by 1024. Each effect
 * button redraws that original through a ColorMatrix onto a fresh bitmap. OK writes the shown
 * bitmap as a JPEG into Pictures/tRoute, asks the media scanner to index it and closes. Cancel
 * closes without saving.
 */
package com.ixranix.utils.imageeffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.FileUtils;
import com.ixranix.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture given in the "image" extra with an effect (grayscale, sepia or negative),
 * each drawn on a copy of the original. OK saves what is shown as a new picture.
 */
public class ImageEffectActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * Never changed after decoding; every effect starts from it.
     */
    private Bitmap original;
    /**
     * What OK saves; it is either the original or the last effect applied.
     */
    private Bitmap shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_effect);

        imageView = (ImageView) findViewById(R.id.image);
        original = ImageUtils.decodeSampledBitmapFromFile(new File(getIntent().getStringExtra("image")), 1024, 1024);
        // A null decode shows eErrorFichero and closes the screen. The return keeps initialize
        // from running without a picture.
        if (original == null) {
            Toast.makeText(this, getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Until an effect is chosen, OK saves the picture as it was loaded.
        shown = original;
        imageView.setImageBitmap(shown);

        initialize();
    }

    public void grayscale(View view) {
        Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "grayscale");
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel into its gray value.
        matrix.setSaturation(0);
        applyEffect(matrix);
    }

    public void sepia(View view) {
        Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "sepia");
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        // The tint is applied after graying and scales the channels as R times 1, G times 0.89 and
        // B times 0.71. A gray of 200 becomes (200, 178, 142).
        tint.setScale(1f, 0.89f, 0.71f, 1f);
        matrix.postConcat(tint);
        applyEffect(matrix);
    }

    public void negative(View view) {
        Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "negative");
        // Each colour channel becomes 255 minus its value while alpha is kept. A red of 30 becomes
        // 225.
        applyEffect(new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }

    // Draws the original through the colour matrix onto a new bitmap, which is then shown
    private void applyEffect(ColorMatrix matrix) {
        // Because each effect draws from the original, effects do not stack. Grayscale followed by
        // negative gives the negative of the original.
        Bitmap copy = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(copy).drawBitmap(original, 0, 0, paint);
        shown = copy;
        imageView.setImageBitmap(shown);
    }

    public void ok(View view) {
        Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "ok");
        File pictureFile = null;
        try {
            // A null name makes FileUtils pick a time-stamped IMG_ name ending in .jpg in
            // Pictures/tRoute.
            pictureFile = FileUtils.getOutputMediaFile(getResources().getString(R.string.tRoute), null);
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                shown.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }

            // The scan makes the new picture visible to gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
            Toast.makeText(this, getResources().getString(R.string.tGuardar), Toast.LENGTH_SHORT).show();
        } catch (Throwable exception) {
            Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "ok: exception: " + exception.getMessage());
            Crashlytics.logException(exception);
            Toast.makeText(this, getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT).show();
            // The variable is still null if getOutputMediaFile threw. Otherwise the partly written
            // file is removed.
            if (pictureFile != null) {
                pictureFile.delete();
            }
        }
        // The screen closes whether or not the save worked.
        finish();
    }

    public void cancel(View view) {
        Crashlytics.log(Log.DEBUG, "ImageEffectActivity", "cancel");
        finish();
    }
}
