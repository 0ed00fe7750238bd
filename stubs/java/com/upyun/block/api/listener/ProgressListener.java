package com.upyun.block.api.listener;

/**
 * Stand-in for UpYun's block uploader (outside code that cannot be had): told how many bytes went up.
 */
public interface ProgressListener {

    void transferred(long transferedBytes, long totalBytes);
}
