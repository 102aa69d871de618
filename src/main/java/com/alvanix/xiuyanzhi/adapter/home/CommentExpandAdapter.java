/*
 * Drives an ExpandableListView of comments: each group is a top-level CommentDetail, and its
 * children are the replies in its second_comments list. A group row shows the commenter with a
 * grade badge, and tapping the avatar opens a profile screen chosen by grade. Child rows show at
 * most two replies inline, turn the third row into a link with the total reply count that opens
 * SecondCommentAct, and hide any further rows. addTheCommentData and addTheReplyData change the
 * shared comment list in place and then refresh the whole view.
 */
package com.alvanix.xiuyanzhi.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.SecondCommentAct;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_network.resp.CommentDetail;
import com.mibelio.basic_network.resp.ReplyComment;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "CommentExpandAdapter";
    private Context context;
    /**
     * The list passed to the constructor is kept and changed in place by the add methods, so the
     * caller sees appended comments too.
     */
    private List<CommentDetail> commentBeanList;
    /**
     * Set to the reply list of the group whose summary row was bound most recently; it is read
     * only for that row's count text.
     */
    private List<ReplyComment> replyBeanList;
    private int pageIndex = 1;
    boolean isLike = false;


    public CommentExpandAdapter(Context context, List<CommentDetail> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or an empty second_comments both give zero children, so the group shows no
        // replies.
        int childrenCount = 0;
        if (commentBeanList.get(groupPosition).second_comments == null) {
            return childrenCount;
        } else {
            if (commentBeanList.get(groupPosition).second_comments.size() > 0) {
                return commentBeanList.get(groupPosition).second_comments.size();
            } else {
                return childrenCount;
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return commentBeanList.get(groupPosition).second_comments.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions; the base class combines group and child positions into
        // child ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition, childPosition);
    }

    /**
     * 一级评论
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        final CommentDetail commentBean = commentBeanList.get(groupPosition);
        // A recycled convertView is reused along with the GroupHolder that was attached as its tag
        // when it was first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        GlideUtil.loadCircleAvatarImg(groupHolder.ivAvatar, commentBean.photo);
        groupHolder.tv_name.setText(commentBean.nickname);
        groupHolder.tv_time.setText(commentBean.addtime);
        groupHolder.tv_content.setText(commentBean.info);

        // Grades 2 to 5 each map to a label text and a colored badge background.
        switch (commentBean.grade) {
            case 2:
                groupHolder.tvGrade.setText("普通用户");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                break;
            case 3:
                groupHolder.tvGrade.setText("模特");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                break;
            case 4:
                groupHolder.tvGrade.setText("摄影师");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                break;
            case 5:
                groupHolder.tvGrade.setText("机构");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                break;
        }

        // The same grade picks the profile screen, which is started with the commenter's from_id
        // under m_uid. For any other grade, tapping the avatar does nothing.
        groupHolder.ivAvatar.setOnClickListener(v -> {
            switch (commentBean.grade) {
                case 2:
                    context.startActivity(new Intent(context, CommUserDetailAct.class).putExtra("m_uid", commentBean.from_id));
                    break;
                case 3:
                    context.startActivity(new Intent(context, ModelDetailAct.class).putExtra("m_uid", commentBean.from_id));
                    break;
                case 4:
                    context.startActivity(new Intent(context, PhotographerDetailAct.class).putExtra("m_uid", commentBean.from_id));
                    break;
                case 5:
                    context.startActivity(new Intent(context, CompanyDetailAct.class).putExtra("m_uid", commentBean.from_id));
                    break;
            }
        });
        return convertView;
    }

    /**
     * 二级评论
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // The reply is fetched before the position checks, so rows past the third still look it
        // up.
        final ReplyComment replyBean = commentBeanList.get(groupPosition).second_comments.get(childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // The avatar is hidden by default and shown only on the summary row, so a reused view
        // never keeps it from an earlier bind.
        childHolder.ivAvatar.setVisibility(View.GONE);

        // 只展示前三条，其余隐藏
        if (childPosition > 2) {
            // Both parts are hidden, so the row still takes a view but shows nothing; with 5
            // replies, children 3 and 4 end up like this.
            childHolder.llReply.setVisibility(View.GONE);
            childHolder.tvReplyNum.setVisibility(View.GONE);
            return convertView;
        }

        LogUtils.logE("#######$$$$$$$$$", String.valueOf(childPosition));
        // Index 2 exists only when there are at least three replies, so the third row always
        // becomes the summary. With 5 replies it reads 共5条回复 >, and rows 0 and 1 show the first
        // two replies.
        if (childPosition == 2 && commentBeanList.get(groupPosition).second_comments.size() >= 3) {
            replyBeanList = commentBeanList.get(groupPosition).second_comments;
            childHolder.tvReplyNum.setVisibility(View.VISIBLE);
            childHolder.llReply.setVisibility(View.GONE);
            childHolder.ivAvatar.setVisibility(View.VISIBLE);

            childHolder.tvReplyNum.setText("共" + replyBeanList.size() + "条回复 >");
            childHolder.tvReplyNum.setOnClickListener(v -> {
                // Opens the full reply list for this comment, passing its aid as dynamicId and its
                // id as cId.
                context.startActivity(new Intent(context, SecondCommentAct.class)
                        .putExtra("dynamicId", commentBeanList.get(groupPosition).aid)
                        .putExtra("cId", commentBeanList.get(groupPosition).id));

            });
        } else {
            childHolder.tvReplyNum.setVisibility(View.GONE);
            // Shown again in case this view was last a summary or a hidden row.
            childHolder.llReply.setVisibility(View.VISIBLE);
            childHolder.tv_name.setText(replyBean.from_name);
            childHolder.tv_toname.setText("");
            childHolder.tvReply.setVisibility(View.GONE);
            childHolder.tv_content.setText(replyBean.info);
        }

        return convertView;
    }

    private class GroupHolder {
        private ImageView ivAvatar;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private TextView tvGrade;

        public GroupHolder(View view) {
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tv_content = (TextView) view.findViewById(R.id.comment_item_content);
            tv_name = (TextView) view.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) view.findViewById(R.id.comment_item_time);
            tvGrade = view.findViewById(R.id.tvGrade);
        }
    }

    private class ChildHolder {
        private ImageView ivAvatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_toname;
        private TextView tvReply;
        private TextView tvReplyNum;
        private LinearLayout llReply;

        public ChildHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.reply_item_user);
            tv_content = (TextView) view.findViewById(R.id.reply_item_content);
            tv_toname = (TextView) view.findViewById(R.id.reply_item_touser);
            tvReply = view.findViewById(R.id.tvReply);
            tvReplyNum = view.findViewById(R.id.tvReplyNum);
            llReply = view.findViewById(R.id.llReply);
            ivAvatar = view.findViewById(R.id.ivAvatar);
        }
    }

    /**
     * 添加评论列表
     *
     * @param commentBeans
     */
    public void addTheCommentData(List<CommentDetail> commentBeans) {
        // A null list is rejected with an exception rather than ignored; an empty list only
        // triggers a refresh.
        if (null == commentBeans) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        commentBeanList.addAll(commentBeans);
        notifyDataSetChanged();
    }

    /**
     * 添加单条回复
     *
     * @param replyBean
     * @param groupPosition
     */
    public void addTheReplyData(ReplyComment replyBean, int groupPosition) {
        if (null == replyBean) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        // A comment without a reply list gets a new list holding just this reply. groupPosition
        // must be a valid index, or get throws.
        if (null == commentBeanList.get(groupPosition).second_comments) {
            List<ReplyComment> replys = new ArrayList<>();
            replys.add(replyBean);
            commentBeanList.get(groupPosition).second_comments = replys;
        } else {
            commentBeanList.get(groupPosition).second_comments.add(replyBean);
        }

        // Refreshing everything updates both the child count and the summary row's count text.
        notifyDataSetChanged();
    }

    /**
     * 替换某条评论的回复列表
     *
     * @param replyList
     * @param groupPosition
     */
    private void addReplyList(List<ReplyComment> replyList, int groupPosition) {
        // A comment with no list adopts replyList itself; otherwise its existing list is emptied
        // and refilled, so the list object stays the same.
        if (null == commentBeanList.get(groupPosition).second_comments) {
            commentBeanList.get(groupPosition).second_comments = replyList;
        } else {
            commentBeanList.get(groupPosition).second_comments.clear();
            commentBeanList.get(groupPosition).second_comments.addAll(replyList);
        }
        notifyDataSetChanged();
    }
}
