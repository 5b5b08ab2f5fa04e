/*
 * Saves and loads small text files by name in the app's private files directory. writeFile
 * replaces a file's whole content. readFile returns that content as one string, or "" when the
 * file is absent, so an absent file and an empty one look the same to callers.
 */
package app.update;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

    /**
     * 写方法
     */
    public void writeFile(Context context,String fileName, String data)  throws IOException{
        // The path is the context's files directory plus the given name, so both methods reach the
        // same file for the same name.
        String filePath = context.getFilesDir().getAbsolutePath()
                + File.separator + fileName;
        File distFile = new File(filePath);
        if (!distFile.exists()) {
            distFile.createNewFile();
        }
        FileOutputStream outStream = null;
        try {
            // Opening without append truncates the file, so the new data replaces everything
            // stored before.
            outStream = new FileOutputStream(filePath);
            outStream.write(data.getBytes());
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * 读方法
     */
    public String readFile(Context context,String fileName) throws IOException {
        String filePath = context.getFilesDir().getAbsolutePath()
                + File.separator + fileName;
        File distFile = new File(filePath);
        if (!distFile.exists()) {
            return "";
        }
        // 存在
        StringBuffer contentBuffer = new StringBuffer();
        int length = 0;
        byte[] buf = new byte[1024];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            // Each pass reads up to 1024 bytes and appends them, until read reports end of stream
            // with -1.
            while ((length = fileInputStream.read(buf)) > 0) {
                contentBuffer.append(new String(buf, 0, length, "utf-8"));
            }
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }

        return contentBuffer.toString();
    }
}
