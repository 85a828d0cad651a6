/*
 * Shows the app's customer-contact and permission dialogs. showContact displays a QR-code dialog.
 * A long press on the code asks for storage write permission, saves the image through
 * DownLoadDictionaryUtils and opens WeChat, or falls back to showPermissionSettingsDialog if
 * permission is refused. showPermissionDialog calls its listener at once when every permission is
 * held, and otherwise explains the permissions and requests them on confirm. A boolean in default
 * SharedPreferences, keyed by the permission label, records a first refusal so that a later
 * refusal opens the system permission page.
 */
package com.elrato.mochi.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DialogUtils {

    private OnClickListener onClickListener;

    //微信扫一扫
    public static void showContact(final FragmentActivity context, final String contactQrcode, String content) {
        Stat.event(context, "联系客服", "提示联系客服");
        View contentView = View.inflate(context, R.layout.dialog_contact, null);
        // The dialog is 80% of the screen width, e.g. 864 px on a 1080 px screen; the 0 height is
        // passed unchanged to MyCustomDialog.
        final MyCustomDialog contactDialog = new MyCustomDialog(context, (int) (ScreenUtil.getScreenWidth(context) * 0.8f), 0, contentView, R.style.dialog);
        contentView.findViewById(R.id.btn_close).setOnClickListener(view -> {
            contactDialog.cancel();
            Stat.event(context, "联系客服", "关闭联系客服");
        });
        ImageView ivQrCode = contentView.findViewById(R.id.iv_qrcode);
        TextView tvContent = contentView.findViewById(R.id.tv_content);

        // With null or empty content the text view keeps its layout text.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }


        LoadImageUtil.loadStringPath(context, contactQrcode, ivQrCode);

        ivQrCode.setOnLongClickListener(view -> {
            RxPermissions rxPermissions = new RxPermissions(context);
            // request emits one combined boolean, and this callback runs later, after the user
            // answers the system prompt.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    // A null or empty code URL skips the download, but the code still goes on to
                    // try opening WeChat.
                    if (contactQrcode != null && !TextUtils.isEmpty(contactQrcode)) {
                        DownLoadDictionaryUtils.load(context, contactQrcode, "", "");
                    }
                    IWXAPI mWXApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                    mWXApi.registerApp("YOUR_WECHAT_APP_ID");
                    // The toast and the app launch happen only when WeChat is installed; the stat
                    // event is recorded either way.
                    if (mWXApi.isWXAppInstalled()) {
                        App.getInstance().showToast("二维码已保存，请使用微信扫一扫");
                        mWXApi.openWXApp();
                    }
                    Stat.event(context, "联系客服", "保存二维码");
                } else {
                    DialogUtils.showPermissionSettingsDialog(context, "读写存储卡", "下载大图到存储卡需要读写存储卡权限");
                    Stat.event(context, "联系客服", "提示权限");
                }
            });

            // Returning false reports the long press to the view as not handled.
            return false;
        });


        contactDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);//垂直居中
        // Back presses do not dismiss the dialog; the close button cancels it.
        contactDialog.setCancelable(false);
        contactDialog.show();
    }


    public static void showPermissionSettingsDialog(Context context, String missingPermission) {
        showPermissionSettingsDialog(context, missingPermission, null);
    }

    public static void showPermissionSettingsDialog(Context context, String missingPermission, String desc) {
        // The message is the permission name, a blank line, then desc, or a default request to
        // enable that permission when desc is null or empty.
        String warnning = missingPermission + "\n\n" + (TextUtils.isEmpty(desc) ? "为了避免影响您的正常使用，请您打开" + missingPermission + "权限" : desc);
        SpannableString spannableString = new SpannableString(warnning);
        // Only the leading permission name, characters 0 to its length, is coloured red.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, missingPermission.length(), 33);

        new AlertDialog.Builder(context).setCancelable(false).setTitle("缺少必要权限").setMessage(spannableString).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }

        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PermissionPageUtils.getInstance().jumpPermissionPage(context);

            }
        }).show();

    }

    /**
     * The context is cast to FragmentActivity for RxPermissions, so any other Context type throws
     * ClassCastException.
     */
    public static void showPermissionDialog(Context context, final String[] permissions, String permission_ch, String desc, OnClickListener onClickListener) {
        RxPermissions rxPermissions;
        rxPermissions = new RxPermissions((FragmentActivity) context);
        boolean granted = true;
        // granted stays true only if every permission is already held; one missing permission
        // makes it false, and an empty array leaves it true so onOkClick runs at once.
        for (String permission : permissions) {
            boolean isGranted = rxPermissions.isGranted(permission);
            if (!isGranted) {
                granted = isGranted;
            }
        }
        if (granted) {
            onClickListener.onOkClick();
            return;
        }
        String warnning = TextUtils.isEmpty(desc) ? "权限申请说明：便于您使用该功能上传您的照片/图片/视频及用于更换头像、意见反馈、保存相册、发布作品/分享、下载与客服沟通等场景中读取和写入相册和文件内容" : desc;
        // With a label, the message is the label, a blank line, then desc or the default text;
        // without a label it lists the raw permission names joined by commas, and desc is not
        // shown.
        String wholeMsg = TextUtils.isEmpty(permission_ch) ? "为了避免影响您的正常使用，请您打开" + TextUtils.join(",", permissions) + "权限" : permission_ch + "\n\n" + warnning;
        SpannableString spannableString = new SpannableString(wholeMsg);

        new AlertDialog.Builder(context).setCancelable(false).setTitle("缺少必要权限").setMessage(spannableString).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onCancelClick();
            }

        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Permissions are requested only after the user confirms; the negative button
                // calls onCancelClick without any request.
                rxPermissions.request(permissions).subscribe(granted -> {
                    if (granted) {
                        onClickListener.onOkClick();
                    } else {
                        // A first refusal only stores the flag; a later refusal with the same
                        // label opens the system permission page. Neither path calls
                        // onCancelClick.
                        if (isRejectPermission(context, permission_ch)) {
                            PermissionPageUtils.getInstance().jumpPermissionPage(context);
                        } else {
                            setRejectPermission(context, permission_ch);
                        }
                    }
                });

            }
        }).show();

    }

    /**
     * The key is the given label, not the manifest permission name, and the value stays false
     * until setRejectPermission has stored it.
     */
    public static boolean isRejectPermission(Context context, String permission) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(permission, false);
    }

    public static void setRejectPermission(Context context, String permission) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(permission, true);
        // commit writes synchronously, so the flag is saved before the method returns.
        editor.commit();
    }


    /**
     * Callback for showPermissionDialog: onOkClick when all permissions are held or granted,
     * onCancelClick when the user chooses the later button.
     */
    public interface OnClickListener {
        void onOkClick();

        void onCancelClick();
    }

}
