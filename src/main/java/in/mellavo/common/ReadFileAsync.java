package in.mellavo.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.Scanner;

/**
 * Reads a file off the main thread by the rules of Util.readFileContents: the main path, or the
 * backup copy when the main file is missing. execute(path, backupPath).
 */
public class ReadFileAsync extends AsyncTask<String, Void, String> {
    private final Consumer consumer;

    public ReadFileAsync(Context context, Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    protected String doInBackground(String... paths) {
        try {
            File file = new File(paths[0]);
            if (!file.exists()) {
                file = new File(paths[1]);
            }
            if (file.exists()) {
                try (Scanner scanner = new Scanner(file)) {
                    return scanner.useDelimiter("\\A").next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String data) {
        consumer.accept(data);
    }
}
