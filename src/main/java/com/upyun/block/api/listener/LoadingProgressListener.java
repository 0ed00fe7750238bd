/*
 * Declares a callback that reports progress as a value against a maximum.
 */
package com.upyun.block.api.listener;

/**
 * 进度监听器
 */
public interface LoadingProgressListener {

    void onProgress(int progressValue, int maxValue);
}
