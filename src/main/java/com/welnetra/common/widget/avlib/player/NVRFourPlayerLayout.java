/*
 * Shows four NVRItemPlayer views from one layout and tracks which of them is current. All three
 * constructors run initView, which finds the four players, makes this layout their click listener
 * and selects the first one. A click then moves both the border and currentPlayer to the tapped
 * player. getCurrentPlayer returns the player last selected, which is the first one until any tap.
 */
package com.welnetra.common.widget.avlib.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.welnetra.common.R;

/**
 * Fixed four-player grid inflated from layout_nvr_player. Exactly one player carries the selection
 * border at a time.
 */
public class NVRFourPlayerLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * initView fills these in layout order, and the array size of four matches the four ids it
     * looks up.
     */
    private NVRItemPlayer[] players = new NVRItemPlayer[4];
    private NVRItemPlayer currentPlayer;

    public NVRFourPlayerLayout(Context context) {
        super(context);
        initView(context);
    }

    public NVRFourPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NVRFourPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        CommonViewHolder helper = CommonViewHolder.createFromInflater(ctx, R.layout.layout_nvr_player, this);
        players[0] = (NVRItemPlayer) helper.getView(R.id.NVR_Player1);
        players[1] = (NVRItemPlayer) helper.getView(R.id.NVR_Player2);
        players[2] = (NVRItemPlayer) helper.getView(R.id.NVR_Player3);
        players[3] = (NVRItemPlayer) helper.getView(R.id.NVR_Player4);

        // Clicks are matched by view id in onClick, so the four player ids in the layout must
        // differ.
        for (NVRItemPlayer player : players) {
            player.setOnClickListener(this);
        }
        // The first player is selected until another is clicked.
        currentPlayer = players[0];
        currentPlayer.showBorder();
    }

    @Override
    public void onClick(View v) {
        // Every border is hidden first, and then only the player whose id matches the clicked view
        // shows it again. Only the players are given this listener, so v is always one of them and
        // exactly one border is left on.
        for (NVRItemPlayer player : players) {
            player.hideBorder();
            if (player.getId() == v.getId()) {
                currentPlayer = player;
                player.showBorder();
            }
        }
    }

    public NVRItemPlayer getCurrentPlayer() {
        return currentPlayer;
    }
}
