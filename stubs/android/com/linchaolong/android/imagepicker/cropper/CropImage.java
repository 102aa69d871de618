// Stand-in for linchaolong ImagePicker's com.linchaolong.android.imagepicker.cropper.CropImage:
// only its ActivityBuilder, on which a Callback sets its crop options. There is no cropping
// engine (ImagePicker hands back the picked image itself), so the options have no effect.
package com.linchaolong.android.imagepicker.cropper;

public class CropImage {

    public static class ActivityBuilder {

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            return this;
        }
    }
}
