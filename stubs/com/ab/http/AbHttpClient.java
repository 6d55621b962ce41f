/*
 * Stand-in for com.ab.http.AbHttpClient of the AndBase library, which no package registry
 * serves. The project calls only the static convertStreamToString; AbHttpUtil also uses it to
 * read every reply.
 */
package com.ab.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbHttpClient {

    /**
     * 把输入流读成 UTF-8 字符串，读完后不关闭流
     */
    public static String convertStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
