/*
 * Models the reply for a practice answer sheet: jsonrpc and id echo the request, and result holds
 * one entry per question plus the right and wrong totals. Values are read through getters after
 * parsing.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.List;

/**
 * 练习答题卡：每道题一项（whetheRight 为 Y、N 或空），以及答对、答错数
 */
public class AnswerSheetRoot extends Response {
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
         * One entry per question, each holding the question id and its whetheRight mark.
         */
        private List<ListBean> list;
        private int right;
        private int wrong;

        public List<ListBean> getList() {
            return list;
        }

        public int getRight() {
            return right;
        }

        public int getWrong() {
            return wrong;
        }

        public static class ListBean {
            private String qdId;
            /**
             * The only value with a setter, so a caller can change a question's mark after
             * parsing. The right and wrong totals are not recounted when it changes.
             */
            private String whetheRight;

            public String getQdId() {
                return qdId;
            }

            public String getWhetheRight() {
                return whetheRight;
            }

            public void setWhetheRight(String whetheRight) {
                this.whetheRight = whetheRight;
            }
        }
    }
}
