package com.ixranix.chroma.travel1;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part: Robolectric's own MediaStore shadow answers getBitmap with a blank bitmap, where
 * Android decodes the picture that the Uri names.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // Reading through the resolver serves file and provider Uris alike. An undecodable stream
        // gives null, and a missing one throws.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
