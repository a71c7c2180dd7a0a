/*
 * A process-wide singleton that owns the one FrenzyEggDialogFragment placed into
 * R.id.fl_room_toplayout and opens the lottery's secondary dialogs over it. showFragment toggles
 * that fragment in or out, and removeFragment takes it out. Every show*Dialog method uses the
 * FragmentManager of the fragment's current activity and does nothing while the fragment is null
 * or detached. Add and remove transactions commit with commitAllowingStateLoss, so they also run
 * after the activity has saved its state.
 */
package com.melnotia.maimai.lottery.manager;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.melnotia.maimai.lottery.R;
import com.melnotia.maimai.lottery.bean.Hummer;
import com.melnotia.maimai.lottery.fragment.BugHammerDialogFragment;
import com.melnotia.maimai.lottery.fragment.FrenzyEggDialogFragment;
import com.melnotia.maimai.lottery.fragment.FrenzyEggGiftDialogFragment;
import com.melnotia.maimai.lottery.fragment.FrenzyEggHelpDialogFragment;
import com.melnotia.maimai.lottery.fragment.FrenzyEggResultDialogFragment;
import com.melnotia.maimai.lottery.fragment.RankingDialogFragment;

public class FrenzyEggManager {

    private static final String TAG = "FrenzyEggManager";

    private static volatile FrenzyEggManager instance;

    private static final Object LOCK = new Object();

    /**
     * The toggled room fragment; null means it is not shown. It is the only instance field, and
     * every method reads or writes it.
     */
    private FrenzyEggDialogFragment fragment;

    private FrenzyEggManager() {
    }

    /**
     * Same double-checked locking as LotteryApiManager; the volatile field keeps a thread outside
     * the lock from seeing a half-built manager.
     */
    public static FrenzyEggManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FrenzyEggManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the fragment if it is not shown yet, otherwise removes it.
     */
    public void showFragment(FragmentActivity activity) {

        if (activity == null) {
            return;
        }

        // The transaction is begun before the branch but committed only when adding; the remove
        // path opens its own transaction on the fragment's activity.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        if (null == fragment) {
            fragment = FrenzyEggDialogFragment.newInstance();
            // Requires the activity's layout to contain R.id.fl_room_toplayout; the reference is
            // kept so the next call removes it.
            ft.add(R.id.fl_room_toplayout, fragment);
            ft.commitAllowingStateLoss();
        } else {
            removeFragment();
        }

    }

    public void showHelpDialog(Hummer hummer) {

        // The dialog opens in the activity hosting the room fragment rather than one passed in, so
        // it cannot appear while the lottery fragment is hidden.
        if (fragment != null && fragment.getActivity() != null) {
            FrenzyEggHelpDialogFragment helpDialogFragment = FrenzyEggHelpDialogFragment.newInstance(hummer);
            helpDialogFragment.showAllowingStateLoss(fragment.getActivity().getSupportFragmentManager(), "FrenzyEggHelpDialogFragment");
        }

    }

    public void showRankingDialog() {

        if (fragment != null && fragment.getActivity() != null) {
            RankingDialogFragment dialogFragment = RankingDialogFragment.newInstance();
            dialogFragment.showAllowingStateLoss(fragment.getActivity().getSupportFragmentManager(), "RankingDialogFragment");
        }

    }

    public void removeFragment() {

        if (null != fragment && fragment.getActivity() != null) {
            FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            if (null != ft) {
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        }
        // Cleared outside the check, so a fragment whose activity is already gone is also
        // forgotten and the next showFragment adds a new one.
        fragment = null;

    }

    public void showGiftDialog(Hummer hummer) {

        if (fragment != null && fragment.getActivity() != null) {
            FrenzyEggGiftDialogFragment giftDialogFragment = FrenzyEggGiftDialogFragment.newInstance(hummer);
            giftDialogFragment.showAllowingStateLoss(fragment.getActivity().getSupportFragmentManager(), "FrenzyEggGiftDialogFragment");
        }

    }

    public void showResultDialog(int type, Hummer hummer) {

        if (fragment != null && fragment.getActivity() != null) {
            FrenzyEggResultDialogFragment resultDialogFragment = FrenzyEggResultDialogFragment.newInstance(type, hummer);
            resultDialogFragment.showAllowingStateLoss(fragment.getActivity().getSupportFragmentManager(), "FrenzyEggRsultDialogFragment");
        }

    }

    public void showBugHammerDialog(Hummer hummer, int type) {

        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        BugHammerDialogFragment bugHammerDialogFragment = BugHammerDialogFragment.newInstance(hummer, type);
        bugHammerDialogFragment.showAllowingStateLoss(fragment.getActivity().getSupportFragmentManager(), "BugHammerDialogFragment");

    }

    public interface CompletionCallback {

        void onComplete();

    }

}
