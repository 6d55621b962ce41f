package com.elladex.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 依附在某个按钮旁边的弹出框（PopupWindow），由调用者控制显示和关闭
 */
public class PopUpDialog {

    /**
     * 显示在 anchor 的上方，水平居中
     */
    public static final int TYPE_ABOVE = 1;
    /**
     * 显示在 anchor 的左边，垂直居中
     */
    public static final int TYPE_LEFT = 2;

    private int rootViewId;
    private View anchorView;
    private int type;
    private Activity activity;
    private View popView;
    private PopupWindow popupWindow;

    /**
     * @param rootViewId 所在界面根布局的 id
     * @param layoutId   弹出框的布局
     * @param anchorView 依附的 View
     * @param type       TYPE_ABOVE 或 TYPE_LEFT
     * @param width      宽，可为 LayoutParams.WRAP_CONTENT
     * @param height     高，可为 LayoutParams.WRAP_CONTENT
     */
    public PopUpDialog(int rootViewId, int layoutId, View anchorView, int type, int width, int height, Activity activity) {
        this.rootViewId = rootViewId;
        this.anchorView = anchorView;
        this.type = type;
        this.activity = activity;
        popView = activity.getLayoutInflater().inflate(layoutId, null);
        popupWindow = new PopupWindow(popView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getPopView() {
        return popView;
    }

    public void showPopUpWindow() {
        popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popWidth = popView.getMeasuredWidth();
        int popHeight = popView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        int x;
        int y;
        if (type == TYPE_LEFT) {
            x = location[0] - popWidth;
            y = location[1] + anchorView.getHeight() / 2 - popHeight / 2;
        } else {
            x = location[0] + anchorView.getWidth() / 2 - popWidth / 2;
            y = location[1] - popHeight;
        }
        popupWindow.showAtLocation((View) activity.findViewById(rootViewId), Gravity.NO_GRAVITY, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 给弹出框中的多个 View 设置同一个点击监听
     */
    public void setOnClickListener(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            View view = popView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
