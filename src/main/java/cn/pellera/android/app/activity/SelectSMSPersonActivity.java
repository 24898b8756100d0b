/*
 * Shows phone contacts in a pinned-header list with a letter index bar so the user can choose SMS
 * recipients. The "count" and "select_sms_key" extras are read first and passed into the adapter.
 * Contacts are read on a background thread and handed to the adapter on the UI thread. The right
 * title button returns the adapter's checked list under the same key with RESULT_OK.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.SelectSmsPersonAdapter;
import cn.pellera.android.app.dto.SmsDto;
import cn.pellera.android.app.pulltorefresh.PinnedHeaderPullToRefreshListView;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.util.ContactUtil;
import cn.pellera.android.app.widget.BladeView;

import java.util.ArrayList;

public class SelectSMSPersonActivity extends BaseActivity {
	private PinnedHeaderPullToRefreshListView pinnedHeaderPullToRefreshListView;
	private BladeView                         bladeView;
	private SelectSmsPersonAdapter            selectSmsPersonAdapter;
	private int                               count;
	private ArrayList<SmsDto>                 smsDtos;
	private ArrayList<SmsDto>				  externalUsers = new ArrayList<SmsDto>();
	
	@Override
	protected void setUpContentView() {
		// initView passes count and smsDtos to the adapter, so both must be read before it runs.
		count = getIntent().getIntExtra("count", 0);
		smsDtos = getIntent().getParcelableArrayListExtra(
				"select_sms_key");
		addViewToContent(R.layout.select_sms_activity);
	}

	@Override
	protected void initCustomTitle() {
		setVisiblityForActionBar(true);
		setVisibilityForBackTv(true);
		setVisibilityForRightTv(true);
		setActionbarRightTv(R.string.finish);
		setActionbarTitle(R.string.select_sms_person);
	}

	@Override
	public void initData() {
		  // The mask stays up until update hides it on the UI thread.
		  ShowMask(getString(R.string.sorting));
		  
		  new Thread() {

		        @Override
		        public void run() {
		            // The contact query runs off the UI thread so sorting does not block the
		            // screen.
		            final ArrayList<SmsDto> mList = ContactUtil.getPhoneContacts(SelectSMSPersonActivity.this);
		            update(mList);
		        }
		    }.start();
	}
	
	 /**
	  * The result is posted back with runOnUiThread because the mask and the adapter may only be
	  * touched from the UI thread.
	  */
	 private void update(final ArrayList<SmsDto> mList) {
	        runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	                HideMask();

	                selectSmsPersonAdapter.setData(mList);
	            }
	        });
	    }

	@Override
	protected void initView() {
		super.initView();

		pinnedHeaderPullToRefreshListView = (PinnedHeaderPullToRefreshListView) findViewById(R.id.external_user_list_view);
		bladeView = (BladeView) findViewById(R.id.external_user_index_view);

		// Pull-to-refresh is turned off, so the wrapper acts as a plain pinned-header list.
		pinnedHeaderPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		PinnedHeaderPullToRefreshListView.MyPinnedHeaderListView listView = pinnedHeaderPullToRefreshListView
				.getRefreshableView();

		selectSmsPersonAdapter = new SelectSmsPersonAdapter(this, count, smsDtos);
		listView.setAdapter(selectSmsPersonAdapter);
		// The adapter starts empty and gets contacts later through update.
		selectSmsPersonAdapter.setData(externalUsers);
		bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {

			@Override
			public void onItemClick(String s) {
				if (selectSmsPersonAdapter != null) {
					// A negative position means no entry exists for that letter, so the list is
					// not moved.
					int position = selectSmsPersonAdapter.getSelection(s);
					if (position >= 0) {
						pinnedHeaderPullToRefreshListView.setSelection(position);
					}
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Consuming ACTION_POINTER_DOWN ignores a second finger on the list, while all
				// other events pass through.
				if (MotionEvent.ACTION_POINTER_DOWN == motionEvent.getActionMasked()) {
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void responseToRightTv() {
		super.responseToRightTv();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The result uses the same key the caller used to pass in the earlier selection.
		bundle.putParcelableArrayList("select_sms_key", selectSmsPersonAdapter.getCheckedList());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
