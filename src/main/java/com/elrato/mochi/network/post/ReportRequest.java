package com.elrato.mochi.network.post;

import com.elrato.mochi.network.BaseResponse;

/**
 * Reporting a post: PostService.report answers with this Response.
 */
public class ReportRequest {

    public static class Response extends BaseResponse {
    }
}
