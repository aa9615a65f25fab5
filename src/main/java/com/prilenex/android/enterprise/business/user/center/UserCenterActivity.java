/*
 * Shows the logged-in user's profile and sends changes through UserCenterPresenter, which fills
 * the views on create and answers through the UserCenterView callbacks. Text fields come back from
 * EditActivity in onActivityResult. A picked avatar goes from a picker's onBitmapReady to
 * uploadHead and then to presenter.uploadIcon. A successful upload stores the returned URL in
 * iconUrl and redraws headImage through uploadResultHandler. saveUserInfo gathers the fields and
 * iconUrl for updateUserInfo, and both save outcomes close the page.
 */
package com.prilenex.android.enterprise.business.user.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.widgets.BottomPopupWindow;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.photo.CameraCapture;
import com.prilenex.android.photo.GalleryPicker;
import com.prilenex.android.widgets.ActionSheet;

import im.yangqiang.android.util.BitmapUtils;
import im.yangqiang.android.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Profile editor. Name, job and email are edited in EditActivity under request codes 11, 12 and
 * 13, apart from the camera's (1, 2) and the gallery's (3).
 * Sex is picked from a bottom popup. The avatar comes from the camera or the gallery and is
 * uploaded at once. The back button submits all fields.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, UserCenterContract.UserCenterView {

    private ImageView headImage;

    private TextView nameView;
    private TextView sexView;
    private TextView jobView;
    private TextView phoneView;
    /**
     * Anchor for the photo action sheet.
     */
    private LinearLayout layoutAll;
    private TextView emailView;
    private ImageView backButton;

    /**
     * Positions match the popup's rows, so onItemSelected indexes it directly; it must be built
     * before initViews creates the popup.
     */
    private List<String> sexOptions;
    private BottomPopupWindow sexPicker;
    private UserCenterPresenter presenter;
    /**
     * Bitmap from the latest pick, kept at full size even when the camera upload used a scaled
     * copy; it is drawn once an upload succeeds.
     */
    private Bitmap headBitmap;

    private CameraCapture cameraPicker;
    private GalleryPicker galleryPicker;

    /**
     * Serves both as the camera's request code and as the pickTarget value that uploadHead acts
     * on.
     */
    private final int pickRequestCode = 1;  //调用头像请求标记

    //上传错误处理
    private Handler uploadErrorHandler = new Handler() {
        // Every message shows the same failure toast; its what is ignored.
        public void handleMessage(Message msg) {
            showToastRes(R.string.toast_upload_failed);
        }
    };

    //上传结果处理
    private Handler uploadResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what is the code passed to onUploadSuccess, 1 for the avatar; headBitmap is
                // cropped to a square and its corners rounded with radius 360.
                case 1:   //头像上传成功
                    headImage.setImageBitmap(BitmapUtils.roundCorners(BitmapUtils.cropToSquare(headBitmap), 360.0F));
                    break;
            }
        }
    };

    /**
     * 显示选项选择器
     *
     * @param anchor 定位View
     */
    private void showPickDialog(final int type, View anchor) {
        // Remembered for uploadHead, which uploads only when this is 1.
        pickTarget = type;

        ArrayList<ActionSheet.OptionItem> options = new ArrayList<>();
        options.add(new ActionSheet.OptionItem("0", "拍照"));
        options.add(new ActionSheet.OptionItem("1", "图库"));

        ActionSheet actionSheet = new ActionSheet(this, options);
        actionSheet.setOnItemClickListener(new ActionSheet.OnActionSheetItemClickListener() {
            @Override
            public void onItemClick(View v, ActionSheet.OptionItem option, int position) {
                // Row 0 opens the camera with request code 1; row 1 opens the gallery with default
                // options.
                switch (position) {
                    case 0:
                        cameraPicker.capture(new CameraCapture.CaptureOptions(pickRequestCode));
                        break;
                    case 1:
                        galleryPicker.pickImage(new CameraCapture.CaptureOptions());
                        break;
                }
            }
        });
        actionSheet.show(anchor);
    }

    private int pickTarget = 1;
    /**
     * Stays empty until an upload succeeds, so a save without a new avatar sends "icon" as an
     * empty string.
     */
    private String iconUrl = "";
    private String tempPhotoPath ="";

    private void uploadHead(String filePath) {   //上传头像
        switch (pickTarget) {
            // Any other pickTarget uploads nothing; if uploadIcon throws, the loading indicator is
            // dismissed and nothing else is reported.
            case pickRequestCode:
                tempPhotoPath = filePath;
                try {
                    presenter.uploadIcon(tempPhotoPath);
                } catch (Exception e) {
                    dismissLoading();
                }
                break;
        }
    }

    /**
     * An empty email passes, so the profile can be saved without one; any other value must match
     * the pattern, or a toast is shown.
     */
    private boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return true;
        }

        Pattern mPattern_Email = Pattern.compile(
                "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");

        Matcher mMather_Pattern = mPattern_Email.matcher(email);

        if (!mMather_Pattern.find()) {
            ToastUtils.showText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void initSexOptions() {
        sexOptions = new ArrayList<>();
        sexOptions.add("男");
        sexOptions.add("女");
    }

    private void initViews() {
        layoutAll = (LinearLayout) findViewById(R.id.layout_all);
        headImage = (ImageView) findViewById(R.id.img_head);
        backButton = (ImageView) findViewById(R.id.back_back);
        backButton.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.edit_name);
        sexView = (TextView) findViewById(R.id.text_sex);
        jobView = (TextView) findViewById(R.id.edit_job);
        phoneView = (TextView) findViewById(R.id.edit_phone);
        emailView = (TextView) findViewById(R.id.edit_email);

        sexPicker = new BottomPopupWindow(this, sexOptions, new BottomPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                sexView.setText(sexOptions.get(position));
            }
        });
    }

    private void initPickers() {
        galleryPicker = new GalleryPicker(this) {
            @Override
            protected void onBitmapReady(Bitmap bitmap) {
                uploadHead(getImagePath());
                headBitmap = bitmap;
            }
        };

        cameraPicker = new CameraCapture(this) {
            @Override
            protected void onBitmapReady(Bitmap bitmap) {
                // Each side is scaled to 60% and truncated, so 1001x800 becomes 600x480; the copy
                // is written as PNG to a fixed cache path, replacing the previous one.
                Bitmap scaled = BitmapUtils.scale(bitmap, (int) (bitmap.getWidth() * 0.6), (int) (bitmap.getHeight() * 0.6));
                String path = UserCenterActivity.this.getExternalCacheDir() + File.separator + "image/tempPhoto.png";
                // null when the image could not be saved, which uploads nothing
                path = BitmapUtils.saveBitmap(scaled, path, 100);
                uploadHead(path);
                headBitmap = bitmap;
            }
        };
    }

    /**
     * An empty name or a bad email stops here with a toast and the page stays open; phone is shown
     * but never sent.
     */
    private void saveUserInfo(){
        if (TextUtils.isEmpty(nameView.getText().toString())) {
            ToastUtils.showText(this, "姓名不能不填写", Toast.LENGTH_SHORT);
        } else if(validateEmail(emailView.getText().toString())){
            HashMap<String,String> map = new HashMap<String ,String>();
            map.put("email",emailView.getText().toString());
            map.put("name",nameView.getText().toString());
            map.put("icon",iconUrl);
            map.put("position",jobView.getText().toString());
            map.put("sex",sexView.getText().toString());
            presenter.updateUserInfo(map);
        }
    }

    @Override
    public void showUserInfo(User user) {
        nameView.setText(user.getName());
        sexView.setText(user.getSex());
        jobView.setText(user.getPosition());
        phoneView.setText(user.getPhone());
        emailView.setText(user.getEmail());
        // Size parameters are joined with "&", and ic_main_head is shown while loading and if the
        // load fails.
        Glide.with(this).load(user.getAvatar()+"&height=300&width=300")
                .transform(new BitmapTransformation[] {new CircleCropTransformation(this)})
                .placeholder(R.mipmap.ic_main_head).error(R.mipmap.ic_main_head).centerCrop().into(headImage);
    }

    @Override
    public void onUploadSuccess(int code, String imageUrl) {
        // Only code 1 stores the URL, but the message is sent for any code, and the handler
        // likewise acts only on 1.
        switch (code) {
            case 1:
                iconUrl = imageUrl;
                break;
            default:
                break;
        }
        uploadResultHandler.sendEmptyMessage(code);
    }

    @Override
    public void onUploadError() {
        uploadErrorHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSaveSuccess() {
        finishPage();
    }

    /**
     * Closes just as a success does; the presenter shows the error toast.
     */
    @Override
    public void onSaveError() {
        finishPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is EditActivity's result code, and request codes 11, 12 and 13 choose name, job or
        // email.
        if (resultCode == 10) {
            if (data == null) {
                return;
            }
            // 回调回来的信息
            String editName = data.getExtras().getString("edit_name");
            switch (requestCode) {
                case 11:
                    nameView.setText(editName);
                    break;
                case 12:
                    jobView.setText(editName);
                    break;
                case 13:
                    emailView.setText(editName);
                    break;
            }
        }


        // Every result, the edit ones included, goes to both pickers; an exception is printed and
        // ignored, and one from the camera picker skips the gallery picker.
        try {
            cameraPicker.onActivityResult(requestCode, resultCode, data);
            galleryPicker.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                saveUserInfo();
                break;
            case R.id.img_head:
                showPickDialog(pickRequestCode, layoutAll);
                break;
            case R.id.edit_name:
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("title", "姓名");
                intent.putExtra("type", "name");
                intent.putExtra("desc", nameView.getText().toString());
                startActivityForResult(intent, 11);
                break;
            case R.id.text_sex:
                sexPicker.showAtLocation((View) findViewById(R.id.layout_user_center), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.edit_job:
                intent = new Intent(this, EditActivity.class);
                intent.putExtra("title", "职位");
                // Only "email" gets a format check in EditActivity; "name" and "work" only need to
                // be non-empty.
                intent.putExtra("type", "work");
                intent.putExtra("desc", jobView.getText().toString());
                startActivityForResult(intent, 12);
                break;
            case R.id.edit_email:
                intent = new Intent(this, EditActivity.class);
                intent.putExtra("title", "邮箱");
                intent.putExtra("type", "email");
                intent.putExtra("desc", emailView.getText().toString());
                startActivityForResult(intent, 13);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initSexOptions();
        // sexOptions must exist before initViews builds the popup from it, and the presenter comes
        // last because loadUserInfo fills the views found in initViews.
        initViews();
        initPickers();

        presenter = new UserCenterPresenter(this, this);
        presenter.loadUserInfo();
    }
}
