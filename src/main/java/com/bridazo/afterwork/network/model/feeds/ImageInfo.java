package com.bridazo.afterwork.network.model.feeds;

import com.bridazo.afterwork.network.model.ApiResponse;

/**
 * An uploaded image: the key it is stored under and its size in pixels.
 */
public class ImageInfo {

    public String key;

    /**
     * Width and height stay 0 when the response leaves them out.
     */
    public long width;

    public long height;

    public static class Response extends ApiResponse<ImageInfo> {
    }
}
