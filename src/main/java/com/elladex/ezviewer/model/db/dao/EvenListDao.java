/*
 * Checks whether a device id still has unread alarm events stored in the EvenListBean table.
 */
package com.elladex.ezviewer.model.db.dao;

import android.content.Context;

import com.elladex.base.db.orm.dao.ABaseDao;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.helper.DBInsideHelper;

import java.util.List;

public class EvenListDao extends ABaseDao<EvenListBean> {
    public EvenListDao(Context context) {
        super(new DBInsideHelper(context), EvenListBean.class);
    }

    public boolean checkData(Context mContext, String selectId) {
        // Selects unread rows for the given uid, newest alertTime first, capped at 50; isRead is
        // compared against the string "false".
        List<EvenListBean> evenListBeans = imQueryList(null, "uid=? and isRead=?", new String[]{selectId, "false"}, null, null, "alertTime desc", "50");
        // True when at least one unread row matched.
        return evenListBeans.size() > 0;
    }
}
