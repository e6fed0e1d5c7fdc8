/*
 * Robolectric tests of ChromaActivity. Each test starts the screen on a 30 by 10 picture written
 * to the files dir: green 200 at x 0 to 9, red at x 10 to 19, and a chosen green at x 20 to 29.
 * They then tap and click and read back the shown bitmap's alpha on row 5. The tests cover keying
 * by region or by colour, the tolerance bar, the undo limit, writing the PNG to the "output" Uri,
 * and the cases that return nothing.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixranix.utils.chroma.ChromaActivity;
import com.ixranix.utils.chroma.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ChromaTest extends FlowTest {

    /**
     * Set by each chroma call, so every test checks its own output file.
     */
    private File output;

    /** The chroma screen on a picture of two green halves split by a red band, the right one the given green */
    private ChromaActivity chroma(int rightGreen) throws Exception {
        Bitmap picture = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 10; y++) {
                picture.setPixel(x, y, x < 10 ? Color.rgb(0, 200, 0) : x < 20 ? Color.RED : Color.rgb(0, rightGreen, 0));
            }
        }
        // The output is in the cache dir, and the screen gets it as a file Uri under "output".
        output = new File(app().getCacheDir(), "chroma");
        Intent intent = new Intent(app(), ChromaActivity.class)
                .putExtra("image", write(picture, new File(app().getFilesDir(), "in.png")).getPath())
                .putExtra("output", Uri.fromFile(output));
        ChromaActivity chroma = Robolectric.buildActivity(ChromaActivity.class, intent).setup().get();
        // Runs the queued main-looper work so that the screen has shown the picture before any
        // tap.
        idle();
        return chroma;
    }

    private static Bitmap shown(ChromaActivity chroma) {
        return ((BitmapDrawable) ((ImageView) chroma.findViewById(R.id.image_main)).getDrawable()).getBitmap();
    }

    /**
     * A pixel counts as keyed when its alpha is 0, checked on row 5.
     */
    private static boolean keyed(ChromaActivity chroma, int x) {
        return Color.alpha(shown(chroma).getPixel(x, 5)) == 0;
    }

    @Test
    public void aTapKeysTheTouchedRegionWhenAdjacentAndTheColourEverywhereOtherwiseThenOkWritesThePng() throws Exception {
        ChromaActivity chroma = chroma(200);

        // The tap at (5, 5) falls in the left green half.
        tap(chroma, 5, 5);
        assertTrue(keyed(chroma, 0));
        assertFalse("red stays", keyed(chroma, 15));
        // The right half has the same green but is separated by the red band, so keying by region
        // leaves it.
        assertFalse("the other region stays", keyed(chroma, 25));

        click(chroma, R.id.bUndo);
        assertFalse(keyed(chroma, 0));
        // After the click, the same tap also keys the right half at x 25: the whole colour is
        // keyed, not just the touched region.
        clickText(chroma, "Adjacent");
        tap(chroma, 5, 5);
        assertTrue(keyed(chroma, 0));
        assertFalse(keyed(chroma, 15));
        assertTrue(keyed(chroma, 25));

        clickText(chroma, "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(chroma).getResultCode());
        // The result hands back the same Uri it was given.
        assertEquals(Uri.fromFile(output), shadowOf(chroma).getResultIntent().getParcelableExtra("output"));
        Bitmap written = BitmapFactory.decodeFile(output.getPath());
        // Reading the file back shows the PNG kept the transparency and the red band.
        assertEquals(0, Color.alpha(written.getPixel(25, 5)));
        assertEquals(Color.RED, written.getPixel(15, 5));
    }

    @Test
    public void okClosesTheOutputSoAProviderThatBuffersGetsTheWholePng() throws Exception {
        ChromaActivity chroma = chroma(200);
        // The buffered stream writes nothing to the file until it is flushed or closed, so a
        // complete PNG proves that OK closes the output.
        shadowOf(app().getContentResolver()).registerOutputStream(Uri.fromFile(output),
                new BufferedOutputStream(new FileOutputStream(output)));

        clickText(chroma, "OK");
        assertEquals(Color.RED, BitmapFactory.decodeFile(output.getPath()).getPixel(15, 5));
    }

    @Test
    public void theToleranceBarSetsHowCloseAColourIsKeyed() throws Exception {
        // The right half is green 235 against 200 on the left, which is too far apart at the bar's
        // starting tolerance.
        ChromaActivity chroma = chroma(235);
        clickText(chroma, "Adjacent");

        tap(chroma, 5, 5);
        assertFalse("31 apart, tolerance 25", keyed(chroma, 25));
        click(chroma, R.id.bUndo);
        ((SeekBar) chroma.findViewById(R.id.seekBarTolerance)).setProgress(40);
        tap(chroma, 5, 5);
        assertTrue(keyed(chroma, 25));
        assertFalse(keyed(chroma, 15));
    }

    @Test
    public void undoGoesBackOneTapAtATimeAndKeepsTwentyAtMost() throws Exception {
        ChromaActivity chroma = chroma(200);
        View undo = chroma.findViewById(R.id.bUndo);
        // Undo is hidden while there is nothing to undo.
        assertEquals(View.INVISIBLE, undo.getVisibility());

        for (int i = 0; i < 21; i++) tap(chroma, 5, 5);
        // Twenty undos empty the history, so undo is hidden again.
        for (int i = 0; i < 20; i++) chroma.undo(undo);
        assertEquals(View.INVISIBLE, undo.getVisibility());
        // The first of the 21 taps falls outside the twenty kept, so its keying stays.
        assertTrue("the first tap is beyond the twenty kept", keyed(chroma, 0));
        chroma.undo(undo);
        // An undo with the history empty changes nothing.
        assertTrue(keyed(chroma, 0));
    }

    @Test
    public void cancelAndAMissingPictureReturnNothing() throws Exception {
        ChromaActivity chroma = chroma(200);
        tap(chroma, 5, 5);
        clickText(chroma, "Cancel");
        assertTrue(chroma.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chroma).getResultCode());
        // Cancel leaves the output unwritten.
        assertFalse(output.exists());

        Intent missing = new Intent(app(), ChromaActivity.class)
                .putExtra("image", new File(app().getFilesDir(), "none.png").getPath())
                .putExtra("output", Uri.fromFile(output));
        chroma = Robolectric.buildActivity(ChromaActivity.class, missing).setup().get();
        // With no picture at that path, the screen already finishes during setup and returns
        // RESULT_CANCELED.
        assertTrue(chroma.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chroma).getResultCode());
    }
}
