package im.yangqiang.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * The longer side is trimmed equally at both ends. For 400x300, edge is 300, cropX is 50 and
     * cropY is 0; for 401x300, cropX is still 50, so the spare column comes off the right.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int newEdge = width > height ? height : width;
        final int cropX = width > height ? (width - height) / 2 : 0;
        final int cropY = width > height ? 0 : (height - width) / 2;
        return Bitmap.createBitmap(bitmap, cropX, cropY, newEdge, newEdge, null, false);
    }

    /**
     * Returns the input unchanged when it is null or the radius is 0. Otherwise the input is
     * recycled, so the caller must use only the returned bitmap.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float ovalRadius) {
        if (bitmap == null || ovalRadius == 0)
            return bitmap;

        // For ovalRadius 10, 20 is passed as both corner radii to drawRoundRect.
        float ovalWidth = ovalRadius * 2;
        float ovalHeight = ovalRadius * 2;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 keeps the alpha channel, which the transparent corners need.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas starts fully transparent. The grey colour only supplies opaque alpha inside
        // the rounded rect.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, ovalWidth, ovalHeight, paint);

        // SRC_IN keeps source pixels only where the rounded rect was drawn, so that shape must be
        // drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();
        return output;
    }

    /**
     * 缩放图片
     *
     * @param bitmap:图片源
     * @param w:缩放后宽度
     * @param h:缩放后高度
     */
    public static Bitmap scale(Bitmap bitmap, int w, int h) {
        // Width and height scale separately, so the aspect ratio is not kept: 200x100 to 100x100
        // gives scalew 0.5 and scaleh 1.0.
        int bmw = bitmap.getWidth();
        int bmh = bitmap.getHeight();
        float scalew = ((float) w / bmw);
        float scaleh = ((float) h / bmh);
        Matrix matrix = new Matrix();
        matrix.postScale(scalew, scaleh); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bmw, bmh, matrix, true);
    }

    /**
     * save bitmap to file
     * <p/>
     * file will be created if absent
     * otherwise it will be cover
     *
     * @param bitmap   to save
     * @param filePath file path
     * @param quality  for compress
     * @return the given file path. null if bitmap is null or could not be saved
     */
    public static String saveBitmap(Bitmap bitmap, String filePath, int quality) {
        // PNG is lossless, so quality has no effect on this path.
        return saveBitmap(bitmap, filePath, quality, Bitmap.CompressFormat.PNG);
    }

    /**
     * save bitmap to file
     * <p/>
     * file will be created if absent
     * otherwise it will be cover
     *
     * @param bitmap   to save
     * @param filePath file path
     * @param quality  for compress
     * @param format   bitmap format
     * @return the given file path. null if bitmap is null or could not be saved
     */
    public static String saveBitmap(Bitmap bitmap, String filePath, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }

        File file = new File(filePath);
        FileOutputStream fOut = null; // declare the stream for later closing
        try {
            // filePath must have a parent directory; getParentFile() is null for a bare file name.
            if (!file.getParentFile().exists()) {
                FileUtils.ensureDirectory(file.getParentFile().getPath());
            }
            // Returns false if the file exists; the stream below then truncates it, so the old
            // contents are overwritten.
            file.createNewFile();
            fOut = new FileOutputStream(file);

            if (!bitmap.compress(format, quality, fOut)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fOut != null)
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return filePath;
    }

}
