package com.ixranix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Maps the pref_theme preference to style and color resources. An unknown or missing value falls
 * back to the default theme.
 */
public class ThemeUtils {
    /**
     * This field is never read here. The theme always comes from the preference.
     */
    private static String currentTheme = "default";

    public static void applyTheme(final Activity activity) {
        // type 0 selects the app theme style, and type 1 selects the matching alert dialog style.
        int res = resolveThemeStyle(activity,0);
        activity.setTheme(res);
    }

    public static void applyStatusBarColor(final Activity activity) {
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            final Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getThemeColor(activity, "primary_dark"));
        }
    }

    // Mediante esta rutina se recarga la actividad si se cambiaron los actuales
    // colores. No óptima pero funciona!
    public static void refreshTheme(Activity activity) {
        final int themeResId = ThemeUtils.currentThemeResId(activity);
        if (themeResId != 0 && ThemeUtils.resolveThemeStyle(activity,0) != themeResId) {
            activity.finish();
            activity.startActivity(new Intent(activity, activity.getClass()));
        }
    }

    public static int getThemeStyle(Context context) {
        //de acuerdo a la elección del usuario determinaremos el tema a aplicar
        return resolveThemeStyle(context,1);
    }

    /**
     * Looks up a color by name. For example, with theme "dark_grey" and color_name "primary", it
     * reads the color dark_grey_primary. With "default", it reads primary alone. A missing
     * resource gives id 0, which getColor cannot resolve.
     */
    public static int getThemeColor(Context context, String color_name) {
        // Obtencion del tema actual del shared Preferences
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme", "default");
        // Construccion del nombre de la variable por ejemplo dark_grey_primary si el
        // color_name=primary

        // La construcción del nombre se presenta para ahorrarnos la comprobación de tema en este código
        // repitiéndolo con todos los temas existentes en la app, si se agregan mas temas ya no se
        // requeriría modificar el código.

        // La variable no está establecido el tema defaul
        if ("default".equals(theme)) { // Por defecto se establece
            return ContextCompat.getColor(context, context.getResources().getIdentifier(color_name, "color", context.getPackageName()));
        }
        // Existe el tema establecido
        else {
            return ContextCompat.getColor(context, context.getResources().getIdentifier(theme+"_"+color_name, "color", context.getPackageName()));
            }
    }

    /**
     * Each name must exactly match a pref_theme value. A new theme needs both an AppTheme_ style
     * and an AlertDialogCustom_ style.
     */
    private static int resolveThemeStyle(Context context,int type) {

        //condition to set theme
        // Obtener el tema actual del shared Preferences
        String theme = PreferenceManager
                .getDefaultSharedPreferences(context).getString(
                        "pref_theme", "default");

        if (theme.equals("blue")) {
            return (type == 0) ? R.style.AppTheme_blue : R.style.AlertDialogCustom_blue;
        } else if (theme.equals("grey")) {
            return (type == 0) ? R.style.AppTheme_grey
                    : R.style.AlertDialogCustom_grey;
        } else if (theme.equals("dark_grey")) {
            return (type == 0) ? R.style.AppTheme_dark_grey
                    : R.style.AlertDialogCustom_dark_grey;
        } else if (theme.equals("green")) {
            return (type == 0) ? R.style.AppTheme_green
                    : R.style.AlertDialogCustom_green;
        } else if (theme.equals("brown")) {
            return (type == 0) ? R.style.AppTheme_brown
                    : R.style.AlertDialogCustom_brown;
        } else if (theme.equals("blue_gray")) {
            return (type == 0) ? R.style.AppTheme_blue_gray
                    : R.style.AlertDialogCustom_blue_gray;
        } else if (theme.equals("orange")) {
            return (type == 0) ? R.style.AppTheme_orange
                    : R.style.AlertDialogCustom_orange;
        } else if (theme.equals("lime")) {
            return (type == 0) ? R.style.AppTheme_lime
                    : R.style.AlertDialogCustom_lime;
        } else if (theme.equals("light_blue")) {
            return (type == 0) ? R.style.AppTheme_light_blue
                    : R.style.AlertDialogCustom_light_blue;
        } else if (theme.equals("red")) {
            return (type == 0) ? R.style.AppTheme_red
                    : R.style.AlertDialogCustom_red;
        } else if (theme.equals("teal")) {
            return (type == 0) ? R.style.AppTheme_teal
                    : R.style.AlertDialogCustom_teal;
        } else {
            // Default theme
            return (type == 0) ? R.style.AppTheme : R.style.AlertDialogCustom;
        }
    }

    /**
     * Reads the activity's current theme id through reflection. Returns 0 whenever the method is
     * missing or the call fails.
     */
    private static int currentThemeResId(Activity activity) {
        try {
            final Method method = Context.class.getMethod("getThemeResId");
            method.setAccessible(true);
            return (Integer) method.invoke(activity);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
