package in.mellavo.common;

/**
 * Called back by Util.readFileContentsAsync with the file's contents ("" when there are none).
 */
public interface Consumer {
    void accept(String data);
}
