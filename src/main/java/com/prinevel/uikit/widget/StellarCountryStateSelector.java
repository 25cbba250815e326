/*
 * A compound view that lets the user pick a country and then a state for it, building its two
 * fields from XML attributes while it is being constructed. It can inflate a Material text-input
 * layout or a plain label layout, either the built-in one or a custom one, and always finds its
 * views by four fixed ids. A click on the country field opens a CountryDialogFragment. The pick
 * comes back through onCountrySelected, which stores the country code in the field's tag and
 * writes the name as its text. A text watcher on the country field then decides, from the
 * countryStates map, whether the state field is typed into or filled from a single-choice
 * AlertDialog. State codes are likewise kept in the state field's tag, so getters read tags and
 * text rather than separate fields.
 */
package com.prinevel.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.talrotia.PlayOnKS.R;
import com.prinevel.uikit.util.CountryUtils;
import com.prinevel.uikit.widget.CountryDialogFragment.Country;
import com.prinevel.uikit.widget.google.ClearTextTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StellarCountryStateSelector extends FrameLayout implements CountryDialogFragment.CountrySelectionListener {
    /**
     * Keys are lower-case country names or codes. The built-in "united states"/"us" and
     * "canada"/"ca" entries are separate CountryState objects that share the same arrays.
     */
    private HashMap<String,CountryState> countryStates;
    /**
     * Null until setCountryList is called. When non-empty, it is pushed into the dialog on each
     * click, just before the dialog is shown.
     */
    private List<Country> countries;
    /**
     * Created in initCountryDialog during inflation and reused for every click. It stays null only
     * if no layout was inflated.
     */
    private CountryDialogFragment countryDialog;
    /**
     * initCountryDialog fills this with a default that writes the pick into the fields. Calling
     * setCountryPickListener afterwards replaces it, so the fields are then no longer filled by
     * this class.
     */
    private CountryPickListener countryPickListener;
    /**
     * Gates both opening the state dialog and accepting a choice from it. Each check requires it
     * to be non-null.
     */
    private StatePickerListener statePickerListener;
    /**
     * Row shown as checked when the state dialog opens; -1 means none. onCountrySelected resets it
     * to -1 and each pick in the dialog overwrites it.
     */
    private int selectedStateIndex = -1;

    /**
     * Only an XML-style constructor exists. With a null AttributeSet, readAttributes does nothing,
     * so no child views are inflated and every findViewById-based method finds nothing.
     */
    public StellarCountryStateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The map must exist before readAttributes, because inflation calls setCountryValue, which
        // reads it through hasStates.
        countryStates = new HashMap<>();
        readAttributes(context,attrs);
    }

    /**
     * Does nothing if the country value view is not an EditText, for example in a custom layout
     * that uses a plain TextView.
     */
    public void addCountryTextWatcher(TextWatcher textWatcher){
        View view = findViewById(R.id.country_selector_value);
        if(view instanceof EditText){
            ((EditText)view).addTextChangedListener(textWatcher);
        }
    }

    public void addStateTextWatcher(TextWatcher textWatcher){
        View view = findViewById(R.id.state_selector_value);
        if(view instanceof EditText){
            ((EditText)view).addTextChangedListener(textWatcher);
        }
    }

    /**
     * Runs only when the state modal is enabled. Otherwise the map starts empty and the state
     * views get no click handler here.
     */
    private void setupCountryStates(final Context context, boolean useModal, View... modalViews){
        if(useModal) {
                // Each text array is paired by index with its code array: values[i] is shown in
                // the dialog and codes[i] goes into the state field's tag.
                String[] usTextArray = context.getResources().getStringArray(R.array.usstate_value_array);
                String[] usValueArray = context.getResources().getStringArray(R.array.usstate_code_array);
                String[] ctTextArray = context.getResources().getStringArray(R.array.canadastate_value_array);
                String[] ctValueArray = context.getResources().getStringArray(R.array.canadastate_code_array);

                CountryState unitedStates = new CountryState("united states");
                unitedStates.setCodes(usValueArray);
                unitedStates.setValues(usTextArray);

                CountryState us = new CountryState("us");
                us.setCodes(usValueArray);
                us.setValues(usTextArray);

                CountryState canada = new CountryState("canada");
                canada.setCodes(ctValueArray);
                canada.setValues(ctTextArray);

                CountryState ca = new CountryState("ca");
                ca.setCodes(ctValueArray);
                ca.setValues(ctTextArray);

                countryStates.put("united states", unitedStates);
                countryStates.put("us", us);
                countryStates.put("canada", canada);
                countryStates.put("ca", ca);

                // The country is read at click time. The map is tried first with the lower-case
                // code from getCountryCode, then with the lower-case displayed name. For example,
                // text "Canada" with tag "CA" hits the "ca" entry. A country with no entry makes
                // the click do nothing.
                for(View view : modalViews) {
                    view.setOnClickListener(v -> {
                        if(statePickerListener != null && statePickerListener.shouldHandleClick(v)) {
                            String countryName = getSelectedCountry().toLowerCase();
                            String countryCode = getCountryCode();
                            CountryState countryState = countryStates.get(countryCode.toLowerCase());
                            if (countryState == null) {
                                countryState = countryStates.get(countryName);
                            }

                            if (countryState != null) {
                                showStateDialog(countryState.getValues(), countryState.getCodes());
                            }
                        }
                    });
                }

            // This runs during construction, before any caller can set a listener, so the
            // accept-everything default is installed whenever the modal is on.
            // setStatePickerListener replaces it later.
            if(statePickerListener == null){
                statePickerListener = new StatePickerListener() {
                    @Override
                    public boolean shouldHandleClick(View v) {
                        return true;
                    }

                    @Override
                    public boolean shouldSelectState(String name, String code) {
                        return true;
                    }
                };
            }
        }
    }

    /**
     * GONE, rather than INVISIBLE, so the hidden field and its label take no space in the layout.
     */
    public void setStateVisible(boolean visible){
        View label = findViewById(R.id.state_selector_label);
        View value = findViewById(R.id.state_selector_value);
        label.setVisibility(visible ? VISIBLE : GONE);
        value.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The tag is set by the country picker or by setCountryCode and is preferred. Without a tag,
     * the code is derived from the displayed name through CountryUtils, and an empty name gives
     * "".
     */
    public String getCountryCode(){
        View countryValueView = findViewById(R.id.country_selector_value);
        if(countryValueView.getTag() != null){
            return (String)countryValueView.getTag();
        } else {
            String countryName = getSelectedCountry();
            if(!TextUtils.isEmpty(countryName)) {
                return CountryUtils.getCountryCode(countryName);
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the floating hint for a TextInputLayout, or the text for a plain TextView. It
     * returns null when the hint is unset or the label is neither kind.
     */
    public String getCountryLabel(){
        View label = findViewById(R.id.country_selector_label);
        if(label instanceof TextInputLayout){
            TextInputLayout inputTextLayout = (TextInputLayout)label;
            if(inputTextLayout.getHint() != null) {
                return inputTextLayout.getHint().toString();
            }
        } else if(label instanceof TextView){
            return ((TextView)label).getText().toString();
        }
        return null;
    }

    /**
     * Returns a fresh empty list when no dialog exists, otherwise whatever the dialog returns.
     */
    public List<Country> getCountryList(){
        List<Country> result = new ArrayList<>();
        if(countryDialog != null) {
            result = countryDialog.getCountries();
        }
        return result;
    }

    /**
     * Returns the map itself, not a copy, so changes made by the caller change lookups in this
     * view.
     */
    public HashMap<String,CountryState> getCountryStateList(){
        return countryStates;
    }

    /**
     * Returns null when the value view is not an EditText. The TextInputEditText branch and the
     * EditText branch read the text the same way.
     */
    public String getSelectedCountry(){
        View countryValue = findViewById(R.id.country_selector_value);
        String country = null;
        if(countryValue instanceof TextInputEditText){
            country = ((TextInputEditText)countryValue).getText().toString();
        } else if(countryValue instanceof EditText){
            country = ((EditText)countryValue).getText().toString();
        }
        return country;
    }

    public String getSelectedState(){
        View stateValue = findViewById(R.id.state_selector_value);
        String state = null;
        if(stateValue instanceof TextInputEditText){
            state = ((TextInputEditText)stateValue).getText().toString();
        } else if(stateValue instanceof EditText){
            state = ((EditText)stateValue).getText().toString();
        }
        return state;
    }

    /**
     * The tag is written by setStateValue and set to null when the country changes or
     * setStateModalStatus runs. Without one, the result is "".
     */
    public String getStateCode(){
        View stateValueView = findViewById(R.id.state_selector_value);
        if(stateValueView != null && stateValueView.getTag() != null){
            return stateValueView.getTag().toString();
        }
        return "";
    }

    public String getStateLabel(){
        View label = findViewById(R.id.state_selector_label);
        if(label instanceof TextInputLayout){
            TextInputLayout inputTextLayout = (TextInputLayout)label;
            String result = null;
            if(inputTextLayout.getHint() != null) {
                result = ((TextInputLayout) label).getHint().toString();
            }
            return result;
        } else if(label instanceof TextView){
            return ((TextView)label).getText().toString();
        }
        return null;
    }

    /**
     * Only a two-character value is stored. For example, "US" replaces the tag, while "USA" or
     * null leaves the old tag in place. The displayed text is not touched.
     */
    public void setCountryCode(String countryCode) {
        View pickCountry = findViewById(R.id.country_selector_value);
        if(countryCode != null && countryCode.length() == 2) {
            //chances are this is a country code if only two characters
            pickCountry.setTag(countryCode);
        }
    }

    /**
     * The label is parsed as HTML, so simple markup is rendered. Android N and later use the
     * legacy-mode overload; older versions use the single-argument form.
     */
    public void setCountryLabel(String countryLabel){
        View label = findViewById(R.id.country_selector_label);
        if(label instanceof TextInputLayout){
            TextInputLayout inputTextLayout = (TextInputLayout)label;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inputTextLayout.setHint(Html.fromHtml(countryLabel, Html.FROM_HTML_MODE_LEGACY));
            } else {
                inputTextLayout.setHint(Html.fromHtml(countryLabel));
            }
        } else if(label instanceof TextView){
            TextView textViewLabel = (TextView)label;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textViewLabel.setText(Html.fromHtml(countryLabel, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textViewLabel.setText(Html.fromHtml(countryLabel));
            }
        }
    }

    /**
     * The list is also re-applied on every country click when it is non-empty, so setting it after
     * construction still reaches the dialog.
     */
    public void setCountryList(List<Country> countries){
        this.countries = countries;
        if(countryDialog != null){
            countryDialog.setCountries(this.countries);
        }
    }

    public void setCountryPickListener(CountryPickListener countryPickListener) {
        this.countryPickListener = countryPickListener;
    }

    /**
     * setText fires the country text watchers. The one installed at the end of inflation may clear
     * the state field through setStateModalStatus.
     */
    public void setCountryValue(String countryName){
        View countryValueView = findViewById(R.id.country_selector_value);
        if(countryValueView instanceof TextInputEditText){
            ((TextInputEditText)countryValueView).setText(countryName);
        } else if(countryValueView instanceof EditText){
            ((EditText)countryValueView).setText(countryName);
        }

        // An empty country makes the state field typable again. A country with a state list makes
        // it non-focusable, so taps go to the dialog. A country with no list leaves focusability
        // as it was.
        View stateValueView = findViewById(R.id.state_selector_value);
        if(TextUtils.isEmpty(countryName)){
            stateValueView.setFocusable(true);
            stateValueView.setFocusableInTouchMode(true);
        } else if(hasStates(countryName)){
            stateValueView.setFocusable(false);
            stateValueView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Not range-checked here. The value is passed straight to setSingleChoiceItems as the checked
     * row the next time the state dialog opens.
     */
    public void setCurrentStateSelected(int index){
        selectedStateIndex = index;
    }

    public void setStateLabel(String stateLabel){
        View label = findViewById(R.id.state_selector_label);
        if(label instanceof TextInputLayout){
            TextInputLayout inputTextLayout = (TextInputLayout) label;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inputTextLayout.setHint(Html.fromHtml(stateLabel, Html.FROM_HTML_MODE_LEGACY));
            } else {
                inputTextLayout.setHint(Html.fromHtml(stateLabel));
            }
        } else if(label instanceof TextView){
            TextView textViewLabel = (TextView)label;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textViewLabel.setText(Html.fromHtml(stateLabel, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textViewLabel.setText(Html.fromHtml(stateLabel));
            }
        }
    }

    /**
     * True makes the state field non-focusable and has long-click return true, so it cannot be
     * typed into and taps reach the dialog's click handler. False restores typing and normal
     * long-click handling.
     */
    public void setStateModalStatus(boolean enabledStateModal){
        View label = findViewById(R.id.state_selector_label);
        View value = findViewById(R.id.state_selector_value);
        if(value != null) {
            value.setFocusable(!enabledStateModal);
            value.setFocusableInTouchMode(!enabledStateModal);
            if(enabledStateModal){
                value.setOnLongClickListener(view -> true);
            } else {
                value.setOnLongClickListener(view -> false);
            }

            // Text and code are always cleared, even when the mode does not change. A state kept
            // from the previous country would not fit the new one.
            if (value instanceof TextView) {
                ((TextView) value).setTag(null);
                ((TextView) value).setText(null);
            }
        }
    }

    /**
     * Does nothing when attrs is null. The resolved values go straight into applyLayoutOptions,
     * which inflates the children.
     */
    private void readAttributes(final Context context, AttributeSet attrs){
        if(attrs != null) {
            TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.CountryStateConfig,
                    0, 0);

            String countryLabel = null;
            String stateLabel = null;
            String countryValue = null;
            String stateValue = null;
            String stateCode = null;
            boolean useCountryStateFromInputLayout = false;
            boolean useStateModal = false;
            // -1 means no custom layout was given. The inflate methods then fall back to their
            // built-in layouts.
            int countryLayout = -1;
            int countryInputLayout = -1;
            boolean showCountry = true;
            boolean showState = true;
            boolean countryLabelFloatingHint = true;
            boolean stateLabelFloatingHint = true;
            boolean enableCountryClear = false;
            boolean enableStateClear = false;

            try {
                countryLabel = attributeArray.getString(R.styleable.CountryStateConfig_country_label);
                stateLabel = attributeArray.getString(R.styleable.CountryStateConfig_state_label);
                countryValue = attributeArray.getString(R.styleable.CountryStateConfig_country_value);
                stateValue = attributeArray.getString(R.styleable.CountryStateConfig_state_value);
                stateCode = attributeArray.getString(R.styleable.CountryStateConfig_state_code);
                useCountryStateFromInputLayout = attributeArray.getBoolean(R.styleable.CountryStateConfig_country_state_use_input_layout,false);
                // Defaults to true, so the state field is picked from a dialog unless the XML
                // turns this off.
                useStateModal = attributeArray.getBoolean(R.styleable.CountryStateConfig_use_state_modal,true);
                showCountry = attributeArray.getBoolean(R.styleable.CountryStateConfig_show_country,true);
                showState = attributeArray.getBoolean(R.styleable.CountryStateConfig_show_state,true);
                countryLabelFloatingHint = attributeArray.getBoolean(R.styleable.CountryStateConfig_enable_country_floating_hint,true);
                stateLabelFloatingHint = attributeArray.getBoolean(R.styleable.CountryStateConfig_enable_state_floating_hint,true);
                enableCountryClear = attributeArray.getBoolean(R.styleable.CountryStateConfig_enable_country_clear,false);
                enableStateClear = attributeArray.getBoolean(R.styleable.CountryStateConfig_enable_state_clear,false);
                countryLayout = attributeArray.getResourceId(R.styleable.CountryStateConfig_country_layout, -1);
                countryInputLayout = attributeArray.getResourceId(R.styleable.CountryStateConfig_country_input_layout, -1);
            } finally {
                // In the finally block so that the TypedArray is recycled even if one of the reads
                // throws.
                attributeArray.recycle();
            }

            applyLayoutOptions(context,
                    countryLabel,
                    stateLabel,
                    countryValue,
                    stateValue,
                    stateCode,
                    countryLayout,
                    countryInputLayout,
                    useCountryStateFromInputLayout,
                    useStateModal,
                    showCountry,
                    showState,
                    countryLabelFloatingHint,
                    stateLabelFloatingHint,
                    enableCountryClear,
                    enableStateClear);
        }
    }

    /**
     * The tag is written before the text, so text watchers that fire inside setText already see
     * the new code through getStateCode.
     */
    public void setStateValue(String stateValue, String stateCode)
    {
        View pickState = findViewById(R.id.state_selector_value);
        if(pickState instanceof TextInputEditText){
            ((TextInputEditText)pickState).setTag(stateCode);
            ((TextInputEditText)pickState).setText(stateValue);
        } else if(pickState instanceof EditText){
            ((EditText)pickState).setTag(stateCode);
            ((EditText)pickState).setText(stateValue);
        }
    }

    public void setCountryVisible(boolean visible){
        View label = findViewById(R.id.country_selector_label);
        View value = findViewById(R.id.country_selector_value);
        label.setVisibility(visible ? VISIBLE : GONE);
        value.setVisibility(visible ? VISIBLE : GONE);
    }


    /**
     * The Material variant supports floating hints. The two hint flags are dropped for the plain
     * variant, which sets the label text directly.
     */
    private void applyLayoutOptions(final Context context,
                                    String countryLabel,
                                    String stateLabel,
                                    String countryValue,
                                    String stateValue,
                                    String stateCode,
                                    int countryLayout,
                                    int countryInputLayout,
                                    boolean useLayoutFromInputLayoutVersion,
                                    boolean useModal,
                                    boolean showCountry,
                                    boolean showState,
                                    boolean countryFloatingHint,
                                    boolean stateFloatingHint,
                                    boolean enableCountryClear,
                                    boolean enableStateClear){
        if(useLayoutFromInputLayoutVersion){
            inflateInputLayout(context,
                    countryLabel,
                    stateLabel,
                    countryValue,
                    stateValue,
                    stateCode,
                    countryInputLayout,
                    useModal,
                    showCountry,
                    showState,
                    countryFloatingHint,
                    stateFloatingHint,
                    enableCountryClear,
                    enableStateClear);
        } else {
            inflateLayout(context,
                    countryLabel,
                    stateLabel,
                    countryValue,
                    stateValue,
                    stateCode,
                    countryLayout,
                    useModal,
                    showCountry,
                    showState,
                    enableCountryClear,
                    enableStateClear);
        }
    }

    /**
     * Order matters: the click handlers are installed first, then the labels and initial values,
     * and the country text watcher last. Because of this, applying countryValue here does not
     * clear the initial state value.
     */
    private void inflateInputLayout(final Context context,
                                    String countryLabel,
                                    String stateLabel,
                                    String countryValue,
                                    String stateValue,
                                    String stateCode,
                                    int countryInputLayout,
                                    boolean useModal,
                                    boolean showCountry,
                                    boolean showState,
                                    boolean countryFloatingHint,
                                    boolean stateFloatingHint,
                                    boolean enableCountryClear,
                                    boolean enableStateClear){
        View countryLayoutView = null;
        // Valid resource ids are positive, so the -1 default selects the built-in input layout.
        if(countryInputLayout > 0){
            countryLayoutView = inflate(context,
                    countryInputLayout, this);
        } else {
            countryLayoutView = inflate(context,
                    R.layout.stellar_widget_country_state_input_layout, this);
        }

        View pickCountry = countryLayoutView.findViewById(R.id.country_selector_value);
        // Only the value view opens the country dialog in this variant. inflateLayout also wires
        // the label.
        initCountryDialog(context, useModal, pickCountry);
        View pickState = countryLayoutView.findViewById(R.id.state_selector_value);
        setupCountryStates(context, useModal, pickState);
        View label = countryLayoutView.findViewById(R.id.country_selector_label);
        final View value = countryLayoutView.findViewById(R.id.country_selector_value);
        if(showCountry && label instanceof TextInputLayout){
            TextInputLayout inputLayout = (TextInputLayout) label;
            TextInputEditText editText = (TextInputEditText) value;
            inputLayout.setHintEnabled(countryFloatingHint);
            // With floating hints on, the label sits on the TextInputLayout. Otherwise the hint
            // goes on the edit text itself and disappears once text is entered.
            if(countryFloatingHint) {
                inputLayout.setHint(countryLabel);
            } else if(value instanceof TextInputEditText){
                editText.setHint(countryLabel);
            }
            if(enableCountryClear) {
                editText.setOnTouchListener(new ClearTextTouchListener(ContextCompat.getDrawable(context,
                        R.drawable.ic_clear), editText));
            }
            value.setLongClickable(false);
            setCountryValue(countryValue);
        } else if(!showCountry){
            label.setVisibility(GONE);
            value.setVisibility(GONE);
        }

        View stateLabel2 = countryLayoutView.findViewById(R.id.state_selector_label);
        final View stateValue2 = countryLayoutView.findViewById(R.id.state_selector_value);
        if(showState && stateLabel2 instanceof TextInputLayout){
            TextInputLayout stateInputLayout = (TextInputLayout) stateLabel2;
            TextInputEditText stateEditText = (TextInputEditText)stateValue2;
            stateInputLayout.setHintEnabled(stateFloatingHint);
            if(stateFloatingHint) {
                stateInputLayout.setHint(stateLabel);
            } else if(stateValue2 instanceof TextInputEditText){
                stateEditText.setHint(stateLabel);
            }
            if(enableStateClear) {
                stateEditText.setOnTouchListener(new ClearTextTouchListener(ContextCompat.getDrawable(context,
                        R.drawable.ic_clear), stateEditText));
            }
            setStateValue(stateValue, stateCode);
        } else {
            stateLabel2.setVisibility(GONE);
            stateValue2.setVisibility(GONE);
        }

        // After each change, hasStates sees both the new text and the current tag. The default
        // picker writes the tag before the text, so picking "Canada" with code "CA" finds "ca",
        // blocks typing in the state field and clears it.
        if(value instanceof EditText){
            ((TextInputEditText)value).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(useModal) {
                        setStateModalStatus(hasStates(s.toString()));
                    }
                }
            });
        }
    }

    /**
     * The second lookup uses the current country field's code, not the argument. The result is
     * therefore true whenever the field's tagged or derived code has an entry, whatever name is
     * passed.
     */
    public boolean hasStates(String countryName){
        boolean hasStates = false;

        if(countryStates.get(countryName.toLowerCase()) != null || countryStates.get(getCountryCode().toLowerCase()) != null){
            hasStates = true;
        }

        return hasStates;
    }

    /**
     * Finds the entry whose key equals the current lower-case country code, then searches it
     * case-insensitively. The result is null when that country has no entry, and "" when the entry
     * has no such code.
     */
    public String lookupStateValue(String stateCode){
        String result = null;
        String country = getCountryCode().toLowerCase();

        if(countryStates != null && countryStates.size() > 0){
            for(String name : countryStates.keySet()){
                if(country.equals(name)){
                    result = countryStates.get(name).findValueForCode(stateCode);

                    if(!TextUtils.isEmpty(result)){
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The label is enabled or disabled along with the field, so both show the same state.
     */
    public void setStateEnabled(boolean enabled){
        View value = findViewById(R.id.state_selector_value);
        View label = findViewById(R.id.state_selector_label);
        value.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    /**
     * Looks the country up only by its lower-case name and compares codes case-sensitively, unlike
     * findValueForCode. The index found suits setCurrentStateSelected; -1 means the country or
     * code is unknown.
     */
    public int getStateIndex(String countryName, String stateCode){
        int result = -1;

        HashMap<String,CountryState> stateList = getCountryStateList();
        CountryState countryState = stateList.get(countryName.toLowerCase());

        if(countryState != null){
            CountryState state = stateList.get(countryName.toLowerCase());

            for(int i = 0; i < state.getCodes().length; i++){
                if(state.getCodes()[i].equals(stateCode)){
                    result = i;
                    break;
                }
            }

        }

        return result;
    }

    /**
     * The plain-label variant: both the label and the value open the dialogs, and the country
     * watcher also resets the country field's focus.
     */
    private void inflateLayout(final Context context,
                               String countryLabel,
                               String stateLabel,
                               String countryValue,
                               String stateValue,
                               String stateCode,
                               int countryLayout,
                               boolean useModal,
                               boolean showCountry,
                               boolean showState,
                               boolean enableCountryClear,
                               boolean enableStateClear){

        View countryLayoutView = null;
        if(countryLayout > 0){
            countryLayoutView = inflate(context,
                    countryLayout, this);
        } else {
            countryLayoutView = inflate(context,
                    R.layout.stellar_widget_country_state_layout, this);
        }

        View label = countryLayoutView.findViewById(R.id.country_selector_label);
        final View value = countryLayoutView.findViewById(R.id.country_selector_value);
        View stateLabel2 = countryLayoutView.findViewById(R.id.state_selector_label);
        final View stateValue2 = countryLayoutView.findViewById(R.id.state_selector_value);

        // Passing the label as well makes a tap on the label text open the country dialog too.
        initCountryDialog(context, useModal, label,
                countryLayoutView.findViewById(R.id.country_selector_value));
        setupCountryStates(context, useModal, stateLabel2,
                countryLayoutView.findViewById(R.id.state_selector_value));

        if(showCountry && label instanceof TextView){
            TextView labelText = (TextView) label;
            // Set as plain text here, whereas setCountryLabel parses HTML.
            labelText.setText(countryLabel);
            if(enableCountryClear) {
                value.setOnTouchListener(new ClearTextTouchListener(ContextCompat.getDrawable(context,
                        R.drawable.ic_clear), value));
            }
            value.setLongClickable(false);
            setCountryValue(countryValue);
        } else if(!showCountry){
            label.setVisibility(GONE);
            value.setVisibility(GONE);
        }

        // Here the views are hidden only when showState is false. A non-TextView label with
        // showState true is left as it is.
        if(showState && stateLabel2 instanceof TextView){
            TextView stateTextView = (TextView) stateLabel2;
            stateTextView.setText(stateLabel);
            if(enableStateClear) {
                stateValue2.setOnTouchListener(new ClearTextTouchListener(ContextCompat.getDrawable(context,
                        R.drawable.ic_clear), stateValue2));
            }
            setStateValue(stateValue, stateCode);
        } else if(!showState){
            stateLabel2.setVisibility(GONE);
            stateValue2.setVisibility(GONE);
        }

        if(value instanceof EditText){
            ((EditText)value).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs whenever the state view is a TextView. The focus reset happens even
                    // when the modal is off.
                    if (stateValue2 instanceof TextView) {
                        if(useModal) {
                            setStateModalStatus(hasStates(s.toString()));
                        }
                        resetCountryFocus();
                    }
                }
            });
        }

    }

    /**
     * The default pick listener writes the tag before the text, so the country text watcher sees
     * the new code. It then clears the state's code, text and focus, because the old state belongs
     * to the previous country.
     */
    private void initCountryDialog(final Context context, boolean useModal, View... modalViews){
        countryDialog = new CountryDialogFragment();
        countryDialog.setCountrySelectionListener(this);
        countryPickListener = (name, code) -> {
            View country = findViewById(R.id.country_selector_value);
            View state = findViewById(R.id.state_selector_value);
            if(country instanceof TextInputEditText){
                ((TextInputEditText)country).setTag(code);
                ((TextInputEditText)country).setText(name);
            } else if(country instanceof EditText){
                ((EditText)country).setTag(code);
                ((EditText)country).setText(name);
            }

            if(state instanceof TextInputEditText){
                ((TextInputEditText)state).setTag(null);
                ((TextInputEditText)state).setText(null);
                state.clearFocus();
            } else if(state instanceof EditText){
                ((EditText)state).setTag(null);
                ((EditText)state).setText(null);
                state.clearFocus();
            }
        };

        // The varargs array and each entry can be null, for example when a custom layout lacks one
        // of the ids.
        if(modalViews != null) {
            for (View modalView : modalViews) {
                if(modalView != null) {
                    modalView.setOnClickListener(v -> {
                        if (countryDialog == null) {
                            return;
                        }

                        // AppCompatActivity is a FragmentActivity, so both branches behave the
                        // same. Any other context, such as a wrapper around the activity, makes
                        // the click do nothing.
                        if (context instanceof AppCompatActivity) {
                            FragmentTransaction ft =
                                    ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            if (countries != null && countries.size() > 0) {
                                countryDialog.setCountries(countries);
                            }
                            // show adds the fragment under TAG and commits the transaction.
                            countryDialog.show(ft, countryDialog.TAG);
                        } else if (context instanceof FragmentActivity) {
                            FragmentTransaction ft =
                                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                            if (countries != null && countries.size() > 0) {
                                countryDialog.setCountries(countries);
                            }
                            countryDialog.show(ft, countryDialog.TAG);
                        }
                    });
                }
            }
        }
    }

    /**
     * Missing or empty arrays produce a message dialog with a single OK button instead of a list.
     */
    private void showStateDialog(final String[] stateValues, final String[] stateCodes){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                ;

        if(stateValues != null && stateValues.length > 0 && stateCodes != null && stateCodes.length > 0) {
            builder.setTitle(R.string.state_dialog_title);
            builder.setSingleChoiceItems(stateValues, selectedStateIndex, (dialog, which) -> {
                // The dialog is dismissed on the first tap, so each opening yields at most one
                // pick.
                dialog.dismiss();

                // The index is updated before the listener is asked. A vetoed choice is still
                // shown as checked the next time the dialog opens.
                selectedStateIndex = which;

                String stateValue = "";
                if(stateValues.length > which){
                    stateValue = stateValues[which];
                }

                // The code falls back to the display value when the codes array is shorter. For
                // example, with three values and two codes, picking row 2 stores the value itself
                // as the code.
                String stateCode = stateValue;
                if(stateCodes.length > which){
                    stateCode = stateCodes[which];
                }

                if(statePickerListener != null && statePickerListener.shouldSelectState(stateValue, stateCode)) {
                    setStateValue(stateValue, stateCode);
                }
            });

        } else {
            builder.setTitle(R.string.state_dialog_title);
            builder.setMessage(R.string.no_state_available);
            builder.setPositiveButton(R.string.ok, null);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Leaves the country field non-focusable, so it takes no keyboard input and taps reach its
     * click listener. It runs after every country text change in the plain layout.
     */
    private void resetCountryFocus() {
        View pickCountry = findViewById(R.id.country_selector_value);
        if(pickCountry != null) {
            pickCountry.setFocusable(true);
            pickCountry.setFocusableInTouchMode(true);

            pickCountry.setFocusable(false);
            pickCountry.setFocusableInTouchMode(false);
        }

    }

    /**
     * Passes the code to the country dialog's findCountryName and returns null when no dialog
     * exists.
     */
    public String findStateName(String stateCode){
        String result = null;
        if(countryDialog != null) {
            result = countryDialog.findCountryName(stateCode);
        }
        return result;
    }

    @Override
    public void onCountrySelected(String name, String code) {
        // The old index refers to the previous country's list, so it is cleared before the new
        // country is applied.
        selectedStateIndex = -1;
        if(countryPickListener != null) {
            countryPickListener.onCountryPicked(name, code);
        }

        if(countryDialog != null) {
            countryDialog.dismiss();
        }
    }

    public void setCountryEnabled(boolean enabled){
        View value = findViewById(R.id.country_selector_value);
        View label = findViewById(R.id.country_selector_label);

        value.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    /**
     * Passing null turns off both opening the state dialog and accepting a choice, because each
     * path checks for a non-null listener.
     */
    public void setStatePickerListener(StatePickerListener statePickerListener) {
        this.statePickerListener = statePickerListener;
    }

    public void addCountryStates(List<CountryState> countryStates) {
        for(CountryState state : countryStates){
            addCountryState(state);
        }
    }

    /**
     * Keyed by lower-case name, so an entry with the same key replaces the existing one; a state
     * named "CA" would replace the built-in Canadian list, for example. State clicks find an entry
     * only if its key matches the lower-case country code or displayed name.
     */
    public void addCountryState(CountryState state){
        this.countryStates.put(state.getName().toLowerCase(),state);
    }

    /**
     * Holds parallel arrays where values[i] is shown and codes[i] is stored. Equality and hash use
     * only the name, compared with case.
     */
    public static class CountryState {
        private String[] values;
        private String[] codes;
        private String name;

        public CountryState(String name){
            this.name = name;
        }

        public String getName(){
            return name;
        }
        public void setValues(String[] values){
            this.values = values;
        }

        public String[] getValues(){
            return values;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof CountryState){
                return name.equals(((CountryState)obj).getName());
            }
            return false;
        }
        @Override
        public int hashCode() {
            return name.hashCode();
        }
        public void setCodes(String[] codes){
            this.codes = codes;
        }

        public String[] getCodes(){
            return codes;
        }

        /**
         * Matches without regard to case and returns "" for a null or empty code, no match, or a
         * matching index past the end of values. For example, codes {"AA","BB"} with values
         * {"Alpha","Beta"} give "Beta" for "bb".
         */
        public String findValueForCode(String code){
            String result = "";
            if(!TextUtils.isEmpty(code)){
                code = code.toLowerCase();
                int valLength = values.length;
                int codeLength = codes.length;

                for(int i = 0; i < codeLength; i++){
                    String codeStr = codes[i].toLowerCase();
                    if(code.equals(codeStr)){
                        if(i < valLength) {
                            result = values[i];
                        }
                        break;
                    }
                }

            }

            return result;
        }

    }





    /**
     * Called by onCountrySelected with the name and code chosen in the dialog.
     */
    public interface CountryPickListener {
        void onCountryPicked(String countryName, String countryCode);
    }

    /**
     * shouldHandleClick decides, for each clicked state view, whether the dialog opens.
     * shouldSelectState can refuse a choice before it is written.
     */
    public interface StatePickerListener {
        boolean shouldHandleClick(View view);
        boolean shouldSelectState(String stateValue, String stateCode);
    }
}
