/*
 * Shows the signed-in user's messages of one type in a pull-to-refresh list whose rows can be
 * swiped open to delete them. onCreate reads the requested type from the intent extras, and
 * onReload then builds the views: a swipe-menu list placed inside a load-status container that
 * switches between loading, content and error views. Each onStart, pull-to-refresh and retry sends
 * a list query through ApiClient, and a swipe delete sends a delete query. Both replies come back
 * to onDateResult, which tells them apart by request code. A successful delete starts a fresh
 * load, and a load reply is filtered by type before the inner adapter gets it.
 */
package com.garsaren.client.modules.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.custom.loadstatus.BaseErrorView;
import com.garsaren.client.custom.loadstatus.LoadStatusContainer;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshBase;
import com.garsaren.client.custom.pulltorefresh.PullToRefreshSwipMenuListView;
import com.garsaren.client.custom.swipmenulistview.SwipeMenu;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuCreator;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuItem;
import com.garsaren.client.custom.swipmenulistview.SwipeMenuListView;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.client.util.DimensionUtils;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.job.Job;
import com.garsaren.lib.util.DateUtil;
import com.garsaren.lib.util.IdUtil;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;

import java.util.ArrayList;

/**
 * Lists messages in a pull-to-refresh list whose rows swipe open a single delete item. The
 * "msg_type" extra is read in initFields, and a loaded list keeps only the messages of that type.
 */
public class MessageSingleListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    /**
     * Hosts rootView and swaps between the loading view, the list and the data-error view with its
     * retry button.
     */
    private LoadStatusContainer loadStatusContainer;
    private PullToRefreshSwipMenuListView refreshListView;
    private MessageListAdapter messageAdapter;
    /**
     * Type filter taken from the "msg_type" extra; it keeps this empty default when the intent has
     * no extras, and an empty value lets every message through.
     */
    private String msgType = "";
    /**
     * Starts true so the first load shows the loading view. It is set false after a non-empty
     * load, so a later pull-to-refresh keeps the list on screen, and back to true after an empty
     * or failed load.
     */
    private boolean showLoading = true;

    /**
     * Request codes passed to ApiClient and matched in onDateResult to tell a list reply from a
     * delete reply.
     */
    private final int loadRequestCode = 1;
    private final int deleteRequestCode = 2;

    /**
     * The inflated swipe-list layout is added into loadStatusContainer rather than set as the
     * content view, so the container can cover it with its status views.
     */
    private View rootView;

    /**
     * Builds the whole view tree, and must run before the first loadMessages, because onStart and
     * onDateResult use loadStatusContainer, refreshListView and messageAdapter. The activity
     * itself is the refresh listener, so pulling the list calls onRefresh.
     */
    @Override
    public void onReload() {
        initLoadingDialog(this);
        initTopBar();
        setTitleText("我的消息");
        bindClickListeners();
        setLeftButtonImage(R.mipmap.btn_ic_back);
        rootView = LayoutInflater.from(this).inflate(R.layout.comn_swipe_menu_listview_layout,null);
        loadStatusContainer = (LoadStatusContainer) findActivityView(this,R.id.loadStatusContainer);
        loadStatusContainer.addView(rootView);
        // The container's own button retries with the same request as a pull-to-refresh.
        loadStatusContainer.setBtnClickListener(new RetryClickListener());

        refreshListView = (PullToRefreshSwipMenuListView) findChildView(rootView, R.id.refreshListView);
        refreshListView.setOnRefreshListener(this);

        messageAdapter = new MessageListAdapter(context);
        refreshListView.setAdapter(messageAdapter);
        // The swipe menu is set up after the adapter exists, because its delete handler reads rows
        // from messageAdapter.
        setupSwipeMenu(refreshListView);
    }

    /**
     * The back button closes the screen with a backward slide; every click, handled here or not,
     * is passed on to BaseActivity.onClick afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtnIb:
                finish();
                ActivityTransitions.slideBackward(this);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * The order matters: initFields sets msgType and onReload builds the views before onStart
     * sends the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SqMainReceiver.addListener(this);
        setContentView(R.layout.container_load_view);
        initFields();
        onReload();
    }

    /**
     * Reloads on every start, so coming back to this screen refreshes the list; doWork is called
     * directly, so loadMessages runs at once on the calling thread.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new Job() {
            @Override
            protected void doWork() {
                loadMessages(msgType);
            }
        }.doWork();
    }


    /**
     * Gives each row a single swipe item, a red delete button 90 dip wide, and sends a click on it
     * to deleteMessage with that row's message id; a null list view is ignored.
     */
    private void setupSwipeMenu(PullToRefreshSwipMenuListView pullToRefreshSwipMenuListView) {
        if(pullToRefreshSwipMenuListView != null) {
            pullToRefreshSwipMenuListView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    deleteItem.setWidth(DimensionUtils.convertDimension(TypedValue.COMPLEX_UNIT_DIP, 90));
                    deleteItem.setIcon(R.drawable.btn_ic_top_del);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            });

            pullToRefreshSwipMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Index 0 is the only menu item, the delete button; position indexes the
                    // adapter's current list, so the id sent is that of the swiped row's message.
                    switch (index) {
                        case 0:
                            ArrayList<MessageInfo> messages = messageAdapter.getMessages();
                            if (messages != null && !messages.isEmpty()) {
                                MessageInfo msgInfo  = messages.get(position);
                                String msgId = msgInfo.messageId;
                                deleteMessage(msgId);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Sends the list query only when the network is up, and covers the list with the loading view
     * only while showLoading is true. Offline, it closes the loading dialog, which a delete may
     * have left open, and shows a toast.
     */
    private void loadMessages(String msgType) {
        if (NetworkUtils.isNetworkAvailable() ) {
            if (showLoading){
                loadStatusContainer.showLoadingView();
            }

            // The reply comes back to onDateResult as loadRequestCode.
            ApiClient.getInstance().queryMessageList(loadRequestCode, UserManager.getInstance().getToken(), UserManager.getInstance().getUserName(), this);
        } else {
            loadingDialog.dismiss();
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    /**
     * Opens the loading dialog for the delete. It stays open through the reload that follows, and
     * either the load reply closes it or, on failure, the delete reply does.
     */
    private void deleteMessage(String msgId) {
        if (NetworkUtils.isNetworkAvailable()) {
            loadingDialog.show();
            ApiClient.getInstance().deleteMessage(deleteRequestCode, UserManager.getInstance().getToken(), UserManager.getInstance().getUserName(), msgId, this);
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    /**
     * Reads the type filter from the extras; with no extras msgType keeps its empty default and
     * the list is not filtered.
     */
    private void initFields() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            msgType = bundle.getString("msg_type");
        }
    }

    // Builds ten sample messages, alternating between the two message types
    private ArrayList<MessageInfo> buildSampleMessages() {
        MessageInfo info;
        ArrayList<MessageInfo> messages = new ArrayList<>();
        for (int i = 0; i < 10; i++){
            info = new MessageInfo();
            info.messageId = IdUtil.generateId();
            if (i % 2 == 0){
                info.messageType = "2";
                info.messageContent = "物流消息";
            } else {
                info.messageType = "1";
                info.messageContent = "通知消息";
            }

            info.sendTime = DateUtil.formatCurrent("yyyy-MM-dd HH:mm:ss");
            messages.add(info);
        }

        return messages;
    }

    /**
     * Shared entry for pull-to-refresh, both retry paths and a successful delete; each reload uses
     * the type read at creation.
     */
    private void reloadMessages() {
        loadMessages(msgType);
    }

    /**
     * Every reply first shows the content view and ends any pull-to-refresh animation, whatever
     * its request code; type -1 only closes the loading dialog.
     */
    @Override
    public void onDateResult(int type, int code, String message, ResultHolder resultHolder) {
        loadStatusContainer.showView();
        refreshListView.onRefreshComplete();
        switch (type) {
            case -1:
                loadingDialog.dismiss();
                break;
            case loadRequestCode:
                loadingDialog.dismiss();
                // A reply is used only when BaseModel.isAvailable accepts its code. Otherwise the
                // data-error view with a retry button replaces the list, and the next load shows
                // the loading view again.
                if (BaseModel.isAvailable(code)) {
                    ArrayList<MessageInfo> values = (ArrayList<MessageInfo>) resultHolder.getValue();
                    // Only the messages of the type this screen was opened with are listed.
                    if (values != null && !StringUtils.isEmpty(msgType)) {
                        // Walks backwards so that removing an item never shifts one not yet
                        // checked. For example, types [1, 2, 1] with msgType "2": index 2 is
                        // removed, index 1 is kept, index 0 is removed, leaving [2].
                        for (int i = values.size() - 1; i >= 0; i--) {
                            if (!msgType.equals(values.get(i).messageType)) values.remove(i);
                        }
                    }
                    // A list left empty by filtering is handled like a failed request and shows
                    // the same error view.
                    if (values == null || values.isEmpty()) {
                        showLoading = true;
                        loadStatusContainer.showDataErrorView(getString(R.string.error_request), getString(R.string.s_data_retry), new RetryClickListener());
                    } else {
                        showLoading = false;
                        // The adapter keeps this filtered list as is, and later swipe deletes look
                        // up rows in it by position.
                        messageAdapter.setList(values);
                    }
                } else {
                    showLoading = true;
                    loadStatusContainer.showDataErrorView(getString(R.string.error_request), getString(R.string.s_data_retry), new RetryClickListener());
                }
                break;
            case deleteRequestCode:
                // On success the row is not removed locally; the whole list is fetched again and
                // replaced, and the loading dialog stays open until that reply arrives.
                if (BaseModel.isAvailable(code)) {
                    ToastUtils.show("删除成功！");

                    reloadMessages();
                } else {
                    // On failure the reply's own message text becomes the toast.
                    loadingDialog.dismiss();
                    ToastUtils.show(message);
                }

                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // There is no separator before the suffix, e.g.
        // "com.garsaren.client.modules.mineMenuMessageActivity".
        ActivityTracker.trackActivityPage(this, getClass().getPackage().getName() + "MenuMessageActivity");
    }

    /**
     * Logs the event under the same label that onPause uses for the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackActivityEvent(this, getClass().getPackage().getName() + "MenuMessageActivity");
    }

    /**
     * Called when the user pulls the list; it runs the same load as a retry, and onDateResult ends
     * the refresh animation when the reply comes.
     */
    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        refreshListView.setRefreshing();

        reloadMessages();
    }

    /**
     * Backs the list rows. getCount answers from itemCount, which only the constructor and setList
     * update, so a new list must go through setList before it shows.
     */
    class MessageListAdapter extends BaseListAdapter<MessageInfo> {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<MessageInfo> messages;
        private int itemCount = 0;

        public MessageListAdapter(Context ctx) {
            this.context = ctx;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public MessageListAdapter(Context ctx, ArrayList<MessageInfo> msgList) {
            this.context = ctx;
            this.messages = msgList;
            itemCount = msgList != null ? msgList.size() : 0;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the stored list itself, which the swipe-delete handler reads to find a row's
         * message.
         */
        public ArrayList<MessageInfo> getMessages() {
            return messages;
        }
        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they change whenever the list is replaced.
            return position;
        }

        /**
         * Reuses the recycled row view when one is passed in and fills it from the message at
         * position; a null message leaves the row's views as they were.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.personal_message_list_item, parent, false);
            }

            MessageInfo msgInfo = messages.get(position);

            if (msgInfo != null) {
                ImageView msgFlagImgView = (ImageView) ViewHolder.findViewCached(view, R.id.msg_tip);
                TextView msgTimeTxtView = (TextView) ViewHolder.findViewCached(view, R.id.msg_time);
                long timeMillis = StringUtils.toLong(msgInfo.sendTime, 0L);
                // sendTime is parsed as a millisecond count. When it does not parse, the fallback
                // 0 clears the time text.
                if (timeMillis > 0) {
                    String timeText = DateUtil.formatMillis(timeMillis, "yyyy-MM-dd HH:mm:ss");
                    msgTimeTxtView.setText(timeText);
                } else {
                    msgTimeTxtView.setText("");
                }

                TextView msgInfoTxtView = (TextView) ViewHolder.findViewCached(view, R.id.msg_info);
                msgInfoTxtView.setText(msgInfo.messageContent);

                // Read messages get the read icon and little-gray text, unread ones the unread
                // icon and black text. Both branches set every colour, so a recycled row never
                // keeps the other state.
                if (msgInfo.isRead()){
                    msgFlagImgView.setImageResource(R.mipmap.ic_msg_read);
                    msgTimeTxtView.setTextColor(getResources().getColor(R.color.text_color_little_gray));
                    msgInfoTxtView.setTextColor(getResources().getColor(R.color.text_color_little_gray));
                } else {
                    msgFlagImgView.setImageResource(R.mipmap.ic_msg_unread);
                    msgTimeTxtView.setTextColor(getResources().getColor(R.color.black));
                    msgInfoTxtView.setTextColor(getResources().getColor(R.color.black));
                }
            }

            return view;
        }

        /**
         * Replaces the list and its count together, then tells the list view to redraw; a null
         * list gives zero rows.
         */
        @Override
        public void setList(ArrayList<MessageInfo> list) {
            this.messages = list;
            itemCount = list != null ? list.size() : 0;

            notifyDataSetChanged();
        }
    }

    /**
     * Retry handler used by the container's button and by each data-error view; it runs the same
     * reload as a pull-to-refresh.
     */
    class RetryClickListener implements BaseErrorView.OnErrorBtnClickListener {
        @Override
        public void click(View view, String text) {
            reloadMessages();
        }
    }
}
