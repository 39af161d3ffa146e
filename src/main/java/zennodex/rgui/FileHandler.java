/*
 * Reads, overwrites and appends UTF-8 text in app-private files named by the PATH_ constants,
 * through the Context given at construction. loadValue tells a missing file (empty string) apart
 * from a read failure (null). Write failures are printed and not rethrown.
 */
package zennodex.rgui;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Values kept on the device, one private file per PATH_ name.
 */
public class FileHandler {

    public static String PATH_ID = "user_id";
    public static String PATH_KEY_LOG = "key_log";
    public static String PATH_NETWORK_FINISH = "network_finish";

    public Context context;

    public FileHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when nothing was saved under the path, as KeyRecorder.sendLog sends the stored
     * text ahead of its batch without a check.
     */
    public String loadValue(String path) {
        // Try-with-resources closes the stream on every path, the early returns included.
        try (FileInputStream in = context.openFileInput(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop copies 4096-byte chunks until read reports end of stream, so a file of any
            // length is read whole.
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveValue(String path, String value) {
        write(path, value, Context.MODE_PRIVATE);
    }

    public void appendValue(String path, String value) {
        write(path, value, Context.MODE_APPEND);
    }

    /**
     * MODE_PRIVATE empties the file before writing and MODE_APPEND adds to its end; either mode
     * creates the file when it does not exist.
     */
    void write(String path, String value, int mode) {
        try (FileOutputStream out = context.openFileOutput(path, mode)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
