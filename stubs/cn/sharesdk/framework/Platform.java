package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform. No platform client or share service is reachable here: isClientValid() is false
 * and share() keeps the content it was given, then always reports onError to the listener (at once, on the caller's
 * thread).
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private static ShareParams lastShared;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Always false, whereas ShareSDK's is true when the platform's client app is installed.
     */
    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShared = params;
        // ShareSDK's share works in the background and calls its listener later from a worker
        // thread, not before share returns.
        listener.onError(this, ACTION_SHARE, new Throwable(name + ": share service not reachable"));
    }

    /** The content of the last share on any platform, or null. */
    public static ShareParams getLastShared() {
        return lastShared;
    }

    /** The content of one share, kept by key. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) { put("title", title); }
        public void setTitleUrl(String titleUrl) { put("titleUrl", titleUrl); }
        public void setText(String text) { put("text", text); }
        public void setUrl(String url) { put("url", url); }
        public void setImageUrl(String imageUrl) { put("imageUrl", imageUrl); }
        public void setImagePath(String imagePath) { put("imagePath", imagePath); }
        public void setImageData(Bitmap imageData) { put("imageData", imageData); }
        public void setShareType(int shareType) { put("shareType", shareType); }
    }
}
