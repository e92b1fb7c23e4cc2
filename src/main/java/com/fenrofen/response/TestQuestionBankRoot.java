/*
 * Holds a second JSON-RPC-style reply with jsonrpc, id and a ResultBean whose items reuse
 * QuestionBankRoot.ResultBean.ResListBean, so each item has the same cqOne, option list and
 * isCorrect/isSubmit defaults as in that class. Next to the items, ResultBean keeps one SrOneBean
 * with numeric and text settings and a tId string, and unlike QuestionBankRoot it has no count
 * field. All types are plain holders, so fields that are never set stay null or zero.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.List;

public class TestQuestionBankRoot extends Response {

    private String jsonrpc;
    private String id;
    private ResultBean result;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * The item type is the one from QuestionBankRoot, so the same instances can sit in either
         * reply's list without being copied.
         */
        private List<QuestionBankRoot.ResultBean.ResListBean> resList;
        private SrOneBean srOne;
        /**
         * This tId sits at result level and is separate from the tId that each item's CqOneBean
         * holds; nothing here keeps the two equal.
         */
        private String tId;

        public String gettId() {
            return tId;
        }

        public void settId(String tId) {
            this.tId = tId;
        }

        public List<QuestionBankRoot.ResultBean.ResListBean> getResList() {
            return resList;
        }

        public void setResList(List<QuestionBankRoot.ResultBean.ResListBean> resList) {
            this.resList = resList;
        }

        public SrOneBean getSrOne() {
            return srOne;
        }

        public void setSrOne(SrOneBean srOne) {
            this.srOne = srOne;
        }

        public static class SrOneBean {

            private String srId;
            private String lastUpdatedStamp;
            private String transportLearningId;
            /**
             * exemTime and titleCount are primitive ints and read 0 when never set, while pasScore
             * is a String and has to be parsed before any numeric comparison.
             */
            private int exemTime;
            private String pasScore;
            private int titleCount;

            public String getPasScore() {
                return pasScore;
            }

            public void setPasScore(String pasScore) {
                this.pasScore = pasScore;
            }

            public String getSrId() {
                return srId;
            }

            public void setSrId(String srId) {
                this.srId = srId;
            }

            public String getLastUpdatedStamp() {
                return lastUpdatedStamp;
            }

            public void setLastUpdatedStamp(String lastUpdatedStamp) {
                this.lastUpdatedStamp = lastUpdatedStamp;
            }

            public String getTransportLearningId() {
                return transportLearningId;
            }

            public void setTransportLearningId(String transportLearningId) {
                this.transportLearningId = transportLearningId;
            }

            public int getExemTime() {
                return exemTime;
            }

            public void setExemTime(int exemTime) {
                this.exemTime = exemTime;
            }

            public int getTitleCount() {
                return titleCount;
            }

            public void setTitleCount(int titleCount) {
                this.titleCount = titleCount;
            }
        }
    }
}
