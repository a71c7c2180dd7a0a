/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same bitmap object,
 * creating and destroying a RenderScript context on each call.
 */
package com.melnotia.maimai.ui.glide;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {
    /**
     * Marked for API 18. The U8_4 element matches ARGB_8888 bitmaps, and ScriptIntrinsicBlur
     * rejects a radius outside 0 (exclusive) to 25 with an RSIllegalArgumentException, which
     * callers can catch as RSRuntimeException.
     */
    @TargetApi(18)
    public static Bitmap blur(Context context, Bitmap bmp, int radius) throws RSRuntimeException {
        Allocation output = null;
        Allocation input = null;
        ScriptIntrinsicBlur blur = null;
        RenderScript rs = null;

        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());

            input = Allocation.createFromBitmap(rs, bmp, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation. USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());

            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);

            output.copyTo(bmp);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }

        return bmp;
    }
}
