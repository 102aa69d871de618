/*
 * Shows a grid of tags the user can toggle and saves the chosen ids as one comma-joined string
 * through ModifyTagPresenter. Loading takes two steps started by the refresh layout. getMeTab is
 * answered by showMeTab, which stores that list and only then requests the "index" list. That
 * second request is answered by showIndexTab, which builds the grid. One shared list of selected
 * ids drives what the rows show, and row taps, select-all and commit all read or change it.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyTagPresenter;
import com.alvanix.xiuyanzhi.presenter.mine.ModifyTagPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.IndexTab;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 修改标签
 */
public class ModifyTagAct extends BaseActivity<ModifyTagPresenter> implements IModifyTagPresenter.IModifyTagView {
    private RadioButton rbtnAll;
    private GridView gvTag;
    private Button btnCommit;

    /**
     * Tab list from the "me" reply; its items are both the grid rows and the set used by
     * select-all.
     */
    private IndexTab indexTab;
    /**
     * Select-all state; it flips on each press, but only once the grid exists.
     */
    private boolean isAllSelected = false;
    /**
     * Ids currently selected, in the order they were added; commit joins them in that order.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Ids of the saved tags; they mark the rows that start selected.
     */
    List<String> itemList = new ArrayList<>();
    private MyTagAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected ModifyTagPresenter initPresenter() {
        return new ModifyTagPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_modify_tag);
        setTitle("标签修改");
        rbtnAll = (RadioButton) findViewById(R.id.rbtnAll);
        gvTag = (GridView) findViewById(R.id.gvTag);
        btnCommit = (Button) findViewById(R.id.btnCommit);
        initData();
        initListener();
    }

    private void initListener() {
        // Select-all puts every row in the list when on and empties it when off; getView then shows
        // the list.
        rbtnAll.setOnClickListener(v -> {
            // Before both tab requests have answered there is no grid to select; the button keeps
            // its state.
            if (adapter == null) {
                rbtnAll.setChecked(isAllSelected);
                return;
            }
            isAllSelected = !isAllSelected;
            rbtnAll.setChecked(isAllSelected);
            list.clear();
            if (isAllSelected) {
                for (IndexTab.Item item : indexTab.items) {
                    list.add(item.id);
                }
            }
            adapter.notifyDataSetChanged();
        });
        btnCommit.setOnClickListener(v -> {
            // Appends a comma after each id and then drops the last one, so ids a and b give
            // "a,b," and then "a,b". An empty list leaves the buffer empty and only shows a toast.
            StringBuffer buffer = new StringBuffer();
            Iterator iterator = this.list.iterator();
            while (iterator.hasNext()) {
                buffer.append(iterator.next() + ",");
            }
            if (buffer.length() >= 1) {
                buffer.deleteCharAt(buffer.length() - 1);
                showLoading();
                getPresenter().updateTag(buffer.toString(), SharedManager.getStringFlag("UID"));
            } else {
                ToastUtils.show("至少选择一个标签");
            }
        });
    }

    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getPresenter().getMeTab("me", SharedManager.getStringFlag("UID"));
        });
        // Runs the refresh listener at once, so the first getMeTab request goes out without a
        // pull.
        refreshLayout.autoRefresh(0);
    }

    @Override
    public void showIndexTab(IndexTab indexTab) {
        // Stops the spinner on any reply. A null reply keeps refresh enabled, so a pull retries
        // the whole two-step load.
        refreshLayout.finishRefresh(0);
        if (indexTab != null) {
            // Refresh is switched off once data arrives, so the grid is built and itemList filled
            // normally once.
            refreshLayout.setEnableRefresh(false);
            // itemList takes the ids of this "index" reply. The next loop preselects the "me" rows
            // whose id is among them: "me" ids 1, 2, 3 and "index" ids 2, 3 preselect 2 and 3.
            for (IndexTab.Item item : indexTab.items) {
                itemList.add(item.id);
            }
            for (IndexTab.Item item : this.indexTab.items) {
                if (itemList.contains(item.id)) {
                    list.add(item.id);
                }
            }
            // The rows come from the "me" list stored by showMeTab, which must have run first;
            // this method is only reached through the request sent there.
            adapter = new MyTagAdapter(this, this.indexTab.items);
            gvTag.setAdapter(adapter);
        }
    }

    @Override
    public void showMeTab(IndexTab indexTab) {
        if (indexTab != null) {
            this.indexTab =indexTab;
            // The index request is sent only after this field is set, because showIndexTab reads
            // this.indexTab.items.
            getPresenter().getIndexTab("index", SharedManager.getStringFlag("UID"));
        }

    }

    @Override
    public void updateTagSucceed() {
        dismissLoadingDialog();
        // With no "fromHome" extra this reads false, so the toast branch runs.
        if (getIntent().getBooleanExtra("fromHome",false)){
            setResult(CommonConstant.RESULT_USERINFO);
        }else {
            ToastUtils.showLong("修改成功，再次打开应用时生效");
        }
        finish();
    }

    @Override
    public void requestFail(String msg) {
        dismissLoadingDialog();
        ToastUtils.show(msg);
    }

    private class MyTagAdapter extends BaseAdapter {
        private Context context;
        private List<IndexTab.Item> tab;

        public MyTagAdapter(Context context, List<IndexTab.Item> tab) {
            this.context = context;
            this.tab = tab;
        }

        @Override
        public int getCount() {
            return tab.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads the tab list and the selected ids directly, so neither item lookup nor
            // item ids are used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IndexTab.Item item = tab.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_type_tab, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(item.name);
            GlideUtil.loadImg(holder.ivAvatar,item.photo);
            final ViewHolder finalHolder = holder;
            // Each tap flips the row's selected state and copies it into list. The contains check
            // stops a tapped row from being added twice, and deselecting removes its id.
            holder.llTab.setOnClickListener((view) -> {
                finalHolder.tvName.setSelected(!finalHolder.tvName.isSelected());
                if (finalHolder.tvName.isSelected()) {
                    if (!list.contains(item.id)) {
                        list.add(item.id);
                    }
                    finalHolder.ivCheck.setSelected(true);
                } else {
                    list.remove(item.id);
                    finalHolder.ivCheck.setSelected(false);
                }
            });
            // Grid views are recycled and bind rows again on any layout pass, so a row only shows
            // what list holds; taps and select-all change list.
            holder.tvName.setSelected(list.contains(item.id));
            holder.ivCheck.setSelected(list.contains(item.id));
            return convertView;
        }

        class ViewHolder {
            protected TextView tvName;
            protected ImageView ivCheck;
            protected ImageView ivAvatar;
            protected LinearLayout llTab;

            public ViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.tvName);
                ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
                ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
                llTab = (LinearLayout) view.findViewById(R.id.llTab);
            }
        }
    }
}
