/*
 * Converts Serializable objects to and from Base64 text and stores strings in app-private files.
 * serialize and deserialize are inverses: Java object serialization followed by Base64 with the
 * DEFAULT flags, and back. writeFile and readFile save and load that text by file name. All four
 * methods swallow errors and report them through null, an empty string, a log line or a printed
 * stack trace rather than by throwing.
 */
package com.ixranix.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

public class SerializeObject {

    private static final String TAG="SerializeObject";

    /**
     * Returns null if writing the object throws IOException, for example when the object graph
     * holds a member that is not serializable.
     */
    public static String serialize(Serializable object) {
        // Serialize a single object.
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
            objStream.writeObject(object);
            byte[] serialArr = serialObj.toByteArray();
            serialObj.close();

            ByteArrayOutputStream encodedObjectStream = new ByteArrayOutputStream();
            // Base64.DEFAULT wraps output into lines, so the returned text contains newline
            // characters.
            Base64OutputStream encodingStream = new Base64OutputStream(encodedObjectStream, Base64.DEFAULT);
            encodingStream.write(serialArr);
            // Closing flushes the final padded block; reading the buffer before close would lose
            // the tail of the encoding.
            encodingStream.close();

            encodedObjectStream.close();
            // Base64 output is ASCII, so building the String with the platform charset leaves it
            // unchanged.
            return new String(encodedObjectStream.toByteArray());

        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure, including malformed Base64, an unknown class or empty input, returns null. An
     * empty string fails as soon as ObjectInputStream tries to read its stream header.
     */
    public static Object deserialize(String string) {
        ByteArrayInputStream bais;
            try {

                ObjectInputStream objStream ;
                bais = new ByteArrayInputStream(string.getBytes());

                Base64InputStream decodingStream = new Base64InputStream(bais, Base64.DEFAULT);

                        objStream = new ObjectInputStream(decodingStream);

                Object object = objStream.readObject();

                        return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeFile (Context context,String string, String filename){
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(string);
            outputStreamWriter.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStreamWriter != null) outputStreamWriter.close();
                if (outputStream != null ) outputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Joins lines without separators, so newlines are dropped; Base64 text from serialize still
     * decodes because its line breaks carry no data. Returns an empty string if the file is
     * missing or the read fails.
     */
    public static String readFile (Context context,String filename){
        StringBuffer buf = new StringBuffer();
        try {
            InputStream inputStream = context.openFileInput(filename);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String str;
                while ( (str = bufferedReader.readLine()) != null ) {
                    buf.append(str);
                }
                inputStream.close();
            }
        }
        catch (FileNotFoundException ef) {
            Log.e(TAG,"FileNot Found in ReadSettings filename = "+filename);
            try {
                // Creates an empty file so the next read finds it. The returned stream is closed
                // at once.
                context.openFileOutput(filename, Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (IOException e) {
            Log.e(TAG,"IO Error in ReadSettings filename = "+filename);
        }
        // Content read before an IOException is still returned, as a partial string.
        return buf.toString();
    }

}
