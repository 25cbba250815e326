/*
 * onViewCreated binds the views and then asks the presenter to load the form. The presenter
 * answers through showCategories, showSubmitted or showError. The app's setters for the title,
 * labels and static page write straight into the views, so they need onViewCreated to have run
 * first. showCategories keeps categoryKeys and categories in step. submit() maps the spinner
 * position back through categoryKeys to find the chosen category.
 */
package com.prinevel.feedback.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinevel.feedback.core.StellarFeedback;
import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lib.platform.ui.fragment.base.BaseMvpFragment;
import platform.core.common.dialog.DialogUtils;

/**
 * The feedback form: a category of the platform's, a subject and a message. The app gives it a
 * title, a text of labels, a page shown above the form and a page shown once the feedback is
 * sent (without one, a thank-you message).
 */
public class BaseFeedbackFragment extends BaseMvpFragment<BaseFeedbackFragment, BaseFeedbackPresenter> {

    private TextView titleView;
    private TextView labelsView;
    private WebView webView;
    private Spinner categorySpinner;
    private EditText subjectEditText;
    private EditText bodyEditText;
    private View formView;
    /**
     * Keys in spinner order: spinner position i stands for categoryKeys.get(i).
     */
    private final List<String> categoryKeys = new ArrayList<>();
    /**
     * showCategories replaces this with a sorted copy. submit() looks entries up in it by key.
     */
    private Map<String, StellarFeedback.Model.Category> categories = new HashMap<>();
    /**
     * This stays null until the app sets it. When it is null, showSubmitted shows the thank-you
     * dialog instead of a page.
     */
    private String successUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_feedback;
    }

    @Override
    protected BaseFeedbackPresenter createPresenter() {
        return new BaseFeedbackPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.feedback_title);
        labelsView = view.findViewById(R.id.feedback_labels);
        webView = view.findViewById(R.id.feedback_web_view);
        categorySpinner = view.findViewById(R.id.feedback_category);
        subjectEditText = view.findViewById(R.id.feedback_subject);
        bodyEditText = view.findViewById(R.id.feedback_body);
        formView = view.findViewById(R.id.feedback_form);
        view.findViewById(R.id.feedback_submit).setOnClickListener(v -> submit());
        // This call comes last, so every view the presenter's callbacks touch is already bound.
        getPresenter().loadForm();
    }

    /**
     * This needs onViewCreated to have run, since titleView is null before that.
     */
    public void setFeedbackTitle(String title) {
        titleView.setText(title);
    }

    public void setFeedbackLabels(String labels) {
        labelsView.setText(labels);
    }

    public void setStaticUrl(String staticUrl) {
        // A null or empty url hides the web view; any other url shows it and loads it.
        webView.setVisibility(TextUtils.isEmpty(staticUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(staticUrl)) {
            webView.loadUrl(staticUrl);
        }
    }

    public void setSuccessUrl(String successUrl) {
        // The url is only stored here. showSubmitted uses it once the feedback is sent.
        this.successUrl = successUrl;
    }

    /** The categories by their labels, in the order of their keys. */
    void showCategories(HashMap<String, StellarFeedback.Model.Category> categories) {
        // The TreeMap orders entries by key, so labels appear sorted by key, not by label. For
        // example, keys "b"→"Apple" and "a"→"Zebra" list Zebra first.
        this.categories = new TreeMap<>(categories);
        // The keys are cleared before refilling, so a second call leaves no stale keys that would
        // shift positions against the new labels.
        categoryKeys.clear();
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, StellarFeedback.Model.Category> category : this.categories.entrySet()) {
            categoryKeys.add(category.getKey());
            labels.add(category.getValue().getLabel());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }

    private void submit() {
        // Trimming means a field holding only spaces counts as empty.
        String subject = subjectEditText.getText().toString().trim();
        String body = bodyEditText.getText().toString().trim();
        int position = categorySpinner.getSelectedItemPosition();
        // The position is -1 when the spinner has no items, e.g. before the categories arrive. A
        // blank subject or body stops submission with the same single message.
        if (position < 0 || position >= categoryKeys.size() || subject.isEmpty() || body.isEmpty()) {
            showError(getString(R.string.feedback_incomplete));
            return;
        }
        String key = categoryKeys.get(position);
        // Both the key and its Category go to the presenter, which sends the feedback to that
        // category's recipients.
        getPresenter().submitFeedback(key, categories.get(key), subject, body);
    }

    void showSubmitted() {
        // The fields are emptied in both outcomes, so a second tap fails the empty check instead
        // of sending again.
        subjectEditText.setText("");
        bodyEditText.setText("");
        if (TextUtils.isEmpty(successUrl)) {
            DialogUtils.showMessage(requireActivity(), getString(R.string.feedback_sent_title),
                    getString(R.string.feedback_sent_message), true);
        } else {
            // With a success page, the form is hidden and the same web view shows that page in
            // place of the static one.
            formView.setVisibility(View.GONE);
            setStaticUrl(successUrl);
        }
    }

    void showError(String message) {
        // This shows both the form's own check message and the presenter's failure messages.
        DialogUtils.showMessage(requireActivity(), getString(R.string.error), message, true);
    }
}
