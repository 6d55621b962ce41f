/*
 * Shared base for request models, with a null-or-empty string check and a builder for request
 * parameters. The builder makes an Authorization value from the stored user name and the MD5
 * password, joined by a colon and Base64-encoded as UTF-8 bytes.
 */
package com.elladex.base.mvp.model;

import android.content.Context;
import android.util.Base64;

import com.ab.http.AbRequestParams;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public abstract class BaseModel  {
    /**
     * 判断字符串是否为空
     *
     * @param param
     */
    public static boolean isEmpty(String param) {
        if (param == null) {
            return true;
        }
        if (param.length() == 0) {
            return true;
        }
        return false;
    }

    protected AbRequestParams getPublicParams(Context mContext) {
        String userName = SharedXmlUtil.getInstance(mContext).read("name", null);
        String pwdS = StringUtils.getPassWordAfterMD5(mContext);
        byte[] data = null;
        try {
            // 需要进行Base64传输(该项目的编码都是uft-8的)
            data = (userName + ":" + pwdS).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // base64 编码
        String base64 = Base64.encodeToString(data, Base64.DEFAULT).trim();
        AbRequestParams params = new AbRequestParams();
        params.put("Authorization", base64);
        return params;
    }

}
