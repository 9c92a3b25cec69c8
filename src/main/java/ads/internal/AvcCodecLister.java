/*
 * Lists the device's media codecs through MediaCodecList, says no secure decoder is required, and
 * accepts only the "video/avc" MIME type, whatever capabilities are passed.
 */
package ads.internal;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class AvcCodecLister implements CodecLister {
    @Override
    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public MediaCodecInfo getCodecInfo(int i) {
        return MediaCodecList.getCodecInfoAt(i);
    }

    @Override
    public boolean requiresSecureDecoder() {
        return false;
    }

    @Override
    public boolean supportsType(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return "video/avc".equals(str);
    }
}
