package peltefen.magicphotolab.imaging.loader;

/**
 * Told whether ImageLoader could put a picture on its view.
 */
public interface LoadCallback {
    void onSuccess();

    void onError();
}
