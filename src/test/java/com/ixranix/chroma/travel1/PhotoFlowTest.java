/*
 * Robolectric tests that walk MainActivity's photo flow from the gallery or camera photo to
 * sharing, using assertStep to check the step reached: 1 for the photo, 2 for accessories, 3 for
 * rotate, 4 for share, and 0 after starting again. Tests begin from the FlowTest helpers
 * withKeyedPhoto, toAccessories, toRotate and toShare, and then push results back with answer and
 * answerPermissions using each screen's request code. Results are checked on drawn pixels, using
 * redRun for the red square's position and width, drawnRatio for the shape shown, and touch for
 * synthetic one- and two-finger gestures.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.share.widget.ShareDialog;
import com.ixranix.utils.accessories.AccessoriesActivity;
import com.ixranix.utils.editor.EditorActivity;
import com.ixranix.utils.imageeffect.ImageEffectActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

public class PhotoFlowTest extends FlowTest {

    @Test
    public void aGalleryPhotoComesBackCroppedAndKeyedInTheMovablePreview() throws Exception {
        MainActivity main = withKeyedPhoto();

        assertStep(main, 1);
        View preview = main.findViewById(R.id.gallery_preview);
        Bitmap shown = draw(preview);
        // The middle pixel is exact red, while a pixel one column in from the left edge has alpha
        // 0, so the photo's surroundings were made transparent rather than drawn.
        assertEquals(Color.RED, shown.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
        assertEquals("the green background is keyed out", 0, Color.alpha(shown.getPixel(1, preview.getHeight() / 2)));
    }

    /** Where the red square of the preview's photo runs along the middle row: {first x, width} */
    private static int[] redRun(View preview) {
        // The view is drawn afresh on each call, so the result reflects the latest move or scale.
        // Only exact Color.RED pixels count, and gaps are not checked: red from x = 40 to 59 gives
        // {40, 20}, and no red at all gives {-1, 0}.
        Bitmap shown = draw(preview);
        int first = -1, width = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            if (shown.getPixel(x, shown.getHeight() / 2) == Color.RED) {
                if (first < 0) first = x;
                width++;
            }
        }
        return new int[]{first, width};
    }

    /** The width over the height of the picture as an image view draws it */
    private static float drawnRatio(Activity activity, int imageViewId) {
        ImageView view = activity.findViewById(imageViewId);
        // The drawable's own bounds are mapped through the image matrix to give the rectangle
        // actually drawn. A uniform scale cancels out of the ratio, so a 320×240 bitmap drawn at
        // half size (160×120) still gives 1.333.
        RectF drawn = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(drawn);
        return drawn.width() / drawn.height();
    }

    private static void touch(View view, int action, float... xy) {
        // The coordinates are read as x, y pairs, one per finger, with pointer ids 0, 1 and so on.
        // An odd trailing value is ignored.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both the down and event times are zero, precision is 1 and the source is the
        // touchscreen. The event goes straight to the view's dispatchTouchEvent, with no window in
        // between.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void theKeyedPhotoMovesWithOneFingerAndScalesWithTwo() throws Exception {
        MainActivity main = withKeyedPhoto();
        View preview = main.findViewById(R.id.gallery_preview);
        float x = preview.getWidth() / 2f, y = preview.getHeight() / 2f;
        int[] before = redRun(preview);

        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        // The second finger goes down as pointer index 1, encoded into the action, 20 px to the
        // right of the first.
        touch(preview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 20, y);
        // The fingers spread from 20 px to 40 px apart, doubling their distance. Their midpoint
        // stays at x + 10, so the pinch should scale the photo without moving it.
        touch(preview, MotionEvent.ACTION_MOVE, x - 10, y, x + 30, y);
        touch(preview, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 30, y);
        touch(preview, MotionEvent.ACTION_UP, x - 10, y);
        int[] scaled = redRun(preview);
        // Doubling the spread should double the red run's width, within 2 px for rounding.
        assertEquals(2 * before[1], scaled[1], 2);

        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        // With one finger, a 20 px drag should shift the red run's start by 20 px (within 1 px)
        // and leave its width as it was.
        touch(preview, MotionEvent.ACTION_MOVE, x + 20, y);
        touch(preview, MotionEvent.ACTION_UP, x + 20, y);
        int[] moved = redRun(preview);
        assertEquals(scaled[0] + 20, moved[0], 1);
        assertEquals(scaled[1], moved[1]);
    }

    @Test
    public void theCameraAsksForItsPermissionsThenItsPhotoGoesToTheCrop() throws Exception {
        MainActivity main = startMain().get();
        click(main, R.id.bOK1);
        clickText(main, "Camera");
        // The request is kept so the test can later prove that a partial grant asks nothing more.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Request code 3 is answered with the first permission granted and the second denied. This
        // should end in the file error toast rather than a new request.
        answerPermissions(main, 3, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(app().getString(R.string.eErrorFichero), ShadowToast.getTextOfLatestToast());
        assertSame("no new request", asked, shadowOf(main).getLastRequestedPermission());

        clickText(main, "Camera");
        // The permissions are granted in the shadow application as well as in the answer, so any
        // later permission check also sees them.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissions(main, 3, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Intent capture = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture's output Uri must come from the app's file provider, whose authority is the
        // package name plus ".provider".
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app().getPackageName() + ".provider", target.getAuthority());
        try (OutputStream out = main.getContentResolver().openOutputStream(target)) {
            // The test writes camera.png as a JPEG into the target Uri, as a camera app would,
            // before answering.
            BitmapFactory.decodeFile(photo("camera.png").getPath()).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data is null because the picture is already at the Uri passed as EXTRA_OUTPUT.
        // Request code 100 is the capture.
        answer(main, 100, Activity.RESULT_OK, null);

        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        // The next screen asked for is the crop. It is handed a decodable file under an "Original"
        // folder.
        assertTrue(crop.getData().getPath().contains("/Original/"));
        assertNotNull(BitmapFactory.decodeFile(crop.getData().getPath()));
    }

    @Test
    public void photoOkFreezesThePreviewIntoThePicture() throws Exception {
        MainActivity main = toAccessories();

        assertStep(main, 2);
        Bitmap frozen = bitmapOf(main, R.id.imagenGalleries);
        assertEquals(Color.RED, frozen.getPixel(frozen.getWidth() / 2, frozen.getHeight() / 2));
        View preview = main.findViewById(R.id.gallery_preview);
        // Once the photo is frozen into the picture, the preview's middle pixel reads 0
        // (transparent black), so the preview has been emptied.
        assertEquals(0, draw(preview).getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
    }

    @Test
    public void textFromTheEditorComesBackAsABitmapInTheAccessoryPreview() throws Exception {
        MainActivity main = toAccessories();
        clickText(main, "Text");
        EditorActivity editor = opened(main, EditorActivity.class);
        android.text.Editable typed = ((android.widget.EditText) editor.findViewById(com.ixranix.utils.editor.R.id.rtEditText)).getText();
        typed.append("PARIS");
        clickText(editor, "Serif");
        // The span's typeface must equal the platform's serif in normal style.
        assertEquals(android.graphics.Typeface.create("serif", android.graphics.Typeface.NORMAL),
                typed.getSpans(0, typed.length(), android.text.style.TypefaceSpan.class)[0].getTypeface());
        clickText(editor, "OK");
        // This polls up to 200 times at 10 ms, about 2 s, idling the main looper each time, until
        // the editor finishes. The result is read after the loop either way.
        for (int wait = 0; wait < 200 && !editor.isFinishing(); wait++) {
            Thread.sleep(10);
            idle();
        }

        // As Android delivers it: the result crosses a parcel
        Parcel parcel = Parcel.obtain();
        shadowOf(editor).getResultIntent().writeToParcel(parcel, 0);
        // The read position is rewound to 0, or createFromParcel would start reading at the end of
        // what was written.
        parcel.setDataPosition(0);
        answer(main, 200, shadowOf(editor).getResultCode(), Intent.CREATOR.createFromParcel(parcel));

        // Black text, centred: its dark pixels lie as far from either side
        Bitmap shown = draw(main.findViewById(R.id.accessory_preview));
        int first = -1, last = -1;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                int pixel = shown.getPixel(x, y);
                // A pixel counts as text when it is mostly opaque (alpha above 128) and dark in
                // red (below 100). first and last are the outermost such columns.
                if (Color.alpha(pixel) > 128 && Color.red(pixel) < 100) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
        }
        assertTrue("black text", last - first > 20);
        // The left margin (first) and right margin (width − 1 − last) must match within 8 px. For
        // example, a 200 px preview with text from 60 to 139 has 60 px on each side.
        assertEquals(first, shown.getWidth() - 1 - last, 8);
    }

    @Test
    public void aChosenAccessoryComesBackAsItsDrawableInTheAccessoryPreview() throws Exception {
        MainActivity main = toAccessories();
        clickText(main, "Accessory");
        AccessoriesActivity screen = opened(main, AccessoriesActivity.class);
        ListView categories = screen.findViewById(com.ixranix.utils.accessories.R.id.categories);
        assertEquals(26, categories.getCount());
        // Category 18 is clicked by position and id. The grid it fills must then hold 47 items,
        // and the first of them is chosen.
        categories.performItemClick(null, 18, 18);
        GridView grid = screen.findViewById(com.ixranix.utils.accessories.R.id.grid);
        assertEquals(47, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);

        assertTrue(screen.isFinishing());
        // The result carries the chosen drawable's resource id under this extra key. It is then
        // delivered to main with request code 201.
        assertEquals(R.drawable.a_hat01, shadowOf(screen).getResultIntent().getIntExtra("com.ixranix.accessories.SER_KEY", 0));
        answer(main, 201, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        View preview = main.findViewById(R.id.accessory_preview);
        // The hat resource is decoded and its pixel at (24, 24) is compared with the preview's
        // middle pixel.
        int hat = BitmapFactory.decodeResource(app().getResources(), R.drawable.a_hat01).getPixel(24, 24);
        assertEquals(hat, draw(preview).getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
    }

    @Test
    public void accessoriesOkCropsTheCompositionToTheFrameAndItRotatesBothWays() throws Exception {
        MainActivity main = toRotate();
        assertStep(main, 3);

        clickText(main, "Left");
        Bitmap left = bitmapOf(main, R.id.imagen);
        // After a left turn, the picture keeps the frame's 4:3 shape: a height of 240 should give
        // a width of 320, within 2 px.
        assertEquals(left.getHeight() * 320 / 240, left.getWidth(), 2);
        assertEquals(320 / 240f, drawnRatio(main, R.id.imagen), 0.02f);
        clickText(main, "Right");
        // Two right turns after one left leave a net half turn from the left picture, so the
        // widths match.
        clickText(main, "Right");
        Bitmap right = bitmapOf(main, R.id.imagen);
        assertEquals(left.getWidth(), right.getWidth());
        // A half turn: the left edge of one is the right edge of the other
        int y = left.getHeight() / 3;
        // A half turn maps (x, y) to (w − 1 − x, h − 1 − y). Column 0 at a third of the height in
        // one picture must therefore equal the last column at the mirrored row in the other.
        assertEquals(left.getPixel(0, y), right.getPixel(right.getWidth() - 1, right.getHeight() - 1 - y));
    }

    @Test
    public void saveWritesAJpegAndOpensShareAndTheGalleryButtonStays() throws Exception {
        MainActivity main = toShare();

        assertStep(main, 4);
        assertEquals(app().getString(R.string.tGuardar), ShadowToast.getTextOfLatestToast());
        // Exactly one picture is saved, with a .jpg name, and it decodes.
        assertEquals(1, savedPictures().length);
        assertTrue(savedPictures()[0].getName().endsWith(".jpg"));
        assertNotNull(BitmapFactory.decodeFile(savedPictures()[0].getPath()));

        clickText(main, "Again");
        assertStep(main, 0);
        // The gallery button must be visible both after Again and in a freshly started main
        // screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bShowGallery).getVisibility());
        main = startMain().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bShowGallery).getVisibility());
    }

    @Test
    public void saveAsksForStorageFirstAndAFailedSaveStaysInRotate() throws Exception {
        MainActivity main = toRotate();
        clickText(main, "Save");
        // Request code 2 is the storage request for Save. A denial shows the file error and keeps
        // the flow at step 3.
        answerPermissions(main, 2, PackageManager.PERMISSION_DENIED);
        assertEquals(app().getString(R.string.eErrorFichero), ShadowToast.getTextOfLatestToast());
        assertStep(main, 3);

        // The pictures' folder cannot be made: nothing is saved
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), app().getString(R.string.tRoute));
        folder.getParentFile().mkdirs();
        // A plain file is created where the pictures' folder would go, so the folder cannot be
        // made there.
        folder.createNewFile();
        clickText(main, "Save");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissions(main, 2, PackageManager.PERMISSION_GRANTED);
        assertStep(main, 3);
        assertEquals(app().getString(R.string.eErrorFichero), ShadowToast.getTextOfLatestToast());
        // After the failed save, the bImageSaved preference stays false.
        assertFalse(prefs().getBoolean("bImageSaved", false));

        folder.delete();
        // Once the file is removed, this Save needs no permission answer, since storage was
        // granted above.
        clickText(main, "Save");
        assertStep(main, 4);
    }

    @Test
    public void theShareStepOffersFacebookSendWallpaperAndEffect() throws Exception {
        MainActivity main = toShare();
        String saved = savedPictures()[0].getPath();
        // The shared link is static, so it is cleared first; the assertion then sees only this
        // click.
        ShareDialog.lastLink = null;

        clickText(main, "Facebook");
        assertEquals(Uri.parse(app().getString(R.string.tAppWeb) + app().getPackageName()), ShareDialog.lastLink);

        started(main);
        clickText(main, "Send");
        // The intent that is started wraps the send intent in EXTRA_INTENT, as a chooser does. The
        // shared stream comes from the app's file provider.
        Intent send = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".provider", stream.getAuthority());

        clickText(main, "Wallpaper");
        // The dialog's positive button sets the wallpaper, which ShadowWallpaper keeps.
        press(Dialog.BUTTON_POSITIVE);
        assertNotNull(ShadowWallpaper.wallpaper);

        clickText(main, "Effect");
        Intent effect = started(main);
        assertEquals(ImageEffectActivity.class.getName(), effect.getComponent().getClassName());
        // The effect screen is given the saved file's path under the "image" extra.
        assertEquals(saved, effect.getStringExtra("image"));
    }

    @Test
    public void recreationKeepsTheStepAndThePicture() throws Exception {
        MainActivity main = toRotate();
        clickText(main, "Left");
        Bitmap turned = bitmapOf(main, R.id.imagen);

        main = AppTest.main.recreate().get();
        idle();
        assertStep(main, 3);
        // After recreation, the turned picture is read from imagenAccesories rather than imagen.
        // It must keep the same size and be drawn with the same shape.
        Bitmap restored = bitmapOf(main, R.id.imagenAccesories);
        assertEquals(turned.getWidth(), restored.getWidth());
        assertEquals(turned.getHeight(), restored.getHeight());
        assertEquals((float) turned.getWidth() / turned.getHeight(), drawnRatio(main, R.id.imagenAccesories), 0.02f);
    }

    @Test
    public void aPhotoRestoredInThePhotoStepIsKeptByOk() throws Exception {
        withKeyedPhoto();
        MainActivity main = AppTest.main.recreate().get();
        idle();
        assertStep(main, 1);

        clickText(main, "OK");
        assertStep(main, 2);
        Bitmap kept = bitmapOf(main, R.id.imagenGalleries);
        int middle = kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2);
        // A range is accepted rather than exact Color.RED: a strong red with little green at the
        // middle.
        assertTrue("the photo's red square", Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    @Test
    @Config(qualifiers = "land")
    public void homeInLandscapeLeavesThePictureToSaveAsItIsShown() throws Exception {
        MainActivity main = toRotate();
        clickText(main, "Left");
        Bitmap shown = bitmapOf(main, R.id.imagen);

        // This runs the lifecycle of leaving with Home and coming back, saving state without
        // recreating the activity.
        AppTest.main.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        idle();
        // With storage already granted, Save goes ahead without a permission request, so the saved
        // file can be read at once.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickText(main, "Save");
        Bitmap saved = BitmapFactory.decodeFile(savedPictures()[0].getPath());
        assertEquals(shown.getWidth(), saved.getWidth());
        assertEquals(shown.getHeight(), saved.getHeight());
    }
}
