/*
 * Every file lookup goes through getImageFile, so loadBitmap, its alias load and loadDrawable all
 * resolve a name under images in the app's private files directory. Each returns null whenever a
 * step fails: an empty name, no such file, or data BitmapFactory cannot decode.
 */
package pl.bramevex.myconf.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import pl.bramevex.myconf.update.Base64Decoder;

/**
 * Reads the images the app keeps on disk. ImageTable.install() writes every image of a congress
 * database to getImageFile(context, name); the congress data names images by that name (logos,
 * photos, maps, plans). Nothing here touches the network, so it may run on the main thread.
 */
public class ImageLoader {

    private static final String IMAGE_DIR = "images";

    /** Where the image with the given name is (or will be) stored. */
    public static File getImageFile(Context context, String name) {
        // The name is taken as a path relative to the images directory; the directory is not
        // created here.
        return new File(new File(context.getFilesDir(), IMAGE_DIR), name);
    }

    /** The absolute path of an installed image, or null when the name is empty or not installed. */
    public static String getImagePath(String name, Context context) {
        if (name == null || name.length() == 0) {
            return null;
        }
        File file = getImageFile(context, name);
        // isFile is false for directories as well as for missing paths.
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static Bitmap loadBitmap(String name, Context context) {
        String path = getImagePath(name, context);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap load(String name, Context context) {
        return loadBitmap(name, context);
    }

    public static Drawable loadDrawable(String name, Context context) {
        Bitmap bitmap = loadBitmap(name, context);
        // Wrapping with the context's resources gives the drawable the screen density.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** An image carried inside the data itself, Base64 encoded. */
    public static Drawable decodeDrawable(String encoded, Context context) {
        byte[] bytes = Base64Decoder.decode(encoded, 0);
        // Bytes that are not an image make decodeByteArray return null, which gives a null
        // drawable.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
