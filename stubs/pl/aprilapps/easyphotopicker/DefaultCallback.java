// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage library): Callbacks with
// an empty onCanceled, so callers only write onImagePicked and onImagePickerError.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
