/*
 * Sends a phone-binding request through UserService and returns its typed reply. The constructor
 * fixes the phone number, setVerifyCode is called before the request runs, and loadDataFromNetwork
 * puts both into a form map for getService().bindPhone. The reply's Data can be written to and
 * read from a Parcel so it can travel between screens.
 */
package com.elrato.mochi.network.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number to the signed-in account, proved by the SMS code. When the number already
 * belongs to another account the reply has code 400 and data describes that account.
 */
public class BindPhoneRequest extends BaseRequest<BindPhoneRequest.Response, UserService> {

    private String phone;
    /**
     * Stays null until setVerifyCode runs; if it is still null when the request loads, the map
     * holds null under verify_code.
     */
    private String verifyCode;

    public BindPhoneRequest(String phone) {
        super(Response.class, UserService.class);
        this.phone = phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The key names are what the service call receives, so renaming one changes the request
        // that is sent.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verify_code", verifyCode);
        return getService().bindPhone(params);
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    /**
     * The account behind a phone number, also returned by the account bind call with a new
     * authorization. Carried to ChangeBindPhoneActivity as an extra, so it is Parcelable.
     */
    public static class Data implements Parcelable {
        private User user;
        private String phone;
        private int gold_number;
        private int course_number;
        private int coupon_number;
        private String authorization;

        public User getUser() {
            return user;
        }

        public String getPhone() {
            return phone;
        }

        public int getGold_number() {
            return gold_number;
        }

        public int getCourse_number() {
            return course_number;
        }

        public int getCoupon_number() {
            return coupon_number;
        }

        public String getAuthorization() {
            return authorization;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor exactly, because a Parcel is read
            // back by position; a new field has to be added at the same place in both.
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.phone);
            dest.writeInt(this.gold_number);
            dest.writeInt(this.course_number);
            dest.writeInt(this.coupon_number);
            dest.writeString(this.authorization);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            // The User class loader is passed so the nested Parcelable can be rebuilt; a null user
            // written by writeParcelable reads back as null.
            this.user = in.readParcelable(User.class.getClassLoader());
            this.phone = in.readString();
            this.gold_number = in.readInt();
            this.course_number = in.readInt();
            this.coupon_number = in.readInt();
            this.authorization = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
