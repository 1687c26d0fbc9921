/*
 * Shows a one-to-one message thread with a single receiver: it loads history page by page, sends
 * typed messages and appends pushed messages from that receiver. onCreate either sends the user to
 * LoginActivity with request code 1 or builds the views and registers on the event bus. init reads
 * the receiver from the intent and calls autoRefresh, which drives getLeaveMsg. After the first
 * history load finishes, a product card built from the HOT extra is appended once. The adapter,
 * the refresh listener, the send callback and the push handler all work on the same list field.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.ChatAdapter;
import com.solnonex.mmc.api.MessageAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.ChatRecordModel;
import com.solnonex.mmc.model.ChatRecordModel.DataEntity;
import com.solnonex.mmc.model.HotProductDetailModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.PushMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.TimeUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.TurnPageUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends WYActivity {

    private IRefreshView iRefreshView;
    private ListView listView;
    /**
     * Backing list of the adapter. History pages are inserted at the front, while sent messages,
     * pushed messages and the product card are appended at the end.
     */
    private List<DataEntity> list;
    private ChatAdapter adapter;
    private MessageAPI messageAPI;
    private TextView tvSend;
    public EditText etMsg;
    /**
     * Intent extra key for the receiver's ChatModel. It is read on create, in onNewIntent, and
     * when the screen is relaunched after login.
     */
    public static final String RECEIVER_CHAT_MODEL = "receiver_chat_model";
    private ChatModel receiverMsg; // 从收信人Activity传递过来的参数
    /**
     * Product card row built from the HOT extra. It stays null when no product was passed, and
     * onRefresh leaves it out when counting loaded records.
     */
    private DataEntity goodsRecord;
    /**
     * True between onStart and onStop. Pushed messages that arrive while this flag is false are
     * dropped and never added to the list.
     */
    private boolean isResume = false;
    /**
     * Intent extra key for the product shown as a card in the conversation.
     */
    public static final String HOT = "hot";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the user is not logged in, no layout is set, init is skipped and the bus is not
        // registered. The login result comes back to onActivityResult with request code 1.
        if (!UserMsgUtil.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            goActivity(this, intent, 1);
        } else {
            setContentView(R.layout.activity_chat);
            // Registering after init means a pushed message already finds the list, the adapter
            // and receiverMsg set.
            init();
            BusProviderUtil.register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    /**
     * True until a completed history load appends the product card. A page 1 or page 0 load clears
     * the list and sets this flag again, so the card is added again after that reload.
     */
    private boolean isFrist = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    private void init() {
        initRootView();
        initHeaderView();
        initListView();
        messageAPI = new MessageAPI(this);
        tvSend = (TextView) findViewById(R.id.tvSend);
        etMsg = (EditText) findViewById(R.id.etMsg);
        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        // Must run after initListView, because it calls autoRefresh on iRefreshView, which starts
        // the first history load.
        getIntentData();
    }


    private void initListView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<DataEntity>();
        adapter = new ChatAdapter(this, list);
        listView.setAdapter(adapter);
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {

            @Override
            public void onRefresh(View view) {
                // Pull-to-refresh fetches the page after the records already shown, derived from
                // the list size less the product card. Those records are older and are prepended.
                int page = TurnPageUtil.getPage(list.size() - (list.contains(goodsRecord) ? 1 : 0));
                getLeaveMsg(page);
            }
        });
        // 跳转商品详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataEntity dataEntity = ChatActivity.this.list.get(position);
                if (dataEntity.getMe() != ChatAdapter.GOOD_INFO && dataEntity.getNews().startsWith("http://")) {
                    Intent intent = new Intent(ChatActivity.this, WebViewActivity.class);
                    String url = dataEntity.getNews();
                    intent.putExtra("key_params_header_title", "商品详情");
                    intent.putExtra("key_params_url", url);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 发送消息
     */
    public void sendMsg() {
        // The text is trimmed before the check, so input made only of whitespace shows the toast
        // and sends nothing.
        String msg = etMsg.getText().toString().trim();
        if (StringUtil.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), "请输入消息");
            return;
        } else {
            // Both stay disabled until onFinishResult, so a second tap cannot send and the text
            // cannot change while a request is pending.
            tvSend.setEnabled(false);
            etMsg.setEnabled(false);
        }

        String userId = UserMsgUtil.getUserId(this);
        // The id is turned into a string by concatenating it with "". When the intent had no
        // receiver, it comes from the default ChatModel created in getIntentData.
        String receiverId = receiverMsg.getId() + "";
        showProgressView();
        messageAPI.sendLeaveMsg(userId, receiverId, msg, MDMsgStatusModel.class,
                new MDHttpResponseCallback() {

                    @Override
                    public void onSuccessResult(int statusCode, Header[] header,
                                                Object object) {
                        // The callback reads the field again instead of the trimmed msg. The field
                        // is disabled while the request runs, so this is the same text, but
                        // leading and trailing spaces are kept.
                        String msg = etMsg.getText().toString();
                        ChatRecordModel chatRecord = new ChatRecordModel();
                        DataEntity chatModel = chatRecord.new DataEntity();
                        // The message_id slot holds the current user's numeric id, not an id
                        // returned by the server.
                        chatModel.setMessage_id(UserMsgUtil.getUserIdInt(ChatActivity.this));
                        chatModel.setSender_avatar(UserMsgUtil.getUserAvatar(ChatActivity.this));
                        chatModel.setNews(msg);
                        chatModel.setSend_date(TimeUtil.getTime());
                        chatModel.setMe(ChatAdapter.VIEW_TYPE_RIGHT);// 1是买家右侧
                        // The message is appended locally and the response object is never read,
                        // so the history is not reloaded after sending.
                        list.add(chatModel);
                        adapter.notifyDataSetChanged();
                        etMsg.setText("");
                        listView.smoothScrollToPosition(list.size());
                    }

                    @Override
                    public void onFinishResult() {
                        // Re-enables the button and input that sendMsg disabled before starting
                        // the request.
                        hideProgressView();
                        tvSend.setEnabled(true);
                        etMsg.setEnabled(true);
                    }
                });
    }

    private void getLeaveMsg(final int page) {
        String userId = UserMsgUtil.getUserId(this);
        String receiverId = receiverMsg.getId() + "";
        messageAPI.getLeaveMsgRecords(userId, receiverId, page, ChatRecordModel.class,
                new MDHttpResponseCallback() {
                    @Override
                    public void onSuccessResult(int statusCode, Header[] header,
                                                Object object) {
                        ChatRecordModel model = (ChatRecordModel) object;
                        List<DataEntity> temList = model.getData();

                        // Page 1 or page 0 counts as a fresh load: the list is cleared and isFrist
                        // is reset, so the product card is appended again when the load finishes.
                        if (page == 1 || page == 0) {
                            list.clear();
                            isFrist = true;
                        }
                        if (!ListUtil.isEmpty(temList)) {
                            // Older records go in at index 0, so newer messages stay at the
                            // bottom. The order inside the received page is unchanged.
                            list.addAll(0, temList);
                            adapter.notifyDataSetChanged();
                        }

                        if (ListUtil.isEmpty(list)) {
                            iRefreshView.showEmptyView();
                        } else {
                            iRefreshView.hideEmptyView();
                        }
                        // After a fresh load the view jumps to the end, so the latest messages are
                        // visible.
                        if (page == 1 || page == 0) {
                            listView.setSelection(list.size());
                        }

                    }

                    @Override
                    public void onFinishResult() {
                        iRefreshView.refreshComplete();
                        // The card is added in onFinishResult, after the history has been
                        // inserted, so it ends up below the loaded messages.
                        if (isFrist) {
                            addGoodsView();
                            isFrist =false;
                        }
                    }
                });
    }

    private void addGoodsView() {
        // Without the HOT extra nothing is added and goodsRecord stays null. list.contains(null)
        // is then false, so onRefresh subtracts nothing from the count.
        if (getIntent().getSerializableExtra(HOT) != null) {
            HotProductDetailModel.DataEntity hot = (HotProductDetailModel.DataEntity) getIntent().getSerializableExtra(HOT);
            ChatRecordModel chatRecord = new ChatRecordModel();
            goodsRecord = chatRecord.new DataEntity();
            goodsRecord.setHeadImg(hot.getImg());
            goodsRecord.setTitle(hot.getLabel());
            goodsRecord.setPrice(hot.getPrice());
            goodsRecord.setUrl(hot.getShare_url());
            goodsRecord.setMe(ChatAdapter.GOOD_INFO);// 2是商品信息，商品信息视图
            list.add(goodsRecord);
            adapter.notifyDataSetChanged();
            // Scrolls to the card's index, the last one, which is size minus one.
            listView.smoothScrollToPosition(list.size() - 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChatModel tempModel = (ChatModel) intent.getSerializableExtra(RECEIVER_CHAT_MODEL);
        if (StringUtil.isNull(tempModel)) {
            return;
        }
        // Only compares ids. A different sender gets a toast, and the current conversation stays
        // open because getIntent keeps returning the original intent.
        if (tempModel.getId() != receiverMsg.getId()) {
            ToastUtil.show(getApplicationContext(), "有其他用户发信息给你了，可返回列表查看");
        }

    }

    /**
     * 获取从上一个Activity传递过来的数据
     */
    private void getIntentData() {
        receiverMsg = (ChatModel) getIntent().getSerializableExtra(RECEIVER_CHAT_MODEL);
        // When the extra is missing, an empty ChatModel is used so later getId calls do not hit
        // null, and a generic title is shown.
        if (StringUtil.isNull(receiverMsg)) {
            ToastUtil.show(this, "获取买手信息失败");
            receiverMsg = new ChatModel();
            setHeaderTitle("聊天");
        } else {
            setHeaderTitle(receiverMsg.getName());
        }

        // 获取聊天记录

        iRefreshView.autoRefresh();
    }

    // 监听推送过来的聊天内容，如果是当前聊天对象发来的则直接添加到列表里
    @Subscribe
    public void getPushMessageModel(final PushMessageModel pushMessageModel) {
        // The whole handler is inside a try block, so a non-numeric push id, which makes
        // Integer.parseInt throw, is only logged.
        try {
            if (!isResume) {
                return;
            }

            if (StringUtil.isNull(pushMessageModel)) {
                // 推送过来的数据为空，没有处理的必要
                return;
            }
            if (StringUtil.isNull(list) || StringUtil.isNull(adapter)) {
                // 列表数据为空，没有加载到列表中，没有处理的必要
                return;
            }

            ChatRecordModel chatModel = new ChatRecordModel();
            DataEntity chatRecord = chatModel.new DataEntity();
            // An empty push id leaves id at 0. That value matches only a receiver whose id is also
            // 0.
            int id = 0;
            if (!StringUtil.isEmpty(pushMessageModel.getId())) {
                id = Integer.parseInt(pushMessageModel.getId());
            }
            if (receiverMsg.getId() == id) {
                chatRecord.setMessage_id(id);
                // The other party's side, as opposed to VIEW_TYPE_RIGHT for the sender.
                chatRecord.setMe(ChatAdapter.VIEW_TYPE_LEFT);
                chatRecord.setNews(pushMessageModel.getBody());
                chatRecord.setSender_avatar(pushMessageModel.getHead_pic());
                // The time value is turned into a string and parsed as seconds to get the display
                // date.
                chatRecord.setSend_date(TimeUtil.parseTimeFromSecond(pushMessageModel.getTime() + ""));
                // The message is appended at the bottom without scrolling, and only when it came
                // from the current receiver.
                list.add(chatRecord);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the login screen launched from onCreate.
            case 1:
                if (resultCode == RESULT_OK) {
                    // After a successful login, this instance closes and a fresh ChatActivity
                    // starts with the same receiver extra, so onCreate runs again with the user
                    // now logged in.
                    finish();
                    ChatModel receiverMsg = (ChatModel) getIntent().getSerializableExtra(RECEIVER_CHAT_MODEL);
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra(ChatActivity.RECEIVER_CHAT_MODEL, receiverMsg);
                    goActivity(this, intent);
                } else {
                    finishActivity();
                }
                break;
            default:
                break;
        }
    }
}
