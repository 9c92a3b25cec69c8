package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 *
 */
public final class AztecReader implements Reader {

  @Override
  public Result decode(BinaryBitmap image) {
    return decode(image, null);
  }

  /**
   * @param image The image to decode
   * @param hints any hints for decoding
   * @return the decoded data
   * @throws NotFoundException if no Aztec code can be found
   * @throws FormatException if an Aztec code cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) {
    // Every Throwable, checked or not, is caught and rethrown unchanged through sneakyThrow, so
    // callers see the original exception.
    try {
      Detector detector = new Detector(image.getBlackMatrix());

      NotFoundException notFoundException = null;
      FormatException formatException = null;
      DecoderResult decoderResult = null;
      ResultPoint[] points = null;

      try {
        AztecDetectorResult detectorResult = detector.detect(false);
        // points is set before decoding, so a decode failure still leaves that attempt's points in
        // place.
        points = detectorResult.getPoints();
        decoderResult = new Decoder().decode(detectorResult);
      } catch (NotFoundException e) {
        notFoundException = e;
      } catch (FormatException e) {
        formatException = e;
      }

      // The second try runs only when the first one gave no result;
      // if it fails too, the first failure is reported
      if (decoderResult == null) {
        try {
          AztecDetectorResult detectorResult = detector.detect(true);
          points = detectorResult.getPoints();
          decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException | FormatException e) {
          // A failure from the first attempt wins over one from the second. e is thrown only when
          // the first attempt left no result without throwing.
          if (notFoundException != null) {
            throw notFoundException;
          }
          if (formatException != null) {
            throw formatException;
          }
          throw e;
        }
      }

      // The callback is told only after a successful decode, once per point of the attempt that
      // succeeded.
      if (hints != null) {
        ResultPointCallback rpcb =
            (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        if (rpcb != null) {
          // points is non-null here, because a decoder result needs a detection that succeeded
          // earlier in the same attempt.
          for (ResultPoint point : points) {
            rpcb.foundPossibleResultPoint(point);
          }
        }
      }

      Result result = new Result(decoderResult.getText(),
                              decoderResult.getRawBytes(),
                              decoderResult.getNumBits(),
                              points,
                              BarcodeFormat.AZTEC,
                              System.currentTimeMillis());
      List<byte[]> byteSegments = decoderResult.getByteSegments();
      // Metadata is added only for values the decoder actually set, so absent keys mean no data.
      if (byteSegments != null) {
        result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
      }
      String ecLevel = decoderResult.getECLevel();
      if (ecLevel != null) {
        result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
      }
      return result;
    } catch (Throwable thrown) {
      // sneakyThrow never returns; the throw keyword only satisfies the compiler.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Rethrows any throwable, checked or not, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at run time, so the original throwable propagates as is, without
    // wrapping.
    throw (T) thrown;
  }

}
