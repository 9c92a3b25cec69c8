/*
 * Reads a QR code from a binarized image and wraps the decoded text, raw bytes and corner points
 * in a Result with metadata. With the PURE_BARCODE hint it treats the image as an upright,
 * unrotated symbol and samples the module grid straight from the black bounds; otherwise it
 * locates three finder patterns, derives the dimension and version, searches for an alignment
 * pattern and samples through a perspective transform. Both paths give a square BitMatrix to
 * decoder.c, after which points are reordered when the metadata marks the code as mirrored.
 * Failures surface as NotFoundException or FormatException.
 */
package qrcode;

import androidx.appcompat.widget.y_2;
import androidx.lifecycle.s_2;

import barcode.Reader;
import barcode.Result;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import bits.BitMatrix;
import bits.DecoderResult;
import bits.PerspectiveTransform;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.qrcode.detector.FinderPatternFinder;

import core.BinaryBitmap;

import finder.FinderPattern;

import java.util.List;
import java.util.Map;

import maths.MathUtils;

import numeric.FloatOps;

import patterns.FinderPatternInfo;

import qrdecoder.DecoderMetaData;
import qrdecoder.Version;

import sampling.Samplers;

public class QRCodeReader implements Reader {
    /**
     * Shared empty array: the pure path reports no result points.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final s_2 decoder = new s_2(2);

    public QRCodeReader() {
    }

    /**
     * Nothing is kept between decode calls in this class, so there is nothing to reset here.
     */
    @Override
    public void reset() {}

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws FormatException, NotFoundException {
        DecoderResult decoderResult;
        ResultPoint[] resultPoint;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            // Pure barcode: read the module grid straight from the black bounds of the image
            BitMatrix matrix = image.getBlackMatrix();
            int[] leftTopBlack = matrix.getTopLeftOnBit();
            int[] rightBottomBlack = matrix.getBottomRightOnBit();
            // An image with no black pixel has no bounds and is rejected.
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.INSTANCE;
            }
            int height = matrix.height;
            int width = matrix.width;
            int x = leftTopBlack[0];
            int y = leftTopBlack[1];
            boolean inBlack = true;
            int transitions = 0;
            // Walks the diagonal from the top-left black pixel and stops at the fifth colour
            // change, which comes just past the 1:1:3:1:1 finder pattern, 7 modules wide; e.g.
            // 4-pixel modules stop 28 pixels in, giving moduleSize 4.
            for (; x < width && y < height; x++, y++) {
                if (inBlack != matrix.get(x, y)) {
                    if (++transitions == 5) {
                        break;
                    }
                    inBlack ^= true;
                }
            }
            // Hitting an edge means the diagonal never got out of the finder pattern.
            if (x == width || y == height) {
                throw NotFoundException.INSTANCE;
            }
            float moduleSize = (x - leftTopBlack[0]) / 7.0F;
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int left = leftTopBlack[0];
            int right = rightBottomBlack[0];
            if (left >= right || top >= bottom) {
                throw NotFoundException.INSTANCE;
            }
            int size = bottom - top;
            // A non-square box is squared by moving the right edge to left plus height; if that
            // runs past the image it is rejected.
            if (size != right - left) {
                right = left + size;
                if (right >= matrix.width) {
                    throw NotFoundException.INSTANCE;
                }
            }
            // Example: left 10, right 93, moduleSize 4 gives 84 / 4 = 21 modules per side.
            int matrixWidth = Math.round((right - left + 1) / moduleSize);
            int matrixHeight = Math.round((size + 1) / moduleSize);
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.INSTANCE;
            }
            if (matrixHeight != matrixWidth) {
                throw NotFoundException.INSTANCE;
            }
            // Samples are shifted half a module inward to hit module centres; if the last column
            // or row would land past the far edge by at most that half module, the start is pulled
            // back, and further overshoot is rejected. Example: 20 * 4 + 12 - 93 = -1, so no
            // shift.
            int nudge = (int) (moduleSize / 2.0F);
            int nudgedTop = top + nudge;
            int nudgedLeft = left + nudge;
            int nudgedToFarRight = (int) ((matrixWidth - 1) * moduleSize) + nudgedLeft - right;
            if (nudgedToFarRight > 0) {
                if (nudgedToFarRight > nudge) {
                    throw NotFoundException.INSTANCE;
                }
                nudgedLeft -= nudgedToFarRight;
            }
            int nudgedToFarBottom = (int) ((matrixHeight - 1) * moduleSize) + nudgedTop - bottom;
            if (nudgedToFarBottom > 0) {
                if (nudgedToFarBottom > nudge) {
                    throw NotFoundException.INSTANCE;
                }
                nudgedTop -= nudgedToFarBottom;
            }
            BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            for (int row = 0; row < matrixHeight; row++) {
                int rowOffset = (int) (row * moduleSize) + nudgedTop;
                for (int column = 0; column < matrixWidth; column++) {
                    if (matrix.get((int) (column * moduleSize) + nudgedLeft, rowOffset)) {
                        bits.set(column, row);
                    }
                }
            }
            decoderResult = this.decoder.c(bits, hints);
            resultPoint = NO_POINTS;
        } else {
            // Locate the finder patterns and sample the grid through a perspective transform
            y_2 detector = new y_2(image.getBlackMatrix());
            ResultPointCallback callback;
            // Without hints there is no point callback to notify.
            if (hints == null) {
                callback = null;
            } else {
                callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            }
            detector.y = callback;
            FinderPatternInfo info = new FinderPatternFinder((BitMatrix) detector.x, callback).find(hints);
            ResultPoint topLeft = (FinderPattern) info.topLeft;
            ResultPoint topRight = (FinderPattern) info.topRight;
            ResultPoint bottomLeft = (FinderPattern) info.bottomLeft;
            float topRightModuleSize = detector.c(topLeft, topRight);
            float moduleSize = (detector.c(topLeft, bottomLeft) + topRightModuleSize) / 2.0F;
            // moduleSize is the mean of two detector.c values; under one pixel the image is
            // rejected.
            if (moduleSize < 1.0F) {
                throw NotFoundException.INSTANCE;
            }
            int topRightDimension = MathUtils.round(MathUtils.distance(topLeft.x, topLeft.y, topRight.x, topRight.y) / moduleSize);
            // Finder centres sit 3.5 modules in from each edge, so the centre-to-centre span in
            // modules plus 7 gives the side; e.g. spans of 14 and 14 give 21.
            int dimension = (MathUtils.round(MathUtils.distance(topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y) / moduleSize) + topRightDimension) / 2 + 7;
            // Valid sides are 4 * version + 17, i.e. 1 modulo 4: remainder 0 adds one (20 to 21),
            // remainder 2 subtracts one (22 to 21), remainder 3 is rejected, remainder 1 is kept.
            int remainder = dimension & 3;
            if (remainder != 0) {
                if (remainder != 2) {
                    if (remainder == 3) {
                        throw NotFoundException.INSTANCE;
                    }
                } else {
                    dimension--;
                }
            } else {
                dimension++;
            }
            int[] decodeInfo = Version.versionDecodeInfo;
            if (dimension % 4 != 1) {
                throw FormatException.getFormatInstance();
            }
            Version version;
            try {
                // Example: (21 - 17) / 4 = 1; an IllegalArgumentException from the lookup is
                // reported as FormatException.
                version = Version.getVersionForNumber((dimension - 17) / 4);
            } catch (IllegalArgumentException e) {
                throw FormatException.getFormatInstance();
            }
            // Distance in modules between finder centres, e.g. 25 - 7 = 18 for a 25-module symbol.
            int modulesBetweenCenters = version.getDimensionForVersion() - 7;
            ResultPoint alignmentPattern;
            findAlignment: {
                if (version.alignmentPatternCenters.length > 0) {
                    // The bottom-right corner is estimated by completing the parallelogram of the
                    // three finder centres; the alignment estimate is interpolated towards it with
                    // the fraction 1 - 3 / modulesBetweenCenters, e.g. 1 - 3 / 18 ≈ 0.83.
                    float bottomRightX = topRight.x - topLeft.x + bottomLeft.x;
                    float bottomRightY = topRight.y - topLeft.y + bottomLeft.y;
                    float correctionToTopLeft = 1.0F - 3.0F / modulesBetweenCenters;
                    int estAlignmentX = (int) FloatOps.interpolate(bottomRightX, topLeft.x, correctionToTopLeft, topLeft.x);
                    int estAlignmentY = (int) FloatOps.interpolate(bottomRightY, topLeft.y, correctionToTopLeft, topLeft.y);
                    int allowanceFactor = 4;
                    // The search window widens from 4 to 8 to 16; if all three fail, or the
                    // version lists no alignment centres, alignmentPattern ends up null.
                    while (allowanceFactor <= 16) {
                        float allowance = allowanceFactor;
                        try {
                            alignmentPattern = detector.e(moduleSize, estAlignmentX, estAlignmentY, allowance);
                            break findAlignment;
                        } catch (NotFoundException e) {
                            allowanceFactor <<= 1;
                        }
                    }
                }
                alignmentPattern = null;
            }
            // Module coordinate of the far finder centres; a found alignment pattern sits 3
            // modules further in, so the source bottom-right corner moves with it.
            float dimMinusThree = dimension - 3.5F;
            float bottomRightX;
            float bottomRightY;
            float sourceBottomRight;
            if (alignmentPattern != null) {
                bottomRightX = alignmentPattern.x;
                bottomRightY = alignmentPattern.y;
                sourceBottomRight = dimMinusThree - 3.0F;
            } else {
                bottomRightX = topRight.x - topLeft.x + bottomLeft.x;
                bottomRightY = topRight.y - topLeft.y + bottomLeft.y;
                sourceBottomRight = dimMinusThree;
            }
            // Maps the module-space positions of the three finder centres and the bottom-right
            // point onto their image positions, so every module can be sampled from the skewed
            // image.
            PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(3.5F, 3.5F, dimMinusThree, 3.5F, sourceBottomRight, sourceBottomRight, 3.5F, dimMinusThree, topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRightX, bottomRightY, bottomLeft.x, bottomLeft.y);
            BitMatrix source = (BitMatrix) detector.x;
            BitMatrix bits = Samplers.gridSampler.sampleGrid(source, dimension, dimension, transform);
            // Points are ordered bottom-left, top-left, top-right, plus the alignment pattern when
            // found.
            ResultPoint[] points = alignmentPattern == null ? new ResultPoint[]{bottomLeft, topLeft, topRight} : new ResultPoint[]{bottomLeft, topLeft, topRight, alignmentPattern};
            decoderResult = this.decoder.c(bits, hints);
            resultPoint = points;
        }

        Object other = decoderResult.other;
        // For a mirrored code the first and third points trade places; the pure path has no
        // points, so the length check skips it.
        if (other instanceof DecoderMetaData && ((DecoderMetaData) other).mirrored && resultPoint.length >= 3) {
            ResultPoint swap = resultPoint[0];
            resultPoint[0] = resultPoint[2];
            resultPoint[2] = swap;
        }

        Result result = new Result(decoderResult.text, decoderResult.rawBytes, resultPoint, BarcodeFormat.QR_CODE);
        List byteSegments = decoderResult.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        // Structured-append metadata is added only when both parity and sequence number are
        // non-negative.
        if (decoderResult.structuredAppendParity >= 0 && decoderResult.structuredAppendSequenceNumber >= 0) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.structuredAppendSequenceNumber);
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.structuredAppendParity);
        }

        return result;
    }
}
