/*
 * Feedback screen whose presenter is built from a URL kept in a string resource. The title,
 * labels, static URL and success URL the presenter reports are forwarded into the base fragment's
 * setters.
 */
package com.prinevel.kslottery.feedback;

import android.os.Bundle;
import android.view.View;

import com.talrotia.PlayOnKS.R;
import com.prinevel.feedback.ui.BaseFeedbackFragment;
import com.prinevel.feedback.ui.BaseFeedbackPresenter;

public class KansasFeedbackFragment extends BaseFeedbackFragment implements FeedbackView
{
  @Override
  protected BaseFeedbackPresenter createPresenter()
  {
    String feedbackUrl = getString(R.string.feedback_static_file_url);
    return new FeedbackPresenter(feedbackUrl);
  }

  @Override
  public void showFeedback(String title, String labels, String staticUrl, String successUrl)
  {
    setFeedbackTitle(title);
    setFeedbackLabels(labels);
    setStaticUrl(staticUrl);
    setSuccessUrl(successUrl);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
  }
}
