package in.mellavo.pspn;

import android.os.Environment;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;
import in.mellavo.Util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Data shared between the maker's games on one device: each writes into a common folder of the
 * shared storage, and keeps what the others shared in its own storage.
 */
public class XPromoUtil {
    private static final String SHARED_FOLDER = "in.mellavo";

    public static void shareDataBetweenGames(String data, String filename) {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), SHARED_FOLDER);
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(folder, filename));
            out.write(data.getBytes());
            out.close();
        } catch (Exception e) {
            Log.e(PSPNGameSpecific.TAG, "Failed to share " + filename);
            PSPNGameSpecific.logException(e);
        }
    }

    public static void gettingSharedData(String fileType, String data) {
        Util.saveFileAs(fileType, data.getBytes());
    }
}
