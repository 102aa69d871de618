/*
 * Shows one comment and its replies as an expandable list and lets the user reply to either.
 * onCreate reads dynamicId and cId from the launching Intent, then initData starts an automatic
 * refresh that asks the presenter for the thread; showComments appends the result to commentsList
 * and rebuilds the adapter. Tapping the group or a child opens a bottom-sheet reply box, and
 * sending goes through the presenter's addComments, after which commentsucceed loads the thread
 * again.
 */
package com.alvanix.xiuyanzhi.view.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.home.CommentExpandAdapter2;
import com.alvanix.xiuyanzhi.presenter.home.SecondCommentPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.ISecondCommentPresenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.widget.CommentExpandableListView;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.SecondComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情页面
 */

public class SecondCommentAct extends BaseActivity<SecondCommentPresenter> implements ISecondCommentPresenter.IHomeView {

    private CommentExpandableListView expandableListView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backs the adapter; showComments appends each loaded comment as one group, and commentsucceed
     * empties it before a reload.
     */
    private List<SecondComment> commentsList = new ArrayList<>();
    private CommentExpandAdapter2 adapter;
    private String dynamicId;
    private String cId;
    /**
     * Replaced on each tap, so it holds only the most recently opened reply box.
     */
    private BottomSheetDialog dialog;

    @Override
    protected SecondCommentPresenter initPresenter() {
        return new SecondCommentPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_second_comment);
        setTitle("回复详情");

        Intent intent = getIntent();
        // Both ids go to every list request and dynamicId also to each new reply; a missing extra
        // leaves them null.
        dynamicId = intent.getStringExtra("dynamicId");
        cId = intent.getStringExtra("cId");

        expandableListView = (CommentExpandableListView) findViewById(R.id.detail_page_lv_comment);
        expandableListView.setNestedScrollingEnabled(false);

        initData();
    }

    private void initData(){
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        // Pull-to-refresh and the automatic refresh below both reach the presenter through
        // getData.
        refreshLayout.setOnRefreshListener((layout) -> getData());
        // A delay of zero starts the first request as soon as the page opens.
        refreshLayout.autoRefresh(0);
    }

    private void getData() {
        getPresenter().perCommentsList(dynamicId, cId);
    }

    @Override
    public void showComments(SecondComment comments) {
        // The spinner is stopped whether or not data came back; on null nothing else changes and
        // refresh stays enabled for another try.
        refreshLayout.finishRefresh(0);
        if(comments != null){
            // After the first comment arrives, pull-to-refresh is turned off, so later reloads
            // come only from commentsucceed.
            refreshLayout.setEnableRefresh(false);
            commentsList.add(comments);
            initExpandableListView(commentsList);
        }
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.show(msg);
        refreshLayout.finishRefresh(0);

    }

    @Override
    public void commentsucceed() {
        getPresenter().perCommentsList(dynamicId, cId);
        // showComments appends to this list, so clearing it keeps the reloaded comment from
        // sitting beside the old one, as long as the result arrives after this method returns.
        commentsList.clear();
    }

    /**
     * 初始化评论列表
     */
    private void initExpandableListView(List<SecondComment> commentList) {
        expandableListView.setGroupIndicator(null);
        // A new adapter is built on every load instead of updating the old one, and every group is
        // then expanded so replies show without a tap.
        adapter = new CommentExpandAdapter2(this,commentList);
        expandableListView.setAdapter(adapter);
        for (int i = 0; i < commentList.size(); i++) {
            expandableListView.expandGroup(i);
        }
        //点击group回复
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                showReplyDialog(0, groupPosition, true);
                // Returning true consumes the tap, so the group does not collapse and its replies
                // stay visible.
                return true;
            }
        });
        //点击childrent回复
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                showReplyDialog(childPosition, groupPosition, false);
                // Returning false lets the list carry on with its default child-click handling
                // after the dialog opens.
                return false;
            }
        });
    }

    /**
     * 显示评论框
     */
    private void showReplyDialog(int childPosition, int groupPosition, boolean isGroup) {
        dialog = new BottomSheetDialog(this);
        // The reply always belongs to the tapped group; childPosition picks whose name goes in the
        // hint, whose id is checked and who is answered.
        SecondComment comments = commentsList.get(groupPosition);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.etComment);
        Button bt = commentView.findViewById(R.id.btnSend);
        if (isGroup) {
            commentText.setHint("回复 " + comments.nickname);
        } else {
            commentText.setHint("回复 " + comments.secondComments.get(childPosition).from_name);
        }
        dialog.setContentView(commentView);
        bt.setOnClickListener(v -> {
            // Blank or whitespace-only text does nothing and leaves the dialog open.
            if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                // Login and self-reply failures return before dismiss, so the typed text stays in
                // the box.
                if (!isLogin()) {
                    ToastUtils.show("请先登录");
                    return;
                }
                // On a group tap, the group's author is compared with the current UID.
                if (isGroup && comments.from_id.equals(SharedManager.getStringFlag("UID"))) {
                    ToastUtils.show("自己不能回复自己");
                    return;
                }
                // On a child tap the child's author is compared instead, so replying to one's own
                // reply is refused too.
                if (!isGroup && comments.secondComments.get(childPosition).from_id.equals(SharedManager.getStringFlag("UID"))) {
                    ToastUtils.show("自己不能回复自己");
                    return;
                }

                if (!TextUtils.isEmpty(commentText.getText().toString())) {
                    // The reply goes into the group comment's thread (its id), to the author of
                    // the group or child tapped.
                    getPresenter().addComments(dynamicId, commentText.getText().toString(), isGroup ? comments.from_id : comments.secondComments.get(childPosition).from_id, comments.id, SharedManager.getStringFlag("UID"));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        // The box is focused and the keyboard requested only after the dialog is shown.
        showInput(commentText);        //弹出软键盘
    }

    //显示软件盘
    public void showInput(EditText editText) {
        // Focus comes first because the input method is shown for the focused view; SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
