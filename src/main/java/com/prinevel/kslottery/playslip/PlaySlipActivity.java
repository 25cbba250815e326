/*
 * Shows a play slip in a fragment once a member id is available. onCreate sets up the toolbar and
 * title from intent extras, then asks the presenter to load the member id. showPlaySlip builds the
 * fragment, copies the page settings from the intent extras together with the member number, and
 * places it in the container.
 */
package com.prinevel.kslottery.playslip;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.talrotia.PlayOnKS.R;

import sdk.lib.common.mvp.base.BasePresenterActivity;

public class PlaySlipActivity extends BasePresenterActivity<PlaySlipView, PlaySlipPresenter> implements PlaySlipView
{

  /**
   * Screen name resource passed in the intent. A value of 0 means none was given, and
   * getScreenNameResId then falls back to the generic content page name.
   */
  private int screenNameResId;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.stellar_activity_content_page);

    Toolbar toolbar = findViewById(R.id.toolbar);

    if (toolbar != null)
    {
      setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();

      if (actionBar != null)
      {
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }

    String title = getIntent().getStringExtra("content_page_title");
    // A missing title becomes an empty string, so the action bar shows no text.
    title = title != null ? title : "";
    getSupportActionBar().setTitle(title);
    screenNameResId = getIntent().getExtras().getInt("content_screen_name", 0);

    getPresenter().loadMemberId();
  }

  @Override
  protected PlaySlipPresenter createPresenter()
  {
    return new PlaySlipPresenter();
  }

  @Override
  protected int getLayoutResId()
  {
    return R.layout.stellar_activity_content_page;
  }

  @Override
  public int getScreenNameResId()
  {
    if (screenNameResId == 0)
    {
      screenNameResId = R.string.screen_content_page;
    }
    return screenNameResId;
  }

  @Override
  public void showPlaySlip(String memberNumber)
  {
    PlaySlipFragment playSlipFragment = new PlaySlipFragment();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (getIntent() != null)
    {
      // Each extra falls back to an empty string or false when absent, so the fragment receives
      // every key. The member number goes under member_id.
      Bundle bundle = new Bundle();
      bundle.putString("content_page_name", getIntent().getExtras().getString("content_page_name", ""));
      bundle.putString("content_page_append_string_to_url", getIntent().getExtras().getString("content_page_append_string_to_url", ""));
      bundle.putBoolean("content_page_open_url_externally", getIntent().getExtras().getBoolean("content_page_open_url_externally", false));
      bundle.putBoolean("content_page_allow_zoom", getIntent().getExtras().getBoolean("content_page_allow_zoom", false));
      bundle.putBoolean("content_page_wrap_content", getIntent().getExtras().getBoolean("content_page_wrap_content", false));
      bundle.putString("member_id", memberNumber);
      playSlipFragment.setArguments(bundle);
    }
    // Replacing rather than adding means a repeat call swaps in a fresh fragment instead of
    // stacking a second one.
    transaction.replace(R.id.container_view, playSlipFragment);
    transaction.commit();
  }

  @Override
  public void onPlaySlipUrlLoaded(String playSlipUrl)
  {
  }
}
