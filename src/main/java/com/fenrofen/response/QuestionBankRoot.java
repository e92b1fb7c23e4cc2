/*
 * Holds a JSON-RPC-style reply: the top level keeps the jsonrpc and id strings and one ResultBean,
 * which carries a count and a list of ResListBean items. Each item pairs one CqOneBean record
 * (title, answer, userAnswer, analysis and several id strings) with a list of OptionListBean
 * records, plus two boolean flags that start with fixed defaults. All types are plain
 * getter/setter holders with no checks, so any field or list that is never set stays null, zero or
 * at its initializer. TestQuestionBankRoot reuses ResListBean, so a change to that type reaches
 * both replies.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.List;

/**
 * Extends Response so an instance can be passed wherever a Response is expected; the envelope
 * fields below are this class's own.
 */
public class QuestionBankRoot extends Response {

    private String jsonrpc;
    private String id;
    /**
     * result stays null until setResult is called, so a chain such as getResult().getResList()
     * needs a null check at each step.
     */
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
         * count is kept apart from resList and nothing here ties it to resList.size(), so a reply
         * may report count 5 while carrying fewer items; an unset count reads 0.
         */
        private int count;
        /**
         * resList stays null rather than empty when never set, so a loop over getResList() needs a
         * null check first.
         */
        private List<ResListBean> resList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ResListBean> getResList() {
            return resList;
        }

        public void setResList(List<ResListBean> resList) {
            this.resList = resList;
        }

        public static class ResListBean {

            /**
             * iscollect is kept as a String, not a boolean, so callers compare its text rather
             * than test a flag.
             */
            private String iscollect;
            private CqOneBean cqOne;
            private List<OptionListBean> optionList;
            /**
             * Every instance made by the default constructor starts with isCorrect true and
             * isSubmit false, and these values stay until setCorrect or setSubmit changes them, so
             * an item nobody has marked reads as correct and not submitted.
             */
            private boolean isCorrect = true;
            private boolean isSubmit = false;
            public CqOneBean getCqOne() {
                return cqOne;
            }

            public void setCqOne(CqOneBean cqOne) {
                this.cqOne = cqOne;
            }

            public String getIscollect() {
                return iscollect;
            }

            /**
             * The pair isCorrect()/setCorrect names the JavaBeans property correct while the field
             * is named isCorrect, and isSubmit()/setSubmit below give submit against isSubmit;
             * code that goes through accessors and code that reads fields will see different names
             * for the same value.
             */
            public boolean isCorrect() {
                return isCorrect;
            }

            public boolean isSubmit() {
                return isSubmit;
            }

            public void setSubmit(boolean submit) {
                isSubmit = submit;
            }

            public void setCorrect(boolean correct) {
                isCorrect = correct;
            }

            public void setIscollect(String iscollect) {
                this.iscollect = iscollect;
            }

            /**
             * setOptionList stores the given list itself, not a copy, so later changes made
             * through either reference show in both.
             */
            public List<OptionListBean> getOptionList() {
                return optionList;
            }

            public void setOptionList(List<OptionListBean> optionList) {
                this.optionList = optionList;
            }

            /**
             * One choice record for an item; it holds its own qdId next to optionId, and optionRes
             * and noteDeatil are plain text that nothing here checks.
             */
            public static class OptionListBean {

                private String qdId;
                private String optionId;
                /**
                 * lastUpdatedStamp is kept as a String; nothing here parses it into a time.
                 */
                private String lastUpdatedStamp;
                private String noteDeatil;
                private String optionRes;

                public String getQdId() {
                    return qdId;
                }

                public void setQdId(String qdId) {
                    this.qdId = qdId;
                }

                public String getOptionId() {
                    return optionId;
                }

                public void setOptionId(String optionId) {
                    this.optionId = optionId;
                }

                public String getLastUpdatedStamp() {
                    return lastUpdatedStamp;
                }

                public void setLastUpdatedStamp(String lastUpdatedStamp) {
                    this.lastUpdatedStamp = lastUpdatedStamp;
                }

                public String getOptionRes() {
                    return optionRes;
                }

                public void setOptionRes(String optionRes) {
                    this.optionRes = optionRes;
                }

                public String getNoteDeatil() {
                    return noteDeatil;
                }

                public void setNoteDeatil(String noteDeatil) {
                    this.noteDeatil = noteDeatil;
                }
            }

            /**
             * Record for one item; every field except qdorder is a String, including whetheRight
             * and ansTime, so those values are stored and returned as text.
             */
            public static class CqOneBean {

                private String tId;
                private String partyId;
                private String srId;
                private String whetheRight;
                private String ansTime;
                private String qdPic;
                private String title;
                private String cpDesc;
                private String qdType;
                private String cpId;
                /**
                 * qdorder is a primitive int, so an unset value reads 0 and cannot be told apart
                 * from an explicit 0.
                 */
                private int qdorder;
                private String bulidTime;
                private String transportLearningId;
                private String analysis;
                private String quesDiff;
                private String qdId;
                /**
                 * answer and userAnswer are separate Strings; this class never compares them and
                 * has no link to the isCorrect flag on the ResListBean that holds it.
                 */
                private String answer;
                private String userAnswer;
                private String rtId;

                public String getRtId() {
                    return rtId;
                }

                public void setRtId(String rtId) {
                    this.rtId = rtId;
                }

                public String getUserAnswer() {
                    return userAnswer;
                }

                public void setUserAnswer(String userAnswer) {
                    this.userAnswer = userAnswer;
                }

                /**
                 * The accessors gettId/settId keep the lowercase t after get and set, so the
                 * JavaBeans property name is tId, which matches the field.
                 */
                public String gettId() {
                    return tId;
                }

                public void settId(String tId) {
                    this.tId = tId;
                }

                public String getPartyId() {
                    return partyId;
                }

                public void setPartyId(String partyId) {
                    this.partyId = partyId;
                }

                public String getSrId() {
                    return srId;
                }

                public void setSrId(String srId) {
                    this.srId = srId;
                }

                public String getWhetheRight() {
                    return whetheRight;
                }

                public void setWhetheRight(String whetheRight) {
                    this.whetheRight = whetheRight;
                }

                public String getAnsTime() {
                    return ansTime;
                }

                public void setAnsTime(String ansTime) {
                    this.ansTime = ansTime;
                }

                public String getQdPic() {
                    return qdPic;
                }

                public void setQdPic(String qdPic) {
                    this.qdPic = qdPic;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCpDesc() {
                    return cpDesc;
                }

                public void setCpDesc(String cpDesc) {
                    this.cpDesc = cpDesc;
                }

                public String getQdType() {
                    return qdType;
                }

                public void setQdType(String qdType) {
                    this.qdType = qdType;
                }

                public String getCpId() {
                    return cpId;
                }

                public void setCpId(String cpId) {
                    this.cpId = cpId;
                }

                public int getQdorder() {
                    return qdorder;
                }

                public void setQdorder(int qdorder) {
                    this.qdorder = qdorder;
                }

                public String getBulidTime() {
                    return bulidTime;
                }

                public void setBulidTime(String bulidTime) {
                    this.bulidTime = bulidTime;
                }

                public String getTransportLearningId() {
                    return transportLearningId;
                }

                public void setTransportLearningId(String transportLearningId) {
                    this.transportLearningId = transportLearningId;
                }

                public String getAnalysis() {
                    return analysis;
                }

                public void setAnalysis(String analysis) {
                    this.analysis = analysis;
                }

                public String getQuesDiff() {
                    return quesDiff;
                }

                public void setQuesDiff(String quesDiff) {
                    this.quesDiff = quesDiff;
                }

                public String getQdId() {
                    return qdId;
                }

                public void setQdId(String qdId) {
                    this.qdId = qdId;
                }

                public String getAnswer() {
                    return answer;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }
            }
        }
    }
}
