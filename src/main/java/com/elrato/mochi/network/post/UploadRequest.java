/*
 * Uploads one file as multipart to the upload endpoint, with setType choosing the bucket query
 * value. The reply is parsed into a Response whose url field the caller reads.
 */
package com.elrato.mochi.network.post;

import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.io.File;

import retrofit.mime.TypedFile;

public class UploadRequest extends BaseRequest<UploadRequest.Response, PostService> {

    private File file;

    private String type;

    public UploadRequest(File file) {
        super(Response.class, PostService.class);
        this.file = file;
        setRetryPolicy(null);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The part is always labelled image/jpeg, whatever the file holds. type is read only here,
        // so setType must be called before execution.
        TypedFile typedFile = new TypedFile("image/jpeg", file);
        return getService().upload(type, typedFile);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        super.setRequestProgressListener(requestProgressListener);
    }

    public static class Response extends BaseResponse {
        public String url;
    }
}
