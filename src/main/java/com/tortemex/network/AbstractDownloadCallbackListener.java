package com.tortemex.network;

import java.io.File;

/**
 * Adds progress reporting. Success with a String is left empty, so subclasses only handle the File
 * result.
 */
public abstract class AbstractDownloadCallbackListener implements ICallbackListener<File> {

    /**
     * 返回下载进度
     * 
     * @param progress 下载的整体进度。
     * @param total   文件的总大小。
     */
   public abstract void onProgress(long progress, long total);
   
   /**
    * 下载成功时的不需要回掉，实现成空方法
    */
   public void onSuccess(String result) {}
}
