/*
 * Launches the system camera and passes the picture as a Bitmap to onBitmapReady. capture stores
 * the options and, in mode 1, creates an image file, keeps its path in imagePath and asks the
 * camera to write there; the mode doubles as request code. onActivityResult must be called from
 * the Activity's own onActivityResult. For code 1 it decodes the saved file at the requested size,
 * broadcasts a media scan and clears imagePath, or deletes the file when the capture was not OK.
 * For code 2 it passes on the thumbnail from the intent extras.
 */
package com.prilenex.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prilenex.android.image.BitmapSampler;

import java.io.File;
import java.io.IOException;

/**
 * 使用系统相机获取图片.
 */
public class CameraCapture {
    private Activity activity;
    private ImageFileCreator fileCreator = new ImageFileCreator();
    private String imagePath;
    private CaptureOptions options;

    public CameraCapture(Activity activity) {
        this.activity = activity;
    }

    private Bitmap decodeSampled(int reqWidth, int reqHeight) {
        return BitmapSampler.decodeSampled(imagePath, reqWidth, reqHeight);
    }

    /**
     * 处理相机拍摄的照片.
     */
    private void onCaptured() {
        if (imagePath != null) {
            // Falls back to fresh defaults (mode 2, crop on, 480x800) when capture has not stored
            // options.
            CaptureOptions options = getOptions();
            if (options.crop) {
                Bitmap scaledBitmap = decodeSampled(options.outputWidth, options.outputHeight);
                onBitmapReady(scaledBitmap);
            }
            scanMediaFile();
            // Cleared so a repeated result for code 1 finds no path and does nothing; the media
            // scan above still runs whether or not crop is set.
            imagePath = null;
        }
    }

    /**
     * 处理相机拍摄的照片缩略图.
     *
     * @param data 缩略图数据
     */
    private void handleThumbnail(Intent data) {
        CaptureOptions options = getOptions();
        if (options.crop) {
            // Without EXTRA_OUTPUT the camera returns only a small bitmap under the data extra,
            // and that is passed on as is, without resizing to outputWidth or outputHeight.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            onBitmapReady(bitmap);
        }
    }

    private CaptureOptions getOptions() {
        return options == null ? new CaptureOptions() : options;
    }

    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        if (activity != null) {
            activity.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * 生成用来保存拍摄照片的文件.
     *
     * @return 照片文件
     */
    private File createPhotoFile() throws IOException {
        // Create an image file
        File photoFile = fileCreator.createImageFile();
        // createImageFile returns null when its directory can't be created; imagePath is then left
        // as it was.
        if (photoFile != null) {
            imagePath = photoFile.getAbsolutePath();
        }
        return photoFile;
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
        switch (requestCode) {
            case 1:
                // 照片保存到文件
                if (resultCode == Activity.RESULT_OK) {
                    onCaptured();
                } else {
                    // A cancelled or failed capture in mode 1 leaves behind the empty file made in
                    // capture; it is removed here.
                    if (!TextUtils.isEmpty(imagePath)) {
                        try {
                            File f = new File(imagePath);
                            if (f.exists()) {
                                f.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 2:
                // 只返回缩略图
                if (resultCode == Activity.RESULT_OK) {
                    handleThumbnail(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片准备完成通知.
     *
     * @param bitmap 图片内容
     */
    protected void onBitmapReady(Bitmap bitmap) {

    }

    public void capture(CaptureOptions options) {
        this.options = options;
        this.options = getOptions();
        Intent capturePhoto;
        capturePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only mode 1 supplies EXTRA_OUTPUT; every other mode launches the camera without an
        // output file, so it returns just a thumbnail.
        switch (this.options.mode) {
            case 1:
                File photoFile;
                try {
                    photoFile = createPhotoFile();
                    imagePath = photoFile.getAbsolutePath();
                    capturePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // On failure the camera is still launched with request code 1, but onCaptured
                    // and the delete branch both see no path and do nothing.
                    imagePath = null;
                }
                break;
            default:
                break;
        }
        if (activity != null) {
            // The mode is the request code, so modes 1 and 2 match the cases in onActivityResult;
            // any other mode reaches the default case and is ignored.
            activity.startActivityForResult(capturePhoto, this.options.mode);
        }
    }

    /**
     * 相机调用时的设置.
     */
    public static class CaptureOptions {
        /**
         * Target size for decoding the saved file; crop gates all decoding, and mode picks file
         * output (1) or thumbnail (2).
         */
        public int outputWidth = 480;
        public int outputHeight = 800;
        public boolean crop = true;
        public int mode;

        public CaptureOptions() {
            this(2);
        }

        /**
         * 初始化.
         *
         * @param mode 调用方式
         */
        public CaptureOptions(int mode) {
            this.mode = mode;
        }
    }
}
