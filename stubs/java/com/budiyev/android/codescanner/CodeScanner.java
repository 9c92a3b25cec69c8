// Stand-in for com.budiyev.android:code-scanner (not served): decodes the camera's preview frames
// with ZXing. The camera is the device's: it (or the host's part on a test host) hands each preview
// frame to onPreviewFrame.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CodeScanner {
    public static final List<BarcodeFormat> ALL_FORMATS = Arrays.asList(BarcodeFormat.values());

    private final MultiFormatReader reader = new MultiFormatReader();
    private ScanMode scanMode = ScanMode.SINGLE;
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        setFormats(ALL_FORMATS);
    }

    /**
     * Ignored here, unlike the library, which uses the chosen camera for its preview.
     */
    public void setCamera(int camera) {}

    public void setFormats(List<BarcodeFormat> formats) {
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, formats));
    }

    public void setAutoFocusMode(AutoFocusMode mode) {}

    public void setScanMode(ScanMode mode) {
        scanMode = mode;
    }

    public void setAutoFocusEnabled(boolean enabled) {}

    /**
     * Ignored here, unlike the library, which switches the camera's flash.
     */
    public void setFlashEnabled(boolean enabled) {}

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    /**
     * Only sets a flag here; the library opens the camera and starts its preview.
     */
    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    /** A preview frame from the camera (NV21/YUV: the first width*height bytes are luminance). */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!previewActive || scanMode == ScanMode.PREVIEW || decodeCallback == null) return;
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (NotFoundException e) {
            return;
        } finally {
            reader.reset();
        }
        if (scanMode == ScanMode.SINGLE) previewActive = false;
        decodeCallback.onDecoded(result);
    }
}
