/*
 * Reads a UTF-8 text file from the app's assets into one string.
 */
package cn.pellera.android.app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取 assets 下的json文件
 */
public class AppJsonFileReader {

    /**
     * @return 文件内容，读取失败时返回空字符串
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators and lines are joined with nothing between them,
                // so the returned text has no line breaks.
                sb.append(line);
            }
        } catch (IOException e) {
            // If the open fails the result is empty; a failure partway through returns whatever
            // lines were read before it.
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream; the reader is null only when open
            // failed, and then there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
