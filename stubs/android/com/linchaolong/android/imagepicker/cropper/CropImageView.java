// Stand-in for linchaolong ImagePicker's com.linchaolong.android.imagepicker.cropper.CropImageView:
// only the option values the app passes to CropImage.ActivityBuilder (there is no crop view).
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    /** When the crop window's guidelines show. */
    public enum Guidelines {
        /**
         * Only OFF here; the library also has ON_TOUCH and ON.
         */
        OFF
    }

    /** The crop window's shape. */
    public enum CropShape {
        RECTANGLE
    }
}
