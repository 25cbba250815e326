/*
 * Builds one label and one RadioGroup for each entry of the setting's "questions" array and keeps
 * the groups in order so collect can number them. collect then emits "answers[i]" holding the
 * chosen button's position in question i's group. A missing or non-array "questions" gives an
 * empty form and an empty response.
 */
package com.prinevel.challenge.ui.challenge_response.multi_question;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevel.challenge.ui.challenge_response.ChallengeFormFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A multiple-question challenge: each question of its response setting ("questions": question and
 * answers) with its answers to choose from; the response gives each chosen answer's index as
 * "answers[i]".
 */
public class MultiQuestionFragment extends ChallengeFormFragment {

    /**
     * The groups are kept in the array's order, so position i here is question i of the setting.
     */
    private final List<RadioGroup> questions = new ArrayList<>();

    @Override
    protected void buildForm(LinearLayout form) {
        JsonElement list = challenge.getResponseSettingJson().get("questions");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject question = element.getAsJsonObject();
            TextView text = new TextView(form.getContext());
            text.setText(question.get("question").getAsString());
            form.addView(text);
            RadioGroup answers = new RadioGroup(form.getContext());
            for (JsonElement answer : question.getAsJsonArray("answers")) {
                RadioButton button = new RadioButton(form.getContext());
                // A RadioGroup tracks its checked button by view id, so each button needs its own
                // id for single choice to work.
                button.setId(View.generateViewId());
                button.setText(answer.getAsString());
                answers.addView(button);
            }
            form.addView(answers);
            questions.add(answers);
        }
    }

    @Override
    protected Map<String, String> collect() {
        // A LinkedHashMap keeps the entries in question order.
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < questions.size(); i++) {
            RadioGroup answers = questions.get(i);
            // With nothing checked, getCheckedRadioButtonId gives -1, findViewById finds no view
            // and indexOfChild returns -1, so that question is left out; choosing the third answer
            // of the second question adds "answers[1]" = "2".
            int checked = answers.indexOfChild(answers.findViewById(answers.getCheckedRadioButtonId()));
            if (checked >= 0) {
                values.put("answers[" + i + "]", String.valueOf(checked));
            }
        }
        return values;
    }
}
