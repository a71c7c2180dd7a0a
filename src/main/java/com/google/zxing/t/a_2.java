/*
 * Decodes a QR code from a BinaryBitmap with ZXing's Detector and Decoder. Without the
 * PURE_BARCODE hint, the detector finds and samples the code, and its points go into the Result.
 * With the hint, the private sampler reads the black matrix directly as an unrotated square, and
 * the Result gets an empty point array. On both paths the text, raw bytes and any byte segments,
 * error-correction level and structured-append values are copied into the Result. One Decoder
 * instance is kept in a field and reused across calls.
 */
package com.google.zxing.t;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

public class a_2 implements Reader {
    /**
     * Shared empty array used as the result points on the pure-barcode path.
     */
    private static final ResultPoint[] b = new ResultPoint[0];
    private final Decoder a = new Decoder();

    /**
     * Gives subclasses access to the shared Decoder.
     */
    protected final Decoder a() {
        return this.a;
    }

    /**
     * Passes null hints, which always selects the detector path.
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    /**
     * Only the presence of the PURE_BARCODE key is checked, so even a mapping to false selects the
     * pure path. Detection and decoding failures propagate as the declared exceptions.
     */
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
            decoderResult = this.a.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        } else {
            decoderResult = this.a.decode(a(image.getBlackMatrix()), hints);
            points = b;
        }
        // On the pure path the array is empty, so there are no points for this correction to
        // adjust.
        if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
            ((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, Integer.valueOf(decoderResult.getStructuredAppendSequenceNumber()));
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, Integer.valueOf(decoderResult.getStructuredAppendParity()));
        }
        return result;
    }

    /**
     * No state is kept between decodes, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

    // Samples a pure, unrotated barcode image module by module into a new matrix.
    private static BitMatrix a(BitMatrix image) throws NotFoundException {
        // Example: black corners at (10,10) and (219,219) with a 10-pixel module give height 209,
        // 21 modules per side (round(210 / 10)), nudge 5, and samples at 15, 25 and so on up to
        // 215 on each axis.
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        float moduleSize = a(leftTopBlack, image);
        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        // A box with zero or negative extent means the image holds no usable code.
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }
        int height = bottom - top;
        if (height != right - left) {
            // the code must be square, so widen it to the height
            right = left + height;
            if (right >= image.getWidth()) {
                throw NotFoundException.getNotFoundInstance();
            }
        }
        // The +1 counts both edge pixels; the counts are rounded, and the two must agree or the
        // code is rejected.
        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        int matrixHeight = Math.round((height + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (matrixHeight != matrixWidth) {
            throw NotFoundException.getNotFoundInstance();
        }
        // sample from the middle of each module
        int nudge = (int) (moduleSize / 2.0F);
        int nudgedTop = top + nudge;
        int nudgedLeft = left + nudge;
        // This is how far the last sample column would land past the right edge. A shift back of
        // up to nudge pixels is tolerated; anything more means the module size does not fit the
        // box. In the example, 200 + 15 - 219 = -4, so no shift is made.
        int nudgedTooFarRight = (int) ((matrixWidth - 1) * moduleSize) + nudgedLeft - right;
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            nudgedLeft -= nudgedTooFarRight;
        }
        int nudgedTooFarDown = (int) ((matrixHeight - 1) * moduleSize) + nudgedTop - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            nudgedTop -= nudgedTooFarDown;
        }
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Sample positions are truncated multiples of moduleSize, so a fractional module size
            // spreads the rounding across the grid rather than letting it build up.
            int imageY = (int) (y * moduleSize) + nudgedTop;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get((int) (x * moduleSize) + nudgedLeft, imageY)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    // Walks diagonally from the top-left black pixel across the finder pattern (7 modules wide).
    private static float a(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        // Starts in black and counts color changes along the diagonal; the fifth change ends the
        // finder's black, white, black, white, black run. Example: with 10-pixel modules the break
        // comes 70 pixels from the start, so the method returns 70 / 7 = 10.0.
        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopBlack[0];
        boolean inBlack = true;
        int y = leftTopBlack[1];
        int transitions = 0;
        for (; x < width && y < height; x++, y++) {
            if (inBlack != image.get(x, y)) {
                if (++transitions == 5) {
                    break;
                }
                inBlack ^= true;
            }
        }
        // Reaching the image edge before the fifth change means no finder-shaped run was crossed.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (x - leftTopBlack[0]) / 7.0F;
    }
}
