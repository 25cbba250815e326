/*
 * Tests run under Robolectric with the local server from ServerRule for each test. One test
 * fetches country and state metadata over the network and polls for its callback. Others drive the
 * selector widget through its country dialog, its state dialog and a touch at the field's right
 * end, or read a label attribute from the plain layout. The last checks that a back key arriving
 * before the keyboard takes the focus away. Answers.until pumps the main looper, so posted
 * callbacks and dialog work have run before each assertion.
 */
package com.prinevel.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.prinevel.profile.core.StellarMetaReferences;
import com.prinevel.uikit.widget.CountryDialogFragment;
import com.prinevel.uikit.widget.StellarCountryStateSelector;
import com.prinevel.uikit.widget.StellarKeyboardDetectEditText;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CountryStateTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void countryStatesComeFromTheServer() {
        // Holds the callback's result so that the condition given to Answers.until can poll it;
        // failure() leaves it null, so a server error ends in until's 20-second timeout assertion
        // rather than a quick failure.
        AtomicReference<StellarMetaReferences.Model.CountryStatesData> states = new AtomicReference<>();
        // The activity is built but not set up, because it only serves as a Context for the client
        // id and secret resources.
        AppCompatActivity context = Robolectric.buildActivity(AppCompatActivity.class).get();
        StellarMetaReferences.getCountryStates(context.getString(R.string.client_id),
                context.getString(R.string.client_secret), new StellarMetaReferences.CountryStatesReceivedListener() {
                    @Override
                    public void success(StellarMetaReferences.Model.CountryStatesData data) {
                        states.set(data);
                    }

                    @Override
                    public void failure(String message) {
                    }
                });
        Answers.until(() -> states.get() != null);
        StellarMetaReferences.Model.Country canada = (StellarMetaReferences.Model.Country) states.get().getCountries().get("CA");
        assertEquals("Canada", canada.getCountryName());
        assertEquals("Quebec", ((StellarMetaReferences.Model.States) canada.getStates().get(10)).getLabel());
    }

    @Test
    public void theSelectorPicksACountryThenOneOfItsStatesAndClearsThem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StellarCountryStateSelector selector = new StellarCountryStateSelector(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.country_state_use_input_layout, "true")
                .addAttribute(R.attr.enable_country_clear, "true").build());
        activity.setContentView(selector);

        EditText country = selector.findViewById(R.id.country_selector_value);
        country.performClick();
        // A condition that is already true still idles the main looper once, which runs the dialog
        // fragment's commit so the fragment manager can find it by tag.
        Answers.until(() -> true);
        DialogFragment countries = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CountryDialogFragment.TAG);
        AlertDialog countryList = (AlertDialog) countries.getDialog();
        // The position of "CA" is looked up in the dialog's own list rather than written in, so
        // the test does not depend on how the countries are ordered.
        int canada = ((CountryDialogFragment) countries).getCountries().indexOf(
                ((CountryDialogFragment) countries).getCountries().stream()
                        .filter(c -> c.getCode().equals("CA")).findFirst().get());
        countryList.getListView().performItemClick(null, canada, canada);
        Answers.until(() -> true);
        assertEquals("CA", selector.getCountryCode());
        assertTrue(selector.hasStates(selector.getSelectedCountry()));
        assertEquals("Ontario", selector.lookupStateValue("on"));

        selector.findViewById(R.id.state_selector_value).performClick();
        // The state list is looked up as the latest shown dialog rather than through a fragment
        // tag.
        AlertDialog states = (AlertDialog) ShadowDialog.getLatestDialog();
        states.getListView().performItemClick(null, 10, 10);
        Answers.until(() -> true);
        assertEquals("Quebec", selector.getSelectedState());
        assertEquals("QC", selector.getStateCode());

        // Measuring and laying out gives the field a 600 by 100 pixel box, so the ACTION_UP at x =
        // 595 lands 5 pixels inside its right edge, the spot the next assertion expects to clear
        // the country when enable_country_clear is set.
        country.measure(0, 0);
        country.layout(0, 0, 600, 100);
        long now = SystemClock.uptimeMillis();
        country.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 595, 50, 0));
        // A cleared selection reads as an empty string, not null.
        assertEquals("", selector.getSelectedCountry());
    }

    @Test
    public void thePlainLayoutGivesItsCountryLabel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Without country_state_use_input_layout the selector uses its plain layout, which must
        // still pick up the country_label attribute.
        StellarCountryStateSelector selector = new StellarCountryStateSelector(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.country_label, "Country of residence").build());
        assertEquals("Country of residence", selector.getCountryLabel());
    }

    @Test
    public void backBeforeTheKeyboardClearsTheFocus() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StellarKeyboardDetectEditText editText = new StellarKeyboardDetectEditText(activity);
        LinearLayout form = new LinearLayout(activity);
        // The button comes first so that when the field clears its focus, the platform's search
        // for a first focusable view finds the button instead of handing focus back to the field.
        form.addView(new Button(activity));
        form.addView(editText);
        activity.setContentView(form);
        editText.requestFocus();
        assertTrue(editText.hasFocus());
        // Calling onKeyPreIme directly delivers the back key before any input method could consume
        // it, which is the path the field must handle by dropping focus.
        editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(editText.hasFocus());
    }
}
