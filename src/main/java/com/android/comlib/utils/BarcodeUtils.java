/*
 * Renders text as bitmaps. It can draw a QR code from a ZXing QRCodeWriter matrix, or a CODE_128
 * barcode from MultiFormatWriter with an optional caption underneath. createBarcodeBitmap drives
 * the barcode path: encodeBarcode draws the bars, renderTextBitmap draws the same text through an
 * off-screen TextView, and combineBitmaps paints both onto one canvas with the caption directly
 * below the bars. A WriterException during encoding is printed and turned into a null result
 * instead of being thrown.
 */
package com.android.comlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class BarcodeUtils
{
    private static volatile BarcodeUtils instance = null;

    /**
     * The method is synchronized and also locks the class inside, so at most one instance is ever
     * created and every later call returns that same object.
     */
    public static synchronized BarcodeUtils getInstance()
    {
        synchronized(BarcodeUtils.class)
        {
            if(instance == null)
            {
                instance = new BarcodeUtils();
            }
        }
        return instance;
    }

    /**
     * 构造二维码
     */
    public Bitmap createQrCode(String filePath, int w, int h)
    {
        try
        {
            // 内容为空时不生成
            if(filePath == null || "".equals(filePath) || filePath.length() < 1)
            {
                // Null or empty content produces no image, so callers must handle a null bitmap.
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 is forced so non-ASCII content such as Chinese is encoded as UTF-8 bytes
            // inside the code.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(filePath, BarcodeFormat.QR_CODE, w, h, hst);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[w * h];
            // The matrix is flattened row by row at index y * w + x, so with w = 200 the module at
            // (3, 2) lands at 403.
            for(int y = 0; y < h; y++)
            {
                for(int x = 0; x < w; x++)
                {
                    if(matrix.get(x, y))
                    {
                        // Set modules become opaque black, and every other module becomes opaque
                        // white.
                        pixels[y * w + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            // 通过像素数组生成bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        }
        catch(WriterException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建条形码+文本Bitmap图片
     */
    public Bitmap createBarcodeBitmap(Context context, String text, int barcodeWidth, int barcodeHeight,
                                             boolean createBarcode)
    {
        BarcodeFormat format = BarcodeFormat.CODE_128;
        if(createBarcode)
        {
            // The caption is rendered 40 px wider than the bars and as tall as them, then placed
            // at (0, barcodeHeight) so it sits directly under the bars.
            return combineBitmaps(encodeBarcode(text, format, barcodeWidth, barcodeHeight), renderTextBitmap(text, barcodeWidth + (10 * 4), barcodeHeight, context), new PointF(0, barcodeHeight));
        }
        else
        {
            // Without a caption, only the bars are returned, and they are null if encoding failed.
            return encodeBarcode(text, format, barcodeWidth, barcodeHeight);
        }
    }

    /**
     * 创建条形码
     */
    protected Bitmap encodeBarcode(String text, BarcodeFormat format, int width, int height)
    {
        com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
        com.google.zxing.common.BitMatrix matrix = null;
        try
        {
            // No hints are passed, so the writer uses its default margin and charset.
            matrix = writer.encode(text, format, width, height, null);
        }
        catch(WriterException e)
        {
            e.printStackTrace();
            return null;
        }
        // The bitmap size is taken from the matrix rather than the requested size, so it still
        // matches when the writer returns different dimensions.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];

        for(int y = 0; y < h; y++)
        {
            int offset = y * w;
            for(int x = 0; x < w; x++)
            {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 创建位图文本
     */
    protected Bitmap renderTextBitmap(String text, int width, int height, Context context)
    {
        // The TextView is never attached to a window, so it is measured and laid out by hand below
        // before its drawing cache can be captured.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setHeight(height);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setWidth(width);
        // The drawing cache must be enabled before buildDrawingCache, or getDrawingCache has
        // nothing to return.
        textView.setDrawingCacheEnabled(true);
        textView.setTextColor(Color.BLACK);
        // setWidth and setHeight fix the size, so an unspecified measure pass still yields the
        // requested width and height for layout.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        textView.buildDrawingCache();
        return textView.getDrawingCache();
    }

    /**
     * 合并位图
     */
    protected Bitmap combineBitmaps(Bitmap barcodeBitmap, Bitmap textBitmap, PointF textPoint)
    {
        Bitmap bitmap = null;
        if(barcodeBitmap != null && textBitmap != null && textPoint != null)
        {
            // Width is the larger of bars plus the 20 px left offset and the caption's right edge,
            // and height is the sum of both heights. For example, 300 px bars with a 340 px
            // caption give 340 px.
            bitmap = Bitmap.createBitmap(Math.max(barcodeBitmap.getWidth() + (5 * 4), (int) textPoint.x + textBitmap.getWidth()), barcodeBitmap.getHeight() + textBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // The bars are drawn 20 px in from the left edge, which is the same offset added to
            // the width above.
            canvas.drawBitmap(barcodeBitmap, (5 * 4), 0, null);
            canvas.drawBitmap(textBitmap, textPoint.x, textPoint.y, null);
            canvas.save();
            canvas.restore();
        }
        // Null when any input is null, which includes a failed barcode encode.
        return bitmap;
    }
}
