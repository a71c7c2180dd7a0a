/*
 * A dialog announcing an eliminated player by avatar and name. newInstance puts the user info into
 * the fragment arguments, onCreate reads it back, and onActivityCreated sizes the window and fills
 * the views. Keeping the data in the arguments lets it survive recreation of the fragment.
 */
package com.melnotia.maimai.tarot.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.notify.TarotUserInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;

public class TarotLoserDialog extends BaseDialogFragment
{
    private static final String KEY_LOSER = "LoserUserInfo";

    /**
     * Null when there were no arguments or no stored value. In that case the views keep the
     * layout's defaults.
     */
    private TarotUserInfo userInfo;

    /**
     * Stores the user info as a Serializable argument rather than in a field, so the framework can
     * restore it.
     */
    public static TarotLoserDialog newInstance(TarotUserInfo userInfo)
    {
        TarotLoserDialog dialog = new TarotLoserDialog();

        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_LOSER, userInfo);
        dialog.setArguments(arguments);

        return dialog;
    }

    private void initView()
    {
        ImageView loserAvatar = findViewById(R.id.iv_tarot_loser_avatar);
        TextView loserName = findViewById(R.id.tv_tarot_loser_name);

        if (userInfo != null)
        {
            // Loads the avatar URL with disk caching, using the default avatar resource as the
            // placeholder.
            GlideHelper.loadWithDiskCache(getContext(), loserAvatar, userInfo.avatar, R.mipmap.tarot_ic_default_avatar);

            // The nickname is substituted into the elimination format string.
            loserName.setText(ResourceUtils.getString(R.string.tarot_who_is_eliminated, new Object[]{userInfo.nickname}));
        }
    }

    private void initWindow()
    {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        layoutParams.gravity = Gravity.CENTER;

        // The window is 202dp wide with wrapped height, centred, with a transparent background and
        // half dimming.
        layoutParams.width = ResourceUtils.dpToPx(getContext(), 202);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initWindow();
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Guards against the fragment being created without newInstance.
        if (getArguments() != null)
        {
            userInfo = (TarotUserInfo) getArguments().getSerializable(KEY_LOSER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.tarot_dialog_loser, container, false);
    }
}
