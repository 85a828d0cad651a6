/*
 * Wraps the UMShareAPI SDK to sign a user in through QQ, SINA or WEIXIN and hand the result to the
 * app as an OAuthData. auth maps a Platform to a SHARE_MEDIA, calls getPlatformInfo, and turns the
 * SDK callbacks into calls on the caller's AuthListener, showing a toast at each stage.
 * deleteOauth clears a stored SDK authorization, and auth also calls it after an SDK error.
 * OAuthData carries the platform, openid, token, name and face and is Parcelable so it can be
 * passed between Android components. The Activity given to the constructor is the context for
 * every SDK call and toast.
 */
package com.elrato.mochi.core;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class OAuthController {

    /**
     * Receives the outcome of auth. For NONE, PHONE or FAST_PHONE, auth returns before contacting
     * the SDK, so none of these methods runs.
     */
    public interface AuthListener {
        void onComplete(OAuthData authData);
        void onError(Throwable error);
        void onCancel();
    }

    /**
     * Obtained once in the constructor from the activity, and reused by both auth and deleteOauth.
     */
    private final UMShareAPI mShareAPI;
    private Activity mContext;

    public OAuthController(Activity context) {
        mContext = context;
        mShareAPI = UMShareAPI.get(mContext);
    }

    /**
     * 授权
     */
    public void auth(final Platform platform, final AuthListener authListener) {
        // WEIBO maps to SHARE_MEDIA.SINA. Any other unmapped constant returns silently.
        // deleteOauth repeats this mapping, so the two switches must stay in step.
        SHARE_MEDIA shareMedia;
        switch (platform) {
            case QQ: {
                shareMedia = SHARE_MEDIA.QQ;
                break;
            }
            case WEIBO: {
                shareMedia = SHARE_MEDIA.SINA;
                break;
            }
            case WEIXIN: {
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            }
            default: {
                return;
            }
        }

        // The anonymous listener captures platform and authListener. That is why both parameters
        // are final.
        mShareAPI.getPlatformInfo(mContext, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A null map shows a toast and is passed to authListener as an error.
                if (map == null) {
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    authListener.onError(new IllegalStateException("Authorization returned no data"));
                    return;
                }
                // QQ and SINA read the openid from the "uid" entry. The token comes from
                // "access_token", or from "accessToken" when the first is missing or empty. For
                // example, a map holding only accessToken=abc yields token "abc".
                if (share_media == SHARE_MEDIA.QQ) {
                    OAuthData authData = new OAuthData();
                    authData.setPlatform(Platform.QQ);
                    authData.setOpenid(map.get("uid"));

                    String accessToken = map.get("access_token");
                    if (TextUtils.isEmpty(accessToken)) {
                        accessToken = map.get("accessToken");
                    }
                    authData.setAccessToken(accessToken);

                    authListener.onComplete(authData);
                } else if (share_media == SHARE_MEDIA.SINA) {
                    OAuthData authData = new OAuthData();
                    authData.setPlatform(Platform.WEIBO);
                    authData.setOpenid(map.get("uid"));
                    String accessToken = map.get("access_token");
                    if (TextUtils.isEmpty(accessToken)) {
                        accessToken = map.get("accessToken");
                    }
                    authData.setAccessToken(accessToken);

                    authListener.onComplete(authData);
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    // Unlike QQ and SINA, WEIXIN takes the openid from the "openid" entry. It also
                    // fills name from "name" and face from "iconurl", which the other two branches
                    // leave null.
                    String openid = map.get("openid");
                    String accessToken = map.get("access_token");
                    if (TextUtils.isEmpty(accessToken)) {
                        accessToken = map.get("accessToken");
                    }


                    OAuthData authData = new OAuthData();
                    authData.setPlatform(Platform.WEIXIN);
                    authData.setOpenid(openid);
                    authData.setAccessToken(accessToken);
                    authData.setName(map.get("name"));
                    authData.setFace(map.get("iconurl"));

                    authListener.onComplete(authData);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();

                // The listener is told first. Then deleteOauth clears the stored authorization for
                // the platform the caller asked for, which is the captured platform and not the
                // share_media argument.
                authListener.onError(throwable);
                deleteOauth(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
                authListener.onCancel();
            }
        });
    }

    /**
     * 删除授权
     */
    public void deleteOauth(Platform platform) {
        SHARE_MEDIA shareMedia;
        switch (platform) {
            case QQ: {
                shareMedia = SHARE_MEDIA.QQ;
                break;
            }
            case WEIBO: {
                shareMedia = SHARE_MEDIA.SINA;
                break;
            }
            case WEIXIN: {
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            }
            default: {
                return;
            }
        }

        // Without a current authorization there is nothing to delete, so the SDK call is skipped.
        boolean isAuthota = mShareAPI.isAuthorize(mContext, shareMedia);
        if (!isAuthota) {
            return;
        }

        // Every callback is empty, so the caller never learns whether deletion succeeded. The
        // method returns before the SDK finishes.
        mShareAPI.deleteOauth(mContext, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }


    /**
     * Only QQ, WEIBO and WEIXIN are mapped to the SDK. With any other constant, auth and
     * deleteOauth return without doing anything.
     */
    public enum Platform {
        NONE,
        QQ,
        WEIBO,
        WEIXIN,
        PHONE,
        FAST_PHONE
    }

    /**
     * All fields start null and are filled by auth through the setters. Which fields get filled
     * depends on the platform branch taken.
     */
    public static class OAuthData implements Parcelable {
        String openid;
        String access_token;
        Platform platform;
        String name;
        String face;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getAccessToken() {
            return access_token;
        }

        public void setAccessToken(String access_token) {
            this.access_token = access_token;
        }

        public Platform getPlatform() {
            return platform;
        }

        public void setPlatform(Platform platform) {
            this.platform = platform;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The platform is written by its enum name, followed by the four strings. The parcel
            // constructor must read the values in exactly this order, or fields get swapped.
            dest.writeString(platform.name());
            dest.writeString(openid);
            dest.writeString(access_token);
            dest.writeString(name);
            dest.writeString(face);
        }

        public static final Creator<OAuthData> CREATOR = new Creator<OAuthData>() {
            @Override
            public OAuthData createFromParcel(Parcel source) {
                return new OAuthData(source);
            }

            @Override
            public OAuthData[] newArray(int size) {
                return new OAuthData[size];
            }
        };

        private OAuthData(Parcel in) {
            // Platform.valueOf throws IllegalArgumentException if the string is not a current
            // constant name. Renaming a constant therefore breaks reading any parcel written under
            // the old name.
            platform = Platform.valueOf(in.readString());
            openid = in.readString();
            access_token = in.readString();
            name = in.readString();
            face = in.readString();
        }

        public OAuthData() {

        }
    }

}
