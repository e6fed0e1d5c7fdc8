/*
 * Runs a five-step photo composition screen (frame, photo, accessories, rotate, share) on a
 * stateless4j state machine. Each state's entry action decides which of the b0…b4 layouts is
 * visible and, where needed, resizes the preview area to the chosen frame drawable. Button
 * handlers check the current state and the navigationEnabled flag. They then either start a child
 * activity (gallery, camera, crop, chroma, text editor, accessories), whose result returns through
 * onActivityResult, or fire the next event. The photo passes through cropping and ChromaActivity
 * into a movable preview, is flattened from view drawing caches into photoBitmap and cropped to
 * the frame's proportions, can be turned in 90-degree steps, and is saved as a JPEG that the share
 * step works from. Reset, fired from start or after an interstitial closes, returns Photo,
 * Accessories, Rotate and Share to Frame, and the bundle carries the state, both files and a flag
 * for a cached JPEG snapshot across recreation.
 */
package com.ixranix.chroma;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SerialBitmap;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.collage.CollageFingerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixranix.chroma.travel1.R;
import com.ixranix.utils.FileUtils;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.ShareUtils;
import com.ixranix.utils.ThemeUtils;
import com.ixranix.utils.TutorialActivity;
import com.ixranix.utils.VersionUtils;
import com.ixranix.utils.ViewUtils;
import com.ixranix.utils.ViewUtils.SlideDirection;
import com.ixranix.utils.accessories.AccessoriesActivity;
import com.ixranix.utils.chroma.ChromaActivity;
import com.ixranix.utils.editor.EditorActivity;
import com.ixranix.utils.gallery.GalleryActivity;
import com.ixranix.utils.gallery2.PhotoActivity;
import com.ixranix.utils.imageeffect.ImageEffectActivity;
import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.google.android.gms.ads.AdListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Actividad de edición por pasos: marco, foto, accesorios, rotación y compartir
@SuppressLint("Registered")
public class FrameEditorActivity extends PhotoActivity implements
        DialogInterface.OnClickListener {

    /**
     * Steps in the order the user passes through them; configureFSM only permits moving one step
     * forward, plus Reset back to Frame from any later step. The value goes into the bundle as a
     * Serializable under photoStatus and is cast back in onCreate, so Java enum serialization ties
     * a saved bundle to these constant names.
     */
    private enum State {
        Frame, Photo, Accessories, Rotate, Share
    }

    /**
     * Triggers fired by ok1, ok2, ok3 and save, and Reset from start or a closed interstitial.
     * Each one is accepted only in the state configureFSM permits it in; firing it anywhere else
     * throws IllegalStateException, which every caller here catches, and then navigation is
     * restored.
     */
    private enum Event {
        FrameReady, PhotoReady, AccessoriesReady, RotateReady, Reset
    }

    /**
     * The file the external camera app is asked to write into. selectExternalCamera creates it
     * before launching the camera, request 100 reads it back, and it is kept in the bundle because
     * the activity can be recreated while the camera app is in front.
     */
    private File externalPhotoFile;
    /**
     * The JPEG written by savePicture. The Share step's actions (imageEffect, wallpaper, send)
     * pass its path on, and onCreate decodes it to restore a recreated Share state.
     */
    private File pictureFile;

    /**
     * Assigned only in configureFSM, which onCreate calls after super.onCreate returns; until then
     * it is null, and every method here that reads it would throw NullPointerException.
     */
    private StateMachine<State, Event> fsm;

    // Imagenes
    private Bitmap photoBitmap = null;
    /**
     * photoBitmap above is the working image: it is a cropped snapshot after ok3 or a saved-state
     * restore, it is turned by the rotate buttons, and it is the bitmap written to disk.
     * previewBitmap is the flattened copy of the movable gallery preview, taken on entering
     * Accessories and shown in imagenGalleries.
     */
    private Bitmap previewBitmap = null;

    /**
     * Set to false by disableNavigation while a child activity or transition is pending, so
     * repeated taps return early. enableNavigation sets it back; it runs at the end of every
     * enable step method, after every activity result and in onResume.
     */
    private boolean navigationEnabled = true;
    /**
     * Assigned only from the bundle in onCreate, so it is true only after a recreation whose saved
     * bundle said a tmpfile snapshot was written. It decides whether onCreate decodes that file
     * and whether initialize shows it for Photo, Accessories and Rotate.
     */
    private boolean imageLoaded = false;

    // Variables para los pasos de orientación
    private int orientation = 0;
    /**
     * orientation holds ViewUtils.isLandscape, compared against 0 and 1 throughout this class, and
     * rotation holds the screen rotation angle. Both are captured in getFrameImageLayout and later
     * read by preparePictureBitmap and onSaveInstanceState, so they describe the screen as it was
     * when the preview box was last sized.
     */
    private int rotation = 0;

    /**
     * The rewarded-ad offer built in unlock. It is kept here so onClick can hide it after either
     * button is pressed.
     */
    private AlertDialog dialog;

    /**
     * Registered in onCreate before super.onCreate. Besides logging each ad event, this listener
     * is where the Reset transition happens after start has shown an interstitial, because start
     * fires Reset itself only when no interstitial was shown.
     */
    private class InterstitialAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onAdLoaded");
            // Loads and load failures are logged under the same event name and are told apart only
            // by the Loaded attribute, Yes or No.
            Answers.getInstance().logCustom(new CustomEvent("InterstitialAdLoaded").putCustomAttribute("Loaded", "Yes"));
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onAdFailedToLoad");
            Answers.getInstance().logCustom(new CustomEvent("InterstitialAdLoaded").putCustomAttribute("Loaded", "No"));
        }

        @Override
        public void onAdOpened() {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onAdOpened");
            Answers.getInstance().logCustom(new CustomEvent("InterstitialAdOpened"));
        }

        @Override
        public void onAdClosed() {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onAdClosed");
            Answers.getInstance().logCustom(new CustomEvent("InterstitialAdClosed").putCustomAttribute("Mode", "Closed"));

            // The next interstitial is requested before the reset, so that one can be ready for
            // the following start.
            loadInterstitial();

            // Reset is not permitted in Frame, so closing an ad that was opened from Frame throws
            // here. Navigation is then restored by hand, because no entry action ran to restore
            // it.
            try {
                fsm.fire(Event.Reset);
            } catch (IllegalStateException exception) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onAdClosed: exception: " + exception.getMessage());
                Crashlytics.logException(exception);

                enableNavigation();
            }
        }

        @Override
        public void onAdLeftApplication() {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "onAdLeftApplication");
            Answers.getInstance().logCustom(new CustomEvent("InterstitialAdAdClosed").putCustomAttribute("Mode", "Left"));
        }

    }

    private void configureFSM(State init) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "configureFSM");
        StateMachineConfig<State, Event> builder = new StateMachineConfig<State, Event>();
        // Transition table: Frame goes to Photo on FrameReady, Photo to Accessories on PhotoReady,
        // Accessories to Rotate on AccessoriesReady and Rotate to Share on RotateReady. Reset goes
        // from Photo, Accessories, Rotate or Share back to Frame; Frame has no Reset entry, and
        // Share has no forward event.
        builder.configure(State.Frame).onEntry(frameAction).permit(Event.FrameReady, State.Photo);
        builder.configure(State.Photo).onEntry(photoAction).permit(Event.PhotoReady, State.Accessories)
                .permit(Event.Reset, State.Frame);
        builder.configure(State.Accessories).onEntry(accessoriesAction).permit(Event.AccessoriesReady, State.Rotate)
                .permit(Event.Reset, State.Frame);
        builder.configure(State.Rotate).onEntry(rotateAction).permit(Event.RotateReady, State.Share)
                .permit(Event.Reset, State.Frame);
        builder.configure(State.Share).onEntry(shareAction).permit(Event.Reset, State.Frame);
        // Constructing the machine only sets the starting state and runs no onEntry action. This
        // is why initialize calls the enable method for the current state itself instead of
        // relying on the actions above.
        fsm = new StateMachine<State, Event>(init, builder);
    }

    /**
     * Each action runs when its state is entered.
     */
    private com.github.oxo42.stateless4j.delegates.Action frameAction = new com.github.oxo42.stateless4j.delegates.Action() {

        @Override
        public void doIt() {
            enableFrame();
        }
    };

    private com.github.oxo42.stateless4j.delegates.Action photoAction = new com.github.oxo42.stateless4j.delegates.Action() {

        @Override
        public void doIt() {
            enablePhoto();
        }
    };

    private com.github.oxo42.stateless4j.delegates.Action accessoriesAction = new com.github.oxo42.stateless4j.delegates.Action() {

        @Override
        public void doIt() {
            enableAccessories();
        }
    };

    private com.github.oxo42.stateless4j.delegates.Action rotateAction = new com.github.oxo42.stateless4j.delegates.Action() {

        @Override
        public void doIt() {
            enableRotate();
        }
    };

    private com.github.oxo42.stateless4j.delegates.Action shareAction = new com.github.oxo42.stateless4j.delegates.Action() {

        @Override
        public void doIt() {
            enableShare();
        }
    };

    /**
     * Entry step for Frame. It brings back b0 from whichever layout is showing, refreshes the lock
     * buttons and previews, and sizes gallery_layout to the frame drawable selected by
     * refreshGrid.
     */
    private void enableFrame() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "enableFrame");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView iv = (ImageView) findViewById(R.id.bShowGallery);
        // bImageSaved is written only by savePicture, so the gallery button appears once a picture
        // has been saved at least once and stays visible after that.
        if (prefs.getBoolean("bImageSaved", false)) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }

        LinearLayout l0 = (LinearLayout) findViewById(R.id.b0);

        // Muestra el primer panel de botones desde el panel visible
        if (l0.getVisibility() == View.INVISIBLE) {
            // Finds which of b1, b2 and b3 is visible by checking them in that order; if none of
            // them is visible the search falls through to b4 without checking it, and that layout
            // is the one slid out. When b0 is already visible, no slide happens at all.
            LinearLayout in = (LinearLayout) findViewById(R.id.b1);
            if (in.getVisibility() == View.INVISIBLE) {
                in = (LinearLayout) findViewById(R.id.b2);
                if (in.getVisibility() == View.INVISIBLE) {
                    in = (LinearLayout) findViewById(R.id.b3);
                    if (in.getVisibility() == View.INVISIBLE) {
                        in = (LinearLayout) findViewById(R.id.b4);
                    }
                }
            }
            // Portrait (0) slides horizontally and other values slide vertically. These are the
            // reverse of the directions the forward steps use in enablePhoto and the methods after
            // it.
            if (ViewUtils.isLandscape(this) == 0) {
                ViewUtils.switchLayouts(this, in, l0, SlideDirection.RightLeft);
            } else {
                ViewUtils.switchLayouts(this, in, l0, SlideDirection.DownUp);
            }
        }

        // Solo el primer panel de botones queda visible
        l0 = (LinearLayout) findViewById(R.id.b0);
        // The final visibilities are set directly after the slide, so the Frame step ends with b0
        // shown and b1 through b4 hidden whatever the slide left.
        l0.setVisibility(View.VISIBLE);
        l0 = (LinearLayout) findViewById(R.id.b1);
        l0.setVisibility(View.INVISIBLE);
        l0 = (LinearLayout) findViewById(R.id.b2);
        l0.setVisibility(View.INVISIBLE);
        l0 = (LinearLayout) findViewById(R.id.b3);
        l0.setVisibility(View.INVISIBLE);
        l0 = (LinearLayout) findViewById(R.id.b4);
        l0.setVisibility(View.INVISIBLE);

        // Clears both static preview images and both movable previews, so a new composition starts
        // from an empty frame.
        cleanPreviews();

        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.VISIBLE);

        // Chooses between the ok and unlock buttons for the frame number refreshGrid currently
        // returns.
        updateLockedButtons();

        ((ImageView) findViewById(R.id.iPinch)).setVisibility(View.INVISIBLE);

        updateImage();
        
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.gallery_layout);

        // The screen size is reset and recomputed before getFrameImageLayout, which reads
        // screenSize to fit the frame box.
        resetScreenSize();

        computeEffectiveScreenSize();

        rl.setLayoutParams(getFrameImageLayout());

        enableNavigation();
    }

    /**
     * Entry step for Photo. It slides from b0 to b1, hides the other layouts and the toolbar, and
     * sizes gallery_layout again the same way enableFrame does.
     */
    private void enablePhoto() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "enablePhoto");

        LinearLayout oldLayout = (LinearLayout) findViewById(R.id.b0);
        LinearLayout newLayout = (LinearLayout) findViewById(R.id.b1);

        // Forward steps use LeftRight in portrait and UpDown otherwise, the opposite of the return
        // slide in enableFrame.
        if (ViewUtils.isLandscape(this) == 0) {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.LeftRight);
        } else {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.UpDown);
        }

        // switchLayouts is only given b0 and b1, so b2, b3 and b4 are hidden here directly to
        // leave b1 as the only panel shown.
        newLayout = (LinearLayout) findViewById(R.id.b2);
        newLayout.setVisibility(View.INVISIBLE);
        newLayout = (LinearLayout) findViewById(R.id.b3);
        newLayout.setVisibility(View.INVISIBLE);
        newLayout = (LinearLayout) findViewById(R.id.b4);
        newLayout.setVisibility(View.INVISIBLE);

        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.GONE);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.gallery_layout);

        // Sizing runs after the toolbar has been set to GONE, so the box is recomputed for the
        // screen as this step shows it.
        resetScreenSize();

        computeEffectiveScreenSize();

        rl.setLayoutParams(getFrameImageLayout());

        enableNavigation();
    }

    /**
     * Entry step for Accessories. It slides from b1 to b2 and flattens the movable gallery preview
     * into a static image before the user adds text or accessories.
     */
    private void enableAccessories() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "enableAccessories");

        // b0 is hidden directly because switchLayouts is only given b1 and b2.
        LinearLayout oldLayout = (LinearLayout) findViewById(R.id.b0);
        oldLayout.setVisibility(View.INVISIBLE);
        oldLayout = (LinearLayout) findViewById(R.id.b1);
        LinearLayout newLayout = (LinearLayout) findViewById(R.id.b2);

        if (ViewUtils.isLandscape(this) == 0) {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.LeftRight);
        } else {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.UpDown);
        }

        newLayout = (LinearLayout) findViewById(R.id.b3);
        newLayout.setVisibility(View.INVISIBLE);
        newLayout = (LinearLayout) findViewById(R.id.b4);
        newLayout.setVisibility(View.INVISIBLE);

        // Captura la vista previa de la galería y la limpia
        try {
            // The user-positioned chroma image in gallery_preview is captured from its drawing
            // cache into previewBitmap and shown in the static imagenGalleries view. The movable
            // view is then cleared, so only the static copy remains under the accessory layer.
            CollageFingerView cfv = (CollageFingerView) findViewById(R.id.gallery_preview);

            cfv.setDrawingCacheEnabled(true);
            previewBitmap = cfv.getDrawingCache();
            if (previewBitmap != null) {
                ImageView iv = (ImageView) findViewById(R.id.imagenGalleries);
                ImageUtils.releaseView(iv);
                // In landscape the capture is turned by minus the screen rotation angle.
                // initialize applies the same correction when it restores photoBitmap, and
                // onSaveInstanceState applies the opposite angle before writing.
                if (ViewUtils.isLandscape(this) == 1) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-ViewUtils.getRotationAngle(this));
                    previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0,
                            previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                }
                // The bitmap shown is one built from the capture, made before the drawing cache is
                // turned off below.
                previewBitmap = Bitmap.createBitmap(previewBitmap);
                iv.setImageBitmap(previewBitmap);
            }
            cfv.setDrawingCacheEnabled(false);

            cfv.clear();
        } catch (Exception ex) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "enableAccessories: exception: " + ex.getMessage());
            Crashlytics.logException(ex);
            // A failure here does not stop the step. The exception is logged, a toast is shown,
            // and the toolbar, pinch hint and navigation below are still updated.
            Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT)
                    .show();
        }

        ((ImageView) findViewById(R.id.iPinch)).setVisibility(View.INVISIBLE);

        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.GONE);

        enableNavigation();
    }

    /**
     * Entry step for Rotate. It follows the same pattern one position further: b2 slides out for
     * b3, b0 and b1 are hidden directly and b4 is hidden after the slide.
     */
    private void enableRotate() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "enableRotate");

        LinearLayout oldLayout = (LinearLayout) findViewById(R.id.b0);
        oldLayout.setVisibility(View.INVISIBLE);
        oldLayout = (LinearLayout) findViewById(R.id.b1);
        oldLayout.setVisibility(View.INVISIBLE);
        oldLayout = (LinearLayout) findViewById(R.id.b2);
        LinearLayout newLayout = (LinearLayout) findViewById(R.id.b3);

        if (ViewUtils.isLandscape(this) == 0) {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.LeftRight);
        } else {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.UpDown);
        }

        // b4 is the only layout after b3, so hiding it leaves b3 as the single visible panel.
        newLayout = (LinearLayout) findViewById(R.id.b4);
        newLayout.setVisibility(View.INVISIBLE);

        ((ImageView) findViewById(R.id.iPinch)).setVisibility(View.INVISIBLE);

        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.GONE);

        enableNavigation();
    }

    /**
     * Entry step for Share. b3 slides out for b4 and b0 to b2 are hidden directly; b4 is the last
     * panel, so nothing later needs hiding.
     */
    private void enableShare() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "enableShare");

        LinearLayout oldLayout = (LinearLayout) findViewById(R.id.b0);
        oldLayout.setVisibility(View.INVISIBLE);
        oldLayout = (LinearLayout) findViewById(R.id.b1);
        oldLayout.setVisibility(View.INVISIBLE);
        oldLayout = (LinearLayout) findViewById(R.id.b2);
        oldLayout.setVisibility(View.INVISIBLE);
        oldLayout = (LinearLayout) findViewById(R.id.b3);
        LinearLayout newLayout = (LinearLayout) findViewById(R.id.b4);

        if (ViewUtils.isLandscape(this) == 0) {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.LeftRight);
        } else {
            ViewUtils.switchLayouts(this, oldLayout, newLayout, SlideDirection.UpDown);
        }

        ((ImageView) findViewById(R.id.iPinch)).setVisibility(View.INVISIBLE);

        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.GONE);

        enableNavigation();
    }

    /**
     * Computes the largest box with the selected frame drawable's proportions that fits inside
     * screenSize. Only the drawable's bounds are decoded (inJustDecodeBounds), so no pixel data is
     * loaded. It also records orientation and rotation for the steps that crop and save later.
     */
    private RelativeLayout.LayoutParams getFrameImageLayout() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "getFrameImageLayout");

        // Obtener las dimensiones del fichero
        // ----------------------------------------------------------------------
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;

        // The drawable is found by name at run time: the prefijo_foto string followed by the
        // number refreshGrid returns. getIdentifier returns 0 when no drawable has that name.
        String sNombre = getResources().getString(R.string.prefijo_foto) + refreshGrid();
        int iIdentificador = getResources()
                .getIdentifier(sNombre, "drawable", getPackageName());

        BitmapFactory.decodeResource(getResources(), iIdentificador, opciones);
        int iAnchoFrame, iAltoFrame;

        // These two fields are refreshed every time the box is computed, and preparePictureBitmap
        // and onSaveInstanceState use them rather than reading the screen again.
        orientation = ViewUtils.isLandscape(this);
        rotation = ViewUtils.getRotationAngle(this);

        // In landscape (1) the variables hold the drawable's real height and width; otherwise they
        // are swapped. The box therefore keeps the drawable's own proportions in portrait and
        // takes them transposed in landscape.
        if (orientation == 1) {
            iAltoFrame = opciones.outHeight;
            iAnchoFrame = opciones.outWidth;
        } else {
            iAltoFrame = opciones.outWidth;
            iAnchoFrame = opciones.outHeight;
        }

        // Obtener el ancho máximo para la imagen
        // ----------------------------------------------------------------------
        int iAnchoImagen, iAltoImagen;
        // Compares how far each screen side allows scaling and keeps the tighter one. Example in
        // portrait with a 600×900 drawable and a 1080×1600 screen: iAltoFrame is 600 and
        // iAnchoFrame is 900. 1600/900=1.78 is not above 1080/600=1.8, so the height is 1600 and
        // the width is 1600*600/900=1066 after integer division. With a 1080×1920 screen,
        // 1920/900=2.13 wins, giving width 1080 and height 1080*900/600=1620.
        if (((float) screenSize.y / iAnchoFrame) > ((float) screenSize.x / iAltoFrame)) {
            iAnchoImagen = screenSize.x;
            iAltoImagen = (screenSize.x * iAnchoFrame) / iAltoFrame;
        } else {
            iAltoImagen = screenSize.y;
            iAnchoImagen = (screenSize.y * iAltoFrame) / iAnchoFrame;
        }
        // The integer products above are truncated, so the box can be a pixel short of the exact
        // ratio on one side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iAnchoImagen,
                iAltoImagen);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                "getFrameImageLayout: width: " + iAnchoImagen);
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                "getFrameImageLayout: height: " + iAltoImagen);

        return layoutParams;
    }

    /**
     * Called through the parent's initialize mechanism. It may start the tutorial, runs the
     * parent's setup, then rebuilds the panels for whatever state fsm holds and puts any restored
     * image back into the views that state shows.
     */
    @Override
    protected void initialize() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "start");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // tutorialEnabled defaults to true when absent, so the tutorial starts whenever the key is
        // missing or true.
        if (prefs.getBoolean("tutorialEnabled", true)) {
            // Activa el tutorial
            Intent intent = new Intent(this, TutorialActivity.class);
            startActivity(intent);
        }

        super.initialize();

        // Each branch logs the step, runs that step's enable method and then, where a snapshot
        // exists, places photoBitmap into the view that step shows.
        if (fsm.getState() == State.Frame) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "start: State.Frame");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State", "Frame"));

            enableFrame();

        } else if (fsm.getState() == State.Photo) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "start: State.Photo");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State", "Photo"));

            // The Photo panels are rebuilt first, and that resizes gallery_layout before the
            // restored image is placed.
            enablePhoto();

            // Restaura la imagen de fondo
            // ----------------------------------------------------------------------
            if (imageLoaded) {
                // Restaura la foto de fondo
                ImageView iv = (ImageView) findViewById(R.id.imagenGalleries);
                // photoBitmap was decoded from tmpfile in onCreate, where onSaveInstanceState had
                // written it unrotated. In landscape it is turned by minus the rotation angle
                // again before it is shown in imagenGalleries.
                ImageUtils.releaseView(iv);
                if (ViewUtils.isLandscape(this) == 1) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-ViewUtils.getRotationAngle(this));
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                            photoBitmap.getHeight(), matrix, true);
                }
                iv.setImageBitmap(photoBitmap);
            }

        } else if (fsm.getState() == State.Accessories) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "start: State.Accessories");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State", "Accessories"));

            enableAccessories();

            // Restaura la imagen de fondo y la imagen guardada
            // ----------------------------------------------------------------------
            if (imageLoaded) {
                ImageView iv = (ImageView) findViewById(R.id.imagen);
                ImageUtils.releaseView(iv);

                // For Accessories and Rotate, imagen gets the transparent background resource and
                // the restored snapshot goes into imagenAccesories.
                iv.setImageResource(R.drawable.custom_background_transparent);

                iv = (ImageView) findViewById(R.id.imagenAccesories);
                ImageUtils.releaseView(iv);
                iv.setImageBitmap(photoBitmap);
            }

        } else if (fsm.getState() == State.Rotate) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "start: State.Rotate");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State", "Rotate"));

            enableRotate();

            // Restaura la imagen de fondo y la imagen guardada
            // ----------------------------------------------------------------------
            if (imageLoaded) {
                ImageView iv = (ImageView) findViewById(R.id.imagen);
                ImageUtils.releaseView(iv);

                iv.setImageResource(R.drawable.custom_background_transparent);

                iv = (ImageView) findViewById(R.id.imagenAccesories);
                ImageUtils.releaseView(iv);
                iv.setImageBitmap(photoBitmap);
            }

        } else if (fsm.getState() == State.Share) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "start: State.Share");
            Answers.getInstance().logCustom(new CustomEvent("AppInit").putCustomAttribute("State", "Share"));

            enableShare();

            // Restaura la imagen de fondo y la imagen guardada
            // ----------------------------------------------------------------------
            ImageView iv = (ImageView) findViewById(R.id.imagen);
            // The Share restore does not check imageLoaded, because photoBitmap here was decoded
            // in onCreate from pictureFile rather than from tmpfile.
            ImageUtils.releaseView(iv);

            iv.setImageResource(R.drawable.custom_background_transparent);

            iv = (ImageView) findViewById(R.id.imagenAccesories);
            ImageUtils.releaseView(iv);
            iv.setImageBitmap(photoBitmap);

        }

        // Prepara el menu para usar "About" y "Tutorial"
        // ----------------------------------------------------------------------
        getAppHelper().setAboutActivity(AboutActivity.class);
        getMenuHelper().setAboutActivity(AboutActivity.class);
        getMenuHelper().setHelpActivity(TutorialActivity.class);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onCreate");

        // Listener del interstitial
        // ----------------------------------------------------------------------
        setInterstitialListener(new InterstitialAdListener());

        // The parent's onCreate runs after the listener is set and before configureFSM, so fsm is
        // still null during it.
        super.onCreate(savedInstanceState);

        // A fresh launch always starts at Frame. On recreation the saved state and files are
        // restored before initialize runs, because initialize switches on fsm.getState().
        if (savedInstanceState == null) {
            configureFSM(State.Frame);
        } else {
            // Recuperar del bundle
            configureFSM((State) savedInstanceState.getSerializable("photoStatus"));
            // Both files come back as the File objects stored by onSaveInstanceState; either is
            // null when the step that creates it had not run.
            externalPhotoFile = (File) savedInstanceState.getSerializable("externalPhotoFile");
            pictureFile = (File) savedInstanceState.getSerializable("pictureFile");
            imageLoaded = savedInstanceState.getBoolean("imageLoaded");

            // Photo, Accessories and Rotate restore from cache/tmpfile, and only when imageLoaded
            // says it was written. Share restores from the saved JPEG instead, and Frame needs no
            // image.
            if (fsm.getState() == State.Photo || fsm.getState() == State.Accessories
                    || fsm.getState() == State.Rotate) {
                if (imageLoaded) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "onCreate: loading Image");
                    photoBitmap = BitmapFactory.decodeFile(new File(getCacheDir(), "tmpfile")
                            .getPath());
                }
            } else if (fsm.getState() == State.Share) {
                photoBitmap = BitmapFactory.decodeFile(new File(pictureFile.getPath()).getPath());
            }
        }

        // Obtener el valor inicial de "bloqueado" para la aplicación
        // ----------------------------------------------------------------------
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs once per installation: after the first run the key exists and this block is
        // skipped. When VersionUtils.hasNeverBeenUpdated is true, true is stored and
        // updateLockedButtons may lock frames; otherwise false keeps every frame unlocked.
        if (!prefs.contains("lockedImages")) {
            SharedPreferences.Editor editor = prefs.edit();

            if (VersionUtils.hasNeverBeenUpdated(this)) {
                // En caso de instalación inicial
                editor.putBoolean("lockedImages", true);
            } else {
                // Actualización desde una versión anterior
                editor.putBoolean("lockedImages", false);
            }
            editor.apply();
        }

    }

    /**
     * Available only in Frame. It opens GalleryActivity with FRAGMENT_INDEX 1 through
     * startActivity, so no result comes back and navigation is not disabled.
     */
    public void showGallery(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "showGallery");

        if (!fsm.isInState(State.Frame)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "showGallery: estado incorrecto");
            return;
        }

        // Muestra la galería
        // ----------------------------------------------------------------------
        Answers.getInstance().logCustom(new CustomEvent("Show Gallery"));

        Intent selectFrameIntent = new Intent(this, GalleryActivity.class);
        selectFrameIntent.putExtra("com.ixranix.gallery.FRAGMENT_INDEX", 1);
        startActivity(selectFrameIntent);
    }

    /**
     * Hides ok and shows unlock when three conditions all hold: the frame number is a multiple of
     * iUnlockInterval, lockedImages is true, and the key unlockImagen followed by the frame number
     * is not true. Example with an interval of 5: frame 10 with lockedImages true and no
     * unlockImagen10 shows unlock. Frame 11, or frame 10 with unlockImagen10 true, shows ok. Frame
     * 0 also counts as a multiple.
     */
    private void updateLockedButtons() {

        // Determinar si el botón "ok" está bloqueado
        // ----------------------------------------------------------------------
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int iUnlockInterval = getResources().getInteger(R.integer.iUnlockInterval);
        if ((refreshGrid() % iUnlockInterval == 0)
                && prefs.getBoolean("lockedImages", false)
                && !prefs.getBoolean("unlockImagen" + refreshGrid(), false)) {
            ((ImageButton) findViewById(R.id.bOK1)).setVisibility(View.GONE);
            ((ImageButton) findViewById(R.id.bUnlock)).setVisibility(View.VISIBLE);
        } else {
            ((ImageButton) findViewById(R.id.bOK1)).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.bUnlock)).setVisibility(View.GONE);
        }
    }

    /**
     * After the parent handles the tap, the lock buttons are recomputed because refreshGrid may
     * now return a different frame number.
     */
    @Override
    public void forward(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "forward");

        super.forward(view);

        updateLockedButtons();
    }

    /**
     * Same refresh as forward after the parent's back handling.
     */
    @Override
    public void back(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "forward");

        super.back(view);

        updateLockedButtons();

    }

    /**
     * Confirms the frame. It needs state Frame and navigation enabled, and FrameReady moves to
     * Photo through enablePhoto. Unlike ok2 and ok3, it does not disable navigation before firing.
     */
    public void ok1(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "ok1");

        if (!fsm.isInState(State.Frame)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "ok1: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Manda el evento
        // ----------------------------------------------------------------------
        try {
            fsm.fire(Event.FrameReady);

        } catch (IllegalStateException exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "ok1: exception: " + exception.getMessage());
            Crashlytics.logException(exception);
        }

    }

    /**
     * Shown instead of ok1 on locked frames. It offers a rewarded ad in a dialog that uses this
     * activity as the listener for both buttons, so the answer arrives in onClick.
     */
    public void unlock(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "unlock");

        if (!fsm.isInState(State.Frame)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "ok1: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Ofrece desbloquear la imagen viendo un anuncio bonificado
        // ----------------------------------------------------------------------
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeUtils.getThemeStyle(this));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view2 = inflater.inflate(R.layout.review_dialog, null);

        String content = getResources().getString(R.string.tRewardedAdText);
        ((TextView) view2.findViewById(R.id.text_content)).setText(content);

        // Positive and negative both use this activity as the listener; the dialog is kept in the
        // field so onClick can hide it afterwards.
        dialog = builder
                .setView(view2)
                .setTitle(getResources().getString(R.string.tRewardedAdTitle))
                .setIcon(R.drawable.ic_lock_open_white_24dp)
                .setNegativeButton(getResources().getString(R.string.tReviewYesBNeu), this)
                .setPositiveButton(getResources().getString(R.string.tReviewBYes), this)
                .create();
        dialog.show();

    }

    /**
     * The positive button tries showRewardedAd and shows an error toast if it returns false; the
     * negative button only logs. Either way the dialog is hidden at the end.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Answers.getInstance().logCustom(new CustomEvent("RewardedAd").putCustomAttribute("Accept", "Yes"));

            if (!showRewardedAd()) {
                Toast.makeText(this, getResources().getString(R.string.eRewardedAd),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            Answers.getInstance().logCustom(new CustomEvent("RewardedAd").putCustomAttribute("Accept", "No"));
        }

        // Close the dialog
        this.dialog.hide();
    }

    /**
     * Photo step. It disables navigation and asks any app that handles ACTION_GET_CONTENT for an
     * image of any image type. The pick returns as request 101, and onActivityResult restores
     * navigation whatever the result.
     */
    public void selectGallery(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "selectGallery");

        // Comprobación del estado
        // ----------------------------------------------------------------------
        if (!fsm.isInState(State.Photo)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "selectGallery: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Selecciona una imágen de la galería
        // ----------------------------------------------------------------------
        Answers.getInstance().logCustom(new CustomEvent("Load Image").putCustomAttribute("Source", "Gallery"));

        disableNavigation();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        // Cambiar mime type si es necesario para restringir
        // puedes usar un array de strings
        intent.setType("image/*");

        startActivityForResult(intent, 101);

    }

    /**
     * Both storage and camera permission are needed. If either is missing, the request uses code 3
     * and onRequestPermissionsResult calls this method again when both results are granted.
     */
    public void selectExternalCamera(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "selectExternalCamera");

        // Comprobación del estado
        // ----------------------------------------------------------------------
        if (!fsm.isInState(State.Photo)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "selectGallery: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Comprobación de permisos
        // ----------------------------------------------------------------------
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            // Selecciona una imágen externa de la cámara
            // ----------------------------------------------------------------------
            Answers.getInstance().logCustom(new CustomEvent("Load Image").putCustomAttribute("Source", "External Camera"));

            // Navigation is disabled only after both permissions are confirmed. The else branch
            // requests them and restores navigation, so the call from onRequestPermissionsResult
            // passes the navigationEnabled guard above.
            disableNavigation();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Determina dónde guardar el fichero original
            // ----------------------------------------------------------------------
            try {
                // The target file is created before the camera is launched. If that fails, the
                // user is told about storage, navigation is restored and any file already assigned
                // is deleted.
                externalPhotoFile = FileUtils.getOutputMediaFile("Original", null);
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "selectExternalCamera: externalPhotoFile: " + externalPhotoFile.getPath());
            } catch (Exception exception) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "selectExternalCamera: exception: " + exception.getMessage());
                Crashlytics.logException(exception);
                Toast.makeText(this, getResources().getString(R.string.eSDCard), Toast.LENGTH_SHORT)
                        .show();

                enableNavigation();

                // Borra el fichero en caso de error
                try {
                    if (externalPhotoFile != null) {
                        externalPhotoFile.delete();
                    }
                } catch (Throwable throwable) {
                    // Do nothing
                }

                return;
            }

            // Abre la aplicación con un uri al que escribir
            // ----------------------------------------------------------------------
            try {
                Uri fileUri = null;
                try {
                    // A content uri is requested from the app's FileProvider, whose authority is
                    // the package name plus .provider. If that throws, a plain file uri for the
                    // same file is used instead.
                    fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                            externalPhotoFile);
                } catch (Exception exception) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "selectExternalCamera: exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    fileUri = Uri.fromFile(externalPhotoFile);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // On API 21 and lower the uri is also attached as ClipData with read and write
                // grant flags, so the camera app receives access to it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setClipData(ClipData.newRawUri("", fileUri));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The photo returns as request 100. A launch failure, such as no app handling
                // ACTION_IMAGE_CAPTURE, lands in the catch below, which deletes the prepared file.
                startActivityForResult(intent, 100);
            } catch (Exception exception) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "selectExternalCamera: exception: " + exception.getMessage());
                Crashlytics.logException(exception);
                Toast.makeText(this, getResources().getString(R.string.eExtCamara),
                        Toast.LENGTH_SHORT).show();

                enableNavigation();

                // Borra el fichero en caso de error
                try {
                    if (externalPhotoFile != null) {
                        externalPhotoFile.delete();
                    }
                } catch (Throwable throwable) {
                    // Do nothing
                }

            }

        } else {
            // Requiere la autorización
            // ----------------------------------------------------------------------
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA }, 3);

            enableNavigation();
        }

    }

    // Applies the chroma transformation
    private void applyChroma(Uri inputUri) {
        // Sends the cropped image's path as the image extra and a file uri named chroma in the
        // cache directory as the output extra. The result returns as request 300, where the image
        // is read from the EXTRA_OUTPUT extra of the returned intent.
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "applyChroma");

        // Selects the chroma
        // ----------------------------------------------------------------------
        Intent intent = new Intent(this, ChromaActivity.class);
        intent.putExtra("image", inputUri.getPath());
        intent.putExtra("output", Uri.fromFile(new File(getCacheDir(), "chroma")));
        startActivityForResult(intent, 300);

    }

    /**
     * Routes child results by request code. The photo path is 101 (gallery) or 100 (camera), then
     * a crop of up to 4000×4000 into cache/cropped, then Crop.REQUEST_CROP, then applyChroma, then
     * 300, then loadGalleryPreview. Requests 200 (text) and 201 (accessory) feed the accessory
     * preview, and results other than RESULT_OK skip the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (resultCode == RESULT_OK) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "onActivityResult: RESULT_OK");

            // Trata el evento en función del tipo de petición realizada
            // ----------------------------------------------------------------------
            switch (requestCode) {

            case 101: {

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onActivityResult: SELECT_GALLERY");

                try {
                    // Gallery and camera both crop into the same cache file, so each new crop
                    // replaces the previous one.
                    Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Crop.of(imageReturnedIntent.getData(), destUri).withMaxSize(4000, 4000).start(this);
                } catch (Throwable exception) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "onActivityResult: exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    Toast.makeText(this, getResources().getString(R.string.eMemoria),
                            Toast.LENGTH_SHORT).show();
                }

            }
                break;

            case 100: {

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onActivityResult: SELECT_PHOTO");

                try {
                    Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    // The camera wrote into externalPhotoFile, so that file, not the returned
                    // intent, is the crop source.
                    Crop.of(Uri.fromFile(externalPhotoFile), destUri).withMaxSize(4000, 4000).start(this);
                } catch (Throwable exception) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "onActivityResult: exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    Toast.makeText(this, getResources().getString(R.string.eMemoria),
                            Toast.LENGTH_SHORT).show();
                }

            }
                break;

            case Crop.REQUEST_PICK: {

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onActivityResult: REQUEST_PICK");

                Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                // A Crop pick result is cropped with a 1000×1000 limit instead of the 4000×4000
                // used for gallery and camera.
                Crop.of(imageReturnedIntent.getData(), destUri)
                        .withMaxSize(1000, 1000).start(this);
            }
                break;

            case Crop.REQUEST_CROP: {

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onActivityResult: REQUEST_CROP");

                try {
                    Uri inputUri = Crop.getOutput(imageReturnedIntent);
                    applyChroma(inputUri);
                } catch (Throwable exception) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "onActivityResult: exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    Toast.makeText(this, getResources().getString(R.string.eMemoria),
                            Toast.LENGTH_SHORT).show();
                }
            }
                break;

            case 300: {

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onActivityResult: APPLY_CHROMA");

                try {
                    // Obtiene la URI de salida del intent
                    Uri inputUri = (Uri) imageReturnedIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

                    // ChromaActivity's output is read as a full bitmap through the content
                    // resolver. Any failure, including a missing extra, shows the memory error
                    // toast and leaves the preview unchanged.
                    Bitmap inputBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            inputUri);
                    loadGalleryPreview(inputBitmap);
                } catch (Throwable exception) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "onActivityResult: exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    Toast.makeText(this, getResources().getString(R.string.eMemoria),
                            Toast.LENGTH_SHORT).show();
                }
            }
                break;

            case 200: {

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onActivityResult: INSERT_TEXT");

                try {
                    // Obtiene el Bitmap para cargar en la vista previa
                    Bitmap loadedBitmap = ((SerialBitmap) imageReturnedIntent
                            .getSerializableExtra("com.ixranix.editor.SER_KEY")).bitmap;

                    // EditorActivity returns its text as a SerialBitmap under the SER_KEY extra,
                    // and that object's bitmap field goes into the accessory preview.
                    loadAccessoryPreview(loadedBitmap, 1);

                } catch (Throwable exception) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "onActivityResult: exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    Toast.makeText(this, getResources().getString(R.string.eMemoria),
                            Toast.LENGTH_SHORT).show();
                }
            }
                break;

            case 201: {

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onActivityResult: INSERT_ACCESSORY");

                try {
                    // Obtiene el Bitmap para cargar en la vista previa
                    int inputId = imageReturnedIntent.getIntExtra("com.ixranix.accessories.SER_KEY",
                            0);
                    // AccessoriesActivity returns a drawable resource id, which is decoded with a
                    // requested size of 256×256; a missing extra gives 0.
                    Bitmap loadedBitmap = ImageUtils.decodeSampledBitmapFromResource(getResources(),
                            inputId, 256, 256);

                    loadAccessoryPreview(loadedBitmap, 0.25f);

                } catch (Throwable exception) {
                    Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                            "onActivityResult: exception: " + exception.getMessage());
                    Crashlytics.logException(exception);
                    Toast.makeText(this, getResources().getString(R.string.eMemoria),
                            Toast.LENGTH_SHORT).show();
                }
            }
                break;

            default: {
                // Do nothing
            }
                break;
            }

        }
        // Runs for every request code and result, including cancellations, so a dismissed picker
        // or editor still restores navigation.
        enableNavigation();
    }

    /**
     * Puts the chroma result into the movable gallery_preview: the view is unlocked, given the
     * bitmap and set to zoom mode 3. enableAccessories later flattens this view into
     * imagenGalleries.
     */
    private void loadGalleryPreview(Bitmap loadedBitmap) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "cargaGaleria");

        try {
            CollageFingerView imageView = (CollageFingerView) findViewById(R.id.gallery_preview);
            imageView.setLocked(false);
            imageView.setBitmap(loadedBitmap);

            imageView.setZoomMode(3);

        } catch (Throwable exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "cargaAccesorio: exception: " + exception.getMessage());
            Crashlytics.logException(exception);
            Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Same steps as loadGalleryPreview, aimed at accessory_preview, where text and accessory
     * images are placed.
     */
    private void loadAccessoryPreview(Bitmap loadedBitmap, float fScale) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "cargaAccesorio");

        try {
            CollageFingerView imageView = (CollageFingerView) findViewById(R.id.accessory_preview);
            imageView.setLocked(false);
            imageView.setBitmap(loadedBitmap);

            imageView.setZoomMode(3);

        } catch (Throwable exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "cargaAccesorio: exception: " + exception.getMessage());
            Crashlytics.logException(exception);
            Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Confirms the photo. It disables navigation, moves focus to imagen and fires PhotoReady. The
     * Accessories entry action flattens the gallery preview and restores navigation; if the event
     * is refused, navigation is restored here instead.
     */
    public void ok2(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "ok2");

        if (!fsm.isInState(State.Photo)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "ok2: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Deshabilita los botones y asigna el foco a la imagen
        // ----------------------------------------------------------------------
        disableNavigation();
        ImageView iv = (ImageView) findViewById(R.id.imagen);
        iv.requestFocus();

        // Manda el evento
        // ----------------------------------------------------------------------
        try {
            fsm.fire(Event.PhotoReady);
        } catch (IllegalStateException exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "ok2: exception: " + exception.getMessage());
            Crashlytics.logException(exception);

            enableNavigation();
        }

    }

    /**
     * Accessories step. It opens EditorActivity for request 200, and navigation stays off until
     * the result or onResume.
     */
    public void textEditor(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "textEditor");

        if (!fsm.isInState(State.Accessories)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "textEditor: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Inserta el texto
        // ----------------------------------------------------------------------
        disableNavigation();

        Answers.getInstance().logCustom(new CustomEvent("TextEditor"));
        Intent intent = new Intent(this, EditorActivity.class);
        startActivityForResult(intent, 200);

    }

    /**
     * Accessories step. It opens AccessoriesActivity for request 201, and its chosen resource id
     * comes back through onActivityResult.
     */
    public void accessories(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "accessories");

        if (!fsm.isInState(State.Accessories)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "accessories: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Inserta el accesorio (Pantalla auxiliar)
        // ----------------------------------------------------------------------
        disableNavigation();

        Intent intent = new Intent(this, AccessoriesActivity.class);
        startActivityForResult(intent, 201);

    }

    /**
     * Confirms the accessories. It snapshots gallery_layout into photoBitmap, cropped to the frame
     * proportions, before firing AccessoriesReady, so the Rotate step starts from the composed
     * image. If no snapshot can be taken, the state stays Accessories and navigation is restored.
     */
    public void ok3(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "ok3");

        if (!fsm.isInState(State.Accessories)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "ok3: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Deshabilita los botones y asigna el foco a la imagen
        // ----------------------------------------------------------------------
        disableNavigation();
        ImageView iv = (ImageView) findViewById(R.id.imagen);
        iv.requestFocus();

        // Manda el evento
        // ----------------------------------------------------------------------
        try {
            // Prepara el Bitmap para mostrar
            if (preparePictureBitmap(R.id.gallery_layout)) {
                fsm.fire(Event.AccessoriesReady);
            } else {
                Toast.makeText(this, getResources().getString(R.string.eErrorFichero),
                        Toast.LENGTH_SHORT).show();
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "ok3: bitmap no preparado");
                enableNavigation();
            }

        } catch (IllegalStateException exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "ok3: exception: " + exception.getMessage());
            Crashlytics.logException(exception);

            enableNavigation();
        }

    }

    /**
     * Turns photoBitmap by -90 degrees with filtering; width and height swap, so a 1080×1620
     * bitmap becomes 1620×1080. Repeated taps accumulate on the same bitmap, which is what save
     * writes. Both previews are cleared and the result is shown in imagen.
     */
    public void rotateLeft(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "rotateLeft");

        if (!fsm.isInState(State.Rotate)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "rotateLeft: estado incorrecto");
            return;
        }

        // Rotate to the left by 90 degrees
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(-90);
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                photoBitmap.getHeight(), matrix, true);

        cleanPreviews();

        ImageView iv = (ImageView) findViewById(R.id.imagen);
        ImageUtils.releaseView(iv);
        iv.setImageBitmap(photoBitmap);

    }

    /**
     * Mirror of rotateLeft with +90 degrees; one left and one right tap bring the image back to
     * its starting orientation.
     */
    public void rotateRight(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "rotateRight");
        if (!fsm.isInState(State.Rotate)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "rotateRight: estado incorrecto");
            return;
        }

        // Rotate to the right by 90 degrees
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(90);
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                photoBitmap.getHeight(), matrix, true);

        cleanPreviews();

        ImageView iv = (ImageView) findViewById(R.id.imagen);
        ImageUtils.releaseView(iv);
        iv.setImageBitmap(photoBitmap);

    }

    /**
     * Reads the drawing cache of the given layout and crops its centre to the frame drawable's
     * proportions, storing the result in photoBitmap. It uses the orientation field saved by the
     * last getFrameImageLayout, so the crop matches the box that layout was sized to. It returns
     * false when there is no cache bitmap or anything throws.
     */
    private boolean preparePictureBitmap(int layout) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "preparePictureBitmap");

        try {
            RelativeLayout galleryLayout = (RelativeLayout) findViewById(layout);
            galleryLayout.setDrawingCacheEnabled(true);
            // The cache bitmap belongs to the view; it is replaced below by the crop before the
            // cache is turned off.
            photoBitmap = galleryLayout.getDrawingCache();

            if (photoBitmap == null) { // the view is not ready
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "preparePictureBitmap: bitmap is null");
                galleryLayout.setDrawingCacheEnabled(false);
                return false;
            }

            // Obtener las dimensiones del fichero
            // ----------------------------------------------------------------------
            // Las sacamos de la versión Drawable.
            BitmapFactory.Options opciones = new BitmapFactory.Options();
            opciones.inJustDecodeBounds = true;

            String sNombre = getResources().getString(R.string.prefijo_foto) + refreshGrid();
            int iIdentificador = getResources().getIdentifier(sNombre, "drawable",
                    getPackageName());

            BitmapFactory.decodeResource(getResources(), iIdentificador, opciones);
            int iAnchoFrame, iAltoFrame;

            // Same swap of drawable width and height as in getFrameImageLayout.
            if (orientation == 1) {
                iAltoFrame = opciones.outHeight;
                iAnchoFrame = opciones.outWidth;
            } else {
                iAltoFrame = opciones.outWidth;
                iAnchoFrame = opciones.outHeight;
            }

            // Recorta el bitmap a la proporción del marco
            // ----------------------------------------------------------------------
            float fRatioAlto, fRatioAncho;
            int iAnchoFoto, iAltoFoto;

            // Example in portrait with a 600×900 drawable (iAltoFrame 600, iAnchoFrame 900) and a
            // 1080×1700 capture: fRatioAlto is 1700/900=1.89 and fRatioAncho is 1080/600=1.8. The
            // first is larger, so the width 1080 is kept, the height becomes (int)(1.8*900)=1620,
            // and the crop starts at y=(1700-1620)/2=40.
            fRatioAlto = (float) photoBitmap.getHeight() / iAnchoFrame;
            fRatioAncho = (float) photoBitmap.getWidth() / iAltoFrame;

            if (fRatioAlto > fRatioAncho) {
                iAnchoFoto = photoBitmap.getWidth();
                iAltoFoto = (int) (fRatioAncho * iAnchoFrame);
            } else {
                iAltoFoto = photoBitmap.getHeight();
                iAnchoFoto = (int) (fRatioAlto * iAltoFrame);
            }
            Matrix matrix = new Matrix();
            // An identity matrix is used, so the capture is only cropped around its centre and not
            // scaled.
            photoBitmap = Bitmap.createBitmap(photoBitmap, (photoBitmap.getWidth() - iAnchoFoto) / 2,
                    (photoBitmap.getHeight() - iAltoFoto) / 2, iAnchoFoto, iAltoFoto, matrix, true);

            galleryLayout.setDrawingCacheEnabled(false);

            return true;

        } catch (Throwable exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "preparePictureBitmap: exception: " + exception.getMessage());
            Crashlytics.logException(exception);
            Toast.makeText(this, getResources().getString(R.string.eErrorFichero),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Rotate step. It writes the picture and fires RotateReady only if savePicture succeeded.
     * Without storage permission it asks with request code 2 and restores navigation;
     * onRequestPermissionsResult then calls save again, which passes the checks because the state
     * is still Rotate.
     */
    public void save(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "save");

        if (!fsm.isInState(State.Rotate)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "save: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        // Deshabilita los botones
        // ----------------------------------------------------------------------
        disableNavigation();

        // Manda los eventos
        // ----------------------------------------------------------------------
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);

                enableNavigation();
            } else {
                if (savePicture()) {
                    fsm.fire(Event.RotateReady);
                } else {
                    enableNavigation();
                }

            }

        } catch (IllegalStateException exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "save: exception: " + exception.getMessage());
            Crashlytics.logException(exception);

            enableNavigation();
        }

    }

    /**
     * Writes photoBitmap as a quality-90 JPEG to a new file from FileUtils.getOutputMediaFile
     * under the tRoute name. It then announces the file to the media scanner and stores
     * bImageSaved, which enableFrame uses to show the gallery button.
     */
    private boolean savePicture() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "savePicture");

        try {
            // Cleared first so that a failure before the new file exists does not make the catch
            // below delete the previous picture.
            pictureFile = null;

            pictureFile = FileUtils.getOutputMediaFile(getResources().getString(
                    R.string.tRoute), null);

            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }

            Uri contentUri = Uri.fromFile(pictureFile);

            // Notifies the media scanner that a file was created
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));

            // Muestra la imagen en la galería
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            // apply writes the preference asynchronously; the in-memory value is visible to the
            // next read at once.
            editor.putBoolean("bImageSaved", true);
            editor.apply();

            Toast.makeText(this, getResources().getString(R.string.tGuardar), Toast.LENGTH_SHORT)
                    .show();

            Answers.getInstance().logCustom(
                    new CustomEvent("Save photo").putCustomAttribute("Frame", "Frame " + refreshGrid())
                            .putCustomAttribute("Result", "OK"));

            return true;

        } catch (Throwable exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "savePicture: exception: " + exception.getMessage());
            Crashlytics.logException(exception);
            Toast.makeText(this, getResources().getString(R.string.eErrorFichero),
                    Toast.LENGTH_SHORT).show();

            Answers.getInstance().logCustom(new CustomEvent("Save photo").putCustomAttribute("Result", "Failed"));

            // Borra el fichero en caso de error
            try {
                if (pictureFile != null) {
                    pictureFile.delete();
                }
            } catch (Throwable innerException) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "savePicture: exception: " + innerException.getMessage());
                Crashlytics.logException(innerException);
            }

            return false;
        }
    }

    public void imageEffect(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "imageEffect");

        if (!fsm.isInState(State.Share)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "imageEffect: estado incorrecto");
            return;
        }

        if (!navigationEnabled)
            return;

        disableNavigation();

        Intent intent = new Intent(this, ImageEffectActivity.class);
        // Share step. The saved file's path goes to ImageEffectActivity through startActivity, not
        // for a result, and navigation comes back in onResume when the user returns.
        intent.putExtra("image", pictureFile.getPath());
        startActivity(intent);

    }

    @Override
    public void wallpaper(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "wallpaper");

        if (!fsm.isInState(State.Share)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "wallpaper: estado incorrecto");
            return;
        }

        // Shows the wallpaper dialog for the saved file; only the state is checked here.
        ImageUtils.showWallpaperDialog(this, pictureFile.getPath());

    }

    @Override
    public void send(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "send");

        if (!fsm.isInState(State.Share)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "send: estado incorrecto");
            return;
        }

        // Hands the saved file's path to ShareUtils for sending.
        ShareUtils.sendImage(this, pictureFile.getPath());

    }

    /**
     * Disables navigation only for the duration of the ShareUtils call and restores it right
     * after; the state is not checked.
     */
    public void publishFacebook(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "publishFacebook");

        if (!navigationEnabled)
            return;

        disableNavigation();

        ShareUtils.publishFacebook(this);

        enableNavigation();

    }

    /**
     * Restart button. It disables navigation and tries to show an interstitial. If one is shown,
     * InterstitialAdListener.onAdClosed fires Reset later; if not, Reset fires here, and from
     * Frame the refused event restores navigation in the catch.
     */
    public void start(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "start(View)");

        if (!navigationEnabled)
            return;

        // Deshabilita los botones
        // ----------------------------------------------------------------------
        disableNavigation();

        // Muestra el interstitial o, si no se muestra, manda el evento
        // ----------------------------------------------------------------------
        if (!showInterstitial()) {
            try {
                fsm.fire(Event.Reset);
            } catch (IllegalStateException exception) {
                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "start(View): exception: " + exception.getMessage());
                Crashlytics.logException(exception);

                enableNavigation();
            }
        }

    }

    /**
     * Hides the pinch hint image that the step entry methods also hide.
     */
    public void hidePinch(View view) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "hidePinch");

        ((ImageView) findViewById(R.id.iPinch)).setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onPause() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onPause");

        super.onPause();

    }

    @Override
    protected void onResume() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onResume");

        super.onResume();

        // Restores navigation whenever the activity comes back to the front, which also covers
        // child activities started without a result, such as ImageEffectActivity.
        enableNavigation();
    }

    // Activa la navegación
    private void enableNavigation() {
        // Only the gallery and camera buttons are enabled or disabled as views; the other handlers
        // check the navigationEnabled flag instead.
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "habilitaNavegacion");

        findViewById(R.id.bSelectGallery).setEnabled(true);
        findViewById(R.id.bSelectExternalCamera).setEnabled(true);

        navigationEnabled = true;
    }

    // Desactiva la navegación
    private void disableNavigation() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                "deshabilitaNavegacion");

        navigationEnabled = false;

        findViewById(R.id.bSelectGallery).setEnabled(false);
        findViewById(R.id.bSelectExternalCamera).setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onCreateOptionsMenu");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onOptionsItemSelected");

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onBackPressed");

        // Empties the Universal Image Loader memory cache before the activity is left, releasing
        // the bitmaps it keeps there.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();

        super.onBackPressed();
    }

    /**
     * Empties both static preview ImageViews, each after ImageUtils.releaseView, and clears both
     * movable previews. It is called on entering Frame and after each rotation, so a rotated image
     * is shown only in imagen.
     */
    private void cleanPreviews() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "cleanPreviews");

        ImageView iv = (ImageView) findViewById(R.id.imagenGalleries);
        ImageUtils.releaseView(iv);
        iv.setImageBitmap(null);
        iv = (ImageView) findViewById(R.id.imagenAccesories);
        ImageUtils.releaseView(iv);
        iv.setImageBitmap(null);

        ((CollageFingerView) findViewById(R.id.gallery_preview)).clear();
        ((CollageFingerView) findViewById(R.id.accessory_preview)).clear();
    }

    @Override
    protected void onDestroy() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onDestroy");

        // Replace the view hierarchy with an empty view before destroying the
        // activity

        try {
            // Any failure while swapping the view is ignored, so super.onDestroy still runs.
            setContentView(new View(this));

        } catch (Exception exception) {
            // Do nothing
        }

        super.onDestroy();
    }

    /**
     * Request code 2 comes from save and 3 from selectExternalCamera, whose two permissions must
     * both be granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                "onRequestPermissionsResult");

        switch (requestCode) {
        case 2: {
            // Only the first result is checked because request 2 asks for one permission. On a
            // grant, save is retried with a null view, which it does not read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted, you can perform the save action
                save(null);
            } else {
                // Permission denied, you should show an error
                Toast.makeText(this, getResources().getString(R.string.eErrorFichero),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        case 3: {
            // Needs at least two results and both granted, matching the two permissions requested.
            // An empty or shorter result array counts as denied and shows the file error toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted, open the camera
                selectExternalCamera(null);
            } else {
                // Permission denied, you should show an error
                Toast.makeText(this, getResources().getString(R.string.eErrorFichero),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        default: {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        }
    }

    /**
     * Stores the state, both files and imageLoaded, then tries to keep the current image in
     * cache/tmpfile. Photo and Accessories take a fresh snapshot with preparePictureBitmap, which
     * replaces photoBitmap. Rotate keeps the already turned photoBitmap, and Frame and Share write
     * nothing; Share relies on pictureFile.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onSaveInstanceState");

        // Guarda los parámetros necesarios a través del bundle
        savedInstanceState.putSerializable("photoStatus", fsm.getState());
        savedInstanceState.putSerializable("externalPhotoFile", externalPhotoFile);
        savedInstanceState.putSerializable("pictureFile", pictureFile);
        savedInstanceState.putBoolean("imageLoaded", imageLoaded);

        // Preparación del bitmap para grabarlo
        // ----------------------------------------------------------------------
        boolean canEvaluate = false;
        if (fsm.isInState(State.Photo)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "onSaveInstanceState: State.Photo");

            // Prepara la imágen de fondo
            // ----------------------------------------------------------------------
            canEvaluate = preparePictureBitmap(R.id.gallery_layout);

        } else if (fsm.isInState(State.Accessories)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "onSaveInstanceState: State.Accessories");

            // Prepara la imágen de fondo
            // ----------------------------------------------------------------------
            canEvaluate = preparePictureBitmap(R.id.gallery_layout);

        } else if (fsm.isInState(State.Rotate)) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "onSaveInstanceState: State.Rotate");

            // In Rotate, photoBitmap already holds the snapshot with the user's rotations, so it
            // is written as it is.
            canEvaluate = true;
        }

        try {
            // Guardar el bitmap en un fichero temporal
            // ----------------------------------------------------------------------
            if (canEvaluate && photoBitmap != null) {
                // Recuperar la rotación original, on a copy so that photoBitmap stays as shown
                Bitmap tmpBitmap = photoBitmap;
                // In landscape the copy is turned by +rotation, undoing the minus-rotation used
                // for display; initialize applies the minus angle again after a restore.
                if (orientation == 1) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    tmpBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                            photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                }

                Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                        "onSaveInstanceState: saving tmpfile");
                // The same cache file name is reused each time, so only the latest snapshot is
                // kept.
                File tmpfile = new File(getCacheDir(), "tmpfile");
                try (FileOutputStream fos = new FileOutputStream(tmpfile)) {
                    tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                }

                // Replaces the flag stored above, so the bundle says tmpfile holds an image just
                // written; an IOException skips this line.
                savedInstanceState.putBoolean("imageLoaded", true);
            }

        } catch (IOException exception) {
            Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1",
                    "onSaveInstanceState: exception: " + exception.getMessage());
            Crashlytics.logException(exception);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "onStart");

        // Aplica el tema al iniciar la actividad
        ThemeUtils.refreshTheme(this);

        super.onStart();
    }

    @Override
    protected void setAdsRemoved() {
        super.setAdsRemoved();

        if (ViewUtils.isLandscape(this) == 0) {
            // Actualiza el posicionamiento de los botones
            LinearLayout llActive = (LinearLayout) findViewById(R.id.b0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llActive.getLayoutParams();
            // -1 is RelativeLayout.TRUE, so each of b0 to b4 is aligned to its parent's bottom
            // edge; this runs only in portrait, after the parent's own handling.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llActive.setLayoutParams(layoutParams);

            LinearLayout llHide = (LinearLayout) findViewById(R.id.b1);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

            llHide = (LinearLayout) findViewById(R.id.b2);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

            llHide = (LinearLayout) findViewById(R.id.b3);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

            llHide = (LinearLayout) findViewById(R.id.b4);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

        }
    }

    @Override
    protected void hideAdsIfPurchased() {
        super.hideAdsIfPurchased();

        // Same bottom alignment as setAdsRemoved, applied only when the bAppComprada preference is
        // true and the screen is in portrait.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bAppComprada", false)
                && ViewUtils.isLandscape(this) == 0) {
            // Actualiza el posicionamiento de los botones
            LinearLayout llActive = (LinearLayout) findViewById(R.id.b0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llActive.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llActive.setLayoutParams(layoutParams);

            LinearLayout llHide = (LinearLayout) findViewById(R.id.b1);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

            llHide = (LinearLayout) findViewById(R.id.b2);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

            llHide = (LinearLayout) findViewById(R.id.b3);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

            llHide = (LinearLayout) findViewById(R.id.b4);
            layoutParams = (RelativeLayout.LayoutParams) llHide.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            llHide.setLayoutParams(layoutParams);

        }
    }

}
