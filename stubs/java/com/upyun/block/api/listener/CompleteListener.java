package com.upyun.block.api.listener;

/**
 * Stand-in for UpYun's block uploader (outside code that cannot be had): told how the upload ended.
 */
public interface CompleteListener {

    void result(boolean isComplete, String result, String error);
}
