/*
 * Switches between two linear layouts with paired slide animations, and turns the display's
 * current rotation into degrees and into a 0/1 orientation flag used by other screens.
 */
package com.ixranix.utils;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils
{
    /**
     * Each two-word value pairs the exit direction of the outgoing layout (first word) with the
     * entry direction of the incoming one (second word); Left, Right and Up use one direction for
     * both.
     */
    public enum SlideDirection
    {
        Left, Right, Up, Down, LeftRight, RightLeft, UpDown, DownUp
    }
    
    /**
     * Static counter seeded with 1; because it is atomic, concurrent increments never hand out the
     * same value.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(1); 
    
    /**
     * Picks an exit animation for currentLayout and an entry animation for nextLayout from
     * slideDirection, starts both, then swaps visibility. Down has no branch of its own and
     * reaches the final else, which slides down on both sides.
     */
    public static void switchLayouts(Context context, LinearLayout currentLayout, LinearLayout nextLayout, SlideDirection slideDirection)
    {
        Crashlytics.log(Log.DEBUG, "ViewUtils", "changeButtonBar");

        Animation animationSalida;
        Animation animation;

        if(slideDirection == SlideDirection.Left)
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        }
        else if(slideDirection == SlideDirection.Right)
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        }
        else if(slideDirection == SlideDirection.Up)
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
        }
        else if(slideDirection == SlideDirection.LeftRight)
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        }
        else if(slideDirection == SlideDirection.RightLeft)
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        }
        else if(slideDirection == SlideDirection.UpDown)
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
        }
        else if(slideDirection == SlideDirection.DownUp)
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_down);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
        }
        else
        {
            animationSalida = AnimationUtils.loadAnimation(context, R.anim.slide_out_down);
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
        }

        // Each animation is started before the visibility change; a parent still draws a child
        // with a running animation, so the outgoing layout stays visible while it slides out.
        // INVISIBLE, unlike GONE, keeps its space in the layout.
        currentLayout.startAnimation(animationSalida);
        currentLayout.setVisibility(View.INVISIBLE);
        nextLayout.startAnimation(animation);
        nextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the Surface.ROTATION_* constant of the default display to 0, 90, 180 or 270 degrees;
     * any other value falls back to 0.
     */
    public static int getRotationAngle(Context context)
    {
        int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        
        if(rotation == Surface.ROTATION_0)
        {
            return 0;
        }
        else if(rotation == Surface.ROTATION_90)
        {
            return 90;
        }
        else if(rotation == Surface.ROTATION_180)
        {
            return 180;
        }
        else if(rotation == Surface.ROTATION_270)
        {
            return 270;
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * Returns 0 when the rotation is 0 or 180 degrees and 1 when it is 90 or 270, so a device
     * rotated to 90 gives 1.
     */
    public static int isLandscape(Context context)
    {
        if(getRotationAngle(context) == 0 || getRotationAngle(context) == 180) return 0;
        
        return 1;   
    }
}
