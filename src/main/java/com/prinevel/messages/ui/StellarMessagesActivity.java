/*
 * Hosts the messages list fragment under a toolbar with up navigation. On a fresh start it creates
 * and attaches a new fragment. After recreation it instead looks up the fragment the system
 * restored, so `messagesFragment` points at the attached instance in both cases. It receives the
 * fragment's message-opened and message-dismissed callbacks through `MessageListener`.
 */
package com.prinevel.messages.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

public class StellarMessagesActivity extends BaseActivity implements MessagesFragment.MessageListener{
	@Override
	public int getScreenNameResId() {
		return R.string.screen_messages_list;
	}

	public MessagesFragment messagesFragment;

	/**
	 * Creates a new fragment on every call and keeps it in messagesFragment. onCreate calls this
	 * only on a fresh start; a restored activity keeps the fragment the system restored.
	 */
	public void showMessagesFragment() {
		messagesFragment = MessagesFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.messages_page_fragment, messagesFragment);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stellar_activity_messages);

		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}

		if (savedInstanceState == null) {
			showMessagesFragment();
		} else {
			// The fragment manager has already re-added the fragment here, so only the reference
			// is recovered; creating a new one would replace the restored instance.
			messagesFragment = (MessagesFragment) getSupportFragmentManager().findFragmentById(R.id.messages_page_fragment);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				// Up acts as back, and returning true consumes the event before the superclass
				// sees it.
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onMessageOpened(Context context, int messageId) {
	}

	@Override
	public void onMessageDismissed(Context context, int messageId) {
	}
}
