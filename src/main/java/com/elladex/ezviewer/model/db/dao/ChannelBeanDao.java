/*
 * Reads ChannelBean rows from the database opened through DBInsideHelper, filtered by favorites
 * correlation id and user id.
 */
package com.elladex.ezviewer.model.db.dao;

import android.content.Context;

import com.elladex.base.db.orm.dao.ABaseDao;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.helper.DBInsideHelper;

import java.util.List;

public class ChannelBeanDao extends ABaseDao<ChannelBean> {
    private static final boolean debug = true;

    public ChannelBeanDao(Context context) {
        super(new DBInsideHelper(context), ChannelBean.class);
    }

    public List<ChannelBean> getChannelList(String userId, int favoritesId) {
        // Arguments are bound in placeholder order, so favoritesId, turned into a string, goes to
        // correlationId and userId goes second.
        List<ChannelBean> beans = imQueryList("correlationId=? and userId=?",
                new String[]{favoritesId + "", userId});
        return beans;
    }
}
