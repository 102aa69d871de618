/*
 * Builds the search landing screen: hot keywords, locally stored search history and, for logged-in
 * users, a horizontal row of suggested users. Loading goes through the refresh layout. autoRefresh
 * calls getData, which requests hot words and, when logged in, suggested users. Whichever answer
 * comes first ends the refresh and turns pull-to-refresh off. Pressing Enter, tapping a hot word
 * or tapping a history tag opens SearchResultAct with the keyword as the "key" extra. History is
 * read again from SearchHistoryUtil after an Enter search, after clearing, and in onRestart.
 */
package com.alvanix.xiuyanzhi.view.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.home.SearchHistoryAdapter;
import com.alvanix.xiuyanzhi.adapter.home.SearchHotWordAdapter;
import com.alvanix.xiuyanzhi.adapter.home.SearchUserAdapter;
import com.alvanix.xiuyanzhi.presenter.home.HomeSearchPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomeSearchPresenter;
import com.alvanix.xiuyanzhi.utils.DialogUtil;
import com.alvanix.xiuyanzhi.utils.SearchHistoryUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.SearchHotWord;
import com.mibelio.basic_network.resp.SearchLikeUser;

/**
 * 搜索首页
 */
public class SearchHomeAct extends BaseActivity<HomeSearchPresenter> implements IHomeSearchPresenter.IHomeView, View.OnClickListener {
    private RecyclerView recHotWord, recHistroy, recLikeUser;
    private EditText etSearch;
    private TextView tvCancel;
    private ImageView ivDelHistory;

    private SearchHotWordAdapter searchHotWordAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchUserAdapter searchUserAdapter;

    private SearchHotWord mSearchHotWord;
    /**
     * Taken from the base activity in initData. Both presenter callbacks finish it, so initData
     * must run before any response can arrive.
     */
    private SmartRefreshLayout refreshLayout;

    @Override
    protected HomeSearchPresenter initPresenter() {
        return new HomeSearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_search_home);
        setToolBarInvisible();
        setStatusBar();
        recHotWord = findViewById(R.id.recHotWord);
        recHistroy = findViewById(R.id.recHistroy);
        recLikeUser = findViewById(R.id.recLikeUser);
        etSearch = findViewById(R.id.etSearch);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.ivDelHistory).setOnClickListener(this);
        searchHotWordAdapter = new SearchHotWordAdapter(this);
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        searchUserAdapter = new SearchUserAdapter(this);
        // Only the suggested-user list scrolls horizontally. Hot words and history use flexbox, so
        // their tags wrap onto new rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recHotWord.setLayoutManager(new FlexboxLayoutManager(this));
        recHistroy.setLayoutManager(new FlexboxLayoutManager(this));
        recLikeUser.setLayoutManager(linearLayoutManager);
        recHotWord.setAdapter(searchHotWordAdapter);
        recHistroy.setAdapter(searchHistoryAdapter);
        recLikeUser.setAdapter(searchUserAdapter);
        initData();
        initListener();
    }

    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        // Every refresh, automatic or pulled, reloads the remote lists through getData.
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        // Starts a refresh at once with no delay. This fires the listener above and performs the
        // first load.
        refreshLayout.autoRefresh(0);
        // History comes from local storage and is shown without waiting for the network.
        searchHistoryAdapter.setData(SearchHistoryUtil.getSearchHistory());
    }

    private void initListener() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter is handled, so one press saves and searches
                // once. Returning true consumes the event, and other keys fall through to the
                // field.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    //点击的是软键盘
                    SearchHistoryUtil.saveSearchHistory(etSearch.getText().toString());
                    // Reading history again right after saving updates the tags before the result
                    // screen opens.
                    searchHistoryAdapter.setData(SearchHistoryUtil.getSearchHistory());
                    startActivity(new Intent(SearchHomeAct.this, SearchResultAct.class).putExtra("key", etSearch.getText().toString()));
                    return true;
                }
                return false;
            }
        });
        searchUserAdapter.setOnViewClickListener((viewId, data) -> {
            if (viewId == R.id.viewSearchUser) {
                // grade picks the profile screen: 2, 3, 4 and 5 open CommUserDetailAct,
                // ModelDetailAct, PhotographerDetailAct and CompanyDetailAct in that order, each
                // given data.aid as "m_uid". Any other grade does nothing.
                switch (data.grade) {
                    case 2:
                        startActivity(new Intent(this, CommUserDetailAct.class).putExtra("m_uid", data.aid));
                        break;
                    case 3:
                        startActivity(new Intent(this, ModelDetailAct.class).putExtra("m_uid", data.aid));
                        break;
                    case 4:
                        startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", data.aid));
                        break;
                    case 5:
                        startActivity(new Intent(this, CompanyDetailAct.class).putExtra("m_uid", data.aid));
                        break;
                }
            }
        });
        searchHistoryAdapter.setOnViewClickListener((viewId, data) -> {
            // Opening a history tag does not save the keyword again.
            if (viewId == R.id.viewTag)
                startActivity(new Intent(this, SearchResultAct.class).putExtra("key", data));
        });
        searchHotWordAdapter.setOnViewClickListener((viewId, data) -> {
            if (viewId == R.id.viewHotWord) {
                startActivity(new Intent(this, SearchResultAct.class).putExtra("key", data.keyword));
                // Saved after the result screen is started. The tags on this screen pick up the
                // change in onRestart when the user comes back.
                SearchHistoryUtil.saveSearchHistory(data.keyword);
            }
        });
    }


    private void getData() {
        // Hot words are requested on every refresh. Suggested users are requested only when logged
        // in, so a guest's user row stays empty.
        getPresenter().getSearchHotWord();
        if (isLogin())
            getPresenter().getLikeUser(SharedManager.getStringFlag("UID"));
    }

    @Override
    public void showSearchHotWord(SearchHotWord data) {
        mSearchHotWord = data;
        // Either callback may end the refresh first. Turning refresh off afterwards makes the
        // initial load the only refresh this screen performs.
        refreshLayout.finishRefresh(0);
        refreshLayout.setEnableRefresh(false);
        if (data != null) {
            searchHotWordAdapter.setData(data.items);
        }
    }

    @Override
    public void showLikeUser(SearchLikeUser data) {
        refreshLayout.finishRefresh(0);
        refreshLayout.setEnableRefresh(false);
        if (data != null) {
            searchUserAdapter.setData(data.items);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelHistory:
                // Two-button confirmation. Only the yes button clears storage and then reads the
                // now empty history into the adapter.
                new DialogUtil.Builder(this).setTitle("提示").setMsg("确定清空搜索历史？")
                        .setDialogType(DialogUtil.DialogType.TYPE_TWO_BTN)
                        .setOnYesClickListener(() -> {
                            SearchHistoryUtil.clearSearchHistory();
                            searchHistoryAdapter.setData(SearchHistoryUtil.getSearchHistory());
                        }).build().show();
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Coming back from a result screen refreshes the tags, including keywords saved by
        // hot-word taps.
        super.onRestart();
        //返回本页面刷新
        searchHistoryAdapter.setData(SearchHistoryUtil.getSearchHistory());
    }
}
