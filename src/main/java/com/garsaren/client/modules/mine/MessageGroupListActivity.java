/*
 * Shows the logged-in user's message list inside a load-status container, with a swipe-to-delete
 * action on each row. onStart either launches the login screen for result 301 or loads the list,
 * and onActivityResult loads after a successful login or closes the screen if the user is still
 * logged out. Load and delete replies arrive in onDateResult, which builds a new MessageAdapter
 * for each non-empty list and reloads the whole list after a successful delete. The adapter draws
 * each message with a title and icon chosen by type, a formatted send time, and read or unread
 * colours.
 */
package com.garsaren.client.modules.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.loadstatus.BaseErrorView;
import com.garsaren.client.custom.loadstatus.InnerLoadingView;
import com.garsaren.client.custom.loadstatus.LoadStatusContainer;
import com.garsaren.client.custom.swipmenulistview.SwipeMenu;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuCreator;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuItem;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.DimensionUtils;
import com.garsaren.lib.job.Job;
import com.garsaren.lib.util.DateUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;
import com.garsaren.lib.http.ResultHolder;

import java.util.List;

/**
 * 我的消息列表
 */
public class MessageGroupListActivity  extends BaseActivity {
	/**
	 * Request codes that route list and delete replies in onDateResult; they are compile-time
	 * constants because they serve as switch labels.
	 */
	private final int loadRequestCode = 1;
	private final int deleteRequestCode = 2;
	/**
	 * Records whether the last load returned any messages; set in onDateResult.
	 */
	private boolean isListEmpty = true;
	private LoadStatusContainer loadStatusContainer;
	/**
	 * Replaced by a new instance on every non-empty load and null until the first one, so code
	 * that reads it checks for null.
	 */
	private MessageAdapter messageAdapter;
	private InnerLoadingView loadingView;
	private SwipeMenuListView messageListView;
	private View rootView;

	/**
	 * Gives every row one red delete item; tapping it looks up the message at the row position in
	 * the adapter's list and asks the server to delete it.
	 */
	private void setupSwipeMenu(SwipeMenuListView swipeListView) {
		if(null != swipeListView) {
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(MessageGroupListActivity.this.getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
					// 90 is given in dp and converted to pixels, so the item keeps the same
					// physical width across screen densities.
					deleteItem.setWidth(DimensionUtils.convertDimension(TypedValue.COMPLEX_UNIT_DIP, 90));
					deleteItem.setIcon(R.drawable.btn_ic_top_del);
					menu.addMenuItem(deleteItem);
				}
			};
			swipeListView.setMenuCreator(creator);
			swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					// Index 0 is the only menu item, the delete item added by the creator above.
					switch (index) {
					case 0:
						// 删除
						List<MessageInfo> messageList = MessageGroupListActivity.this.messageAdapter.getMessages();
						if (null != messageList && !messageList.isEmpty()) {
							MessageInfo messageInfo = messageList.get(position);
							String messageId = messageInfo.messageId;
							deleteMessage(messageId);
						}
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	}


	/**
	 * Shows the blocking dialog and sends a delete for this message with the current user's token
	 * and name; onDateResult dismisses the dialog.
	 */
	private void deleteMessage(String messageId) {
    	if (NetworkUtils.isConnected()) {
    		if (loadingDialog != null) {
    			loadingDialog.show();
			}
			ApiClient.getInstance().deleteMessage(deleteRequestCode, UserManager.getInstance().getToken(), UserManager.getInstance().getUserName(), messageId, this);
		} else {
			ToastUtils.showToast(R.string.error_net_unavailable);
		}
	}

	/**
	 * Puts the inline loading view into its loading state and requests the list for the current
	 * user; when offline it only shows a toast and leaves the view as it was.
	 */
	private void loadMessages() {
		if (NetworkUtils.isConnected()) {
			if (loadingView != null) {
				loadingView.onLoading("加载数据中...");
			}
			ApiClient.getInstance().queryMessageList(loadRequestCode, UserManager.getInstance().getToken(), UserManager.getInstance().getUserName(), this);
			
		} else {
			ToastUtils.showToast(R.string.error_net_unavailable);
		}
	}

	/**
	 * Used by the error button and after a successful delete; it repeats the full load.
	 */
	private void reloadMessages() {
     this.loadMessages();
	}

	/**
	 * Inflates the message layout into the load-status container, wires its error button to
	 * reload, and sets up the swipe menu on the list. No data is fetched here; onStart does that.
	 */
	@Override
	public void onReload() {
		this.initLoadingDialog(this);
		this.initTopBar();
		this.setTitleText("\u6211\u7684\u6d88\u606f");
		this.bindClickListeners();
		this.setLeftButtonImage(R.mipmap.btn_ic_back);
		this.rootView = LayoutInflater.from(this).inflate(R.layout.mine_message_list, null);
		this.loadStatusContainer = (LoadStatusContainer)this.findActivityView(this, R.id.loadStatusContainer);
		this.loadStatusContainer.addView(this.rootView);
		this.loadStatusContainer.showView();
		this.loadStatusContainer.setBtnClickListener(new ErrorBtnListener());
		this.loadingView = (InnerLoadingView)this.findChildView(this.rootView, R.id.inner_loadding);
		this.messageListView = (SwipeMenuListView)this.findChildView(this.rootView, R.id.refreshListView);
		this.setupSwipeMenu(this.messageListView);
	}

	/**
	 * Result 301 comes from the login screen launched in onStart: if the user is now logged in the
	 * list is loaded, otherwise the screen closes with the backward slide. Any other request or
	 * result code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 301:
				if(resultCode == 301) {
					if(UserManager.getInstance().isLoggedIn()) {
						this.loadMessages();
						return;
					}

					this.finish();
					ActivityTransitions.slideBackward(this);
					return;
				}
			default:
				break;
		}

	}

	/**
	 * Only the top-bar back button is handled; it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.leftBtnIb:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        SqMainReceiver.addListener(this);
		this.setContentView(R.layout.container_load_view);
		this.onReload();
	}

	/**
	 * Both the inline loading view and the dialog are reset first, so every reply ends any visible
	 * loading state before it is routed by request code.
	 */
	@Override
	public void onDateResult(int requestCode, int resultCode, String message, ResultHolder result) {
		if (loadingView != null) {
			loadingView.onSuccess();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		switch(requestCode) {
		case -1:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;

		case loadRequestCode:
			if(BaseModel.isAvailable(resultCode)) {
				// The value is cast to a list of MessageInfo. A non-empty list gets a new adapter,
				// while an empty or failed result clears the old adapter and reuses the loading
				// view to show a no-data text.
				List<MessageInfo> messageList = (List)result.getValue();
				if (messageList != null && !messageList.isEmpty()) {
					isListEmpty = false;
					messageAdapter = new MessageAdapter(this.context);
					messageAdapter.setMessages(messageList);
					this.messageListView.setAdapter(this.messageAdapter);
				} else {
					isListEmpty = true;
					if (messageAdapter != null) {
						messageAdapter.clear();
					}
					if (loadingView != null) {
						loadingView.onLoading("未有相关数据！");
					}
				}
			} else {
				isListEmpty = true;
				if (messageAdapter != null) {
					messageAdapter.clear();
				}
				if (loadingView != null) {
					loadingView.onLoading("未有相关数据！");
				}
			}
			break;
		case deleteRequestCode:
			if (BaseModel.isAvailable(resultCode)) {
				ToastUtils.showToast("删除成功！");
				// After a successful delete the list is fetched again instead of removing the row
				// locally, so the rows match the server.
				this.reloadMessages();
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.showToast(message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the backward slide when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTransitions.slideBackward(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.trackActivityPage(this, this.getClass().getPackage().getName() + "MessageGroupListActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, this.getClass().getPackage().getName() + "MessageGroupListActivity");
	}

	/**
	 * Runs on every start, so coming back to the screen loads the list again. Without a login it
	 * opens the login screen with KEY_IS_LOGIN_RESULT set, which makes that screen return 301
	 * instead of opening the main screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(!UserManager.getInstance().isLoggedIn()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_IS_LOGIN_RESULT", true);
			NavigatorCompat.startLoginForResult(this, 301, bundle);
		} else {
			(new Job() {
				@Override
				protected void doWork() {
					// doWork is called directly on this job, so the load request is issued at once
					// on the current thread.
					MessageGroupListActivity.this.loadMessages();
				}
			}).doWork();
		}

	}

	/**
	 * Handles the reload button of the load-status container's error view.
	 */
	class ErrorBtnListener implements BaseErrorView.OnErrorBtnClickListener {
		@Override
		public void click(View view, String text) {
			MessageGroupListActivity.this.reloadMessages();
		}
	}


	/**
	 * Adapter over the list handed to setMessages; the row count is cached, so the size reported
	 * to the list view changes only through setMessages and clear.
	 */
	class MessageAdapter extends BaseListAdapter<MessageInfo> {
		private List<MessageInfo> messages;
		/**
		 * Kept equal to the size of messages by setMessages and clear.
		 */
		private int count = 0;
		private Context context;
		private LayoutInflater inflater;

		/**
		 * Takes the inflater from the given context; the list stays null until setMessages is
		 * called.
		 */
		public MessageAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		public List<MessageInfo> getMessages() {
			return messages;
		}

		/**
		 * Keeps the caller's list object itself and refreshes the view; a null list gives zero
		 * rows.
		 */
		public void setMessages(List<MessageInfo> messages) {
			this.messages = messages;
			if(messages != null) {
				this.count = messages.size();
			} else {
				this.count = 0;
			}

			this.notifyDataSetChanged();
		}
		/**
		 * Empties the held list in place; it is the same object passed to setMessages, so the
		 * caller's list is emptied too.
		 */
		@Override
		public  void clear() {
			if(this.messages != null) {
				this.messages.clear();
			}
			this.count = 0;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.count;
		}

		@Override
		public Object getItem(int position) {
			return this.messages.get(position);
		}

		/**
		 * The row position serves as the id, so ids are not stable across reloads.
		 */
		@Override
		public long getItemId(int position) {
			return (long)position;
		}

		/**
		 * Reuses convertView when one is given and fetches subviews through
		 * ViewHolder.findViewCached. A messageType of "1" selects the first title and icon; any
		 * other value selects the second.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageInfo messageInfo = null;
			if(convertView == null) {
				convertView = this.inflater.inflate(R.layout.personal_message_group_list_item, parent, false);
			}

			if(this.messages != null && !this.messages.isEmpty()) {
				messageInfo = this.messages.get(position);
			}

			if(messageInfo != null) {
				ImageView tipIv = (ImageView)ViewHolder.findViewCached(convertView, R.id.msg_tip);
				TextView titleTv = (TextView)ViewHolder.findViewCached(convertView, R.id.msg_title);
				String title;
				if("1".equals(messageInfo.messageType)) {
					title = "帐户消息";
					titleTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_ic_topay, R.color.transparent, R.color.transparent, R.color.transparent);
				} else {
					title = "系统消息";
					titleTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_ic_delivery, R.color.transparent, R.color.transparent, R.color.transparent);
				}

				titleTv.setText(title);
				TextView timeTv = (TextView)ViewHolder.findViewCached(convertView, R.id.msg_time);
				// A send time that does not parse becomes 0, and 0 or a negative value gives an
				// empty label; for example, "abc" shows no time.
				long sendTime = StringUtils.parseLong(messageInfo.sendTime, 0L);
				if(sendTime > 0L) {
					timeTv.setText(DateUtil.formatMillis(sendTime, "yyyy-MM-dd HH:mm:ss"));
				} else {
					timeTv.setText("");
				}

				TextView infoTv = (TextView)ViewHolder.findViewCached(convertView, R.id.msg_info);
				infoTv.setText(messageInfo.messageContent);
				// Read messages get the read icon and light-gray text; unread messages get the
				// unread icon and black text.
				if(messageInfo.isRead()) {
					tipIv.setImageResource(R.mipmap.ic_msg_read);
					timeTv.setTextColor(MessageGroupListActivity.this.getResources().getColor(R.color.text_color_little_gray));
					infoTv.setTextColor(MessageGroupListActivity.this.getResources().getColor(R.color.text_color_little_gray));
				} else {
					tipIv.setImageResource(R.mipmap.ic_msg_unread);
					timeTv.setTextColor(MessageGroupListActivity.this.getResources().getColor(R.color.black));
					infoTv.setTextColor(MessageGroupListActivity.this.getResources().getColor(R.color.black));
				}
			}

			return convertView;
		}
	}
}
