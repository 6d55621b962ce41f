/*
 * A plain View with a single Context constructor; it adds no behaviour of its own.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.view.View;

/**
 * 宫格顶部的删除区域。拖动的窗口落在这里即删除；它本身不绘制，删除提示由标题栏显示
 */
public class DeleteDropZoneView extends View {

    public DeleteDropZoneView(Context context) {
        super(context);
    }
}
