/*
 * Shows search results for the keyword passed in the "key" extra. The search runs once on creation
 * and again whenever Enter is pressed in the search box, each time with the stored UID and behind
 * a loading dialog. The presenter answers with showSearchResult or SearchFail, and both close that
 * dialog. Matching users fill a three-column grid and matching works a two-column grid, and each
 * section is hidden when its list is null or empty.
 */
package com.alvanix.xiuyanzhi.view.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.home.SearchUserAdapter;
import com.alvanix.xiuyanzhi.adapter.home.SearchWorksAdapter;
import com.alvanix.xiuyanzhi.presenter.home.SearchResultPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.ISearchResultPresenter;
import com.alvanix.xiuyanzhi.utils.SoftKeyboardUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.SearchResult;

/**
 * 搜索结果
 */
public class SearchResultAct extends BaseActivity<SearchResultPresenter> implements ISearchResultPresenter.IHomeView {
    private RecyclerView recUsers, recWorks;
    private LinearLayout llUsers, llWorks;
    private EditText etSearch;
    private TextView tvCancel, tvSearchWork, tvSearchUser;

    private SearchUserAdapter searchUserAdapter;
    private SearchWorksAdapter searchWorksAdapter;

    /**
     * The keyword from the intent. Only the first search uses it; later searches read the text in
     * the box instead, and this field is not updated.
     */
    private String key;

    @Override
    protected SearchResultPresenter initPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setToolBarInvisible();
        setStatusBar();
        recUsers = findViewById(R.id.recUsers);
        recWorks = findViewById(R.id.recWorks);
        etSearch = findViewById(R.id.etSearch);
        llUsers = findViewById(R.id.llUsers);
        llWorks = findViewById(R.id.llWorks);
        tvSearchWork = findViewById(R.id.tvSearchWork);
        tvSearchUser = findViewById(R.id.tvSearchUser);
        searchUserAdapter = new SearchUserAdapter(this);
        searchWorksAdapter = new SearchWorksAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recUsers.setLayoutManager(gridLayoutManager);
        recWorks.setLayoutManager(new GridLayoutManager(this, 2));
        recUsers.setAdapter(searchUserAdapter);
        recWorks.setAdapter(searchWorksAdapter);
        key = getIntent().getStringExtra("key");
        etSearch.setText(key);
        // key must be non-null here because length() is called on it. The cursor goes after the
        // keyword, for example to position 3 for a three-character key.
        etSearch.setSelection(key.length());
        initData();
        initListener();
    }

    private void initData() {
        showLoading();
        // Results come back through showSearchResult, or through SearchFail on error.
        getPresenter().searchContent(key, SharedManager.getStringFlag("UID"));
    }

    private void initListener() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down event of Enter starts a search, and it is consumed. The
                // request uses the current text in the box.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    //点击的是软键盘
                    showLoading();
                    getPresenter().searchContent(etSearch.getText().toString(), SharedManager.getStringFlag("UID"));
                    // Hides the keyboard once the request has started, so the results are not
                    // covered.
                    SoftKeyboardUtil.hideKeyboard(etSearch);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(view -> finish());
        searchUserAdapter.setOnViewClickListener((viewId, data) -> {
            if (viewId == R.id.viewSearchUser) {
                // Same grade-to-screen mapping as on the landing screen, except that here data.id,
                // not aid, is passed as "m_uid".
                switch (data.grade) {
                    case 2:
                        startActivity(new Intent(this, CommUserDetailAct.class).putExtra("m_uid", data.id));
                        break;
                    case 3:
                        startActivity(new Intent(this, ModelDetailAct.class).putExtra("m_uid", data.id));
                        break;
                    case 4:
                        startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", data.id));
                        break;
                    case 5:
                        startActivity(new Intent(this, CompanyDetailAct.class).putExtra("m_uid", data.id));
                        break;
                }
            }
        });
    }

    @Override
    public void showSearchResult(SearchResult data) {
        // data itself is read without a null check, so the presenter must pass a result object.
        // Each list is checked on its own. A hidden section keeps its previous adapter data.
        if (data.userList != null && data.userList.size() > 0) {
            llUsers.setVisibility(View.VISIBLE);
            searchUserAdapter.setData(data.userList);
        } else {
            llUsers.setVisibility(View.GONE);
        }
        if (data.dynamicList != null && data.dynamicList.size() > 0) {
            llWorks.setVisibility(View.VISIBLE);
            searchWorksAdapter.setData(data.dynamicList);
        } else {
            llWorks.setVisibility(View.GONE);
        }
        // The dialog closes only after both sections have been updated.
        dismissLoadingDialog();
    }

    @Override
    public void SearchFail(String msg) {
        dismissLoadingDialog();
        ToastUtils.show(msg);
    }
}
