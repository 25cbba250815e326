/*
 * Profile landing screen that shows the user's name, contact details, birth date, address and
 * avatar, and links to profile editing and preferences. onCreate finds the views, sets up the
 * toolbar and binds both option rows to this activity's onClick, which dispatches on view id.
 * Every onResume hides the empty, error and retry views, shows loading and asks the presenter to
 * load the profile, so coming back from the edit screen loads the data again. showProfile fills
 * the views from the loaded values.
 */
package com.prinevel.kslottery.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talrotia.PlayOnKS.R;
import com.prinevel.preferences.ui.StellarPreferencesActivity;

import stellar.sdk.core.features.challenges.views.ChallengesView;
import stellar.sdk.ui.mvp.loading.LoadingMvpActivity;
import lib.core.platform.util.DateFormatter;
import platform.core.ui.util.ImageLoader;
import sdk.app.ui.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ProfileActivity extends LoadingMvpActivity<ProfileView, ProfilePresenter> implements
        View.OnClickListener, ProfileView, ChallengesView
{

  /**
   * Looked up in onCreate before bindClickListeners runs, which skips either option row if it is
   * absent from the layout.
   */
  protected View optionsProfileView;
  protected View optionsPreferencesView;
  protected ImageView avatarImageView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    optionsProfileView = ViewUtils.findView(this, R.id.view_options_profile);
    optionsPreferencesView = ViewUtils.findView(this, R.id.view_options_preferences);
    TextView nameTextView = ViewUtils.findView(this, R.id.text_view_name);
    TextView emailTextView = ViewUtils.findView(this, R.id.text_view_email);
    avatarImageView = ViewUtils.findView(this, R.id.image_view_profile);


    final Toolbar toolbar = findViewById(R.id.toolbar);

    if (toolbar != null)
    {
      setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null)
      {
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }

    setupData();
    setupViews();
    bindClickListeners();
  }

  @Override
  protected void onResume()
  {
    // Resets the state views before each load, since the activity may come back here with an
    // earlier error or empty state still showing.
    emptyView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    retryView.setVisibility(View.GONE);

    // The retry view repeats the same load and loading display as a normal resume.
    retryView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        getPresenter().loadProfile();
        showLoading();
      }
    });

    getPresenter().loadProfile();
    showLoading();

    super.onResume();
  }

  private void setupViews()
  {
  }

  private void setupData()
  {
  }

  /**
   * Binds required ClickListeners to the provided Views.
   */
  protected void bindClickListeners()
  {
    // Both rows share this activity as their listener, so onClick must tell them apart by id.
    if (optionsProfileView != null)
    {
      optionsProfileView.setOnClickListener(this);
    }
    if (optionsPreferencesView != null)
    {
      optionsPreferencesView.setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View view)
  {

    switch (view.getId())
    {
      case R.id.view_options_preferences:
        openPreferences();
        break;
      case R.id.view_options_profile:
        openProfileEdit();
        break;
      default:
        // Nothing to do
        break;
    }
  }

  /**
   * Opens the preferences
   */
  protected void openPreferences()
  {
    Intent intent = new Intent(this, StellarPreferencesActivity.class);
    startActivity(intent);
  }

  /**
   * Opens the user edit view
   */
  protected void openProfileEdit()
  {
    Intent intent = new Intent(this, ProfileEditActivity.class);
    startActivity(intent);
  }

  @Override
  public void showMessage(String content)
  {
  }

  @Override
  public void showProfile(String name, String avatarUrl, String email, String cellPhone, String dateOfBirth,
                String address)
  {

    // Null text values become empty strings, so the empty checks and setText calls below never see
    // null. avatarUrl is passed on as given.
    name = name != null ? name : "";
    email = email != null ? email : "";
    dateOfBirth = dateOfBirth != null ? dateOfBirth : "";
    address = address != null ? address : "";
    cellPhone = cellPhone != null ? cellPhone : "";

    // An empty email or phone hides its view. A present value is set and shows its view again.
    if (email.isEmpty())
    {
      ViewUtils.setVisibility(this, View.GONE, new int[]{R.id.text_view_email});
    }
    else
    {
      ViewUtils.setText(this, email,
              new int[]{R.id.text_view_email});
      ViewUtils.setVisibility(this, View.VISIBLE, new int[]{R.id.text_view_email});

    }

    if (cellPhone.isEmpty())
    {
      ViewUtils.setVisibility(this, View.GONE, new int[]{R.id.text_view_contact_number});
    }
    else
    {
      ViewUtils.setText(this, cellPhone,
              new int[]{R.id.text_view_contact_number});
      ViewUtils.setVisibility(this, View.VISIBLE, new int[]{R.id.text_view_contact_number});
    }

    // Name and address are set even when empty, and their visibility is left as it is, unlike
    // email and phone.
    ViewUtils.setText(this, name,
            new int[]{R.id.text_view_name});


    // Date of birth is expected as yyyy-MM-dd, for example "1990-04-15", and is reformatted for
    // display by DateFormatter. An empty or malformed value throws ParseException. The birth
    // date view then keeps its previous text and the error is only printed.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    try
    {
      ViewUtils.setText(this, DateFormatter.format(this, dateFormat.parse
              (dateOfBirth)), new int[]{R.id.text_view_birth_date});
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }

    ViewUtils.setText(this, address,
            new int[]{R.id.text_view_address});

    // The avatar is loaded as a bitmap through the application context, cropped to a circle, with
    // the no_avatar drawable as its placeholder.
    ImageLoader.Request imageRequest = ImageLoader.with(getApplicationContext(),
            ImageLoader.Type.BITMAP);
    imageRequest.load(avatarUrl);
    imageRequest.circleCrop();
    imageRequest.placeholder(R.drawable.no_avatar);
    imageRequest.into(avatarImageView);
    avatarImageView.setContentDescription(getString(R.string.profile_image_description));

  }

  @Override
  protected ProfilePresenter createPresenter()
  {
    return new ProfilePresenter();
  }

  @Override
  protected int getLayoutResId()
  {
    return R.layout.stellar_activity_profile_landing;
  }

  @Override
  public int getScreenNameResId()
  {
    return R.string.screen_profile;
  }
}
