/*
 * Lets a Bitmap be serialized by writing it as a length-prefixed PNG and decoding it back on read.
 * The bitmap field is excluded from default serialization, and the two private stream hooks carry
 * it instead.
 */
package android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A bitmap that can travel in an Intent: it is written as PNG bytes when serialized.
 */
public class SerialBitmap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, because Bitmap itself is not Serializable; writeObject and readObject move its
     * pixels instead.
     */
    public transient Bitmap bitmap;

    public SerialBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The length goes first so readObject can size its array before reading the bytes.
        out.writeInt(png.size());
        out.write(png.toByteArray());
    }

    private void readObject(ObjectInputStream in) throws IOException {
        byte[] png = new byte[in.readInt()];
        // readFully blocks until all the bytes arrive, or throws if the stream ends too soon.
        in.readFully(png);
        bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
