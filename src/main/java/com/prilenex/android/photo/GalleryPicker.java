package com.prilenex.android.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.prilenex.android.photo.CameraCapture.CaptureOptions;
import com.prilenex.android.image.BitmapSampler;

/**
 * 从图库中取图片.
 */
public class GalleryPicker {
    private Activity activity;
    /**
     * Must match the code checked in onActivityResult; results with other codes are ignored. It
     * differs from CameraCapture's codes (its modes 1 and 2).
     */
    private int requestCode = 3;
    private String imagePath;
    private CaptureOptions options;

    public GalleryPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 解析图片文件路径.
     *
     * @param context 上下文
     * @param uri     图片文件Uri
     * @return 图片文件路径
     */
    @SuppressLint("NewApi")
    private String resolveFilePath(Context context, Uri uri) {
        String filePath;
        if (uri.getScheme().equalsIgnoreCase("content")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
                    && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // Media document ids have the form "image:id", e.g. "image:42" gives "42". Other
                // documents (downloads, ...) are queried directly below.
                documentId = documentId.split(":")[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {documentId};
                // 使用 documentId 作为选择条件
                Cursor cursor = context.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selection,
                                selectionArgs, null);
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                } else {
                    filePath = "";
                }
                cursor.close();
            } else {
                String[] column = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
                // Plain content Uris are queried directly; a provider without the DATA column or
                // the row gives no path, and the content is copied to a cache file instead.
                try {
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    filePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                } finally {
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                filePath = copyToCache(context, uri);
            }
        } else {
            // File Uris already carry the path; any other scheme yields "", which is skipped
            // later.
            if (uri.getScheme().equalsIgnoreCase("file")) {
                filePath = uri.getPath();
            } else {
                filePath = "";
            }
        }
        return filePath;
    }

    /**
     * Copies the content of the Uri to a file in the cache; "" when it cannot be read.
     */
    private String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "gallery_image");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void handleImageUri(Uri uri) {
        // imagePath is stored even when empty, so getImagePath always reflects the latest pick.
        imagePath = resolveFilePath(activity, uri);
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap scaledBitmap = BitmapSampler
                    .decodeSampled(imagePath, options.outputWidth, options.outputHeight);
            onBitmapReady(scaledBitmap);
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * 处理Activity.onActivityResult的请求结果.
     * <p/>
     * 调用者收到onActivityResult后，应该调用该方法.
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        请求的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                handleImageUri(imageUri);
            }
        }
    }

    /**
     * 图片准备完成通知.
     *
     * @param bitmap 图片内容
     */
    protected void onBitmapReady(Bitmap bitmap) {

    }

    public void pickImage(CaptureOptions options) {
        // A null options falls back to the defaults: 480x800, crop on.
        this.options = options == null ? new CaptureOptions() : options;
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (activity != null) {
            // If no app can handle the intent nothing is launched, and no result or callback ever
            // comes.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
