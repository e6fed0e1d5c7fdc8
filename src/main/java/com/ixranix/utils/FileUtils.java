package com.ixranix.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Files of the app: its installation id and the pictures it writes.
 */
public class FileUtils {

    private static final String INSTALLATION = "INSTALLATION";

    /**
     * The id of this installation: made once, at random, and kept in a private file.
     */
    public static synchronized String getInstallationId(Context context) throws IOException {
        Crashlytics.log(Log.DEBUG, "FileUtils", "getInstallationId");

        File file = new File(context.getFilesDir(), INSTALLATION);
        if (!file.exists()) {
            // Only the first call writes the random id; every later call reads back the same text.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
            }
        }
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new String(bytes, "UTF-8");
    }

    /**
     * A new file in Pictures/folder, which is created when missing. It is called name or, when name
     * is null, after the current time, for example IMG_20240131_235959_123.jpg.
     */
    public static File getOutputMediaFile(String folder, String name) throws IOException {
        Crashlytics.log(Log.DEBUG, "FileUtils", "getOutputMediaFile");

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        // An existing folder is kept as it is. An IOException is thrown only when the folder is
        // missing and cannot be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir.getPath());
        }
        if (name == null) {
            // Locale.US keeps the digits ASCII on any device locale. Names are unique only to the
            // millisecond.
            name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        }
        // Only the path is returned; the file itself is not created here.
        return new File(dir, name);
    }
}
