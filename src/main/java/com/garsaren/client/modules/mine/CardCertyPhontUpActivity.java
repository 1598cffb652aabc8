/*
 * Lets the user attach up to four card photos, each taken with the camera or picked from the
 * gallery, uploads each photo as soon as it is chosen, and then submits the user's stored details.
 * A slot button sets imageType and the shared file name, the chosen source returns through
 * onActivityResult, and handleImageResult sends the Uri to the matching slot, whose upload
 * callback sets that slot's uploaded flag and preview. The confirm button runs validateSubmit,
 * which reads the text values from userInfo and checks three of the slots before submitUserInfo
 * sends the values. The activity's own onDateResult handles the submit reply. onResume draws
 * images already named in the current user's profile.
 */
package com.garsaren.client.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.UploadInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.DialogUtils;
import com.garsaren.client.util.ImageUtils;
import com.garsaren.client.util.Logger;
import com.garsaren.client.util.ToastUtils;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.custom.ProcessImagePanelView;
import com.garsaren.client.view.ListMenuChooser;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.image.ImageManager2;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照 上传 身份证等图片
 */
public class CardCertyPhontUpActivity extends BaseActivity {
    /**
     * Source of every text value that is submitted. It is set in initFields, and after a
     * successful submit it receives traderStatus, userName and busName from the reply.
     */
    private UserInfo userInfo;
    /**
     * These six values are filled by validateSubmit from userInfo just before onClick passes them
     * to submitUserInfo.
     */
    private String realName;
    private String idNumber;
    private String companyName;
    private String bankAccount;
    private String bankName;
    private String bankAddress;
    /**
     * Each of the four slots has a preview, a progress panel and a button. imageType numbers them
     * 1 to 4 in this order: idCard, idCardHand, bankCard, creditCard.
     */
    private ImageView idCardImage;
    private ProcessImagePanelView idCardProgress;
    private View idCardButton;
    private ImageView idCardHandImage;
    private ProcessImagePanelView idCardHandProgress;
    private View idCardHandButton;
    private ImageView bankCardImage;
    private ProcessImagePanelView bankCardProgress;
    private View bankCardButton;
    private ImageView creditCardImage;
    private ProcessImagePanelView creditCardProgress;
    private View creditCardButton;
    private TextView confirmButton;

    /**
     * Request codes for the camera and gallery intents, matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1001;
    private static final int REQUEST_PICK_IMAGE = 1002;
    private static final int REQUEST_EXTRA = 1003;
    /**
     * Passed to the upload callback as returnCode when uploadImage sends no request.
     */
    public static final int ERROR_CODE = -1111;
    /**
     * Public DCIM folder with a trailing slash. takePhoto and the REQUEST_TAKE_PHOTO branch both
     * build imageDir + name + ".jpg", so the result reads the same file the camera was told to
     * write.
     */
    private String imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
    /**
     * Slot number 1 to 4 set by the last slot button clicked. Values outside that range fall to
     * the default branch of handleImageResult, which does nothing.
     */
    private int imageType;
    /**
     * Static, so the name survives a recreated instance in the same process and the camera result
     * can still rebuild its file path. It stays empty until a slot button is clicked.
     */
    private static String currentImageName = "";
    /**
     * Request codes passed to ApiClient. Submit replies come back to this activity's onDateResult,
     * while uploads use a per-slot callback.
     */
    private final int SUBMIT_REQUEST_CODE = 101;
    private final int UPLOAD_REQUEST_CODE = 102;
    /**
     * Local path of the image last sent for each slot. It is set when an upload starts and stays
     * empty until then.
     */
    private String idCardPicPath = "";
    private String idCardHandPicPath = "";
    private String bankCardPicPath = "";
    private String creditCardPicPath = "";
    /**
     * Each flag becomes true only when the server reports status "success" for that slot. Any
     * failure, including a failed retry after an earlier success, sets it back to false.
     */
    private boolean idCardUploaded = false;
    private boolean idCardHandUploaded = false;
    private boolean bankCardUploaded = false;
    private boolean creditCardUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists only when the activity is recreated. Restoring imageType then lets
        // a camera or gallery result that arrives afterwards reach the slot that started it.
        if (savedInstanceState != null) {
            imageType = savedInstanceState.getInt("imageType", imageType);
        }
        setContentView(R.layout.mine_card_certy_phont_up);
        initFields();
        onReload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageType", imageType);
    }

    /**
     * The cast requires KEY_USER_INFO, when present, to hold a UserInfo; any other type throws
     * ClassCastException.
     */
    public void initFields() {
        Bundle bundle = getIntent().getExtras();
        // The current user is used when the extras hold no KEY_USER_INFO or there are none.
        if (bundle != null && !bundle.isEmpty()) {
            userInfo = (UserInfo) bundle.getSerializable("KEY_USER_INFO");
        }
        if (userInfo == null) {
            userInfo = UserManager.getInstance().getCurrentUser();
        }
    }

    /**
     * Sets up the loading dialog and top bar, then binds the views. The activity listens to the
     * four slot buttons and the confirm button, and onClick dispatches on the view id.
     */
    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setClickListener(this);
        setTitleText("图片上传");
        setLeftButtonImage(R.mipmap.btn_ic_back_white);
        // These views are bound here, from onCreate, before onResume first reads them in
        // showUploadedImages.
        idCardImage = (ImageView) findActivityView(this, R.id.idCardImgIv);
        idCardProgress = (ProcessImagePanelView) findActivityView(this, R.id.idCardNoProcessView);
        idCardButton = findActivityView(this, R.id.idCardNoBtn);
        idCardButton.setOnClickListener(this);

        idCardHandImage = (ImageView) findActivityView(this, R.id.idCardWithHandsImgIv);
        idCardHandProgress = (ProcessImagePanelView) findActivityView(this, R.id.idCardNoWithHandsProcessView);
        idCardHandButton = findActivityView(this, R.id.idCardNoWithHandsBtn);
        idCardHandButton.setOnClickListener(this);

        bankCardImage = (ImageView) findActivityView(this, R.id.bankCardImgIv);
        bankCardProgress = (ProcessImagePanelView) findActivityView(this, R.id.bankCardNoProcessView);
        bankCardButton = findActivityView(this, R.id.bankCardNoBtn);
        bankCardButton.setOnClickListener(this);

        creditCardImage = (ImageView) findActivityView(this, R.id.creditCardImgIv);
        creditCardProgress = (ProcessImagePanelView) findActivityView(this, R.id.creditCardProcessView);
        creditCardButton = findActivityView(this, R.id.creditCardBtn);
        creditCardButton.setOnClickListener(this);
        confirmButton = (TextView) findActivityView(this, R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    File file = new File(imageDir + currentImageName + ".jpg");
                    Uri uri = Uri.fromFile(file);
                    handleImageResult(imageType, uri);
                    Logger.info("garsaren", "图片地址1：" + uri.getPath());
                }
                break;
            case REQUEST_PICK_IMAGE:
                // For a gallery pick, the picked Uri comes from data, and a null Uri is ignored.
                if (resultCode == Activity.RESULT_OK &&
                        data.getData() != null) {
                    Uri uri = data.getData();
                    handleImageResult(imageType, uri);
                    Logger.info("garsaren", "图片地址2：" + uri.getPath());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every case takes the same steps: resolve the Uri to a file path, start the progress panel,
     * record the path, compress the image with getImageFile, and upload it under a field name.
     * Example: a gallery pick made after tapping bankCardNoBtn arrives with type 3, is uploaded as
     * "selPic", and on status "success" sets bankCardUploaded and shows the Uri in bankCardImage.
     */
    private void handleImageResult(int type, Uri uri) {
        switch (type) {
            case 1:
                String picPath = ImageUtils.getRealPathFromUri(this, uri);
                Logger.info("garsaren", "上传图片picPath： " + picPath);
                idCardProgress.startProcess();
                // Recorded before the upload finishes. validateSubmit therefore also checks
                // idCardUploaded.
                idCardPicPath = picPath;
                uploadImage("idenPic", getImageFile(picPath), new IBase() {

                    @Override
                    public void onDateResult(int requestCode, int returnCode, String strValue, ResultHolder holder) {
                        idCardProgress.setViewVisibility(View.GONE);
                        // Success needs an available return code, a non-empty body, a parsed
                        // UploadInfo and status "success". If any of these is missing, control
                        // falls through to the failure block below. The server's msg is toasted
                        // whenever UploadInfo is parsed, so a rejected upload shows both the toast
                        // and the failure dialog.
                        if (BaseModel.isAvailable(returnCode)) {
                            Logger.info("garsaren", "上传图片idenPic： " + uri.getPath());
                            String result = (String) holder.getValue();
                            if (!StringUtils.isEmpty(result)) {
                                BaseResponeInfo responeInfo = JSONObject.parseObject(result, BaseResponeInfo.class);
                                UploadInfo uploadInfo = responeInfo.getObj(UploadInfo.class);
                                Logger.info("garsaren", "uploadInfo_data: " + responeInfo.paramDecode(responeInfo.data));
                                if (uploadInfo != null) {
                                    ToastUtils.showToast(uploadInfo.msg);
                                    if ("success".equals(uploadInfo.status)) {
                                        idCardUploaded = true;
                                        // The preview is loaded from the local Uri, not from the
                                        // server.
                                        showImage(idCardImage, uri);
                                        return;
                                    }
                                }
                            }
                        }

                        // The failure block clears the flag, which makes validateSubmit reject
                        // this slot, and puts back the placeholder. The recorded path is left as
                        // it was.
                        idCardUploaded = false;
                        idCardImage.setImageResource(R.mipmap.ic_take_photo);
                        ToastUtils.showDialog(CardCertyPhontUpActivity.this, "身份证图片上传失败，请重新上传！");
                    }
                });
                break;
            case 2:
                String picPath1 = ImageUtils.getRealPathFromUri(this, uri);
                Logger.info("garsaren", "上传图片picPath： " + picPath1);
                idCardHandProgress.startProcess();
                idCardHandPicPath = picPath1;
                uploadImage("idenHandPic", getImageFile(picPath1), new IBase() {

                    @Override
                    public void onDateResult(int requestCode, int returnCode, String strValue, ResultHolder holder) {
                        idCardHandProgress.setViewVisibility(View.GONE);
                        if (BaseModel.isAvailable(returnCode)) {
                            Logger.info("garsaren", "上传图片 idenHandPic： " + uri.getPath());
                            String result = (String) holder.getValue();
                            if (!StringUtils.isEmpty(result)) {
                                BaseResponeInfo responeInfo = JSONObject.parseObject(result, BaseResponeInfo.class);
                                UploadInfo uploadInfo = responeInfo.getObj(UploadInfo.class);
                                Logger.info("garsaren", "uploadInfo_data: " + responeInfo.paramDecode(responeInfo.data));
                                if (uploadInfo != null) {
                                    ToastUtils.showToast(uploadInfo.msg);
                                    if ("success".equals(uploadInfo.status)) {
                                        idCardHandUploaded = true;
                                        showImage(idCardHandImage, uri);
                                        return;
                                    }
                                }
                            }

                        }

                        idCardHandUploaded = false;
                        idCardHandImage.setImageResource(R.mipmap.ic_take_photo);
                        ToastUtils.showDialog(CardCertyPhontUpActivity.this, "手持身份证图片上传失败，请重新上传！");
                    }
                });
                break;
            case 3:
                String picPath2 = ImageUtils.getRealPathFromUri(this, uri);
                Logger.info("garsaren", "上传图片picPath： " + picPath2);
                bankCardProgress.startProcess();
                bankCardPicPath = picPath2;
                uploadImage("selPic", getImageFile(picPath2), new IBase() {

                    @Override
                    public void onDateResult(int requestCode, int returnCode, String strValue, ResultHolder holder) {
                        bankCardProgress.setViewVisibility(View.GONE);
                        if (BaseModel.isAvailable(returnCode)) {
                            Logger.info("garsaren", "上传图片 selPic： " + uri.getPath());
                            String result = (String) holder.getValue();
                            if (!StringUtils.isEmpty(result)) {
                                BaseResponeInfo responeInfo = JSONObject.parseObject(result, BaseResponeInfo.class);
                                UploadInfo uploadInfo = responeInfo.getObj(UploadInfo.class);
                                Logger.info("garsaren", "uploadInfo_data: " + responeInfo.paramDecode(responeInfo.data));
                                if (uploadInfo != null) {
                                    ToastUtils.showToast(uploadInfo.msg);
                                    if ("success".equals(uploadInfo.status)) {
                                        bankCardUploaded = true;
                                        showImage(bankCardImage, uri);
                                        return;
                                    }
                                }
                            }
                        }
                        bankCardUploaded = false;
                        bankCardImage.setImageResource(R.mipmap.ic_take_photo);
                        ToastUtils.showDialog(CardCertyPhontUpActivity.this, "储蓄卡图片上传失败，请重新上传！");
                    }
                });
                break;
            case 4:
                String picPath3 = ImageUtils.getRealPathFromUri(this, uri);
                Logger.info("garsaren", "上传图片picPath： " + picPath3);
                creditCardProgress.startProcess();
                // This slot is tracked like the others, but validateSubmit does not check
                // creditCardUploaded, so submission does not depend on it.
                creditCardPicPath = picPath3;
                uploadImage("deSelPic", getImageFile(picPath3), new IBase() {

                    @Override
                    public void onDateResult(int requestCode, int returnCode, String strValue, ResultHolder holder) {
                        creditCardProgress.setViewVisibility(View.GONE);
                        if (BaseModel.isAvailable(returnCode)) {
                            Logger.info("garsaren", "上传图片 deSelPic： " + uri.getPath());
                            String result = (String) holder.getValue();
                            if (!StringUtils.isEmpty(result)) {
                                BaseResponeInfo responeInfo = JSONObject.parseObject(result, BaseResponeInfo.class);
                                UploadInfo uploadInfo = responeInfo.getObj(UploadInfo.class);
                                Logger.info("garsaren", "uploadInfo_data: " + responeInfo.paramDecode(responeInfo.data));
                                if (uploadInfo != null) {
                                    ToastUtils.showToast(uploadInfo.msg);
                                    if ("success".equals(uploadInfo.status)) {
                                        creditCardUploaded = true;
                                        showImage(creditCardImage, uri);
                                        return;
                                    }
                                }
                            }

                        }
                        creditCardUploaded = false;
                        creditCardImage.setImageResource(R.mipmap.ic_take_photo);
                        ToastUtils.showDialog(CardCertyPhontUpActivity.this, "信用卡图片上传失败，请重新上传！");
                    }
                });
                break;
            default:

                break;
        }
    }

    private void onPickedUri(Uri uri) {
    }

    @Override
    public void onClick(View v) {
        // Each slot button records imageType and a fixed file name before opening the chooser, and
        // onActivityResult later reads both. Example: idCardNoWithHandsBtn sets type 2 and the
        // name "orange_img_hand_identifier". A camera photo then lands at imageDir +
        // "orange_img_hand_identifier.jpg" and is uploaded as "idenHandPic".
        switch (v.getId()) {
            case R.id.leftBtnIb:
                // finish() is called before playBackwardTransition().
                finish();
                playBackwardTransition();
                break;
            case R.id.confirmBtn:
                boolean isCanSubmit = validateSubmit();
                if (isCanSubmit) {
                    // The four image arguments are sent as empty strings, because the images are
                    // sent separately by uploadImage.
                    submitUserInfo(realName, idNumber, bankAccount, bankName,companyName, bankAddress, "", "", "", "");
                }
                break;
            case R.id.idCardNoBtn:
                imageType = 1;
                currentImageName = "orange_img_identifier";
                showPhotoDialog(currentImageName);
                break;
            case R.id.idCardNoWithHandsBtn:
                imageType = 2;
                currentImageName = "orange_img_hand_identifier";
                showPhotoDialog(currentImageName);
                break;
            case R.id.bankCardNoBtn:
                imageType = 3;
                currentImageName = "orange_img_selno";
                showPhotoDialog(currentImageName);
                break;
            case R.id.creditCardBtn:
                imageType = 4;
                currentImageName = "orange_img_deselno";
                showPhotoDialog(currentImageName);
                break;
        }
    }

    /**
     * Decodes the image asynchronously. A null bitmap leaves whatever the view already shows, such
     * as the placeholder.
     */
    private void showImage(final ImageView imageView, Uri uri) {
        ImageManager.getInstance().loadImage(CardCertyPhontUpActivity.this, uri, new AsyncImageLoader.IAsyncImageLoaderListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Menu index 0 opens the camera and index 1 the gallery. Index 2 (cancel) and any other index
     * do nothing, so imageType stays set but no result arrives.
     */
    private void showPhotoDialog(final String imageName) {
        ArrayList<ListMenuChooser.ActionItem> dataList = new ArrayList<>();

        ListMenuChooser.ActionItem item = new ListMenuChooser.ActionItem();
        item.mTitle = "拍照";
        dataList.add(item);
        item = new ListMenuChooser.ActionItem();
        item.mTitle = "选择照片";
        dataList.add(item);

        item = new ListMenuChooser.ActionItem();
        item.mTitle = "取消";
        dataList.add(item);

        DialogUtils.showListMenu(this, "拍照", dataList, false, new DialogUtils.MenuItemListener() {
            @Override
            public void onMenuItemSelected(int index, ListMenuChooser.ActionItem item) {
                switch (index) {
                    case 0:
                        takePhoto(imageName);
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                }
            }
        });
    }

    /**
     * The upload is tagged with the current account id and picName. Its reply goes to subscriber,
     * not to this activity's onDateResult.
     */
    private void uploadImage(String picName, File file, IBase subscriber) {
        // With no network, no request is made and the subscriber is called with ERROR_CODE.
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getInstance().uploadPicture(UPLOAD_REQUEST_CODE, UserManager.getInstance().getAccountId(), picName, file, subscriber);
        } else {
            ToastUtils.showMessageDialog(this, getString(R.string.error_net_unavailable));
            subscriber.onDateResult(UPLOAD_REQUEST_CODE, ERROR_CODE, null, null);
        }
    }

    /**
     * The loading dialog is shown only when a request is actually sent, and the reply arrives in
     * onDateResult under SUBMIT_REQUEST_CODE. With no network, only a toast appears and no
     * callback follows.
     */
    private void submitUserInfo(String realName, String idNumber, String bankAccount, String bankName, String busName, String bankAddress, String idenPic, String idenHandPic, String selPic, String deSelPic) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            ApiClient.getInstance().updateMerchantInfo(SUBMIT_REQUEST_CODE, UserManager.getInstance().getAccountId(), realName, idNumber, bankAccount, bankName, busName, bankAddress, idenPic, idenHandPic, selPic, deSelPic, this);
        } else {
            ToastUtils.showToast(R.string.error_net_unavailable);
        }
    }


    @Override
    public void onDateResult(int requestCode, int returnCode, String strValue, ResultHolder holder) {
        super.onDateResult(requestCode, returnCode, strValue, holder);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (requestCode) {
            case SUBMIT_REQUEST_CODE:
                if (BaseModel.isAvailable(returnCode)) {
                    String result = (String) holder.getValue();
                    if (!StringUtils.isEmpty(result)) {
                        BaseResponeInfo responeInfo = JSONObject.parseObject(result, BaseResponeInfo.class);
                        Logger.info("garsaren", "用户完善信息result：" + responeInfo.paramDecode(responeInfo.getData()));
                        UserInfo modelInfo = responeInfo.getObj(UserInfo.class);
                        // On status "success", three fields of the reply are copied into userInfo
                        // and merged into the current user, which is then stored again. The
                        // activity then finishes with KEY_IS_SUBMIT_SUC set to true in the result
                        // bundle.
                        if (modelInfo != null && "success".equals(modelInfo.status)) {
                            if (modelInfo != null) {
                                userInfo.traderStatus = modelInfo.traderStatus;
                                userInfo.userName = modelInfo.userName;
                                userInfo.busName = modelInfo.busName;//公司名称
                            }
                            UserInfo currentUser = UserManager.getInstance().getCurrentUser();
                            currentUser.refreshBaseUserInfo(userInfo); //更新个人信息
                            UserManager.getInstance().setCurrentUser(currentUser);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("KEY_IS_SUBMIT_SUC", true);
                            NavigatorCompat.finishWithResult(this, 0x13a, bundle);
                            ToastUtils.showToast(modelInfo.msg);
                            return;
                        }
                        // A parsed reply with any other status shows the server's msg. An
                        // unavailable code, an empty body or an unparsed reply reaches the generic
                        // dialog below instead.
                        if (modelInfo != null) {
                            ToastUtils.showMessageDialog(this, modelInfo.msg);
                            return;
                        }
                    }
                }
                ToastUtils.showMessageDialog(this, "信息提交失败！");
                break;
            case UPLOAD_REQUEST_CODE:

                if (BaseModel.isAvailable(returnCode)) {
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own dialog.
     * Example: an identifier of 17 characters fails the length-18 check, so none of the later text
     * or image checks run. The copied values stay in the fields for onClick to pass on.
     */
    private boolean validateSubmit() {
        boolean isCanSubmit = false;
        // userInfo is null only when no user is logged in. Submission is then refused.
        if (userInfo == null) {
            ToastUtils.showToast("你的信息有误！");
            return isCanSubmit;
        }
        realName = userInfo.name;
        idNumber = userInfo.identifier;
        companyName = userInfo.busName;
        bankAccount = userInfo.selNum;
        bankName = userInfo.bankName;
        bankAddress = userInfo.bankAddress;

        if (StringUtils.isEmpty(realName)) {
            ToastUtils.showMessageDialog(this, "你的真实姓名信息有误！");
            return isCanSubmit;
        }
        if (StringUtils.isEmpty(idNumber) || idNumber.length() != 18) {
            ToastUtils.showMessageDialog(this, "你的身份证号信息有误！");
            return isCanSubmit;
        }

        if (StringUtils.isEmpty(companyName)) {
            ToastUtils.showMessageDialog(this, "你的公司名称信息有误");
            return isCanSubmit;
        }
        if (StringUtils.isEmpty(bankAccount)) {
            ToastUtils.showMessageDialog(this, "你的银行账号信息有误！");
            return isCanSubmit;
        }
        if (StringUtils.isEmpty(bankName)) {
            ToastUtils.showMessageDialog(this, "你的开户行名称信息有误！");
            return isCanSubmit;
        }
        if (StringUtils.isEmpty(bankAddress)) {
            ToastUtils.showMessageDialog(this, "你的开户行地址信息有误！");
            return isCanSubmit;
        }
        // A slot passes only with both a recorded path and a successful upload. A path alone,
        // while an upload is pending or after one failed, is not enough.
        if (StringUtils.isEmpty(idCardPicPath) || !idCardUploaded) {
            ToastUtils.showMessageDialog(this, "你的身份证图片还未上传！");
            return isCanSubmit;
        }
        if (StringUtils.isEmpty(idCardHandPicPath) || !idCardHandUploaded) {
            ToastUtils.showMessageDialog(this, "你的手持身份证图片还未上传！");
            return isCanSubmit;
        }

        if (StringUtils.isEmpty(bankCardPicPath) || !bankCardUploaded) {
            ToastUtils.showMessageDialog(this, "你的储蓄卡图片还未上传！");
            return isCanSubmit;
        }
        isCanSubmit = true;
        return isCanSubmit;
    }

    /**
     * Decodes a downsampled bitmap from path and returns the file that ImageUtils.saveBitmapAsJpeg
     * writes from it. That file is what uploadImage sends.
     */
    private File getImageFile(String path) {
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(path);
        File file = ImageUtils.saveBitmapAsJpeg(path, bitmap);
        return file;
    }

    /**
     * On API 19 the picker is ACTION_PICK over external MediaStore images. On every other level it
     * is ACTION_GET_CONTENT. Both return through REQUEST_PICK_IMAGE. Any Throwable here is
     * swallowed, so the tap then has no visible effect.
     */
    private void pickFromGallery() {

        try {
            if (Build.VERSION.SDK_INT == 19) {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        } catch (Throwable exception) {
            //ignore
        }
    }

    /**
     * Refuses when external storage is not mounted. It deletes any older file of the same name
     * first, so the result path holds only what the camera writes this time. If starting the
     * camera throws, for example when no activity handles the intent, a toast is shown.
     */
    private void takePhoto(String pictureName) {
        try {
            String sdStatus = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
                ToastUtils.showToast("内存卡不可用");
                return;
            }
            int orientation = 0;
            File file = new File(imageDir + pictureName + ".jpg");
            if (file.exists()) {
                file.delete();
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);


            Uri imgUrl = Uri.fromFile(new File(imageDir + pictureName + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
            intent.putExtra("orientation", orientation);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);

        } catch (Throwable exception) {
            ToastUtils.showToast("无法打开相机");
        }
    }

    @Override
    protected void onDestroy() {
        // The shared loading indicator is dismissed before the activity is torn down.
        ToastUtils.dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUploadedImages();
    }

    /**
     * Builds one URL per slot by appending the profile's image name to a fixed endpoint, and
     * displays it only when that name is non-empty. It draws previews only and leaves the uploaded
     * flags unchanged, so validateSubmit still needs uploads made on this screen.
     */
    private void showUploadedImages() {
        UserInfo currentUser = UserManager.getInstance().getCurrentUser();
       if(currentUser!=null){
           String idCardPicUrl = "https://images.example/liquidation/uploadImgApi?imgName=" + currentUser.idenPic;
           if(!StringUtils.isEmpty(currentUser.idenPic))
               ImageManager2.displayImage(idCardPicUrl,idCardImage);
           String idCardHandPicUrl ="https://images.example/liquidation/uploadImgApi?imgName="+currentUser.idenHandPic;
           if(!StringUtils.isEmpty(currentUser.idenHandPic))
              ImageManager2.displayImage(idCardHandPicUrl,idCardHandImage);
           String bankCardPicUrl ="https://images.example/liquidation/uploadImgApi?imgName="+currentUser.selPic;
           if(!StringUtils.isEmpty(currentUser.selPic))
              ImageManager2.displayImage(bankCardPicUrl,bankCardImage);
           String creditCardPicUrl = "https://images.example/liquidation/uploadImgApi?imgName="+currentUser.deSelPic;
           if(!StringUtils.isEmpty(currentUser.deSelPic))
              ImageManager2.displayImage(creditCardPicUrl,creditCardImage);

       }



    }

}
