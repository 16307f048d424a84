package in.mellavo.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a file off the main thread by the rules of Util.writeToFile: the main path, then the
 * backup copy, whose failure does not count. execute(path, backupPath).
 */
public class WriteFileAsync extends AsyncTask<String, Void, Boolean> {
    private final String data;
    private final boolean append;
    private final Listener listener;

    public WriteFileAsync(Context context, String data, boolean append, Listener listener) {
        this.data = data;
        this.append = append;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        try {
            write(paths[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            write(paths[1]);
        } catch (IOException i) {
        }
        return true;
    }

    private void write(String path) throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(path, append));
        out.println(data);
        out.close();
    }

    @Override
    protected void onPostExecute(Boolean written) {
        listener.onComplete(written);
    }
}
