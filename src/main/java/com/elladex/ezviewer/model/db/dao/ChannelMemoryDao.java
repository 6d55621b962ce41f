/*
 * Offers a lazily created shared instance that inserts, deletes all and queries ChannelMemoryBean
 * rows, logging each result. The instance methods call through the static mChannelMemoryDao
 * instead of this, so getInstance must have created it before any of them run.
 */
package com.elladex.ezviewer.model.db.dao;

import android.content.Context;

import com.elladex.base.db.orm.dao.ABaseDao;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.ChannelMemoryBean;
import com.elladex.ezviewer.model.db.helper.DBInsideHelper;

import java.util.List;

public class ChannelMemoryDao extends ABaseDao<ChannelMemoryBean> {

    private static final boolean debug = true;

    static ChannelMemoryDao mChannelMemoryDao = null;
    /**
     * Zero-length array used only as the monitor that serialises getInstance.
     */
    private static byte[] lock = new byte[0];

    public ChannelMemoryDao(Context mContext) {
        super(new DBInsideHelper(mContext), ChannelMemoryBean.class);
    }

    /**
     * Returns null when no instance exists yet and context is null; after the first creation, the
     * context passed in is ignored.
     */
    public static ChannelMemoryDao getInstance(Context context) {
        synchronized (lock) {
            if (mChannelMemoryDao == null) {
                if (null == context) return null;
                mChannelMemoryDao = new ChannelMemoryDao(context);
            }
            return mChannelMemoryDao;
        }
    }

    //保存数据
    public void saveChannelMemory(List<ChannelMemoryBean> memoryBeans) {
        // Goes through the static field, so on an object built with the public constructor before
        // getInstance has run, this throws NullPointerException.
        KLog.i(debug, KLog.wrapKeyValue("imInsert", mChannelMemoryDao.imInsertList(memoryBeans)));
    }

    //删除数据
    public void deleteChannelMemory() {
        KLog.i(debug, KLog.wrapKeyValue("imDeleteAll", mChannelMemoryDao.imDeleteAll()));
    }

    //查询数据
    public void queryChannelMemory() {
        // The rows are only logged; nothing is returned to the caller.
        List<ChannelMemoryBean> imQueryList = mChannelMemoryDao.imQueryList();
        KLog.i(debug, KLog.wrapKeyValue("imQueryList", imQueryList));
    }
}
