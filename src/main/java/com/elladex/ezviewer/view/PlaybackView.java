/*
 * Play view that keeps PlayView's init behaviour unchanged and replaces clearView with a method
 * that does nothing.
 */
package com.elladex.ezviewer.view;

import android.content.Context;

import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

public class PlaybackView extends PlayView {

    public PlaybackView(Context context, int mPlayViewId, ChannelInfoBean channelInfoBean) {
        super(context, mPlayViewId, channelInfoBean);
    }

    @Override
    public void init(PlayerWrapper playerWrapper) {
        super.init(playerWrapper);
    }

    @Override
    protected void clearView() {

    }


}
