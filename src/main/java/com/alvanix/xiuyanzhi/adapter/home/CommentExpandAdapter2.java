/*
 * Shows a two-level comment thread in an expandable list, where each group row is a top-level
 * SecondComment and its children are the ReplyComment entries in that comment's secondComments
 * list. The adapter reads straight from the list handed to its constructor, so the add methods and
 * any outside change to that list appear after notifyDataSetChanged. Group rows show avatar, name,
 * time, text and a grade badge, and tapping the avatar opens a profile screen chosen by grade.
 * Child rows show the reply's author, target and text. Both kinds of row are recycled through
 * holders kept in each view's tag.
 */
package com.alvanix.xiuyanzhi.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.mibelio.basic_network.resp.ReplyComment;
import com.mibelio.basic_network.resp.SecondComment;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapter2 extends BaseExpandableListAdapter {
    private static final String TAG = "CommentExpandAdapter";
    private Context context;
    //评论数据封装类
    private List<SecondComment> commentBeanList;
    //回复评论数据封装类
    private List<ReplyComment> replyBeanList;
    //评论列表的页数
    private int pageIndex = 1;
    boolean isLike = false;

    /**
     * The list is stored as given and not copied, so the caller and the adapter share it and the
     * add methods below write into the caller's list.
     */
    public CommentExpandAdapter2(Context context, List<SecondComment> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    @Override
    public int getGroupCount() {
        // The group count is the size of the constructor list, so callers must pass at least an
        // empty list and not null.
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment whose secondComments is null has no children, so getChild and getChildView are
        // only asked for indexes into a list that exists.
        if (commentBeanList.get(groupPosition).secondComments == null) {
            return 0;
        }
        return commentBeanList.get(groupPosition).secondComments.size() > 0 ? commentBeanList.get(groupPosition).secondComments.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return commentBeanList.get(groupPosition).secondComments.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the base class to combine group and child position into one long id. Because
        // hasStableIds returns true and ids follow positions, inserting a comment or a reply
        // shifts the ids of the rows after it.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //显示一级评论
        GroupHolder groupHolder;
        final SecondComment commentBean = commentBeanList.get(groupPosition);
        // A new row is inflated and its holder built only when no view is recycled; otherwise the
        // holder in the tag is reused. Every field below must therefore be set on each call, so
        // the old row's values are overwritten.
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

        // Grades 2 to 5 each pick a label and a colored background. Any other grade sets nothing,
        // so the badge keeps whatever the view showed before.
        switch (commentBean.grade) {
            case 2:
                //普通用户
                groupHolder.tvGrade.setText("普通用户");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                break;
            case 3:
                //模特
                groupHolder.tvGrade.setText("模特");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                break;
            case 4:
                //摄影师
                groupHolder.tvGrade.setText("摄影师");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                break;
            case 5:
                //机构
                groupHolder.tvGrade.setText("机构");
                groupHolder.tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                break;
        }

        // 点击头像跳转详情页
        groupHolder.ivAvatar.setOnClickListener(v->{
            switch (commentBean.grade){
                case 2:
                    //普通用户
                    context.startActivity(new Intent(context, CommUserDetailAct.class).putExtra("m_uid",commentBean.from_id));
                    break;
                case 3:
                    //模特
                    context.startActivity(new Intent(context, ModelDetailAct.class).putExtra("m_uid",commentBean.from_id));
                    break;
                case 4:
                    //摄影师
                    context.startActivity(new Intent(context, PhotographerDetailAct.class).putExtra("m_uid",commentBean.from_id));
                    break;
                case 5:
                    //机构
                    context.startActivity(new Intent(context, CompanyDetailAct.class).putExtra("m_uid",commentBean.from_id));
                    break;
            }
        });

        return convertView;
    }

    //显示二级评论
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        // The reply is looked up in the parent's secondComments. This is only reached when that
        // list exists, because getChildrenCount returns 0 for a null list.
        final ReplyComment replyComment = commentBeanList.get(groupPosition).secondComments.get(childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout2, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.tv_name.setText(replyComment.from_name);
        // An empty or null to_name hides the reply marker. A reply aimed at someone shows the
        // marker, with the target name set just below.
        if (TextUtils.isEmpty(replyComment.to_name)) {
            childHolder.tv_toname.setText("");
            childHolder.tvReply.setVisibility(View.GONE);
        } else {
            childHolder.tvReply.setVisibility(View.VISIBLE);
        }
        childHolder.tv_content.setText(replyComment.info);
        childHolder.tv_toname.setText(replyComment.to_name);
        GlideUtil.loadCircleAvatarImg(childHolder.ivAvatar, replyComment.photo);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 添加评论数据
     */
    public void addTheCommentData(List<SecondComment> commentBeans) {
        // A null list is rejected with IllegalArgumentException. An empty list appends nothing but
        // still refreshes the view.
        if (commentBeans == null)
            throw new IllegalArgumentException("评论数据为空!");
        this.commentBeanList.addAll(commentBeans);
        notifyDataSetChanged();
    }

    /**
     * 添加回复数据
     *
     * @param groupPosition 在哪个评论下添加回复
     */
    public void addTheReplyData(ReplyComment replyBean, int groupPosition) {
        if (replyBean == null)
            throw new IllegalArgumentException("回复数据为空!");
        // groupPosition must be a valid index into the comment list, or get throws. A comment with
        // no reply list gets a new list holding only this reply; otherwise the reply is appended
        // and becomes the last child row.
        if (commentBeanList.get(groupPosition).secondComments != null) {
            commentBeanList.get(groupPosition).secondComments.add(replyBean);
        } else {
            List<ReplyComment> list = new ArrayList<>();
            list.add(replyBean);
            commentBeanList.get(groupPosition).secondComments = list;
        }
        notifyDataSetChanged();
    }

    /**
     * 添加二级评论的数据
     */
    private void addReplyList(List<ReplyComment> replyList, int groupPosition) {
        // Replaces all replies of one comment. An existing list is cleared and refilled, so the
        // comment keeps its own list object; a null list is replaced by the caller's list itself,
        // which the adapter then shares with the caller.
        if (commentBeanList.get(groupPosition).secondComments != null) {
            commentBeanList.get(groupPosition).secondComments.clear();
            commentBeanList.get(groupPosition).secondComments.addAll(replyList);
        } else {
            commentBeanList.get(groupPosition).secondComments = replyList;
        }
        notifyDataSetChanged();
    }

    /**
     * 评论holder
     */
    private class GroupHolder {
        //评论者的名字 和 头像
        private ImageView ivAvatar;
        private TextView tv_name, tv_time;
        //评论的内容
        private TextView tv_content;
        private TextView tvGrade;

        /**
         * Each view is looked up once, when the row is inflated, so getGroupView only has to set
         * values.
         */
        public GroupHolder(View convertView) {
            ivAvatar = convertView.findViewById(R.id.ivAvatar);
            tv_content = convertView.findViewById(R.id.comment_item_content);
            tv_name = convertView.findViewById(R.id.comment_item_userName);
            tv_time = convertView.findViewById(R.id.comment_item_time);
            tvGrade = convertView.findViewById(R.id.tvGrade);
        }
    }

    /**
     * 回复holder
     */
    private class ChildHolder {
        //回复者的名字 和 头像
        private TextView tv_name;
        //回复的内容
        private TextView tv_content;
        //被回复者的名字
        private TextView tv_toname;
        private TextView tvReply, tvReplyNum;
        private LinearLayout llReply;
        private ImageView ivAvatar;

        public ChildHolder(View convertView) {
            tv_name = convertView.findViewById(R.id.reply_item_user);
            tv_content = convertView.findViewById(R.id.reply_item_content);
            tv_toname = convertView.findViewById(R.id.reply_item_touser);
            tvReply = convertView.findViewById(R.id.tvReply);
            tvReplyNum = convertView.findViewById(R.id.tvReplyNum);
            llReply = convertView.findViewById(R.id.llReply);
            ivAvatar = convertView.findViewById(R.id.ivAvatar);
        }
    }
}
