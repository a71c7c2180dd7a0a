/*
 * In-room banner for broadcasts. setBroadcastItem makes it visible, picks the avatar and text by
 * broadcastType, and slides it in from the left; hide cancels the slide and makes it invisible.
 * Items that carry a room or web jump get underlined, white, clickable text and the go icon.
 * Clicks go through onItemClicked to a chat room, a web page or BroadMsgActivity. User message
 * broadcasts are ignored. On attach, the banner moves to the chat notice container's screen Y.
 */
package com.melnotia.maimai.module.main.broadcast;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.broadcat.BroadcastItem;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.MarqueTextView;

public class RoomBroadcastView extends RelativeLayout implements BroadcastDisplay {

    ImageView avatarView;

    MarqueTextView contentText;

    View goIcon;

    /**
     * Null means the next setBroadcastItem starts a new slide; non-null means this show cycle has
     * already slid in.
     */
    ObjectAnimator slideAnimator = null;

    public RoomBroadcastView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public RoomBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public RoomBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an Activity context is searched for the container; otherwise the banner keeps its
        // layout position.
        if (getContext() instanceof Activity) {
            final View d = ((Activity) getContext()).findViewById(R.id.view_chat_notice_container);
            if (d != null) {
                // align vertically with the chat notice container
                d.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        // Posting to the container lets it finish layout before its location is
                        // read; location[1] is its top edge in screen pixels.
                        d.getLocationOnScreen(location);
                        RoomBroadcastView.this.setY(location[1]);
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (slideAnimator != null) {
            // Cancelling stops a slide still running on a detached view, and clearing the field
            // makes the next item slide again.
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageView) findViewById(R.id.header_image);

        contentText = (MarqueTextView) findViewById(R.id.bd_content);

        goIcon = findViewById(R.id.go_icon);

        // Default click before any item arrives; setBroadcastItem replaces it with an
        // item-specific listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadMsgActivity.start(getContext());
            }
        });
    }

    @Override
    public void show() {

    }

    @Override
    public void setBroadcastItem(final BroadcastItem d) {
        Logger.withTag(BroadcastHelper.TAG).log("broadcastItem: %s", d);
        // User message broadcasts return before anything changes, leaving the banner as it was;
        // this is the same test as BroadcastHelper.isUserBroadcast.
        if (d.getBroadcastType() == TYPE_USER && USER_TYPE_MESSAGE == d.getUserBroadcastType()){
            return;
        }

        // Undoes the INVISIBLE set by hide.
        setVisibility(VISIBLE);
        // Replaced for each item, so a click always acts on the latest item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(d);
            }
        });
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-system items open a profile, using jumpUid.
                if (TYPE_SYSTEM != d.getBroadcastType()) {
                    openUserProfile(d);
                }
            }
        });

        if (d.getBroadcastType() == TYPE_SYSTEM) {
            // A system item with no room or web jump shows plain text and hides the go icon.
            if (JUMP_TYPE_ROOM != d.getJumpType()
                    && JUMP_TYPE_WEB != d.getJumpType()) {
                contentText.setText(Html.fromHtml(d.getContent()));
                goIcon.setVisibility(GONE);
            } else {
                setJumpContent(d);
            }
            avatarView.setImageResource(R.drawable.bd_avatar_system);
        } else if (d.getBroadcastType() == TYPE_USER) {
            // User items use the system avatar as placeholder while headPortrait loads, and they
            // never show the go icon.
            GlideHelper.loadWithDiskCache(getContext(), avatarView, d.getHeadPortrait(), R.drawable.bd_avatar_system);
            contentText.setText(Html.fromHtml(d.getContent()));
            goIcon.setVisibility(GONE);
        } else if (d.getBroadcastType() == TYPE_GIFT){
            GlideHelper.loadWithDiskCache(getContext(),avatarView,d.getHeadPortrait(),R.drawable.ic_mine_avatar);
            setJumpContent(d);
        } else if (d.getBroadcastType() == TYPE_FOLLOW){
            GlideHelper.loadWithDiskCache(getContext(),avatarView,d.getHeadPortrait(),R.drawable.ic_mine_avatar);
            setJumpContent(d);
        } else if (d.getBroadcastType() == TYPE_NOTICE){
            GlideHelper.loadWithDiskCache(getContext(),avatarView,d.getHeadPortrait(),R.drawable.ic_mine_avatar);
            setJumpContent(d);
        } else if (d.getBroadcastType() == TYPE_ACTIVITY){
            GlideHelper.loadWithDiskCache(getContext(),avatarView,d.getHeadPortrait(),R.drawable.ic_mine_avatar);
            setJumpContent(d);
        } else {
            // Unknown types show plain text with no avatar change.
            contentText.setText(Html.fromHtml(d.getContent()));
            goIcon.setVisibility(GONE);
        }

        // The slide runs once per show cycle, because hide() and detach null the animator so the
        // next item slides again. It moves from -getWidth() to -SizeUtils.dp2px(3.0F) over 600 ms. Before the
        // first layout getWidth() is 0, so the slide starts from 0.
        if (slideAnimator == null) {
            slideAnimator = ObjectAnimator.ofFloat(this,"translationX", -getWidth(), -SizeUtils.dp2px(3.0F));
            slideAnimator.setDuration(600);
            slideAnimator.start();
        }

    }

    private void setJumpContent(final BroadcastItem d){
        // All spans cover the whole text: underline, white colour and a click that runs
        // onItemClicked, so any tap on the text follows the item's jump.
        SpannableString content = new SpannableString(Html.fromHtml(d.getContent()));

        content.setSpan(new UnderlineSpan(),0,content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.white)),0,content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
            public void onClick(View view) {
                onItemClicked(d);
            }
        };
        content.setSpan(clickableSpan,0,content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(content);
        // The go icon is shown only for jump-style items.
        goIcon.setVisibility(VISIBLE);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        final LayoutInflater from = LayoutInflater.from(context);
        // Inflates layout_broadcastview into this view; onFinishInflate then looks up the
        // children.
        from.inflate(R.layout.layout_broadcastview, this);
    }

    @Override
    public void hide() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // INVISIBLE rather than GONE keeps the banner in layout, so getWidth stays measured for
        // the next slide.
        setVisibility(INVISIBLE);
        slideAnimator = null;
    }

    private void onItemClicked(BroadcastItem item) {
        // System items follow jumpType: room enters roomId, web opens jumpUrl, and anything else
        // opens the broadcast list. Other non-user types enter roomId, and user items do nothing
        // here.
        if (TYPE_SYSTEM == item.getBroadcastType()){
            if (JUMP_TYPE_ROOM == item.getJumpType()){
                openChatRoom(item);
            }else if (JUMP_TYPE_WEB == item.getJumpType()){
                // The empty string is passed as the page title argument, with jumpUrl as the
                // address.
                PageLauncher.openWebPage((FragmentActivity) getContext(),"",item.getJumpUrl(),null);
            }else {
                BroadMsgActivity.start(getContext());
            }
        }else if (item.getBroadcastType() != TYPE_USER){
            openChatRoom(item);
        }
    }

    private void openChatRoom(BroadcastItem broadcastItem) {
        // The context must be a FragmentActivity; the room comes from roomId.
        ChatRoomHelper.enterRoom((FragmentActivity) getContext(), broadcastItem.getRoomId());
    }

    private void openUserProfile(BroadcastItem broadcastItem) {
        PageLauncher.openUserZone((FragmentActivity) getContext(), broadcastItem.getJumpUid());
    }
}
