package com.prinevel.kslottery.submit;

import com.talrotia.PlayOnKS.R;

/**
 * Manual entry: the draw tab of the ticket entry screen.
 */
public class DrawTicketFragment extends TicketEntryFragment {

    @Override
    protected String getCodeName() {
        return "draw_ticket";
    }

    @Override
    protected int getHintResId() {
        return R.string.draw_code_hint;
    }
}
