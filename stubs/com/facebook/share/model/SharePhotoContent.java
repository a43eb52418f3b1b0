// Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.share.model): the photos of a photo share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Requires a bitmap on every photo and sets no upper count, while the SDK also takes image URLs
 * and allows at most six photos.
 */
public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        this.photos = new ArrayList<>(builder.photos);
    }

    @Override
    public String invalidReason() {
        if (photos.isEmpty()) {
            return "Must specify at least one Photo in SharePhotoContent.";
        }
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() == null) {
                return "Cannot share a photo without a Bitmap.";
            }
        }
        return null;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
