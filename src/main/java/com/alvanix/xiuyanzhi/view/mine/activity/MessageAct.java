/*
 * A message centre with a header holding the latest notice and its unread count, links to the
 * fans, likes, comments and official message lists, and a paged chat list. Each fetch asks the
 * presenter for the header and for one chat page, using the stored UID. isRefresh is set before
 * each fetch and tells showChatList whether to replace the list and reset pageIndex, or append and
 * advance it. Pull-to-refresh, load-more and onRestart are what start fetches.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.comm.ChatListAdapter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IMessagePresenter;
import com.alvanix.xiuyanzhi.presenter.mine.MessagePresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.ChatList;
import com.mibelio.basic_network.resp.MyMessage;

public class MessageAct extends BaseActivity<MessagePresenter> implements View.OnClickListener, IMessagePresenter.IMessageView {

    private TextView tvInfo, tvAddTime, tvMesNum;
    private RecyclerView recChatList;
    /**
     * Set by whichever trigger starts a fetch and read when the chat page arrives; one flag serves
     * both kinds of fetch.
     */
    private boolean isRefresh = false;
    /**
     * The last chat page shown; pages are numbered from 1.
     */
    private int pageIndex = 1;
    private LinearLayout llComment, llFrans, llLike;
    private SmartRefreshLayout refreshLayout;
    private ChatListAdapter adapter;
    private RelativeLayout rlGuan;

    @Override
    protected MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_message);
        setTitle("消息");
        tvInfo = findViewById(R.id.tvInfo);
        tvAddTime = findViewById(R.id.tvAddTime);
        tvMesNum = findViewById(R.id.tvMesNum);
        recChatList = findViewById(R.id.recChatList);
        findViewById(R.id.llFans).setOnClickListener(this);
        findViewById(R.id.llLike).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.rlGuan).setOnClickListener(this);
        adapter = new ChatListAdapter(this);
        recChatList.setLayoutManager(new LinearLayoutManager(this));
        recChatList.setAdapter(adapter);
        recChatList.setNestedScrollingEnabled(false);
        initData();
    }

    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            isRefresh = true;
            getData(1);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            // This asks for the page after the last one shown without moving pageIndex yet; with
            // pageIndex 2 it requests page 3.
            getData(pageIndex + 1);
        });
        refreshLayout.autoRefresh(0);
    }

    /**
     * The parameter hides the field of the same name. The header is fetched again with every chat
     * page, load-more included.
     */
    private void getData(int pageIndex) {
        getPresenter().myMessage(SharedManager.getStringFlag("UID"));
        getPresenter().chatGetList(SharedManager.getStringFlag("UID"), pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFans:
                startActivity(new Intent(this, FansAct.class));
                break;
            case R.id.llLike:
                startActivity(new Intent(this, ZanListAct.class));
                break;
            case R.id.llComment:
                startActivity(new Intent(this, CommentListAct.class));
                break;
            case R.id.rlGuan:
                startActivity(new Intent(this, OfficialMesListAct.class));
                // The badge is hidden on opening; showMessage shows it again only when a later
                // count is above 0.
                tvMesNum.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void requestFailed(String message) {
        // Both animations are ended, because the failing request could be either the header or the
        // chat page.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showMessage(MyMessage data) {
        // The header reply also ends the refresh animation, so whichever reply comes first stops
        // the spinner.
        refreshLayout.finishRefresh();
        if (data != null) {
            tvInfo.setText(data.info);
            tvAddTime.setText(data.addtime);
            // A count of 0 does not hide a badge already shown; only tapping rlGuan hides it.
            if (data.cnt > 0) {
                tvMesNum.setVisibility(View.VISIBLE);
                tvMesNum.setText(String.valueOf(data.cnt));
            }
        }
    }

    @Override
    public void showChatList(ChatList data) {
        if (data != null) {
            if (isRefresh) {
                // A refresh always shows page 1, so the counter goes back to 1 and the list is
                // replaced.
                pageIndex = 1;
                adapter.setData(data.items);
                refreshLayout.finishRefresh();
            } else {
                // Counted only once the page has come, so a failed load-more asks for it again.
                pageIndex++;
                refreshLayout.finishLoadMore();
                // An empty or missing page adds nothing and only tells the user the end is
                // reached.
                if (data.items == null || data.items.size() == 0) {
                    ToastUtils.show("到底了哟~");
                } else {
                    adapter.addData(data.items);
                }
            }
            // A page with fewer than 10 items is treated as the last one, and load-more is turned
            // off; a full page turns it on again.
            if (data.items == null || data.items.size() < 10) {
                // Example: a page of 7 items disables load-more, while a page of exactly 10 keeps
                // it on, even if the next page then comes back empty.
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Page 1 again, in place of the pages shown, as a pull does.
        isRefresh = true;
        getData(1);
    }
}
