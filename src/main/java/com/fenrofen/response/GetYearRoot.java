/*
 * Holds the typed response listing available years. The result carries tyYearList, whose items add
 * a local selected flag beside the year fields. Callers read getResult and then getTyYearList, and
 * can mark items with setSelected, for example to highlight the chosen year in a list.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.List;

/**
 * 获取年份接口
 */
public class GetYearRoot extends Response {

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
     * Wraps the year list; tyYearList may be null or empty when the response holds no years.
     */
    public static class ResultBean {

        private List<YearListBean> tyYearList;

        public List<YearListBean> getTyYearList() {
            return tyYearList;
        }

        public void setTyYearList(List<YearListBean> tyYearList) {
            this.tyYearList = tyYearList;
        }

        /**
         * One year entry. Its year, id and stamp are kept as strings with no parsing.
         */
        public static class YearListBean {

            private String lastUpdatedStamp;
            /**
             * The year value is kept as a string, so any numeric comparison needs an explicit
             * parse by the caller.
             */
            private String tyYear;
            private String tyId;

            /**
             * Starts false on every new item and changes only through setSelected. The isSelected
             * and setSelected accessor names follow the boolean bean pattern for a property called
             * selected.
             */
            private boolean isSelected=false;

            public String getLastUpdatedStamp() {
                return lastUpdatedStamp;
            }

            public void setLastUpdatedStamp(String lastUpdatedStamp) {
                this.lastUpdatedStamp = lastUpdatedStamp;
            }

            public String getTyYear() {
                return tyYear;
            }

            public void setTyYear(String tyYear) {
                this.tyYear = tyYear;
            }

            public String getTyId() {
                return tyId;
            }

            public void setTyId(String tyId) {
                this.tyId = tyId;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }
        }
    }
}
