/*
 * Round-trips a string through a QR code: zxing's QRCodeWriter draws it as a bit matrix. bitmap
 * turns the matrix into opaque black and white pixels behind a HybridBinarizer. Decoding that must
 * give the text back, and a blank image must throw NotFoundException.
 */
package com.google.zxing.t;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

/** K7: the in-tree QR reader decodes a code that zxing's writer draws. */
public class QrReaderTest {

    private static BinaryBitmap bitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and unset ones opaque white, so luminance
                // separates them cleanly.
                pixels[y * width + x] = !matrix.get(x, y) ? 0xFFFFFFFF : 0xFF000000;
            }
        }
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    @Test
    public void decodesQrCodeText() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("mikaalo://?cmd=enter_room&uid=42", BarcodeFormat.QR_CODE, 200, 200);
        assertEquals("mikaalo://?cmd=enter_room&uid=42", new a_2().decode(bitmap(code)).getText());
    }

    @Test(expected = NotFoundException.class)
    public void blankImageHasNoCode() throws Exception {
        // A new BitMatrix has no bits set, so the image is all white.
        new a_2().decode(bitmap(new BitMatrix(200, 200)));
    }
}
