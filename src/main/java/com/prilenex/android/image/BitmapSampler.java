/*
 * Decodes an image file at a reduced size: a bounds-only pass reads its dimensions, then a second
 * pass decodes with a sample size taken from the requested width and height. An empty or null path
 * returns null.
 */
package com.prilenex.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class BitmapSampler
{
    public static Bitmap decodeSampled(String file, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(file))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);

            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;
            if (reqWidth > 0 || reqHeight > 0)
            {
                // A side requested as 0 does not limit the sampling.
                int widthRatio = reqWidth > 0 ? width / reqWidth : Integer.MAX_VALUE;
                int heightRatio = reqHeight > 0 ? height / reqHeight : Integer.MAX_VALUE;
                // The smaller ratio wins, so neither side falls below its request: 4000x3000 asked
                // as 1000x1000 gives ratios 4 and 3, so 3. A ratio of 0, for an image smaller than
                // asked, decodes at full size.
                inSampleSize = Math.min(widthRatio, heightRatio);
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            // 声明位图可以重新请求字节的变量
            // 当字节数不足时，系统可以清除缓存中的此Bitmap的像素
            // 这个图片能对这个图片重新解码，当用户再次访问这个图片时，它还会重新显示出来
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(file, options);
        }
        return bitmap;
    }
}
