package com.prinevel.kslottery.playslip;

import android.net.Uri;

import com.prinevel.content.ui.ContentPageFragment;

/**
 * The play slip: the content page named in the arguments, opened for the member (argument
 * member_id, sent as the page's member_id parameter).
 */
public class PlaySlipFragment extends ContentPageFragment {

    @Override
    protected void showUrl(String url) {
        String playSlipUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("member_id", requireArguments().getString("member_id")).build().toString();
        super.showUrl(playSlipUrl);
        if (getActivity() instanceof PlaySlipView) {
            ((PlaySlipView) getActivity()).onPlaySlipUrlLoaded(playSlipUrl);
        }
    }
}
