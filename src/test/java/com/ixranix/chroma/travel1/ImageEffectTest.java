/*
 * Tests the effects screen, given a picture path in its "image" extra. Each effect redraws the
 * picture, OK saves the result into Pictures/tRoute, and Cancel or an unreadable path closes the
 * screen. The picture is FlowTest's green photo with a red square in the middle, so centre samples
 * the red square.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixranix.utils.imageeffect.ImageEffectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ImageEffectTest extends FlowTest {

    private static ImageEffectActivity effects(File picture) {
        Intent intent = new Intent(app(), ImageEffectActivity.class).putExtra("image", picture.getPath());
        // The screen is built through setup and then idled, so the image view holds the picture
        // before pixels are read.
        ImageEffectActivity screen = Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static int centre(ImageEffectActivity screen) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(com.ixranix.utils.imageeffect.R.id.image)).getDrawable()).getBitmap();
        // For the 60x80 photo shown at its own size, the centre pixel is (30, 40), inside the red
        // square.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void eachEffectRedrawsTheOriginalAndOkSavesItAsANewPicture() throws Exception {
        ImageEffectActivity screen = effects(photo("saved.png"));

        clickText(screen, "Negative");
        // Red inverted is cyan.
        assertEquals(Color.CYAN, centre(screen));
        clickText(screen, "Gray");
        int gray = centre(screen);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        clickText(screen, "Sepia");
        int sepia = centre(screen);
        // Sepia keeps red above green above blue.
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));

        clickText(screen, "OK");
        assertTrue(screen.isFinishing());
        assertEquals(app().getString(R.string.tGuardar), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedPictures().length);
        Bitmap saved = BitmapFactory.decodeFile(savedPictures()[0].getPath());
        int pixel = saved.getPixel(30, 40);
        // The saved file can differ slightly from the shown bitmap, so channels are compared
        // within 8 of the sepia sample.
        assertEquals(Color.red(sepia), Color.red(pixel), 8);
        assertEquals(Color.blue(sepia), Color.blue(pixel), 8);
    }

    @Test
    public void cancelSavesNothingAndAMissingPictureCloses() throws Exception {
        ImageEffectActivity screen = effects(photo("saved.png"));
        clickText(screen, "Negative");
        clickText(screen, "Cancel");
        assertTrue(screen.isFinishing());
        assertEquals(0, savedPictures().length);

        // A path to no file makes the screen toast eErrorFichero and finish during setup.
        screen = effects(new File(app().getFilesDir(), "none.jpg"));
        assertTrue(screen.isFinishing());
        assertEquals(app().getString(R.string.eErrorFichero), ShadowToast.getTextOfLatestToast());
    }
}
