/*
 * Shows one photo at a time from drawable resources named by a prefix string plus a 1-based index,
 * with paging, favorites, wallpaper setting and sharing. photoIndex, favoriteFlags (indexed by
 * photoIndex-1), favoriteCount and favoritesOnly are shared by every handler. onCreate restores
 * the flags from savedata.dat and the index and favorite count from default preferences;
 * updateImage saves the index and draws the photo, and onDestroy writes the flags and count back.
 * While favoritesOnly is on, forward, back and favorites skip photos whose flag is false.
 */
package com.ixranix.utils.gallery2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.utils.ImageUtils;
import com.ixranix.utils.SerializeObject;
import com.ixranix.utils.ViewUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class PhotoActivity extends BaseActivity implements DialogInterface.OnClickListener
{
    /**
     * Set only after updateImage draws a photo without running out of memory; wallpaper and send
     * do nothing until then.
     */
    private boolean imageShown =false;
    /**
     * 1-based, kept in 1..num_fotos by advanceIndex, retreatIndex and the clamp in onCreate; array
     * lookups subtract 1.
     */
    private int     photoIndex;

    private boolean favoritesOnly =false;
    private int     favoriteCount =0;
    /**
     * One flag per photo, position i for photo i+1; saved as a serialized string in savedata.dat.
     */
    private boolean[] favoriteFlags;

    /**
     * Cached usable image area in pixels; x == 0 means it must be computed again.
     */
    protected Point screenSize =new Point();
    private boolean adFree =false;

    /**
     * Returns the current 1-based photo index and changes nothing.
     */
    protected int refreshGrid()
    {
        return photoIndex;
    }

    @Override
    protected void initialize()
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "start");

        super.initialize();

        // Draws the photo for the index restored in onCreate.
        updateImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "onCreate");

        super.onCreate(savedInstanceState);

        String readFile = SerializeObject.readFile(getApplicationContext(), "savedata.dat");
        // With no saved file or an empty one, every photo starts as not favorite.
        if(readFile == null || readFile.equalsIgnoreCase(""))
        {
            favoriteFlags =new boolean[getResources().getInteger(R.integer.num_fotos)];
        }
        else
        {
            Object szBuff=SerializeObject.deserialize(readFile);
            // If the saved data is not a boolean array, favoriteFlags is left as it was, which may
            // be null. Flags saved for fewer photos are extended with false up to num_fotos.
            if(szBuff instanceof boolean[])
                favoriteFlags =Arrays.copyOf((boolean[])szBuff, Math.max(((boolean[])szBuff).length, getResources().getInteger(R.integer.num_fotos)));
        }

        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
        // The count is stored apart from the flags, under "iFavorites", and markFavorite keeps it
        // in step with them.
        favoriteCount =prefs.getInt("iFavorites", 0);

        photoIndex =prefs.getInt("cuentaImagen", 1);
        // A saved index beyond the current photo count, for example 12 when num_fotos is 10,
        // restarts at photo 1.
        if(photoIndex>getResources().getInteger(R.integer.num_fotos))
            photoIndex =1;

        enableExtendedMode();
    }

    /**
     * Uses the platform's status_bar_height dimension when it exists; otherwise converts 25dp to
     * pixels, for example 50 px at density 2.0.
     */
    private int getStatusBarHeight()
    {
        int statusBarHeight=0;

        int identifier=getResources().getIdentifier("status_bar_height","dimen","android");
        if(identifier>0)
            statusBarHeight=getResources().getDimensionPixelSize(identifier);
        else
        {
            Resources resources=getResources();
            int factor=TypedValue.COMPLEX_UNIT_DIP;
            float size =25;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            statusBarHeight=(int) TypedValue.applyDimension(factor, size, metrics);
        }

        return statusBarHeight;
    }

    protected void resetScreenSize()
    {
        // Zeroing x makes the next computeEffectiveScreenSize measure again.
        screenSize.set(0, 0);

    }

    /**
     * Runs only while the cache is empty. It starts from the display metrics and subtracts from
     * the height the status bar and each toolbar, ad view and favorites bar that is not GONE.
     * Width is kept as is. For example, a 1920 px height with a 48 px status bar, a 112 px toolbar
     * and a 150 px ad leaves 1610.
     */
    protected void computeEffectiveScreenSize()
    {
        if(screenSize.x==0)
        {
            Crashlytics.log(Log.DEBUG, "FotoActivity", "getEffectiveScreenSize");

            DisplayMetrics displayMetrics =new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height=displayMetrics.heightPixels;
            int width=displayMetrics.widthPixels;

            Crashlytics.log(Log.DEBUG, "FotoActivity", "getEffectiveScreenSize: initial width: "+width);
            Crashlytics.log(Log.DEBUG, "FotoActivity", "getEffectiveScreenSize: initial height: "+height);

            height-=getStatusBarHeight();

            View toolBar = findViewById(R.id.toolbar);
            if(toolBar!=null && toolBar.getVisibility()!=View.GONE)
            {
                // measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredHeight gives the height
                // the view wants even before layout has run.
                toolBar.measure(0, 0);
                height-=toolBar.getMeasuredHeight();
            }

            View adView=findViewById(R.id.adView);
            if(adView!=null && adView.getVisibility()!=View.GONE)
            {
                adView.measure(0, 0);
                height-=adView.getMeasuredHeight();
            }

            View favBar=findViewById(R.id.lFav);
            if(favBar!=null && favBar.getVisibility()!=View.GONE)
            {
                favBar.measure(0, 0);
                height-=favBar.getMeasuredHeight();
            }

            // In portrait (isLandscape returns 0) with ads, the b1 view also takes vertical space.
            if(adFree==false && ViewUtils.isLandscape(this)==0)
            {
                View b1=findViewById(R.id.b1);
                if(b1!=null)
                {
                    b1.measure(0, 0);
                    height-=b1.getMeasuredHeight();
                }
            }

            Crashlytics.log(Log.DEBUG, "FotoActivity", "getEffectiveScreenSize: final width: "+width);
            Crashlytics.log(Log.DEBUG, "FotoActivity", "getEffectiveScreenSize: final height: "+height);

            // A fresh Point replaces the cache; its nonzero x marks it as computed.
            screenSize=new Point(width, height);
        }
    }

    protected void updateImage()
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "actualizaImagen");

        // The index is saved before drawing, so the same photo reopens next time even if drawing
        // fails.
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cuentaImagen", photoIndex);
        editor.apply();

        try
        {
            ImageView imageView1=(ImageView)findViewById(R.id.bFav);
            if(imageView1!=null)
            {
                // The bookmark icon shows the current photo's flag: colored when marked,
                // black-and-white when not.
                if(favoriteFlags[photoIndex-1])
                    ImageUtils.applySampledResourceToImageView(getResources(),R.drawable.bookmark, imageView1, true);
                else
                    ImageUtils.applySampledResourceToImageView(getResources(),R.drawable.bookmarkbw, imageView1, true);
            }

            // The drawable name is the prefix string followed by the index, so if the prefix were
            // p, photo 7 would be looked up as p7.
            String sourceUri=getResources().getString(R.string.prefijo_foto)+this.photoIndex;
            ImageView imageView=(ImageView)findViewById(R.id.imagen);

            computeEffectiveScreenSize();

            // The image is scaled to the cached screen area and rotated against the display, by
            // -90 degrees when the display reports 90.
            ImageUtils.applyRotatedResourceToImageView(getResources(),
                                                        getResources().getIdentifier(sourceUri, "drawable", getPackageName()),
                                                        screenSize.x, screenSize.y,
                                                        imageView, (-1)*ViewUtils.getRotationAngle(this), true);

            this.imageShown =true;
        }
        catch (OutOfMemoryError e)
        {
            Crashlytics.log(Log.DEBUG, "FotoActivity", "actualizaImagen: exception: "+e.getMessage());
            Crashlytics.logException(e);

            Toast toast = Toast.makeText(this, getResources().getString(R.string.eMemoria), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // avanza a la foto siguiente
    private void advanceIndex()
    {
        // Wraps past the last photo, so with num_fotos 10 the index goes from 10 to 1.
        this.photoIndex++;
        if (this.photoIndex > getResources().getInteger(R.integer.num_fotos))
        {
            this.photoIndex = 1;
        }
    }

    // retrocede a la foto anterior
    private void retreatIndex()
    {
        // Wraps below the first photo, so the index goes from 1 to num_fotos.
        this.photoIndex--;
        if (this.photoIndex == 0)
        {
            this.photoIndex = getResources().getInteger(R.integer.num_fotos);
        }
    }

    /**
     * Moves one step, then in favorites mode keeps stepping until it reaches a flagged photo.
     * markFavorite leaves the mode once the count drops to 0, so while the mode is on a set flag
     * is expected to exist.
     */
    public void forward(View v)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "forward");

        this.advanceIndex();

        if(this.favoritesOnly==true)
        {
            while(this.favoriteFlags[this.photoIndex-1]==false)
            {
                advanceIndex();
            }
        }

        this.updateImage();
    }

    /**
     * Mirror of forward: steps back, skipping unflagged photos while in favorites mode.
     */
    public void back(View v)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "back");

        this.retreatIndex();

        if(this.favoritesOnly==true)
        {
            while(this.favoriteFlags[this.photoIndex-1]==false)
            {
                retreatIndex();
            }
        }

        this.updateImage();
    }

    public void wallpaper(View v)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "wallpaper");

        if(this.imageShown)
        {
            // The activity is the listener for both buttons; only the positive one does anything
            // in onClick.
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(getResources().getString(R.string.tWallpaperT));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), this);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), this);
            alert.setMessage(getResources().getString(R.string.tWallpaperD));
            alert.show();
        }
    }

    /**
     * Copies the raw bytes of the current photo's resource into a cache file named prefix plus
     * ".jpg", then offers it through a share chooser. The same file name is reused, so each share
     * overwrites the previous copy.
     */
    public void send(View v)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "send");

        if (this.imageShown)
        {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/jpeg");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.tEnviaImagenT));
            //Añadir archivo
            String sourceUri=getResources().getString(R.string.prefijo_foto);
            File file = new File(getCacheDir(), sourceUri+".jpg");
            boolean ok = false;
            // Try-with-resources closes the raw stream and the file stream; closing the buffered
            // output explicitly flushes it before ok is set.
            try (InputStream inputStream=getResources().openRawResource(getResources().getIdentifier(sourceUri+this.photoIndex, "drawable", getPackageName()));
                 FileOutputStream fos = new FileOutputStream(file))
            {
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                byte[] buffer = new byte[1024];
                int n;
                while ((n = bis.read( buffer, 0, buffer.length)) != -1)
                {
                    bos.write(buffer, 0, n);
                }
                bis.close();
                bos.close();

                ok=true;
            }
            catch (Exception e)
            {
                Crashlytics.log(Log.DEBUG, "FotoActivity", "send: exception: "+e.getMessage());
                Crashlytics.logException(e);

                Toast toast = Toast.makeText(this, getResources().getString(R.string.eErrorFichero), Toast.LENGTH_SHORT);
                toast.show();
            }
            // The file is shared only after a complete copy.
            if (ok)
            {
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FileProvider with authority package name plus ".provider" gives a content URI;
                // the read-permission flag lets the receiving app open it.
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
                // Body text: D1, a space, the app name, D2, tApp and the package name, joined in
                // that order.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.tEnviaImagenD1)+" "+getResources().getString(R.string.app_name)+getResources().getString(R.string.tEnviaImagenD2)+getResources().getString(R.string.tApp)+getPackageName());
                try
                {
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.tEnviarCorreo)));
                } catch (android.content.ActivityNotFoundException e)
                {
                    Crashlytics.log(Log.DEBUG, "FotoActivity", "send: exception: "+e.getMessage());
                    Crashlytics.logException(e);

                    Toast toast = Toast.makeText(this, getResources().getString(R.string.eErrorCorreo), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "onClick");

        // The negative button has no case, so cancelling only closes the dialog.
        switch(which)
        {
            case DialogInterface.BUTTON_POSITIVE:
            try
            {
                String sourceUri=getResources().getString(R.string.prefijo_foto)+this.photoIndex;
                // Decodes the full-size bitmap; Throwable also catches OutOfMemoryError, which
                // shows the wallpaper error toast.
                ImageUtils.setWallpaper(this, BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(sourceUri, "drawable", getPackageName())));
            }
            catch (Throwable e)
            {
                Crashlytics.log(Log.DEBUG, "FotoActivity", "onClick exception: "+e.getMessage());
                Crashlytics.logException(e);

                Toast toast = Toast.makeText(this, getResources().getString(R.string.eWallpaper), Toast.LENGTH_SHORT);
                toast.show();
            }
            break;
        }
    }

    /**
     * Toggles the current photo's flag, adjusts favoriteCount by one and updates the bookmark
     * icon. Unmarking the last favorite also leaves favorites mode and resets the folder icon. An
     * unmarked photo stays on screen until the next forward or back.
     */
    public void markFavorite(View v)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "markFavorite");

        ImageView imageView=(ImageView)findViewById(R.id.bFav);

        if(this.favoriteFlags[photoIndex-1])
        {
            favoriteFlags[photoIndex-1] =false;
            this.favoriteCount--;
            ImageUtils.loadImageResource(getResources(), imageView, R.drawable.bookmarkbw);

            if(this.favoriteCount==0)
            {
                favoritesOnly =false;
                ImageView favButton=(ImageView)findViewById(R.id.bFavFolder);
                ImageUtils.loadImageResource(getResources(), favButton, R.drawable.folderbookmarkbw);
            }
        }
        else
        {
            favoriteFlags[photoIndex-1] =true;
            this.favoriteCount++;

            ImageUtils.loadImageResource(getResources(), imageView, R.drawable.bookmark);
        }
    }

    /**
     * Leaves favorites mode if it is on. Otherwise it enters the mode only when a favorite exists,
     * then moves from the current photo (included) to the next flagged one and redraws.
     */
    public void favorites(View v)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "favorites");

        ImageView favButton=(ImageView)findViewById(R.id.bFavFolder);

        if(this.favoritesOnly)
        {
            favoritesOnly =false;
            ImageUtils.loadImageResource(getResources(), favButton, R.drawable.folderbookmarkbw);
        }
        else
        {
            if(this.favoriteCount>0)
            {
                favoritesOnly =true;
                ImageUtils.loadImageResource(getResources(), favButton, R.drawable.folderbookmark);
                while(this.favoriteFlags[this.photoIndex-1]==false)
                {
                    advanceIndex();
                }
                this.updateImage();
            }
            else
            {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.eFavorites), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "onDestroy");

        // Writes the flags to savedata.dat; if serialization yields nothing, an empty file is
        // written, so the next onCreate starts with no favorites. The count is saved only when the
        // flags were written.
        String str=SerializeObject.serialize(favoriteFlags);
        if (str == null || str.equalsIgnoreCase(""))
        {
            SerializeObject.writeFile(getApplicationContext(), "", "savedata.dat");
        }
        else
        {
            SerializeObject.writeFile(getApplicationContext(), str, "savedata.dat");

            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("iFavorites", this.favoriteCount);
            editor.apply();
        }

        // Frees the displayed bitmap, then swaps in an empty view so the old view tree is
        // detached; any exception from that swap is ignored.
        ImageView imageView=(ImageView)findViewById(R.id.imagen);
        ImageUtils.recycleViewBitmap(imageView);

        try
        {
            setContentView(new View(this));
        }
        catch(Exception e){}

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "onCreateOptionsMenu");

        MenuInflater inflater = getMenuInflater();
        // Adds the shared standard menu before the base class handles the menu.
        inflater.inflate(R.menu.menu_standard, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        Crashlytics.log(Log.DEBUG, "FotoActivity", "onResume");

        super.onResume();

        // Brings the folder icon back in line with favoritesOnly; the null check covers layouts
        // without that button.
        ImageView favButton=(ImageView)findViewById(R.id.bFavFolder);
        if (favButton!=null)
        {
            if(this.favoritesOnly==false)
            {
                ImageUtils.loadImageResource(getResources(), favButton, R.drawable.folderbookmarkbw);
            }
            else
            {
                ImageUtils.loadImageResource(getResources(), favButton, R.drawable.folderbookmark);
            }
        }
    }
}
