/*
 * Pan-tilt panel with focus buttons, bound by AndroidAnnotations. The generated subclass inflates
 * the layout, fills the @ViewById fields and routes clicks and touches to the annotated methods.
 * Touches on the panel and presses on the focus buttons go to a PlayView that the caller supplies
 * through setGestureListenner. Tapping the click view posts an event on the app's event bus.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.fenrora.airplayer.PlayView;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.focus_yuntai)
public class FocusYunTai extends RelativeLayout {

    private Context mContext;
    @ViewById(R.id.imageViewup)
    public View up;
    @ViewById(R.id.imageView5)
    public View leftdown;
    @ViewById(R.id.imageView3)
    public View leftup;
    @ViewById(R.id.imageView4)
    public View rightup;
    @ViewById(R.id.imageViewright)
    public View right;
    @ViewById(R.id.imageViewdown)
    public View down;
    @ViewById(R.id.imageView6)
    public View rightdown;
    @ViewById(R.id.imageViewleft)
    public View left;
    /**
     * Receives every forwarded touch and focus command; it stays null until setGestureListenner is
     * called.
     */
    private PlayView mPlayView;
    public FocusYunTai(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FocusYunTai(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public FocusYunTai(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Runs after the generated subclass has bound the views.
     */
    @AfterViews
    void initViews() {
        iniTheme(mContext);
    }

    void iniTheme(Context context) {

    }

    /**
     * Must be called before the panel gets touches or focus presses, since onTouchEvent and
     * clickFocusBtn both call into mPlayView.
     */
    public void setGestureListenner(PlayView playView){
        mPlayView = playView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value comes from PlayView, so PlayView decides whether this panel keeps the
        // gesture.
        return mPlayView.onTouchEvent(event);
    }

    @Click(R.id.clickView)
    void clickYunTaiView(){
        // event code that closes the focus PTZ panel
        EventBusUtil.getInstance().post(new ViewMessage(57446, null));
    }
    @Touch({R.id.imageViewDelete,R.id.imageViewAdd})
    void clickFocusBtn(View v, MotionEvent event){
        // Only DOWN, UP and CANCEL act. DOWN starts focusing for the pressed button's id and UP or
        // CANCEL stops it, so every DOWN needs a matching UP or CANCEL to end the action.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuntai_focus_pressed));
                // Passing the button's own id lets PlayView tell the add button from the delete
                // button. stopFocusPlus gets the same id on release.
                mPlayView.setFocusPlus(v.getId());

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuntai_focus_unpressed));
                mPlayView.stopFocusPlus(v.getId());
                break;
        }

    }

}
