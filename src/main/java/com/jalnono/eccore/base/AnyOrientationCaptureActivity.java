package com.jalnono.eccore.base;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR scanner screen (zxing-android-embedded) that follows the device orientation instead of the
 * library's fixed one. The orientation comes from its manifest entry
 * (android:screenOrientation="fullSensor"); the scanning itself is the library's CaptureActivity.
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
