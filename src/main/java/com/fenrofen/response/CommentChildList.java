/*
 * Holds the typed response to a comment query. The standard JSON-RPC jsonrpc and id fields sit
 * beside a result holding one comment record and a list of child replies. Each nested class is a
 * plain data holder, so nothing is parsed, computed or validated on the way in or out. Callers
 * walk getResult, then getCOne or getResChild.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.List;

public class CommentChildList extends Response {

    /**
     * Protocol version string echoed by the server, kept as received.
     */
    private String jsonrpc;
    private ResultBean result;
    /**
     * Request id echoed back by the server, kept as a string like the id sent in the request
     * params.
     */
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
     * Pairs a single comment, held in cOne, with its list of reply records, held in resChild.
     */
    public static class ResultBean {

        private COneBean cOne;
        /**
         * Can be null or empty when the response carries no replies, so callers must check it
         * before iterating.
         */
        private List<ResChildBean> resChild;

        /**
         * The accessor pair is named COne while the field is cOne, so any tool that maps by
         * accessor name sees the property with that capitalisation.
         */
        public COneBean getCOne() {
            return cOne;
        }

        public void setCOne(COneBean cOne) {
            this.cOne = cOne;
        }

        public List<ResChildBean> getResChild() {
            return resChild;
        }

        public void setResChild(List<ResChildBean> resChild) {
            this.resChild = resChild;
        }

        /**
         * One comment record. Its ids, text and times are all kept as raw strings from the
         * response.
         */
        public static class COneBean {

            private String partyId;
            private String parentId;
            private String context;
            /**
             * Time of the comment, stored as a string with no date parsing here.
             */
            private String cTime;
            /**
             * Typed Object rather than String, so it can hold whatever JSON value arrives,
             * including null or a non-string. Callers must check the type before use, unlike the
             * String field of the same name in ResChildBean.
             */
            private Object ansPartyId;
            private String cId;
            private String qdId;
            /**
             * Server-side update stamp, held as an unparsed string.
             */
            private String lastUpdatedStamp;

            public String getPartyId() {
                return partyId;
            }

            public void setPartyId(String partyId) {
                this.partyId = partyId;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public String getCTime() {
                return cTime;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
            }

            public Object getAnsPartyId() {
                return ansPartyId;
            }

            public void setAnsPartyId(Object ansPartyId) {
                this.ansPartyId = ansPartyId;
            }

            public String getCId() {
                return cId;
            }

            public void setCId(String cId) {
                this.cId = cId;
            }

            public String getQdId() {
                return qdId;
            }

            public void setQdId(String qdId) {
                this.qdId = qdId;
            }

            public String getLastUpdatedStamp() {
                return lastUpdatedStamp;
            }

            public void setLastUpdatedStamp(String lastUpdatedStamp) {
                this.lastUpdatedStamp = lastUpdatedStamp;
            }
        }

        /**
         * One reply in the child list. Beside the ids, text and time it also carries display names
         * for the writer and for the answered party.
         */
        public static class ResChildBean {

            private String practitionerName;
            private String qdId;
            /**
             * Display name matching ansPartyId, so replies can be shown without a further lookup.
             */
            private String ansPractitionerName;
            private String parentId;
            private String cTime;
            private String partyId;
            /**
             * Declared as String here, whereas COneBean declares the same key as Object. Code
             * reading both types has to handle them differently.
             */
            private String ansPartyId;
            private String cId;
            private String context;

            public String getPractitionerName() {
                return practitionerName;
            }

            public void setPractitionerName(String practitionerName) {
                this.practitionerName = practitionerName;
            }

            public String getQdId() {
                return qdId;
            }

            public void setQdId(String qdId) {
                this.qdId = qdId;
            }

            public String getAnsPractitionerName() {
                return ansPractitionerName;
            }

            public void setAnsPractitionerName(String ansPractitionerName) {
                this.ansPractitionerName = ansPractitionerName;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getCTime() {
                return cTime;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
            }

            public String getPartyId() {
                return partyId;
            }

            public void setPartyId(String partyId) {
                this.partyId = partyId;
            }

            public String getAnsPartyId() {
                return ansPartyId;
            }

            public void setAnsPartyId(String ansPartyId) {
                this.ansPartyId = ansPartyId;
            }

            public String getCId() {
                return cId;
            }

            public void setCId(String cId) {
                this.cId = cId;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }
        }
    }
}
