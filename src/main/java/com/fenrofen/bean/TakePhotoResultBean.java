package com.fenrofen.bean;

/**
 * Reply of the video photo upload: {"times": this lesson's failed photos, "res": {"flag": "Y"|"N"}}.
 */
public class TakePhotoResultBean {
    private int times;
    private Res res;

    public int getTimes() {
        return times;
    }

    public Res getRes() {
        return res;
    }

    public static class Res {
        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
