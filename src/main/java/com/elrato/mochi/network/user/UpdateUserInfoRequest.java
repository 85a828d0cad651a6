/*
 * Edits the user's profile. Each setter adds one key to a shared map, and loadDataFromNetwork
 * posts only the keys that were set. Calling a setter twice keeps the last value.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoRequest extends BaseRequest<UpdateUserInfoRequest.Response, UserService> {

    private Map<String, String> info = new HashMap<>();

    public UpdateUserInfoRequest() {
        super(Response.class, UserService.class);
    }

    public void setFace(String face) {
        info.put("face", face);
    }

    public void setName(String name) {
        info.put("name", name);
    }

    public void setDescription(String description) {
        info.put("description", description);
    }

    public void setFee(String fee){
        info.put("fee",fee);
    }

    public void setCity(String city){
        info.put("city",city);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // With no setter called, the request sends nothing and returns null, so callers must
        // handle a null result.
        if (info.size() != 0) {
            return getService().updateUserInfo(info);
        } else
            return null;
    }

    public static class Response  {
        private static final int ERROR_NAME_CONFLICT = -3 ;
        int code;
        boolean success;
        String message;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Here a name clash shows in code, not in a separate errortype field as in
         * RegisterRequest: code -3 means the name is taken.
         */
        public boolean isNameConflict(){
            return code == ERROR_NAME_CONFLICT;
        }

    }
}
