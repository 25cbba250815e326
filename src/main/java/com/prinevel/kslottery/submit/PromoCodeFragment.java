package com.prinevel.kslottery.submit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talrotia.PlayOnKS.R;

/**
 * Manual entry: the promo tab of the ticket entry screen.
 */
public class PromoCodeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kansas_fragment_ticket_entry, container, false);
        ((EditText) view.findViewById(R.id.ticket_code_edit_text)).setHint(R.string.promo_code_hint);
        return view;
    }
}
