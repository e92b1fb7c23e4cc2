/*
 * Holds the typed response for a comment list. The result holds resCom entries, each pairing one
 * parent comment with its list of child replies. Callers read getResult, then getResCom, then each
 * entry's getResParentres and getResChild. Every class here is a plain getter and setter holder
 * with no parsing or checks.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 */
public class CommentListRoot extends Response {

    /**
     * Fixed serialization id for the outer class. Changing it makes previously serialized
     * instances fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -4806300590024775991L;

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
     * Wraps the list of comment entries. resCom may be null or empty when no comments are
     * returned, so callers must check it before iterating.
     */
    public static class ResultBean {
        private List<ResComBean> resCom;

        public List<ResComBean> getResCom() {
            return resCom;
        }

        public void setResCom(List<ResComBean> resCom) {
            this.resCom = resCom;
        }

        /**
         * One entry in the list, made of the top-level comment and the replies grouped under it.
         */
        public static class ResComBean {

            private ResParentresBean resParentres;
            /**
             * Can be null or empty for a comment without replies.
             */
            private List<ResChildBean> resChild;

            public ResParentresBean getResParentres() {
                return resParentres;
            }

            public void setResParentres(ResParentresBean resParentres) {
                this.resParentres = resParentres;
            }

            public List<ResChildBean> getResChild() {
                return resChild;
            }

            public void setResChild(List<ResChildBean> resChild) {
                this.resChild = resChild;
            }

            /**
             * The only nested class here that declares Serializable. It can therefore be
             * serialized on its own, for example to hand a single parent comment to another
             * component, without the rest of the tree.
             */
            public static class ResParentresBean implements Serializable {

                /**
                 * Own fixed serialization id. Changing it breaks reading any ParentresBean data
                 * serialized under the earlier value.
                 */
                private static final long serialVersionUID = -3551757476688627912L;

                /**
                 * Writer's display name, shown beside partyId.
                 */
                private String practitionerName;
                private String partyId;
                private String context;
                private String parentId;
                /**
                 * Comment time as a raw string, with no date parsing done here.
                 */
                private String cTime;
                private String cId;
                /**
                 * Kept as a String, unlike the Object-typed field of the same name in
                 * CommentChildList.COneBean.
                 */
                private String ansPartyId;
                private String qdId;

                public String getPractitionerName() {
                    return practitionerName;
                }

                public void setPractitionerName(String practitionerName) {
                    this.practitionerName = practitionerName;
                }

                public String getPartyId() {
                    return partyId;
                }

                public void setPartyId(String partyId) {
                    this.partyId = partyId;
                }

                public String getContext() {
                    return context;
                }

                public void setContext(String context) {
                    this.context = context;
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

                public String getCId() {
                    return cId;
                }

                public void setCId(String cId) {
                    this.cId = cId;
                }

                public String getAnsPartyId() {
                    return ansPartyId;
                }

                public void setAnsPartyId(String ansPartyId) {
                    this.ansPartyId = ansPartyId;
                }

                public String getQdId() {
                    return qdId;
                }

                public void setQdId(String qdId) {
                    this.qdId = qdId;
                }
            }

            /**
             * One reply record. It adds ansPractitionerName, the display name of the answered
             * party, which the parent bean does not have.
             */
            public static class ResChildBean {

                /**
                 * Display name paired with ansPartyId, so a reply can name whom it answers without
                 * another lookup.
                 */
                private String ansPractitionerName;
                private String practitionerName;
                private String parentId;
                private String ansPartyId;
                private String context;
                /**
                 * Reply time as an unparsed string.
                 */
                private String cTime;
                private String partyId;
                private String cId;
                private String qdId;

                public String getAnsPractitionerName() {
                    return ansPractitionerName;
                }

                public void setAnsPractitionerName(String ansPractitionerName) {
                    this.ansPractitionerName = ansPractitionerName;
                }

                public String getPractitionerName() {
                    return practitionerName;
                }

                public void setPractitionerName(String practitionerName) {
                    this.practitionerName = practitionerName;
                }

                public String getParentId() {
                    return parentId;
                }

                public void setParentId(String parentId) {
                    this.parentId = parentId;
                }

                public String getAnsPartyId() {
                    return ansPartyId;
                }

                public void setAnsPartyId(String ansPartyId) {
                    this.ansPartyId = ansPartyId;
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

                public String getPartyId() {
                    return partyId;
                }

                public void setPartyId(String partyId) {
                    this.partyId = partyId;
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
            }
        }
    }
}
