/*
 * Declares a callback for each stage of an image request: start, size resolution, mapping,
 * fetching, decoding, transformation and transition, and ends with success, error or cancel. NONE
 * implements every callback by doing nothing beyond passing some arguments to
 * ParameterChecks.checkNotNull. ListenerFactory's DEFAULT_LISTENER is a CallbackAdapter of kind 0
 * wrapping NONE.
 */
package coil.registry;

import android.graphics.Bitmap;

import checks.ParameterChecks;

import coil.size.Size;

import decode.DecodeResult;
import decode.Decoder;
import decode.Options;

import fetch.FetchResult;
import fetch.Fetcher;

import request.ImageRequest;
import request.ImageResult;

public interface ImageRequestListener extends ImageRequest.Listener {

    /**
     * The checks differ per method: mapStart and mapEnd check only input or output, not the
     * request, and fetchStart checks only the fetcher. decodeStart skips the decoder and
     * transformStart skips the bitmap. onCancel, transitionStart and transformEnd check nothing.
     */
    ImageRequestListener NONE = new ImageRequestListener() {
        @Override
        public void onStart(ImageRequest request) {
            ParameterChecks.checkNotNull(request, "request");
        }

        @Override
        public void onError(ImageRequest request, Throwable throwable) {
            ParameterChecks.checkNotNull(request, "request");
            ParameterChecks.checkNotNull(throwable, "throwable");
        }

        @Override
        public void onSuccess(ImageRequest request, ImageResult.Metadata metadata) {
            ParameterChecks.checkNotNull(request, "request");
            ParameterChecks.checkNotNull(metadata, "metadata");
        }

        @Override
        public void resolveSizeStart(ImageRequest request) {
            ParameterChecks.checkNotNull(request, "request");
        }

        @Override
        public void decodeStart(ImageRequest request, Decoder decoder, Options options) {
            ParameterChecks.checkNotNull(request, "request");
            ParameterChecks.checkNotNull(options, "options");
        }

        @Override
        public void transformStart(ImageRequest request, Bitmap bitmap) {
            ParameterChecks.checkNotNull(request, "request");
        }

        @Override
        public void mapStart(ImageRequest request, Object input) {
            ParameterChecks.checkNotNull(input, "input");
        }

        @Override
        public void mapEnd(ImageRequest request, Object output) {
            ParameterChecks.checkNotNull(output, "output");
        }

        @Override
        public void transitionEnd(ImageRequest request) {
            ParameterChecks.checkNotNull(request, "request");
        }

        @Override
        public void fetchEnd(ImageRequest request, Fetcher<?> fetcher, Options options, FetchResult result) {
            ParameterChecks.checkNotNull(request, "request");
            ParameterChecks.checkNotNull(fetcher, "fetcher");
            ParameterChecks.checkNotNull(options, "options");
            ParameterChecks.checkNotNull(result, "result");
        }

        @Override
        public void fetchStart(ImageRequest request, Fetcher<?> fetcher, Options options) {
            ParameterChecks.checkNotNull(fetcher, "fetcher");
        }

        @Override
        public void resolveSizeEnd(ImageRequest request, Size size) {
            ParameterChecks.checkNotNull(request, "request");
            ParameterChecks.checkNotNull(size, "size");
        }

        @Override
        public void decodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult result) {
            ParameterChecks.checkNotNull(request, "request");
            ParameterChecks.checkNotNull(decoder, "decoder");
            ParameterChecks.checkNotNull(options, "options");
            ParameterChecks.checkNotNull(result, "result");
        }

        @Override
        public void onCancel(ImageRequest request) {}

        @Override
        public void transitionStart(ImageRequest request) {}

        @Override
        public void transformEnd(ImageRequest request, Bitmap bitmap) {}
    };

    /**
     * onStart, onError, onCancel and onSuccess are redeclared from ImageRequest.Listener; all the
     * other callbacks are added by this interface.
     */
    @Override
    void onStart(ImageRequest request);

    /**
     * Stage callbacks come in start and end pairs around a single step of the request, for example
     * transformStart before transformEnd with the bitmap involved.
     */
    void transformStart(ImageRequest request, Bitmap bitmap);

    void mapEnd(ImageRequest request, Object output);

    @Override
    void onError(ImageRequest request, Throwable throwable);

    void resolveSizeStart(ImageRequest request);

    void transitionEnd(ImageRequest request);

    @Override
    void onCancel(ImageRequest request);

    void transitionStart(ImageRequest request);

    void transformEnd(ImageRequest request, Bitmap bitmap);

    @Override
    void onSuccess(ImageRequest request, ImageResult.Metadata metadata);

    void decodeStart(ImageRequest request, Decoder decoder, Options options);

    /**
     * The end callbacks for fetching and decoding receive the stage's result together with the
     * component and options that produced it.
     */
    void fetchEnd(ImageRequest request, Fetcher<?> fetcher, Options options, FetchResult result);

    void decodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult result);

    void mapStart(ImageRequest request, Object input);

    void resolveSizeEnd(ImageRequest request, Size size);

    void fetchStart(ImageRequest request, Fetcher<?> fetcher, Options options);

    interface ListenerFactory {

        /**
         * One shared default built from NONE with kind 0; ListenerFactory itself declares no
         * methods, and CallbackAdapter is the type that implements it.
         */
        ListenerFactory DEFAULT_LISTENER = new CallbackAdapter(ImageRequestListener.NONE, 0);
    }
}
