package video.media.totalvideoconvertor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
