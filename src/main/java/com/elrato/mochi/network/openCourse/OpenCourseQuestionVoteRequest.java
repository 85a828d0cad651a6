/*
 * Sends a vote on a question. The Params given to the constructor go to the service's getVote
 * call, and the reply is a bare BaseResponse with no extra data.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/**
 课堂提问中给课堂提问投票接口
 **/
public class OpenCourseQuestionVoteRequest extends BaseRequest<BaseResponse,OpenCourseService> {

    private Params params;

    public OpenCourseQuestionVoteRequest(Params params) {
        super(BaseResponse.class, OpenCourseService.class);
        this.params = params;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().getVote(params);
    }

    /**
     * question_id stays null and is_vote stays false until their setters run; the request sends
     * whatever they hold when it loads.
     */
    public static class Params {

        private String question_id;
        private boolean is_vote;

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public void setIs_vote(boolean is_vote) {
            this.is_vote = is_vote;
        }
    }
}
