/*
 * Lets the user tap an image to make colors transparent, then writes the result as a PNG to a
 * caller-supplied URI. onCreate loads the file named by the "image" extra into the ImageView,
 * keeps its bitmap, and reads the "output" URI. Each ACTION_DOWN touch is mapped to bitmap pixels
 * and replaces the bitmap through ImageUtils, using the checkbox mode and the seek bar tolerance.
 * Before each edit, a copy of the previous bitmap is pushed onto history so that undo can restore
 * it. ok and cancel set the result on the parent activity if there is one, and then finish.
 */
package com.ixranix.utils.chroma;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.ViewUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChromaActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private final static String TAG = "ChromaActivity";

    /**
     * Shows the current bitmap, and its touch listener is this activity; its image matrix is used
     * to convert touch points into pixels.
     */
    private ImageView imageView;
    /**
     * Raw seek bar progress, passed unchanged to ImageUtils on each edit.
     */
    private int tolerance;
    /**
     * True means the contiguous-region edit is used; false means the at-point edit; mirrors the
     * checkbox.
     */
    private boolean adjacent;
    private Uri outputUri;
    /**
     * The working image; each edit or undo replaces this reference, and ok writes whichever bitmap
     * it holds.
     */
    private Bitmap bitmap;

    /**
     * Snapshots taken before each edit, oldest at index 0, newest at the end, capped at 20 by
     * onTouch.
     */
    ArrayList<Bitmap> history = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(Log.DEBUG, TAG, "onCreate");

        // ViewUtils.isLandscape returning 1 selects the horizontal layout; any other value selects
        // the default one.
        if (ViewUtils.isLandscape(this) == 1) setContentView(R.layout.activity_chroma_h);
        else setContentView(R.layout.activity_chroma);

        imageView = (ImageView) findViewById(R.id.image_main);
        imageView.setOnTouchListener(this);

        SeekBar s = (SeekBar) findViewById(R.id.seekBarTolerance);
        s.setOnSeekBarChangeListener(this);
        // The listener is attached before this call, so if the progress actually changes,
        // onProgressChanged sets tolerance to 25.
        s.setProgress(25);

        CheckBox c = (CheckBox) findViewById(R.id.cbAdjacent);
        c.setChecked(true);
        // The checkbox and the field are set together so they agree before the first click.
        adjacent = true;

        Bundle extras = getIntent().getExtras();
        String imagePath = extras.getString("image");
        Crashlytics.log(Log.DEBUG, TAG, "onCreate: imagePath: " + imagePath);

        try {
            // Any Throwable here, including an out-of-memory error or a drawable that is not a
            // BitmapDrawable, lands in the catch.
            ImageUtils.applyFileToImageView(new File(imagePath), imageView, true);			// Mostrar en ImageView
            // Edits work on the bitmap held by the displayed drawable, so their pixel coordinates
            // must be taken in that bitmap's space.
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } catch (Throwable e) {
            Crashlytics.log(Log.DEBUG, TAG, "onCreate: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(ChromaActivity.this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
            cancel(null);

        }

        outputUri = extras.getParcelable("output");		//Nos dirá donde hay que almacenar
        // Either a missing bitmap or a missing output URI ends the activity with RESULT_CANCELED.
        if (bitmap == null) {
            Crashlytics.log(Log.DEBUG, TAG, "onCreate: bitmap is null");
            cancel(null);
        }
        if (outputUri == null) {
            Crashlytics.log(Log.DEBUG, TAG, "onCreate: saveUri is null");
            cancel(null);
        }
        initialize();
    }

    /**
     * Handler for the confirm button: compresses the current bitmap into the stream opened on
     * outputUri and returns RESULT_OK with that URI under "output"; any failure shows the memory
     * message and cancels.
     */
    public void ok(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "ok");
        if (bitmap == null) {
            Crashlytics.log(Log.DEBUG, TAG, "ok: bitmap is null");
            Toast.makeText(ChromaActivity.this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
            cancel(null);
        }
        // The stream is closed on every path; a failed close still ends in the catch below.
        try (OutputStream stream = getContentResolver().openOutputStream(outputUri)) {
            // Finalmente almacena bitmap en stream
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            // When this activity is embedded in a parent, the result has to be set on the parent
            // for the caller to receive it.
            if (getParent() == null) {
                setResult(RESULT_OK, new Intent().putExtra("output", outputUri));        //Nos vamos con SUCCESS
            } else {
                getParent().setResult(RESULT_OK, new Intent().putExtra("output", outputUri));        //Nos vamos con SUCCESS
            }
        } catch (Throwable e) {            //Lo que quiera que pase: No hay memoria o lo que sea
            Crashlytics.log(Log.DEBUG, TAG, "ok: exception: " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(ChromaActivity.this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
            cancel(view);
        }
        finish();
    }

    /**
     * Sets RESULT_CANCELED on the parent if there is one, otherwise on this activity, and
     * finishes; the view argument is not used, so internal callers pass null.
     */
    public void cancel(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "cancel");
        if (getParent() == null)
            setResult(RESULT_CANCELED);
        else getParent().setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Handler for the checkbox; the new mode takes effect on the next touch.
     */
    public void cbAdjacent(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "cbAdjacent");
        adjacent = ((CheckBox) view).isChecked();

    }

    /**
     * Restores the newest snapshot and removes it; for example, after three edits the snapshot at
     * index 2 is shown and two remain. The undo button is hidden once the list is empty, and
     * onTouch makes it visible again.
     */
    public void undo(View view) {
        Crashlytics.log(Log.DEBUG, TAG, "undo: size: " + history.size());
        if (history.size() == 0) return;
        bitmap = history.get(history.size() - 1);
        history.remove(history.size() - 1);
        imageView.setImageBitmap(bitmap);
        if (history.size() == 0) ((ImageView) findViewById(R.id.bUndo)).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        Crashlytics.log(Log.DEBUG, TAG, "onDestroy");
        // Swaps in an empty view before super.onDestroy so the inflated layout, including the
        // ImageView showing the bitmap, is no longer held by the window.
        setContentView(new View(this));        //Vaciar
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the initial press triggers an edit, so dragging does not apply the effect
        // repeatedly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            Crashlytics.log(Log.DEBUG, TAG, "onTouch");
            if (bitmap == null) {
                Crashlytics.log(Log.DEBUG, TAG, "onTouch: bitmap is null");
                Toast.makeText(ChromaActivity.this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                cancel(null);
            }
            // The image matrix maps bitmap pixels to view coordinates, so its inverse maps the
            // touch back; for example, with a scale of 2 and no translation, a touch at (100, 50)
            // becomes pixel (50, 25).
            Matrix m = new Matrix();
            imageView.getImageMatrix()
                    .invert(m);            //Necesitaré inversa, pues las coordenadas del view y el bitmap son diferentes
            float[] mappedPoints = new float[]{event.getX(), event.getY()};
            m.mapPoints(mappedPoints);
            int X = Math.round(mappedPoints[0]);
            int Y = Math.round(mappedPoints[1]);

            Crashlytics.log(Log.DEBUG, TAG, "onTouch: X: " + X);
            Crashlytics.log(Log.DEBUG, TAG, "onTouch: Y: " + Y);

            //Verificar límites: X,Y no pueden ser mayor que ancho o alto de la imágen original
            int width, height;
            // If bitmap is null, width and height become 0, so the bounds check below rejects the
            // touch.
            try {                //bitmap podría ser null
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } catch (NullPointerException e) {
                Crashlytics.log(Log.DEBUG, TAG, "makeContiguousTransparent: exception: " + e.getMessage());
                Crashlytics.logException(e);
                cancel(null);
                width = 0;
                height = 0;        //Anular cualquier operación
            }

            Crashlytics.log(Log.DEBUG, TAG, "onTouch: width: " + width);    //Mas información
            Crashlytics.log(Log.DEBUG, TAG, "onTouch: height: " + height);    //Mas información

            // Touches outside the drawn image, such as in letterbox margins, map to negative or
            // too-large pixels and are ignored.
            if (X >= 0 && X < width && Y >= 0 && Y < height) {
                //Guardar historial
                history.add(Bitmap.createBitmap(bitmap));    //Nuevo bitmap
                // Adding the 21st snapshot drops the one at index 0, so at most 20 undo steps are
                // kept.
                if (history.size() > 20) history.remove(0);

                // The checkbox state chooses between the two ImageUtils edits; both get the same
                // point and tolerance.
                if (adjacent) bitmap = ImageUtils.makeContiguousTransparent(bitmap, X, Y, tolerance);
                else bitmap = ImageUtils.makeTransparentAtPoint(bitmap, X, Y, tolerance);
                if (bitmap == null) {
                    Toast.makeText(ChromaActivity.this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT).show();
                    cancel(null);
                }
                imageView.setImageBitmap(bitmap);                        //Mostrar resultado

                ((ImageView) findViewById(R.id.bUndo)).setVisibility(View.VISIBLE);

            }
        }
        // Returning true consumes the gesture, which keeps later events of it delivered to this
        // listener.
        return true;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Crashlytics.log(Log.DEBUG, TAG, "onProgressChanged: " + progress);
        // The seek bar's progress range is the range of tolerances that can be used.
        tolerance = progress;

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Crashlytics.log(Log.DEBUG, TAG, "onStartTrackingTouch");

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Crashlytics.log(Log.DEBUG, TAG, "onStopTrackingTouch");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu_standard menu; item clicks are left to the base class.
        Crashlytics.log(Log.DEBUG, TAG, "onCreateOptionsMenu");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_standard, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Crashlytics.log(Log.DEBUG, TAG, "onOptionsItemSelected");

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the base class handling first; then, if the "bAppComprada" preference is true (default
     * false), it pins the button container b0 to the bottom of its RelativeLayout parent.
     */
    @Override
    protected void hideAdsIfPurchased() {
        super.hideAdsIfPurchased();
        //Si el usuario ha comprado, los botones se alinean abajo
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        boolean purchased = shared.getBoolean("bAppComprada", false);
        if (purchased) {
            LinearLayout l = (LinearLayout) findViewById(R.id.b0);        //Contenedor de botones
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) l.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            l.setLayoutParams(p);
        }
    }
}
