/*
 * Decodes images scaled down to a target size and puts them into ImageViews, builds and sets a
 * centred wallpaper, and makes pixels transparent either by colour match or by flood fill.
 * Decoding reads the image twice with BitmapFactory: the first pass reads only the bounds,
 * calculateInSampleSize turns them into a sample factor, and the second pass decodes the pixels.
 * The wallpaper path runs from a confirmation dialog, through its listener, to
 * setWallpaperFromFile and then setWallpaper. The flood fill uses a growing list of points as a
 * queue and marks pixels in a shared int array as it goes.
 */
package com.ixranix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Holds only static members and keeps no state between calls.
 */
public class ImageUtils {

    /**
     * Frees the pixel memory of the view's current bitmap. A null drawable, or one that is not a
     * BitmapDrawable, throws inside the try and is ignored. Each apply method here decodes and
     * sets a new bitmap right after calling this, so the view does not draw the recycled one.
     */
    public static void recycleViewBitmap(ImageView view) {
        try {
            ((BitmapDrawable)view.getDrawable()).getBitmap().recycle();
        } catch (Exception e) {
            // Ignorar
        }
    }

    /**
     * Works out the sample factor from bounds left in options by a bounds-only decode. If either
     * side is larger than requested, each side's ratio is rounded and the smaller one is kept.
     * Example: a 2000x1000 image for a 500x500 request gives a width ratio of 4 and a height ratio
     * of 2, so the factor is 2 and the decode is about 1000x500. A result of 0 can come out when
     * one side is far below its request (round of 0.2), and BitmapFactory treats that like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        Crashlytics.log(Log.DEBUG,"ImageUtils", "calculateInSampleSize: "+inSampleSize);
        return inSampleSize;
    }

    /**
     * The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight and returns
     * no bitmap. The flag must be cleared before the second decode, or that decode would also
     * return no pixels. RGB_565 uses two bytes per pixel instead of four but drops the alpha
     * channel.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "decodeSampledBitmapFromResource");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Same two-pass decode as the resource version, read by path; file must be non-null because
     * getPath is called on it directly.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "decodeSampledBitmapFromFile");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Rotation is in degrees, applied with postRotate. createBitmap with that matrix returns a new
     * bitmap sized to fit the turned content, so a 400x300 image turned 90 becomes 300x400. A
     * rotation of 0 skips the copy.
     */
    public static void applyRotatedResourceToImageView(Resources res, int resId, int reqWidth, int reqHeight, ImageView view, int rotation, boolean recycle) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "applySampledResourceToImageView");
        if (recycle) recycleViewBitmap(view);
        Bitmap bmp = decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        view.setImageBitmap(bmp);
    }

    public static void applySampledResourceToImageView(Resources res, int resId, ImageView view, boolean recycle) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "applySampledResourceToImageView");
        // Measuring with spec 0 (UNSPECIFIED) asks for the view's preferred size with no parent
        // limit. Any measured side of 128 or less falls back to 512. Example: a view measured 100
        // wide by 300 high gives a 512x300 request, passed width first.
        view.measure(0,0);
        int alto= 512;
        int ancho= 512;
        if(view.getMeasuredHeight() > 128) alto= view.getMeasuredHeight();
        if(view.getMeasuredWidth() > 128) ancho= view.getMeasuredWidth();
        if(recycle) recycleViewBitmap(view);
        view.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(res, resId, ancho, alto));
    }

    /**
     * A null file leaves the view and its current bitmap untouched, because recycling only happens
     * inside the check.
     */
    public static void applySampledFileToImageView(File file, int reqWidth, int reqHeight, ImageView view, boolean recycle) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "applySampledFileToImageView");
        if (file != null) {
            if(recycle) recycleViewBitmap(view);
            view.setImageBitmap(decodeSampledBitmapFromFile(file, reqWidth, reqHeight));
        }
    }

    /**
     * Sizes the request from the view's own measurement with the same 128 threshold and 512
     * fallback as the resource version, then hands off to applySampledFileToImageView.
     */
    public static void applyFileToImageView(File file, ImageView view, boolean recycle) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "applySampledFileToImageView");
        if (file != null) {
            view.measure(0,0);
            int alto= 512;
            int ancho= 512;
            if(view.getMeasuredHeight() > 128) alto= view.getMeasuredHeight();
            if(view.getMeasuredWidth() > 128) ancho= view.getMeasuredWidth();
            ImageUtils.applySampledFileToImageView(file, ancho, alto, view, recycle);
        }
    }

    /**
     * Takes the resource id last and always recycles the view's previous bitmap before loading.
     */
    public static void loadImageResource(Resources res, ImageView view, int id) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "cargaImagen");
        applySampledResourceToImageView(res, id, view, true);
    }


    /**
     * Clears the background drawable's callback so the drawable no longer refers to the view. It
     * then releases children depth first, before removeAllViews, because after removal
     * getChildCount would be 0 and they could not be reached. AdapterView subclasses throw from
     * removeAllViews, and the catch absorbs that.
     */
    public static void releaseView(View v) {
        if (v != null) {
            Drawable d = v.getBackground();
            if (d != null) {
                d.setCallback(null);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    releaseView(((ViewGroup) v).getChildAt(i));
                }
                try {
                    ((ViewGroup) v).removeAllViews();
                } catch (Exception e) {
                    // Ignorar
                }
            }
        }
    }


    /**
     * Holds the activity and image path for the wallpaper confirmation. One instance serves both
     * buttons, and only BUTTON_POSITIVE acts, so Cancel just lets the dialog close.
     */
    public static class WallpaperDialogListener implements DialogInterface.OnClickListener {
        Activity activity;
        String pathFoto;

        public WallpaperDialogListener(Activity a, String f) {
            activity = a;
            pathFoto = f;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Crashlytics.log(Log.DEBUG,"ImageUtils", "onClick(DialogInterface)");
            if (i == DialogInterface.BUTTON_POSITIVE) {
                // Any Throwable is caught here: a null bitmap from a failed decode reaching
                // setWallpaper, the I/O error it rethrows unchecked, or running out of memory.
                // Each is logged, shown as a short toast and recorded as a Failed event; success
                // is recorded as OK.
                try {
                    ImageUtils.setWallpaperFromFile(activity, pathFoto);
                    Answers.getInstance().logCustom(new CustomEvent("Wallpaper").putCustomAttribute("Result", "OK"));
                } catch (Throwable t) {
                    Crashlytics.log(Log.DEBUG,"ImageUtils", "onClick: exception: " + t.getMessage());
                    Crashlytics.logException(t);
                    Toast t2 = Toast.makeText(activity, activity.getResources().getString(R.string.eWallpaper), Toast.LENGTH_SHORT);
                    t2.show();
                    Answers.getInstance().logCustom(new CustomEvent("Wallpaper").putCustomAttribute("Result", "Failed"));
                }
            }
        }
    }


    /**
     * The same listener goes on OK and Cancel, and the wallpaper changes only once OK is picked.
     */
    public static void showWallpaperDialog(Activity a, String pathFoto) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "alertWallpaper");
        WallpaperDialogListener listener = new WallpaperDialogListener(a, pathFoto);
        AlertDialog ad = new AlertDialog.Builder(a).create();
        ad.setTitle(a.getResources().getString(R.string.tWallpaperT));
        ad.setButton(DialogInterface.BUTTON_POSITIVE, a.getResources().getString(android.R.string.ok), listener);
        ad.setButton(DialogInterface.BUTTON_NEGATIVE, a.getResources().getString(android.R.string.cancel), listener);
        ad.setMessage(a.getResources().getString(R.string.tWallpaperD));
        ad.show();
    }


    /**
     * Decodes at full size with no sampling. decodeFile returns null for a missing or undecodable
     * file, and that null reaches setWallpaper, which then throws.
     */
    public static void setWallpaperFromFile(Activity a, String pathFoto) {
        Bitmap bitmap= BitmapFactory.decodeFile(pathFoto);
        setWallpaper(a, bitmap);
    }


    @SneakyThrows
    @SuppressLint("MissingPermission")
    public static void setWallpaper(Activity a, Bitmap bitmap) {
        Crashlytics.log(Log.DEBUG,"ImageUtils", "setWallpaper");
        WallpaperManager wpManager = WallpaperManager.getInstance(a);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Obtiene ancho y alto de la pantalla

        int alturaPantalla = displayMetrics.heightPixels;
        int anchoPantalla = displayMetrics.widthPixels;

        // The canvas takes the manager's desired minimum size, which may be wider than the screen.
        int anchoDeseado = wpManager.getDesiredMinimumWidth();
        int altoDeseado = wpManager.getDesiredMinimumHeight();
        // A width of 0 or less means the manager has no size preference yet, so the screen size
        // is used for both dimensions.
        if (anchoDeseado <= 0) {
            anchoDeseado = anchoPantalla;
            altoDeseado = alturaPantalla;
        }

        // Creo BItmap para wallpaper

        Bitmap wallPaper = Bitmap.createBitmap(anchoDeseado, altoDeseado, Bitmap.Config.RGB_565);

        // Escala bitmap a pantalla

        int anchoImagen = bitmap.getWidth();
        int altoImagen = bitmap.getHeight();
        // The image is fitted to the screen, not to the canvas, using the smaller of the two
        // ratios so its aspect is kept. Example: a 2160x1920 image on a 1080x1920 screen gives
        // ratios 0.5 and 1.0, so 0.5 and a 1080x960 bitmap. Images smaller than the screen are
        // scaled up.
        float razonX = (float) anchoPantalla / anchoImagen;
        float razonY = (float) alturaPantalla / altoImagen;

        float escala = (razonX < razonY ? razonX : razonY);
        Matrix transfMatrix = new Matrix();
        transfMatrix.postScale(escala, escala);

        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transfMatrix, true);

        // Coloca bitmap en el centro de la pantalla

        Canvas c = new Canvas(wallPaper);
        // Integer offsets centre the scaled image. Continuing the example on a 2160x1920 canvas, x
        // = 1080-540 = 540 and y = 960-480 = 480. Any area it does not cover keeps the canvas's
        // initial pixels.
        c.drawBitmap(newBitmap, (wallPaper.getWidth() / 2) - (newBitmap.getWidth() / 2), (wallPaper.getHeight() / 2) - (newBitmap.getHeight() / 2), null);
        c.save();

        // Fija wallpaper
        wpManager.setBitmap(wallPaper);
    }


    /**
     * Returns a new ARGB_8888 copy in which each pixel whose red, blue and green all lie within
     * tolerancia of the given values becomes 0. The parameter order is red, blue, green. Example:
     * a target of 200,10,10 with tolerance 5 matches red 195 to 205 and blue and green 5 to 15.
     * Source alpha plays no part in the match. The source bitmap is only read. Returns null if the
     * copy or the pixel array cannot be allocated.
     */
    public static Bitmap makeColorTransparent(Bitmap theBitmap, int rojo, int azul, int verde, int tolerancia) {  // Usa int 0-255
        Crashlytics.log(Log.DEBUG,"ImageUtils", "makeTransparent");

        int ancho= theBitmap.getWidth();
        int alto= theBitmap.getHeight();

        Bitmap myBitmap= null;

        try {
            myBitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
            int[] allpixels = new int[theBitmap.getHeight() * theBitmap.getWidth()];
            // The stride is the copy's width, which equals the source width, so the array is
            // row-major with no gaps.
            theBitmap.getPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());

            for (int i = 0; i < myBitmap.getHeight() * myBitmap.getWidth(); i++) {
                if (Color.red(allpixels[i]) <= (rojo + tolerancia) && Color.red(allpixels[i]) >= (rojo - tolerancia) &&
                        Color.blue(allpixels[i]) <= (azul + tolerancia) && Color.blue(allpixels[i]) >= (azul - tolerancia) &&
                        Color.green(allpixels[i]) <= (verde + tolerancia) && Color.green(allpixels[i]) >= (verde - tolerancia)) {
                    // Color.alpha(0) evaluates to 0, so the pixel becomes fully transparent black.
                    allpixels[i] = Color.alpha(0);
                }
            }
            myBitmap.setPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());
        } catch (java.lang.OutOfMemoryError e) {
            Crashlytics.log(Log.DEBUG,"ImageUtils", "makeContiguousTransparent: exception: "+e.getMessage());
            Crashlytics.logException(e);
            return null;
        }
        return myBitmap;
    }

    /**
     * Samples the colour at (x, y) and clears every matching pixel across the whole image, not
     * only connected ones. x and y must lie inside the bitmap, or getPixel throws before any work
     * is done.
     */
    public static Bitmap makeTransparentAtPoint(Bitmap theBitmap, int x, int y, int tolerancia) {  // Usa int 0-255
        Crashlytics.log(Log.DEBUG,"ImageUtils", "makeTransparent");

        int colorAux= theBitmap.getPixel(x, y);

        int rojo= Color.red(colorAux);
        int azul= Color.blue(colorAux);
        int verde= Color.green(colorAux);

        return makeColorTransparent(theBitmap, rojo, azul, verde, tolerancia);

    }

    /**
     * A value of exactly 0 means the pixel is already cleared, or was transparent black in the
     * source, and never matches. This is what stops the flood fill from queuing a pixel twice. Any
     * other value gets the same per-channel tolerance test as makeColorTransparent.
     */
    private static boolean isSimilarColor(int pixOld[], int i, int rojo, int azul, int verde, int tolerancia) {

        if (pixOld[i] == Color.alpha(0))
            return false;

        if (Color.red(pixOld[i]) <= (rojo + tolerancia) && Color.red(pixOld[i]) >= (rojo - tolerancia) &&
                Color.blue(pixOld[i]) <= (azul + tolerancia) && Color.blue(pixOld[i]) >= (azul - tolerancia) &&
                Color.green(pixOld[i]) <= (verde + tolerancia) && Color.green(pixOld[i]) >= (verde - tolerancia)) {
            return true;
        } else return false;
    }

    /**
     * Checks the eight neighbours of the pixel at column j, row i, in the row-major array. Each
     * match is cleared to 0 at once and appended to finalList, so it is queued at most once. The
     * edge tests skip neighbours that fall outside the image. Example: with ancho 4, the pixel at
     * j=1, i=2 has index 9, and its upper-left neighbour's index is (2-1)*4+(1-1) = 4.
     */
    public static void collectFloodNeighbors(ArrayList<Point> finalList, int pixOld[], int ancho, int alto, int j, int i, int rojo, int azul, int verde, int tolerancia) {

        int pos;

        // Si no estamos en el borde superior izquierdo

        if ( (i > 0) && (j > 0) ) {
            pos = (i-1)*ancho + (j-1);   // linear pixOld data
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j-1, i-1));  // i is row, j is column
            }
        }

        // Si no estamos en el borde superior

        if (i > 0) {
            pos = (i-1)*ancho + j;
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j, i-1));
            }
        }

        // Si no estamos en el borde superior derecho

        if ( (i > 0) && (j < ancho-1) ) {
            pos = (i-1)*ancho + (j+1);
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j+1, i-1));
            }
        }


        // Si no estamos en el borde izquierdo

        if (j > 0) {
            pos = i*ancho + (j-1);
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j-1, i));
            }
        }

        // Si no estamos en el borde derecho

        if (j < ancho-1) {
            pos = i*ancho + (j+1);
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j+1, i));
            }
        }


        // Si no estamos en el borde inferior izquierdo

        if ( (i < alto-1) && (j > 0) ) {
            pos = (i+1)*ancho + (j-1);
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j-1, i+1));
            }
        }

        // Si no estamos en el borde inferior

        if (i < alto-1) {
            pos = (i+1)*ancho + j;
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j, i+1));
            }
        }


        // Si no estamos en el borde inferior derecho

        if ((j < ancho-1) && (i < alto-1) ) {
            pos = (i+1)*ancho + (j+1);
            if (isSimilarColor(pixOld, pos, rojo, azul, verde, tolerancia)) {
                pixOld[pos]= Color.alpha(0);
                finalList.add(new Point(j+1, i+1));
            }
        }

    }


    /**
     * Clears to 0 every pixel 8-connected to (x, y) whose channels are within tolerancia of the
     * seed's colour, and returns the result as a new ARGB_8888 bitmap. Each cleared pixel adds one
     * Point to the list, so memory grows with the filled area. Returns null on OutOfMemoryError.
     */
    public static Bitmap makeContiguousTransparent(Bitmap bitmap, int x, int y, int tolerancia) {  // Usa int 0-255
        Crashlytics.log(Log.DEBUG,"ImageUtils", "makeContiguousTransparent");

        // This read sits outside the try, so a seed outside the bitmap throws straight to the
        // caller.
        int colorAux= bitmap.getPixel(x, y);
        int rojo= Color.red(colorAux);
        int azul= Color.blue(colorAux);
        int verde= Color.green(colorAux);

        ArrayList<Point> ptsFound = new ArrayList<>();  // Los puntos encontrados
        int ancho= bitmap.getWidth();
        int alto= bitmap.getHeight();

        Bitmap bmp2= null;

        try {
            bmp2 = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
            int tope= alto * ancho;
            int pixOld[]= new int[tope];

            bitmap.getPixels(pixOld, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(), bmp2.getHeight());

            int posBase = y * ancho + x;       // pixOld es 1D: fila y, columna x

            // The seed is cleared first because isSimilarColor rejects 0, so no neighbour scan can
            // add it again.
            pixOld[posBase] = Color.alpha(0);

            // Señala punto inicial

            ptsFound.add(new Point(x, y));           //	x= columna, y=fila

            // Recorre los vecinos de cada punto encontrado

            int pos = 0;

            // ptsFound works as a breadth-first queue. pos is the read index and the list only
            // grows, so the loop ends once every found point has had its neighbours checked.
            // Example: a uniform 3x3 image seeded at the centre finds all 8 neighbours on the
            // first pass and stops after nine iterations.
            do {
                Point cur = ptsFound.get(pos++);

                // Point x is the column and y is the row, passed as j and i.
                collectFloodNeighbors(ptsFound, pixOld, ancho, alto, cur.x, cur.y, rojo, azul, verde, tolerancia);

            } while (ptsFound.size() > pos);


            // The filled array goes into the new bitmap, and the source bitmap stays as it was
            // read.
            bmp2.setPixels(pixOld, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(), bmp2.getHeight());
        } catch (java.lang.OutOfMemoryError e) {
            Crashlytics.log(Log.DEBUG,"ImageUtils", "makeContiguousTransparent: exception: "+e.getMessage());
            Crashlytics.logException(e);
            return null;
        }
        return bmp2;
    }


    /**
     * Reajusta el bitmap al ancho indicado manteniendo la proporción
     * @param bitmap Imagen base
     * @param menorDimension Ancho deseado
     * @return Bitmap Ajustado y con calidad
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int menorDimension) {

        // Width becomes menorDimension and height follows the aspect ratio, truncated to int.
        // Example: 800x400 to 200 gives a ratio of 2.0 and a 200x100 result; 400x800 gives 0.5 and
        // 200x400. Scaling uses filtering.
        Crashlytics.log(Log.DEBUG,"ImageUtils", "getResizedBitmap");

        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int menorAncho;
        int menorAlto;

        float relacionBitmap = (float)ancho / (float)alto;

        if (relacionBitmap > 0) {
            menorAncho = menorDimension;
            menorAlto = (int)(menorDimension/relacionBitmap);
        } else {
            menorAlto = menorDimension;
            menorAncho = (int)(menorDimension * relacionBitmap);
        }

        Bitmap resized = Bitmap.createScaledBitmap(bitmap, menorAncho, menorAlto, true);
        return resized;

    }

}
