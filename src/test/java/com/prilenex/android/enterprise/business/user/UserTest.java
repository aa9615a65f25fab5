/*
 * Walks the account flows screen by screen: two-step registration, login, password reset, the user
 * centre with its profile edits and head image upload, the edit screen's checks, and settings with
 * logout. Tests type into fields with type and click buttons. They then read toasts, started
 * intents and the user kept by ContextApplication's user manager, polling with waitFor or
 * waitForToast when a reply comes from the server. Screens that would be started are built by hand
 * from the recorded intent, and their results are fed back through the shadow's receiveResult.
 * addCompany is also imported by HomeTest.
 */
package com.prilenex.android.enterprise.business.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.android.enterprise.MainActivity;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.StandInTestSupport;
import com.prilenex.android.enterprise.business.company.CreateCompanyActivity;
import com.prilenex.android.enterprise.business.main.NormalWebviewActivity;
import com.prilenex.android.enterprise.business.setting.SettingActivity;
import com.prilenex.android.enterprise.business.user.center.EditActivity;
import com.prilenex.android.enterprise.business.user.center.UserCenterActivity;
import com.prilenex.android.enterprise.business.user.changepassword.ChangePasswordActivity;
import com.prilenex.android.enterprise.business.user.forgetpassword.ForgetPasswordActivity;
import com.prilenex.android.enterprise.business.user.login.LoginActivity;
import com.prilenex.android.enterprise.business.user.register.RegisterActivity;
import com.prilenex.android.enterprise.business.user.register.RegisterSecondActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserTest extends StandInTestSupport {


    /** Adds a company for the logged-in user through the app's request path. */
    public static void addCompany() {
        // Goes through api with the logged-in user's session, so a user must be signed up first.
        // The tax code gets up to five trailing digits from System.nanoTime() % 100000; for
        // example, a nanoTime of 123456789 gives 56789.
        api("?invoke=company&method=addCom", "name", "测试企业", "taxcode", "91510100TEST" + System.nanoTime() % 100000,
                "taxtype", "1", "trade", "1", "prov", "510000", "city", "510100", "county", "510104", "address", "红星路1号");
    }

    /**
     * Replaces the field's whole text, so a later call overwrites what an earlier one typed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerStepOneChecksThePhoneAndTheCode() {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final View getCode = activity.findViewById(R.id.register_get_check_code);

        // The first checks run on the device, so their toasts are there at once and the button
        // stays enabled.
        getCode.performClick();
        assertEquals("电话号码不为空", toast());
        assertTrue(getCode.isEnabled());
        // A ten-digit number fails the phone format check.
        type(activity, R.id.register_phone_edit, "2390000010");
        getCode.performClick();
        assertEquals("请输入正确的电话号码", toast());
        assertTrue(getCode.isEnabled());

        type(activity, R.id.register_phone_edit, "13900000101");
        getCode.performClick();
        // A valid number disables the button while the code is requested. The confirmation toast
        // arrives later, hence waitForToast.
        assertFalse(getCode.isEnabled());
        waitForToast("正在获取验证信息，请稍后");
        String code = server.smsCode("13900000101");

        // Picks a code that always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(activity, R.id.register_checkcode_edit, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.register_next).performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.register_checkcode_edit, code);
        activity.findViewById(R.id.register_next).performClick();
        // Step one finishes itself once the code is accepted, and passes the phone and the code to
        // step two as extras.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return activity.isFinishing(); }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000101", next.getStringExtra("phone_number"));
        assertEquals(code, next.getStringExtra("check_code"));
    }

    /** Waits until the screen has started another one and returns that intent. */
    public static Intent waitForStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            // The intent is captured inside the condition because getNextStartedActivity removes
            // it from the queue; calling it again after the wait would return null.
            public Boolean call() { return (next[0] = shadowOf(activity).getNextStartedActivity()) != null; }
        });
        return next[0];
    }

    @Test
    public void registerStepTwoChecksThePasswordsAndStoresTheUser() {
        // Requests a registration code so the server has one for this phone. Step two is then
        // built directly with the phone and code that step one would pass.
        api("?invoke=ssm&method=getSmsCodeByRegist", "phone", "13900000102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSecondActivity.class);
        intent.putExtra("phone_number", "13900000102");
        intent.putExtra("check_code", server.smsCode("13900000102"));
        RegisterSecondActivity activity = Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get();
        View submit = activity.findViewById(R.id.register_next2);

        // A missing password and a mismatched pair are both caught on screen, each shown as an
        // immediate toast.
        type(activity, R.id.register_username_edit, "张三");
        submit.performClick();
        assertEquals("请输入密码", toast());
        type(activity, R.id.register_password_edit, "secret1");
        type(activity, R.id.register_password_edit2, "secret2");
        submit.performClick();
        assertEquals("两次输入不一致", toast());
        // A too-short password passes the on-screen checks but is refused with a toast that
        // arrives asynchronously, and no account is created.
        type(activity, R.id.register_password_edit, "123");
        type(activity, R.id.register_password_edit2, "123");
        submit.performClick();
        waitForToast("请输入正确格式的密码");
        assertFalse(server.userExists("13900000102"));

        type(activity, R.id.register_password_edit, "secret1");
        type(activity, R.id.register_password_edit2, "secret1");
        submit.performClick();
        // A valid password creates the user and stores it with the server's token. It then opens
        // company creation, because the new user has no company.
        Intent next = waitForStarted(activity);
        assertEquals(CreateCompanyActivity.class.getName(), next.getComponent().getClassName());
        User stored = ContextApplication.getInstance().getUserManager().getUser();
        assertEquals("张三", stored.getName());
        assertEquals(server.token("13900000102"), stored.getToken());
    }

    @Test
    public void logInRoutesByCompanyOrShowsTheServersMessage() {
        signUp("13900000103");
        // Clearing the stored user makes login start from a logged-out state.
        ContextApplication.getInstance().getUserManager().clearUser();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = activity.findViewById(R.id.login);

        type(activity, R.id.login_phone_edit, "13900000103");
        // A phone without a password is refused on screen. A wrong password reaches the server and
        // leaves no stored user.
        login.performClick();
        assertEquals("账号或密码不为空", toast());
        type(activity, R.id.login_password_edit, "wrong-pass");
        login.performClick();
        waitForToast("账号或密码错误");
        assertNull(ContextApplication.getInstance().getUserManager().getUser());

        type(activity, R.id.login_password_edit, "secret1");
        login.performClick();
        // Login routes by the user's company: without one to CreateCompanyActivity, with one to
        // MainActivity with hasCom set to 1.
        assertEquals(CreateCompanyActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals(server.token("13900000103"), ContextApplication.getInstance().getUserManager().getUser().getToken());

        // The same login button is clicked again with the fields still filled, now that the
        // account has a company.
        addCompany();
        login.performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals(1, ContextApplication.getInstance().getUserManager().getUser().getHasCom());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        signUp("13900000104");
        ContextApplication.getInstance().getUserManager().clearUser();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.register_phone_edit, "13900000104");
        // Requesting a code and entering the one the server recorded moves on to the next screen
        // and finishes the forgot-password screen.
        forget.findViewById(R.id.forget_password_time).performClick();
        waitForToast("验证码已发送，请注意查收");
        type(forget, R.id.register_checkcode_edit, server.smsCode("13900000104"));
        forget.findViewById(R.id.register_next).performClick();
        Intent next = waitForStarted(forget);
        assertTrue(forget.isFinishing());

        // ChangePasswordActivity is built from the intent the previous screen started, so it
        // carries whatever extras that screen passed.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        type(change, R.id.change_password_edit, "newpass1");
        type(change, R.id.change_password_edit2, "newpass2");
        change.findViewById(R.id.change_finish).performClick();
        assertEquals("两次密码不一致", toast());
        type(change, R.id.change_password_edit2, "newpass1");
        change.findViewById(R.id.change_finish).performClick();
        // A matching new password logs the user in and opens company creation, since this user has
        // no company.
        assertEquals(CreateCompanyActivity.class.getName(), waitForStarted(change).getComponent().getClassName());
        assertTrue(change.isFinishing());
        assertEquals(server.token("13900000104"), ContextApplication.getInstance().getUserManager().getUser().getToken());
        api("?invoke=user&method=entUserLogin", "phone", "13900000104", "password", "newpass1");
    }

    private static Intent editResult(String text) {
        // Builds the result EditActivity returns, with the new text under edit_name.
        return new Intent().putExtra("edit_name", text);
    }

    /** The row of the bottom sheet on screen that shows the text. */
    private static void pick(String text) {
        // Reads the content of the most recent popup window. Each child must be a TextView, and
        // the first whose text equals the argument is clicked. No match throws an AssertionError.
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A gallery app that answers the image pick. */
    private static void installGallery() throws Exception {
        // Registers an activity whose filter accepts ACTION_GET_CONTENT for any image type, so the
        // pick intent the user centre starts has an app to resolve to.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(gallery, filter);
    }

    /** Picks the image at uri from the gallery for the head image, which starts its upload. */
    private static void pickHeadFromGallery(UserCenterActivity center, Uri uri) {
        center.findViewById(R.id.img_head).performClick();
        pick("图库");
        // The gallery is started for a result. Replying RESULT_OK with the image uri is what
        // choosing that image would return.
        ShadowActivity.IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the fragment transaction the upload queues right away, so the loading fragment can
        // be checked immediately afterwards.
        center.getSupportFragmentManager().executePendingTransactions();
    }

    /** An 8x8 image in the screen's cache, named head.png. */
    private static File png(Activity activity) throws Exception {
        File image = new File(activity.getCacheDir(), "head.png");
        FileOutputStream out = new FileOutputStream(image);
        // PNG is lossless, so the quality value of 100 does not change the output.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return image;
    }

    /** A photo app: its images have a name but no file path. */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A uri ending in gone yields an empty cursor with the requested columns, as if the
            // image had been removed. Any other uri yields one row whose display name is its last
            // path segment, with no file path column.
            if ("gone".equals(uri.getLastPathSegment())) return new MatrixCursor(projection);
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void avatarComesFromAPhotoAppOrDownloadsAndAMissingOneIsSkipped() throws Exception {
        signUp("13900000108");
        installGallery();
        // The same provider class serves both authorities. The downloads authority is also
        // registered in the package manager with the documents provider filter, so framework
        // checks that look up document providers treat its uris as documents.
        String downloads = "com.android.providers.downloads.documents";
        Robolectric.setupContentProvider(Photos.class, "com.example.photos");
        Robolectric.setupContentProvider(Photos.class, downloads);
        ComponentName provider = new ComponentName(RuntimeEnvironment.getApplication(), Photos.class);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addProviderIfNotPresent(provider).authority = downloads;
        pm.addIntentFilterForProvider(provider, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Waits for the profile to load, which shows when the phone field fills in.
        waitFor(() -> "13900000108".equals(((TextView) center.findViewById(R.id.edit_phone)).getText().toString()));
        File image = png(center);
        for (String uri : new String[]{"content://com.example.photos/head.png", "content://" + downloads + "/document/head.png",
                "content://com.example.photos/gone"}) {
            // Only images that exist get data to read; the gone uri has neither a stream nor a
            // cursor row.
            if (!uri.endsWith("gone")) shadowOf(center.getContentResolver()).registerInputStream(Uri.parse(uri), new FileInputStream(image));
            pickHeadFromGallery(center, Uri.parse(uri));
            // each image found is uploaded; the one the app no longer has starts nothing
            assertEquals(uri, !uri.endsWith("gone"), center.getSupportFragmentManager().findFragmentByTag("loading") != null);
            // Each upload must end before the next pick, and none may end with the upload-failed
            // toast.
            waitFor(() -> center.getSupportFragmentManager().findFragmentByTag("loading") == null);
            assertNotEquals("上传失败", toast());
        }
    }

    @Test
    public void userCentreEditsTheProfileAndSavesItOnBack() throws Exception {
        User user = signUp("13900000106");
        addCompany();
        // The push status is set and saved first, to check that saving the profile keeps it.
        user.setPushStatus("2");
        ContextApplication.getInstance().getUserManager().saveUser(user);
        installGallery();
        final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        final TextView phone = (TextView) center.findViewById(R.id.edit_phone);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return "13900000106".equals(phone.getText().toString()); }
        });
        assertEquals("测试用户", ((TextView) center.findViewById(R.id.edit_name)).getText().toString());

        center.findViewById(R.id.edit_name).performClick();
        ShadowActivity.IntentForResult name = shadowOf(center).getNextStartedActivityForResult();
        // The name row starts EditActivity for a result with request code 11, which the reply
        // below is matched to. EditActivity is built from that intent, so it shows the current
        // name.
        assertEquals(11, name.requestCode);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, name.intent).setup().get();
        assertEquals("测试用户", ((EditText) edit.findViewById(R.id.edit_company_name)).getText().toString());
        type(edit, R.id.edit_company_name, "李 四");
        edit.findViewById(R.id.text_save).performClick();
        // Saving sets result code 10 with the new text. Robolectric does not deliver results
        // between separately built activities, so the result is fed back to the user centre by
        // hand.
        assertEquals(10, shadowOf(edit).getResultCode());
        shadowOf(center).receiveResult(name.intent, 10, shadowOf(edit).getResultIntent());
        center.findViewById(R.id.edit_job).performClick();
        // The job and email rows are answered directly with editResult, without running
        // EditActivity.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), 10, editResult("会计主管"));
        center.findViewById(R.id.edit_email).performClick();
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), 10, editResult("li@example.com"));
        center.findViewById(R.id.text_sex).performClick();
        pick("女");
        // The name, typed with an inner space, comes back without it.
        assertEquals("李四", ((TextView) center.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("女", ((TextView) center.findViewById(R.id.text_sex)).getText().toString());

        // This time an image file on disk is picked, and its upload must show the loading fragment
        // until it finishes.
        pickHeadFromGallery(center, Uri.fromFile(png(center)));
        assertNotNull(center.getSupportFragmentManager().findFragmentByTag("loading"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return center.getSupportFragmentManager().findFragmentByTag("loading") == null; }
        });

        // Back saves the edited profile before the screen finishes. The stored user then holds
        // every edit, the uploaded image's path, and the unchanged push status and token.
        center.findViewById(R.id.back_back).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return center.isFinishing(); }
        });
        User stored = ContextApplication.getInstance().getUserManager().getUser();
        assertEquals("李四", stored.getName());
        assertEquals("会计主管", stored.getPosition());
        assertEquals("li@example.com", stored.getEmail());
        assertEquals("女", stored.getSex());
        assertTrue(stored.getAvatar(), stored.getAvatar().contains("/upload/files/u"));
        assertEquals("2", stored.getPushStatus());
        assertEquals(user.getToken(), stored.getToken());
    }

    @Test
    public void headUploadAnsweredWithoutAnImageShowsTheFailure() throws Exception {
        User user = signUp("13900000109");
        installGallery();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitFor(() -> "13900000109".equals(text(center, R.id.edit_phone)));
        // With the token expired, the upload is answered without an image, which must show the
        // upload-failed toast.
        server.expireToken(user.getToken());
        pickHeadFromGallery(center, Uri.fromFile(png(center)));
        waitForToast(center.getString(R.string.toast_upload_failed));
    }

    @Test
    public void editScreenRefusesBlankTextAndMalformedEmail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("title", "邮箱");
        intent.putExtra("type", "email");
        // desc is empty, so the field starts blank and the checks below see only the typed text.
        intent.putExtra("desc", "");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        View save = edit.findViewById(R.id.text_save);

        // Text made only of spaces counts as blank, and the address li@example is refused. In both
        // cases the screen stays open.
        type(edit, R.id.edit_company_name, "   ");
        save.performClick();
        assertEquals("修改信息不能为空", toast());
        type(edit, R.id.edit_company_name, "li@example");
        save.performClick();
        assertEquals("请输入正确的邮箱格式", toast());
        assertFalse(edit.isFinishing());

        // Surrounding spaces are trimmed before the check and in the returned text. Dots and
        // hyphens are accepted on both sides of the at sign.
        type(edit, R.id.edit_company_name, " a.b-c@x-y.com ");
        save.performClick();
        assertEquals(10, shadowOf(edit).getResultCode());
        assertEquals("a.b-c@x-y.com", shadowOf(edit).getResultIntent().getStringExtra("edit_name"));
    }

    @Test
    public void settingsFlipPushOpenPagesWithTheTokenAndLogOut() {
        User user = signUp("13900000107");
        // MainActivity is built first, so the logout below can be seen to finish it too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.recycler_setting);
        // The settings list has two rows: the push switch and feedback.
        assertEquals(2, rows.getChildCount());

        View push = rows.getChildAt(0).findViewById(R.id.img_push);
        // The push switch starts selected for a new user. Each click flips it, storing status 2
        // when off and 1 when on.
        assertTrue(push.isSelected());
        push.performClick();
        assertFalse(push.isSelected());
        assertEquals("2", ContextApplication.getInstance().getUserManager().getUser().getPushStatus());
        push.performClick();
        assertTrue(push.isSelected());
        assertEquals("1", ContextApplication.getInstance().getUserManager().getUser().getPushStatus());

        rows.getChildAt(1).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(NormalWebviewActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback and password pages open in NormalWebviewActivity with the token as the
        // first query parameter, followed by more parameters after the ampersand.
        assertTrue(feedback.getStringExtra("url").startsWith(server.baseUrl() + "/feedback.html?token=" + user.getToken() + "&"));
        settings.findViewById(R.id.change_password_btn).performClick();
        Intent password = shadowOf(settings).getNextStartedActivity();
        assertEquals(NormalWebviewActivity.class.getName(), password.getComponent().getClassName());
        assertTrue(password.getStringExtra("url").startsWith(server.baseUrl() + "/updataPsd.html?token=" + user.getToken() + "&"));

        // Logging out starts registration, clears the stored user, and finishes both the settings
        // screen and the main screen.
        settings.findViewById(R.id.btn_exit).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(ContextApplication.getInstance().getUserManager().getUser());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }
}
