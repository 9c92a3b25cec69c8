/*
 * Carries the sampled bit grid and corner points of a detected Aztec symbol, inherited from
 * DetectorResult, plus three fixed values: whether it is compact, its layer count and its data
 * block count.
 */
package aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

/**
 * <p>Extends {@link DetectorResult} with information specific to Aztec codes.</p>
 *
 */
public final class AztecDetectorResult extends DetectorResult {

  public final boolean compact;
  public final int nbLayers;
  public final int nbDatablocks;

  /**
   * The constructor takes the data block count before the layer count, the reverse of the field
   * order.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int nbDatablocks,
                             int nbLayers) {
    super(bits, points);
    this.compact = compact;
    this.nbLayers = nbLayers;
    this.nbDatablocks = nbDatablocks;
  }

}
