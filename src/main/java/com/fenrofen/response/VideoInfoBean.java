/*
 * Holds a JSON-RPC-style reply whose result wraps one DataBean made of a course record, a record
 * for one video, a watch-history record, numeric totals, text time markers and a list of video
 * entries with status text. Every type is a getter/setter holder with no logic, so objects and
 * lists that are never set stay null and numbers stay 0. Data is reached only downward, from
 * VideoInfoBean to ResultBean to DataBean to the nested types. The single video and each list
 * entry use two separate classes with identical fields, so a value of one type cannot be passed
 * where the other is expected.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.List;

/**
 * Extends Response so an instance can be passed wherever a Response is expected.
 */
public class VideoInfoBean extends Response {

    private String jsonrpc;
    private String id;
    /**
     * result stays null until set; reaching any video field goes through getResult().getData() and
     * then a nested getter, and each step can return null.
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
         * This extra level puts the payload two steps below the envelope: result first, then data.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            private CoursesOndeBean coursesOnde;
            /**
             * coursesOnde, videoInformationOne and watchHistory are single objects, not lists, so
             * one reply carries at most one of each, and each is null when never set.
             */
            private VideoInformationOneBean videoInformationOne;
            private WatchHistoryBean watchHistory;
            /**
             * totalClassHours is a float while lastWatchEndTime is a double, so arithmetic mixing
             * them widens the float to double; both read 0 when never set.
             */
            private float totalClassHours;
            private double lastWatchEndTime;
            /**
             * videoRecordUpdateTiming and timePointStr are Strings; nothing here parses them, so
             * callers must convert them before using them as numbers or times.
             */
            private String videoRecordUpdateTiming;
            private String timePointStr;
            /**
             * videoList keeps entries in the order they were given; nothing here sorts them by
             * videoOrder.
             */
            private List<VideoListBean> videoList;

            public double getLastWatchEndTime() {
                return lastWatchEndTime;
            }

            public void setLastWatchEndTime(double lastWatchEndTime) {
                this.lastWatchEndTime = lastWatchEndTime;
            }

            public String getVideoRecordUpdateTiming() {
                return videoRecordUpdateTiming;
            }

            public void setVideoRecordUpdateTiming(String videoRecordUpdateTiming) {
                this.videoRecordUpdateTiming = videoRecordUpdateTiming;
            }

            public CoursesOndeBean getCoursesOnde() {
                return coursesOnde;
            }

            public void setCoursesOnde(CoursesOndeBean coursesOnde) {
                this.coursesOnde = coursesOnde;
            }

            public float getTotalClassHours() {
                return totalClassHours;
            }

            public void setTotalClassHours(float totalClassHours) {
                this.totalClassHours = totalClassHours;
            }

            public VideoInformationOneBean getVideoInformationOne() {
                return videoInformationOne;
            }

            public void setVideoInformationOne(VideoInformationOneBean videoInformationOne) {
                this.videoInformationOne = videoInformationOne;
            }

            public WatchHistoryBean getWatchHistory() {
                return watchHistory;
            }

            public void setWatchHistory(WatchHistoryBean watchHistory) {
                this.watchHistory = watchHistory;
            }

            public String getTimePointStr() {
                return timePointStr;
            }

            public void setTimePointStr(String timePointStr) {
                this.timePointStr = timePointStr;
            }

            public List<VideoListBean> getVideoList() {
                return videoList;
            }

            /**
             * setVideoList stores the given list itself, so later changes to that list show
             * through getVideoList.
             */
            public void setVideoList(List<VideoListBean> videoList) {
                this.videoList = videoList;
            }

            /**
             * Course record; courseOrder is its only numeric field and reads 0 when never set,
             * while every id, title and stamp stays a String.
             */
            public static class CoursesOndeBean {

                private String coursesTitle;
                private String lastUpdatedStamp;
                /**
                 * transportCoursesId also appears in VideoInformationOneBean and VideoOneBean;
                 * nothing here checks that the three values match.
                 */
                private String transportCoursesId;
                private String transportLearningId;
                private String frontCover;
                private String coursesProfile;
                private int courseOrder;

                public String getFrontCover() {
                    return frontCover;
                }

                public void setFrontCover(String frontCover) {
                    this.frontCover = frontCover;
                }

                public String getTransportCoursesId() {
                    return transportCoursesId;
                }

                public void setTransportCoursesId(String transportCoursesId) {
                    this.transportCoursesId = transportCoursesId;
                }

                public String getTransportLearningId() {
                    return transportLearningId;
                }

                public void setTransportLearningId(String transportLearningId) {
                    this.transportLearningId = transportLearningId;
                }

                public String getCoursesTitle() {
                    return coursesTitle;
                }

                public void setCoursesTitle(String coursesTitle) {
                    this.coursesTitle = coursesTitle;
                }

                public String getLastUpdatedStamp() {
                    return lastUpdatedStamp;
                }

                public void setLastUpdatedStamp(String lastUpdatedStamp) {
                    this.lastUpdatedStamp = lastUpdatedStamp;
                }


                public String getCoursesProfile() {
                    return coursesProfile;
                }

                public void setCoursesProfile(String coursesProfile) {
                    this.coursesProfile = coursesProfile;
                }

                public int getCourseOrder() {
                    return courseOrder;
                }

                public void setCourseOrder(int courseOrder) {
                    this.courseOrder = courseOrder;
                }
            }

            /**
             * Record for the single video; it has the same nine fields as
             * VideoListBean.VideoOneBean but is a separate class, so moving data between them
             * needs a field-by-field copy.
             */
            public static class VideoInformationOneBean {

                private String lastUpdatedStamp;
                /**
                 * The ids are Strings, so comparing them with ids from other records needs equals
                 * rather than ==.
                 */
                private String transportVideoId;
                private String videoCover;
                private String videoLink;
                private String transportCoursesId;
                /**
                 * videoDuration is a float, so it holds only about seven significant digits, and
                 * it reads 0 when never set, so dividing by it needs a zero check first.
                 */
                private float videoDuration;
                /**
                 * videoOrder reads 0 when never set, the same value as an explicit position of 0.
                 */
                private int videoOrder;
                private String videoTitle;
                private String videoProfile;

                public String getVideoLink() {
                    return videoLink;
                }

                public void setVideoLink(String videoLink) {
                    this.videoLink = videoLink;
                }

                public int getVideoOrder() {
                    return videoOrder;
                }

                public void setVideoOrder(int videoOrder) {
                    this.videoOrder = videoOrder;
                }

                public String getVideoTitle() {
                    return videoTitle;
                }

                public void setVideoTitle(String videoTitle) {
                    this.videoTitle = videoTitle;
                }

                public String getLastUpdatedStamp() {
                    return lastUpdatedStamp;
                }

                public void setLastUpdatedStamp(String lastUpdatedStamp) {
                    this.lastUpdatedStamp = lastUpdatedStamp;
                }

                public String getVideoCover() {
                    return videoCover;
                }

                public void setVideoCover(String videoCover) {
                    this.videoCover = videoCover;
                }

                public String getTransportVideoId() {
                    return transportVideoId;
                }

                public void setTransportVideoId(String transportVideoId) {
                    this.transportVideoId = transportVideoId;
                }

                public String getVideoProfile() {
                    return videoProfile;
                }

                public void setVideoProfile(String videoProfile) {
                    this.videoProfile = videoProfile;
                }

                public String getTransportCoursesId() {
                    return transportCoursesId;
                }

                public void setTransportCoursesId(String transportCoursesId) {
                    this.transportCoursesId = transportCoursesId;
                }

                public float getVideoDuration() {
                    return videoDuration;
                }

                public void setVideoDuration(float videoDuration) {
                    this.videoDuration = videoDuration;
                }
            }

            /**
             * Watch record for one video; firstTimePic and firstPicMatch are typed String, but the
             * second and third pic fields are Object, so whatever value is set there is kept as is
             * and has to be cast before use.
             */
            public static class WatchHistoryBean {
                private String videoWatchRecordId;
                private String firstTimePic;
                private String lastUpdatedStamp;
                private String createTime;
                /**
                 * finishOrNot is text rather than a boolean, so callers compare its string value.
                 */
                private String finishOrNot;
                /**
                 * This transportVideoId and the one in VideoInformationOneBean are separate
                 * Strings; nothing here checks that the history and the video record share an id.
                 */
                private String transportVideoId;
                /**
                 * takePhotoTimes is stored as given; nothing here limits it or ties it to how many
                 * of the first, second and third pic fields are filled.
                 */
                private int takePhotoTimes;
                private String partyId;
                private String firstPicMatch;
                /**
                 * watchLength is a double and totalViewingTime a float, stored separately; nothing
                 * here sums them or keeps one in step with the other.
                 */
                private double watchLength;
                private Object secondTimePic;
                private Object secondPicMatch;
                private Object thirdPicMatch;
                private Object thirdTimePic;
                private float totalViewingTime;

                public String getTransportVideoId() {
                    return transportVideoId;
                }

                public void setTransportVideoId(String transportVideoId) {
                    this.transportVideoId = transportVideoId;
                }

                public String getLastUpdatedStamp() {
                    return lastUpdatedStamp;
                }

                public void setLastUpdatedStamp(String lastUpdatedStamp) {
                    this.lastUpdatedStamp = lastUpdatedStamp;
                }

                /**
                 * The Object-typed getters return the stored reference uncast, so a caller
                 * expecting a String should check instanceof first to avoid a ClassCastException.
                 */
                public Object getSecondPicMatch() {
                    return secondPicMatch;
                }

                public void setSecondPicMatch(Object secondPicMatch) {
                    this.secondPicMatch = secondPicMatch;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public String getFinishOrNot() {
                    return finishOrNot;
                }

                public void setFinishOrNot(String finishOrNot) {
                    this.finishOrNot = finishOrNot;
                }

                public int getTakePhotoTimes() {
                    return takePhotoTimes;
                }

                public void setTakePhotoTimes(int takePhotoTimes) {
                    this.takePhotoTimes = takePhotoTimes;
                }

                public String getPartyId() {
                    return partyId;
                }

                public void setPartyId(String partyId) {
                    this.partyId = partyId;
                }

                public String getFirstTimePic() {
                    return firstTimePic;
                }

                public void setFirstTimePic(String firstTimePic) {
                    this.firstTimePic = firstTimePic;
                }

                public Object getSecondTimePic() {
                    return secondTimePic;
                }

                public void setSecondTimePic(Object secondTimePic) {
                    this.secondTimePic = secondTimePic;
                }

                public Object getThirdPicMatch() {
                    return thirdPicMatch;
                }

                public void setThirdPicMatch(Object thirdPicMatch) {
                    this.thirdPicMatch = thirdPicMatch;
                }

                public String getVideoWatchRecordId() {
                    return videoWatchRecordId;
                }

                public void setVideoWatchRecordId(String videoWatchRecordId) {
                    this.videoWatchRecordId = videoWatchRecordId;
                }

                public String getFirstPicMatch() {
                    return firstPicMatch;
                }

                public void setFirstPicMatch(String firstPicMatch) {
                    this.firstPicMatch = firstPicMatch;
                }


                public Object getThirdTimePic() {
                    return thirdTimePic;
                }

                public void setThirdTimePic(Object thirdTimePic) {
                    this.thirdTimePic = thirdTimePic;
                }

                public float getTotalViewingTime() {
                    return totalViewingTime;
                }

                public void setTotalViewingTime(float totalViewingTime) {
                    this.totalViewingTime = totalViewingTime;
                }

                public double getWatchLength() {
                    return watchLength;
                }

                public void setWatchLength(double watchLength) {
                    this.watchLength = watchLength;
                }
            }

            /**
             * One entry of videoList; schedule and status are free text beside the nested video
             * record, and no enum or range limits their values.
             */
            public static class VideoListBean {

                private String schedule;
                private String status;
                /**
                 * The underscore in video_One carries into getVideo_One/setVideo_One, and the
                 * JavaBeans property name keeps the same spelling, video_One.
                 */
                private VideoOneBean video_One;

                public VideoOneBean getVideo_One() {
                    return video_One;
                }

                public void setVideo_One(VideoOneBean video_One) {
                    this.video_One = video_One;
                }

                public String getSchedule() {
                    return schedule;
                }

                public void setSchedule(String schedule) {
                    this.schedule = schedule;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                /**
                 * Has the same fields and types as VideoInformationOneBean but is a distinct class
                 * nested under VideoListBean, so changing one shape leaves the other unchanged.
                 */
                public static class VideoOneBean {

                    private String lastUpdatedStamp;
                    private String transportVideoId;
                    private String videoCover;
                    private String videoLink;
                    private String transportCoursesId;
                    /**
                     * videoDuration and videoOrder are primitives here too and read 0.0 and 0 when
                     * never set.
                     */
                    private float videoDuration;
                    private int videoOrder;
                    private String videoTitle;
                    private String videoProfile;

                    public String getVideoCover() {
                        return videoCover;
                    }

                    public void setVideoCover(String videoCover) {
                        this.videoCover = videoCover;
                    }

                    public String getVideoTitle() {
                        return videoTitle;
                    }

                    public void setVideoTitle(String videoTitle) {
                        this.videoTitle = videoTitle;
                    }

                    public String getLastUpdatedStamp() {
                        return lastUpdatedStamp;
                    }

                    public void setLastUpdatedStamp(String lastUpdatedStamp) {
                        this.lastUpdatedStamp = lastUpdatedStamp;
                    }


                    /**
                     * The link is returned as stored; nothing here checks that it is a valid
                     * address.
                     */
                    public String getVideoLink() {
                        return videoLink;
                    }

                    public void setVideoLink(String videoLink) {
                        this.videoLink = videoLink;
                    }

                    public String getTransportVideoId() {
                        return transportVideoId;
                    }

                    public void setTransportVideoId(String transportVideoId) {
                        this.transportVideoId = transportVideoId;
                    }

                    public int getVideoOrder() {
                        return videoOrder;
                    }

                    public void setVideoOrder(int videoOrder) {
                        this.videoOrder = videoOrder;
                    }

                    public float getVideoDuration() {
                        return videoDuration;
                    }

                    public void setVideoDuration(float videoDuration) {
                        this.videoDuration = videoDuration;
                    }

                    /**
                     * Each entry carries its own transportCoursesId; nothing here checks it
                     * against the one in CoursesOndeBean.
                     */
                    public String getTransportCoursesId() {
                        return transportCoursesId;
                    }

                    public void setTransportCoursesId(String transportCoursesId) {
                        this.transportCoursesId = transportCoursesId;
                    }

                    public String getVideoProfile() {
                        return videoProfile;
                    }

                    public void setVideoProfile(String videoProfile) {
                        this.videoProfile = videoProfile;
                    }
                }
            }
        }
    }
}
