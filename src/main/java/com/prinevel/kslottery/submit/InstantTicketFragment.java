package com.prinevel.kslottery.submit;

import com.talrotia.PlayOnKS.R;

/**
 * Manual entry: the instant tab of the ticket entry screen.
 */
public class InstantTicketFragment extends TicketEntryFragment {

    @Override
    protected String getCodeName() {
        return "instant_ticket";
    }

    @Override
    protected int getHintResId() {
        return R.string.instant_code_hint;
    }
}
