// Stand-in for BGA PhotoPicker 2.x's cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil: shows
// a short toast.
package cn.bingoogolapple.photopicker.util;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class BGAPhotoPickerUtil {

    public static void show(@StringRes int resId) {
        Toast.makeText(app(), resId, Toast.LENGTH_SHORT).show();
    }

    /** The running Application, for callers that pass no Context. */
    static Context app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
