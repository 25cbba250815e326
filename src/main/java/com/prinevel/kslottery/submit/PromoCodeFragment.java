package com.prinevel.kslottery.submit;

import com.talrotia.PlayOnKS.R;

/**
 * Manual entry: the promo tab of the ticket entry screen.
 */
public class PromoCodeFragment extends TicketEntryFragment {

    @Override
    protected String getCodeName() {
        return "promo_code";
    }

    @Override
    protected int getHintResId() {
        return R.string.promo_code_hint;
    }
}
