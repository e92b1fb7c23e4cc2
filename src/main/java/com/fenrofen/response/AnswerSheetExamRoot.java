/*
 * Models the reply for an exam's answer sheet, which has the same per-question entries as the
 * practice sheet plus totals. The classes have only getters, so their values come from parsing the
 * reply.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.List;

/**
 * 考试答题卡：试卷每道题一项（与练习答题卡同类），以及答对、答错数
 */
public class AnswerSheetExamRoot extends Response {
    private String jsonrpc;
    private String id;
    private ResultBean result;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public String getId() {
        return id;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Reuses the practice sheet's entry type, so code that draws per-question marks can take
         * either sheet. The key here is res, not list.
         */
        private List<AnswerSheetRoot.ResultBean.ListBean> res;
        private int right;
        private int wrong;

        public List<AnswerSheetRoot.ResultBean.ListBean> getRes() {
            return res;
        }

        public int getRight() {
            return right;
        }

        public int getWrong() {
            return wrong;
        }
    }
}
