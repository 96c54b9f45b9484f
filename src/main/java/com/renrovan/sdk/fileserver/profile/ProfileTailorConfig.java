/*
 * Holds a single byte limit fixed at construction; implementing Serializable lets Intent.putExtra
 * carry it between activities.
 */
package com.renrovan.sdk.fileserver.profile;

import java.io.Serializable;

/**
 * Crop settings passed to ClipImageActivity as the "tailor_config" extra.
 */
public class ProfileTailorConfig implements Serializable {
    /**
     * Largest size of the cropped JPEG, in bytes.
     */
    private final long size;

    public ProfileTailorConfig(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
