// Stand-in for pl.aprilapps.easyphotopicker.EasyImage (EasyImage library): opens one chooser with
// the gallery and the camera, and turns its result into a File in the app's cache dir.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    /** Request code of the chooser; results with other codes are not ours. */
    static final int REQ_SOURCE_CHOOSER = 7457;

    // The type survives in preferences because the activity may be recreated while the
    // chooser or the camera is in front.
    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_TYPE = "type";

    public enum ImageSource {
        GALLERY, CAMERA_IMAGE
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        storeType(activity, type);
        activity.startActivityForResult(createChooserIntent(activity, chooserTitle), REQ_SOURCE_CHOOSER);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        storeType(fragment.getActivity(), type);
        fragment.startActivityForResult(createChooserIntent(fragment.getActivity(), chooserTitle),
                REQ_SOURCE_CHOOSER);
    }

    /**
     * Handles the result of our chooser: a picked content Uri (gallery) or a camera thumbnail is
     * saved to a file in the cache dir and passed to onImagePicked. Other request codes are
     * ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER) {
            return;
        }
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
        Uri uri = data != null ? data.getData() : null;
        // The camera answers with a bitmap extra and no Uri
        ImageSource source = uri == null && data != null && data.getExtras() != null
                ? ImageSource.CAMERA_IMAGE : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (uri != null) {
                file = copyToCache(activity, uri);
            } else {
                Bundle extras = data != null ? data.getExtras() : null;
                Object thumbnail = extras != null ? extras.get("data") : null;
                if (!(thumbnail instanceof Bitmap)) {
                    throw new IOException("No image was returned");
                }
                file = saveToCache(activity, (Bitmap) thumbnail);
            }
            callbacks.onImagePicked(file, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static void storeType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
    }

    private static Intent createChooserIntent(Context context, String chooserTitle) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        // Without EXTRA_OUTPUT the camera returns a thumbnail bitmap in the "data" extra
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(context.getPackageManager()) != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        return chooser;
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String mimeType = resolver.getType(uri);
        String extension = mimeType != null
                ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        File file = File.createTempFile("picked_", "." + (extension != null ? extension : "jpg"),
                context.getCacheDir());
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    private static File saveToCache(Context context, Bitmap bitmap) throws IOException {
        File file = File.createTempFile("camera_", ".jpg", context.getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            out.close();
        }
        return file;
    }
}
