/*
 * Home-screen display of a broadcast. It inflates its layout, shows an avatar and HTML text for
 * each item, and opens BroadMsgActivity on a short tap. show and hide do nothing, so clearing
 * relies on BroadcastHelper passing an empty item, which hides the content layout. Touches are
 * intercepted at ACTION_DOWN, so the whole view handles the tap instead of its children.
 */
package com.melnotia.maimai.module.main.broadcast;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.broadcat.BroadcastItem;
import com.melnotia.maimai.ui.glide.GlideHelper;

public class HomeBroadcastView extends FrameLayout implements BroadcastDisplay {

    private static final String TAG = "HomeBroadcastView";
    private View contentLayout;
    private ImageView avatarView;
    private TextView contentText;


    public HomeBroadcastView(Context context) {
        super(context);
        inflateLayout();
    }

    public HomeBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public HomeBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout(){
        final LayoutInflater from = LayoutInflater.from(getContext());
        // Inflates into this view as parent, so the layout's children become children of this
        // FrameLayout.
        from.inflate(R.layout.layout_homebroadcast,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // setBroadcastItem depends on these lookups, which happen here after inflation from XML.
        contentLayout = findViewById(R.id.fl_homebroadcast_content);
        avatarView = (ImageView) findViewById(R.id.iv_homebroadcast_avatar);
        contentText = (TextView) findViewById(R.id.tv_homebroadcast_content);

        contentText.setText("");
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the gesture at DOWN sends every later event to onTouchEvent, and child views,
        // avatarView included, do not receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    long lastTouchTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // DOWN falls through to return true, which keeps the following UP delivered here.
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // a short tap opens the broadcast list
                if (System.currentTimeMillis() - lastTouchTime <= 200){
                    BroadMsgActivity.start(getContext());
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void show() {

    }

    @Override
    public void setBroadcastItem(final BroadcastItem d) {

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TYPE_SYSTEM != d.getBroadcastType()){
                    openUserProfile(d);
                }
            }
        });

        // Visibility follows content alone, not fontContent; the empty item from clearCurrent has
        // content "" and so hides the layout.
        if (TextUtils.isEmpty(d.getContent())){
            contentLayout.setVisibility(GONE);
        }else {
            contentLayout.setVisibility(VISIBLE);
        }

        String content = "";
        // fontContent wins over content; content is used only when fontContent is empty, and if
        // both are empty the text becomes blank.
        if (!TextUtils.isEmpty(d.getFontContent())){
            content = d.getFontContent();
        }else if (!TextUtils.isEmpty(d.getContent())){
            content = d.getContent();
        }
        if (!TextUtils.isEmpty(content)){
            // replaceAll takes a regex, but these patterns have no special characters, so they
            // match literally and case-sensitively: a lowercase "#04dec8" is left unchanged.
            content = content.replaceAll("#04DEC8","#85fff3")
                    .replaceAll("#FFB726","#ffc2c2");
        }
        contentText.setText(Html.fromHtml(content));

        // System items get a fixed icon; every other type loads headPortrait with a placeholder.
        if (d.getBroadcastType() == TYPE_SYSTEM){
            avatarView.setImageResource(R.drawable.ic_broadcast_default);
        }else{
            GlideHelper.loadWithDiskCache(getContext(),avatarView,d.getHeadPortrait(), R.drawable.ic_mine_avatar);
        }
    }


    @Override
    public void hide() {

    }

    private void openUserProfile(BroadcastItem broadcastItem) {
        // The hosting context must be a FragmentActivity, or the cast throws ClassCastException.
        PageLauncher.openUserZone((FragmentActivity) getContext(), broadcastItem.getJumpUid());
    }
}
