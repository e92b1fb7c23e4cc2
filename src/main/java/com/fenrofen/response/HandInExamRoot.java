/*
 * Holds the typed response returned after an exam is handed in. The result carries three int
 * counts, a first score string, a learning id, and a nested res record of the test session.
 * Callers read getResult and then its counts or getRes. Every class is a plain data holder, and no
 * values are checked or derived here.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

/**
 * 交卷接口
 */
public class HandInExamRoot extends Response {

    private String jsonrpc;
    private ResultBean result;
    private String id;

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

    /**
     * Groups the submission summary. The counts are ints, while the score and ids stay strings.
     */
    public static class ResultBean {

        /**
         * Detail record of the handed-in test. It may be null if the response omits it, so callers
         * should check it before reading.
         */
        private ResBean res;
        /**
         * The counts are primitive ints, so a count never set stays at the Java default 0 rather
         * than null, and callers cannot tell a missing count from zero.
         */
        private int qwtCount;
        private int recordCount;
        /**
         * The field name starts with a capital letter, unlike its neighbours, while its accessors
         * use the usual AllCount property form.
         */
        private int AllCount;
        /**
         * Kept as a string rather than a number. To show 85 as a score, the caller parses it, and
         * a non-numeric value would throw on parsing.
         */
        private String firstScore;
        private String transportLearningId;

        public ResBean getRes() {
            return res;
        }

        public void setRes(ResBean res) {
            this.res = res;
        }

        public int getQwtCount() {
            return qwtCount;
        }

        public void setQwtCount(int qwtCount) {
            this.qwtCount = qwtCount;
        }


        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public int getAllCount() {
            return AllCount;
        }

        /**
         * The parameter allCount differs in case from the field AllCount, so the bare assignment
         * reaches the field without this.
         */
        public void setAllCount(int allCount) {
            AllCount = allCount;
        }

        public String getFirstScore() {
            return firstScore;
        }

        public void setFirstScore(String firstScore) {
            this.firstScore = firstScore;
        }

        public String getTransportLearningId() {
            return transportLearningId;
        }

        public void setTransportLearningId(String transportLearningId) {
            this.transportLearningId = transportLearningId;
        }

        /**
         * Session record of the handed-in test. Every value, including times, elapsed length and
         * score, is held as a raw string exactly as the response supplies it.
         */
        public static class ResBean {

            private String tId;
            private String srId;
            /**
             * Start and end times are unparsed strings; any duration must be worked out by the
             * caller after parsing both.
             */
            private String tstartTime;
            private String tendTime;
            private String effective;
            /**
             * Elapsed value as given by the server, not computed from tstartTime and tendTime
             * here.
             */
            private String elapsed;
            private String tsType;
            /**
             * Score as a string, parsed by the caller when a number is needed.
             */
            private String reScore;
            private String partyId;
            private String lastUpdatedStamp;

            /**
             * The accessors are named TId for the field tId, and SrId follows the same
             * capitalisation pattern.
             */
            public String getTId() {
                return tId;
            }

            public void setTId(String tId) {
                this.tId = tId;
            }

            public String getSrId() {
                return srId;
            }

            public void setSrId(String srId) {
                this.srId = srId;
            }

            public String getTstartTime() {
                return tstartTime;
            }

            public void setTstartTime(String tstartTime) {
                this.tstartTime = tstartTime;
            }

            public String getTendTime() {
                return tendTime;
            }

            public void setTendTime(String tendTime) {
                this.tendTime = tendTime;
            }

            public String getEffective() {
                return effective;
            }

            public void setEffective(String effective) {
                this.effective = effective;
            }

            public String getElapsed() {
                return elapsed;
            }

            public void setElapsed(String elapsed) {
                this.elapsed = elapsed;
            }

            public String getTsType() {
                return tsType;
            }

            public void setTsType(String tsType) {
                this.tsType = tsType;
            }

            public String getReScore() {
                return reScore;
            }

            public void setReScore(String reScore) {
                this.reScore = reScore;
            }

            public String getPartyId() {
                return partyId;
            }

            public void setPartyId(String partyId) {
                this.partyId = partyId;
            }

            public String getLastUpdatedStamp() {
                return lastUpdatedStamp;
            }

            public void setLastUpdatedStamp(String lastUpdatedStamp) {
                this.lastUpdatedStamp = lastUpdatedStamp;
            }
        }
    }
}
