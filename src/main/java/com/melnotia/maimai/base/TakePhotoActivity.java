/*
 * Base activity that gets an image from the camera or gallery with cropping, uploads it through
 * OssManager and reports the outcome to a TakePhotoListener, chosen by request type.
 * showPickDialog or takePhotoFor records the type in pickType and drives the TakePhoto library,
 * which answers through takeSuccess, takeFail or takeCancel. For avatar, user photo and room
 * cover, a server update call runs after the upload before success is reported; the edit, photo
 * wall and moment types report the uploaded URL directly. The library also depends on the
 * forwarded onCreate, onSaveInstanceState, onActivityResult and permission results.
 */
package com.melnotia.maimai.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.EditPhotoListRsp;
import com.melnotia.maimai.net.model.jce.EditRoomDescRsp;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.UpdateMUserInfoRsp;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.net.model.jce.UsrPhoto;
import com.melnotia.maimai.upload.FilePaths;
import com.melnotia.maimai.upload.OssManager;
import com.melnotia.maimai.upload.UploadListener;
import com.melnotia.maimai.utils.TakePhotoUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import java.io.File;
import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import tv.master.common.R;

/**
 * 拍照基类, 获取图片后按请求类型上传并回调
 */

public abstract class TakePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Values stored in pickType; takeSuccess has a branch for each except REQUEST_ALBUM, which
     * ends in onFailure without an upload.
     */
    public static final int REQUEST_AVATAR = 1000;
    public static final int REQUEST_USER_PHOTO = 1001;
    public static final int REQUEST_ROOM_COVER = 1002;
    public static final int REQUEST_PHOTO_WALL = 1003;
    public static final int REQUEST_ALBUM = 1004;
    public static final int REQUEST_USER_PHOTO_EDIT = 1005;
    public static final int REQUEST_USER_PHOTO_ALT = 1006;
    public static final int REQUEST_MOMENT = 1007;
    private static final String TAG = TakePhotoActivity.class.getName();

    /**
     * Built in onCreate; takePhotoFor returns null before then.
     */
    private TakePhoto takePhoto;
    /**
     * Type of the most recent pick. takeSuccess copies it for its callbacks, so a later pick does
     * not change the type an earlier upload reports.
     */
    private int pickType = REQUEST_AVATAR;
    /**
     * Kept when the permission check answers WAIT, then handed back to the library in
     * onRequestPermissionsResult so the pick can resume.
     */
    private InvokeParam pendingInvokeParam;
    /**
     * Optional; every callback checks for null, so with no listener uploads and server updates
     * still run but their results go unreported.
     */
    TakePhotoListener listener;
    /**
     * Last pick dialog, kept so a second one is not opened while it is visible.
     */
    private DialogFragment dialog;

    /**
     * Handle of the latest started upload, set in each onStart; cancelled before a new avatar,
     * user photo or room cover upload and in onDestroy.
     */
    private OSSAsyncTask uploadRequest;

    /**
     * 记录请求类型并返回 takePhoto
     */
    public TakePhoto takePhotoFor(int type) {
        // Overwrites any earlier type, so the type set last before the library returns decides how
        // the result is handled.
        pickType = type;

        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only WAIT needs the parameters kept; any other answer goes straight back to the library.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingInvokeParam = invokeParam;
        }
        return type;
    }

    public void showPickDialog(final int requestCode) {
        com.mylhyl.circledialog.params.CircleItem[] buttons = {com.mylhyl.circledialog.params.CircleItem.of(getString(R.string.take_photo)),
                com.mylhyl.circledialog.params.CircleItem.of(getString(R.string.select_photo))};
        // Keeps a second pick dialog from stacking on a visible one.
        if (dialog != null && dialog.isVisible()) {
            return;
        }
        dialog = com.melnotia.maimai.ui.DialogStyles.styledItemsDialog(getFragmentActivity())
                .setItems(buttons, new com.mylhyl.circledialog.view.listener.OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(final View v, com.mylhyl.circledialog.params.CircleItem params, final int position) {

                        // 获取图片之后，需要进行crop操作
                        // 直接新建一File的Uri
                        if (position == 0) {
                            Uri imageUri = TakePhotoUtils.createImageUri();
                            TakePhotoUtils.enableCompress(takePhotoFor(requestCode));
                            takePhotoFor(requestCode).onPickFromCaptureWithCrop(imageUri, TakePhotoUtils.getCropOptions(requestCode));
                        } else if (position == 1) {
                            Uri imageUri = TakePhotoUtils.createImageUri();
                            TakePhotoUtils.enableCompress(takePhotoFor(requestCode));
                            takePhotoFor(requestCode).onPickFromGalleryWithCrop(imageUri, TakePhotoUtils.getCropOptions(requestCode));
                        }
                    }
                })
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null)

                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, so the library can finish capture or crop and call takeSuccess or
        // takeFail.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bound through TakePhotoInvocationHandler with this activity as InvokeListener, so the
        // library's permission checks pass through invoke.
        takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        takePhoto.onCreate(savedInstanceState);
        // takePhoto is created and restored before super.onCreate, so anything reached from
        // super.onCreate can already use takePhotoFor.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != uploadRequest) {
            // Stops the tracked upload so its callbacks do not report into a destroyed activity.
            uploadRequest.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The library turns the grant results into a permission type and resumes or drops the call
        // kept in pendingInvokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, pendingInvokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the library keep its pick state across activity recreation.
        takePhoto.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeCancel() {
        // A cancelled pick does not notify the listener; onCancel is reached only from takeFail.
        getResources().getString(org.devio.takephoto.R.string.cancel);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        String message = "takeFail:" + msg;
        if (null != listener) {
            // A failed pick is reported as onCancel, not onFailure, which is kept for upload and
            // update failures.
            listener.onCancel(pickType);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Assumes compression was enabled before the pick, as showPickDialog does.
        final String localPath = result.getImage().getCompressPath();
        final int requestType = pickType;
        Logger.warn("获取图片成功：path = %s size=%s", localPath, new File(localPath).length());
        if (null != listener) {
            // Fires for every type before any upload starts, including types that then fail, so
            // the listener can show the local image at once.
            listener.onSuccess4(pickType, localPath);
        }
        if (pickType == REQUEST_AVATAR) {
            // Cancels the previous tracked upload so that only the newest avatar upload can finish
            // and update the server.
            OssManager.getInstance().cancel(uploadRequest);
            OssManager.getInstance().upload(localPath, FilePaths.buildFilePath(1), new UploadListener() {
                @Override
                public void onFailure(PutObjectRequest request, Throwable exception) {
                    Logger.warn("uploadFile onFailure getObjectKey=%s", request.getObjectKey());
                    if (null != listener) {
                        listener.onFailure(requestType, localPath);
                    }
                }

                @Override
                public void onStart(OSSAsyncTask uploadTask) {
                    uploadRequest = uploadTask;
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String url) {
                    Logger.warn("uploadFile onSuccess url=%s", url);
                    // The avatar counts as successful only after the server accepts the new URL in
                    // updateAvatar.
                    updateAvatar(requestType, localPath, url);
                }
            });
        } else if (pickType == REQUEST_USER_PHOTO) {
            OssManager.getInstance().cancel(uploadRequest);
            // 上传照片墙图片
            OssManager.getInstance().upload(result.getImage().getCompressPath(), FilePaths.buildFilePath(3), new UploadListener() {
                @Override
                public void onFailure(PutObjectRequest request, Throwable exception) {
                    Logger.warn(exception, "uploadFile failure");
                    if (null != listener) {
                        listener.onFailure(requestType, localPath);
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String url) {
                    Logger.warn("uploadFile onSuccess url=%s", url);
                    // The new photo is reported only after updateUserPhotos gets a successful
                    // server response.
                    updateUserPhotos(requestType, localPath, url);
                }

                @Override
                public void onStart(OSSAsyncTask uploadTask) {
                    uploadRequest = uploadTask;
                }
            });
        } else if (pickType == REQUEST_ROOM_COVER) {
            // 直播封面, 更新直播间的封面
            OssManager.getInstance().cancel(uploadRequest);
            OssManager.getInstance().upload(result.getImage().getCompressPath(), FilePaths.buildFilePath(4), new UploadListener() {
                @Override
                public void onFailure(PutObjectRequest request, Throwable exception) {
                    Logger.warn(exception, "uploadFile failure");
                    if (null != listener) {
                        listener.onFailure(requestType, localPath);
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String url) {
                    Logger.warn("uploadFile onSuccess url=%s", url);
                    // The cover is reported only after the current room's info is updated on the
                    // server.
                    updateRoomCover(requestType, localPath, url);
                }

                @Override
                public void onStart(OSSAsyncTask uploadTask) {
                    uploadRequest = uploadTask;
                }
            });
        } else if (pickType == REQUEST_USER_PHOTO_EDIT || pickType == REQUEST_USER_PHOTO_ALT) {
            // Both edit types upload and report the URL without a server update and without
            // cancelling an earlier upload, though onStart still replaces the tracked task.
            OssManager.getInstance().upload(result.getImage().getCompressPath(), FilePaths.buildFilePath(4), new UploadListener() {
                @Override
                public void onFailure(PutObjectRequest request, Throwable exception) {
                    Logger.warn(exception, "uploadFile failure");
                    if (null != listener) {
                        listener.onFailure(requestType, localPath);
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String url) {
                    Logger.warn("uploadFile onSuccess url=%s", url);
                    if (null != listener) {
                        listener.onUploadSuccess(requestType, localPath, url);
                    }


                }

                @Override
                public void onStart(OSSAsyncTask uploadTask) {
                    uploadRequest = uploadTask;
                }
            });
        } else if (pickType == REQUEST_PHOTO_WALL) {
            // Uploads and reports the URL directly, with no server update.
            OssManager.getInstance().upload(result.getImage().getCompressPath(), FilePaths.buildFilePath(2), new UploadListener() {
                @Override
                public void onFailure(PutObjectRequest request, Throwable exception) {
                    Logger.warn(exception, "uploadFile failure");
                    if (null != listener) {
                        listener.onFailure(requestType, localPath);
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String url) {
                    Logger.warn("uploadFile onSuccess url=%s", url);
                    if (null != listener) {
                        listener.onUploadSuccess(requestType, localPath, url);
                    }
                }

                @Override
                public void onStart(OSSAsyncTask uploadTask) {
                    uploadRequest = uploadTask;
                }
            });
        } else if (pickType == REQUEST_MOMENT) {
            // Uploads and reports the URL directly, with no server update.
            OssManager.getInstance().upload(result.getImage().getCompressPath(), FilePaths.buildFilePath(7), new UploadListener() {
                @Override
                public void onFailure(PutObjectRequest request, Throwable exception) {
                    Logger.warn(exception, "uploadFile failure");
                    if (null != listener) {
                        listener.onFailure(requestType, localPath);
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String url) {
                    Logger.warn("uploadFile onSuccess url=%s", url);
                    if (null != listener) {
                        listener.onUploadSuccess(requestType, localPath, url);
                    }
                }

                @Override
                public void onStart(OSSAsyncTask uploadTask) {
                    uploadRequest = uploadTask;
                }
            });
        } else {
            // Any other type, such as REQUEST_ALBUM, uploads nothing and reports onFailure right
            // away.
            if (null != listener) {
                listener.onFailure(pickType, localPath);
            }
        }
    }

    /**
     * Sends the uploaded URL to the server as the current room's new cover and reports the result
     * for the original request type.
     */
    private void updateRoomCover(final int requestType, final String localPath, final String url) {
        Logger.warn("uploadFile success url=%s", url);
        // 拿到当前的房间信息
        RoomInfo info = RoomManagerUtils.getCurrentRoom();

        // The current room's notice, name and content are sent back unchanged, so only the cover
        // URL changes.
        addDisposable(MaiMaiAgent.roomInfoUpdate(RoomManagerUtils.getCurrentRoomId(), info.sNotice, info.sName, url, AppState.currentRoomId, info.content)
                .subscribeWith(new ResponseObserver<HttpResponse<EditRoomDescRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        if (null != listener) {
                            listener.onFailure(requestType, localPath);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpResponse<EditRoomDescRsp> response) {
                        // A response whose success flag is false is reported as onFailure, the
                        // same as a transport error.
                        if (response.success) {
                            if (null != listener) {
                                listener.onUploadSuccess(requestType, localPath, url);
                            }
                        } else {
                            if (null != listener) {
                                listener.onFailure(requestType, localPath);
                            }
                        }
                    }

                }));
    }

    /**
     * Adds the uploaded image to the logged-in user's photo list on the server, reporting success
     * only when the response's success flag is set.
     */
    private void updateUserPhotos(final int requestType, final String localPath, final String url) {
        // 更新自己的照片墙
        java.util.List<UsrPhoto> list = new ArrayList<>();
        UsrPhoto usrPhoto = new UsrPhoto();
        // The new entry carries only the URL; the second argument is an empty Long list.
        usrPhoto.sUrl = url;

        list.add(usrPhoto);

        addDisposable(MaiMaiAgent.userPhotoEdit(UserIdHelper.getLoginUserId().lUid, list, new ArrayList<Long>())
                .subscribeWith(new ResponseObserver<HttpResponse<EditPhotoListRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<EditPhotoListRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/user/avatar/userPhotoEdit: %s", response);
                        if (response.success) {
                            if (null!= listener) {
                                listener.onUploadSuccess(requestType, localPath, url);
                            }
                        } else {
                            if (null != listener) {
                                listener.onFailure(requestType, localPath);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(BaseException e) {
                        Logger.withTag("MaiMaiAgent").log(e, "/user/avatar/userPhotoEdit: %s");
                        if (null != listener) {
                            listener.onFailure(requestType, localPath);
                        }
                    }

                }));
    }

    /**
     * Sends the uploaded URL to the server as the logged-in user's avatar and, once accepted,
     * stores it in the local user info before reporting success.
     */
    private void updateAvatar(final int requestType, final String localPath, final String url) {
        addDisposable(MaiMaiAgent.userAvatarUpdate(UserIdHelper.getLoginUserId().lUid, url)
                .subscribeWith(new ResponseObserver<HttpResponse<UpdateMUserInfoRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<UpdateMUserInfoRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/user/avatar/update: %s", response);
                        if (!response.success) {
                            if (null != listener) {
                                listener.onFailure(requestType, localPath);
                            }
                        } else {
                            // 更新成功后同步本地的头像
                            if (null == AppState.userInfo.get()) {
                                AppState.userInfo.set(new UserInfo());
                            }
                            UserInfo userInfo = AppState.userInfo.get();
                            userInfo.sAvatar = url;
                            // Written back after the change, so the cached user info holds the new
                            // avatar before the listener hears of success.
                            AppState.userInfo.set(userInfo);

                            if (null != listener) {
                                listener.onUploadSuccess(requestType, localPath, url);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(BaseException e) {
                        Logger.withTag("MaiMaiAgent").log(e, "/user/avatar/update: %s");
                        if (null != listener) {
                            listener.onFailure(requestType, localPath);
                        }
                    }

                }));
    }

    /**
     * Holds one listener at a time; a new call replaces the old one.
     */
    public void setListener(TakePhotoListener listener) {
        this.listener = listener;
    }

    /**
     * For a successful pick, onSuccess4 comes first with the local path; onUploadSuccess or
     * onFailure follows once the upload and any server update finish.
     */
    public interface TakePhotoListener {
        /**
         * url is the address returned by the upload.
         */
        void onUploadSuccess(int type, String localPath, String url);

        void onSuccess4(int type, String localPath);
        /**
         * 上传或更新失败
         */
        void onFailure(int type, String localPath);

        /**
         * 图片获取失败
         */
        void onCancel(int type);



    }
}
