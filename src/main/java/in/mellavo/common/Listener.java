package in.mellavo.common;

/**
 * Called back by Util.writeToFileAsync with whether the file was written.
 */
public interface Listener {
    void onComplete(boolean written);
}
