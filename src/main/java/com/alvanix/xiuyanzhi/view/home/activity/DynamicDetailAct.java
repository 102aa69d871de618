/*
 * Shows one post, passed in as the "user" intent extra, together with its paged comment thread,
 * and lets the viewer follow the author, collect the post, reward, comment, reply and share. The
 * post's header view sits at the top of a CommentExpandableListView, and a SmartRefreshLayout
 * around it drives comment loading. Page requests go through DynamicDetailPresenter.commentsList,
 * and the presenter calls back into showComments, requestFailed or commentsucceed. Three fields
 * carry paging state between those calls: pageIndex, isLoaderMore and commentsList. The follow,
 * collect and share-count requests go through separate presenters created on each use, and their
 * results are not read here.
 */
package com.alvanix.xiuyanzhi.view.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.home.CommentExpandAdapter;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.comm.GetDynamicDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.presenter.home.CollectDynamicPresenter;
import com.alvanix.xiuyanzhi.presenter.home.DynamicDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IDynamicDetailPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.utils.ShareUrlUtils;
import com.alvanix.xiuyanzhi.utils.SoftKeyboardUtil;
import com.alvanix.xiuyanzhi.utils.TextSwitch;
import com.alvanix.xiuyanzhi.utils.UiUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.widget.CommentExpandableListView;
import com.alvanix.xiuyanzhi.widget.ShareDialog;
import com.alvanix.xiuyanzhi.widget.ninegridview.ImageInfo;
import com.alvanix.xiuyanzhi.widget.ninegridview.NineGridView;
import com.alvanix.xiuyanzhi.widget.ninegridview.preview.NineGridViewClickAdapter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Comment;
import com.mibelio.basic_network.resp.CommentDetail;
import com.mibelio.basic_network.resp.Img;
import com.mibelio.basic_network.resp.IndexList;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the view the presenter calls back and as the listener for the share dialog's menu
 * items.
 */
public class DynamicDetailAct extends BaseActivity<DynamicDetailPresenter> implements IDynamicDetailPresenter.IHomeView, ShareDialog.OnShareMenuItemClickListener {
    ImageView ivAvatar;
    TextView tvNickName;
    TextView tvGrade;
    TextView tvDate;
    TextView tvSubscribe;
    TextView tvSubscribed;

    EditText etComment;

    NineGridView ninePhotos;
    LinearLayout llReward;
    Button btnSend;
    ImageView ivCollect;
    ImageView ivCollected;
    ImageView ivIcon;
    ImageView ivShare;

    LinearLayout llDownloadNum;
    private CommentExpandableListView expandableListView;
    LinearLayout llShareNum;
    LinearLayout llCommentNum;

    TextView tvContent;
    TextView tvTag;
    TextView tvOriginal;
    TextView tvCollectNum;
    TextView tvCommentNum;
    TextView tvShare;
    TextView tvDownload;
    TextView tvSeeNum;
    TextView tvReward;
    RelativeLayout rlCollect;
    LinearLayout llFun;
    /**
     * Page number of the last comment page asked for. Load-more adds one to it before each
     * request, and it returns to 1 whenever a first page arrives in showComments.
     */
    private int pageIndex = 1;
    /**
     * Read by showComments to decide whether a result is appended (true) or replaces the list
     * (false). Refresh and commentsucceed set it to false, and load-more sets it to true.
     */
    private boolean isLoaderMore = false;
    /**
     * The list given to the adapter on the last full load. showReplyDialog looks up the tapped
     * top-level comment in it by group position.
     */
    private List<CommentDetail> commentsList;
    private CommentExpandAdapter adapter;
    private BottomSheetDialog dialog;
    /**
     * The post being shown, taken from the intent. Its id, uid and fields feed the header, every
     * request and the share texts.
     */
    IndexList.Item item;

    private SmartRefreshLayout refreshLayout;
    private ShareDialog mShareDialog;

    @Override
    protected DynamicDetailPresenter initPresenter() {
        return new DynamicDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is inflated with no parent because addHeaderView attaches it to the list
        // below, so it scrolls with the comments.
        setContent(R.layout.activity_dynamic_detail);
        setTitle("详情");
        View headView = View.inflate(this, R.layout.headview_dynamic, null);
        expandableListView = findViewById(R.id.detail_page_lv_comment);

        tvNickName = headView.findViewById(R.id.tvNickName);
        tvDate = headView.findViewById(R.id.tvDate);
        tvGrade = headView.findViewById(R.id.tvGrade);
        tvSubscribe = headView.findViewById(R.id.tvSubscribe);
        tvSubscribed = headView.findViewById(R.id.tvSubscribed);
        tvContent = headView.findViewById(R.id.tvContent);
        tvCollectNum = headView.findViewById(R.id.tvCollectNum);
        tvCommentNum = headView.findViewById(R.id.tvCommentNum);
        tvSeeNum = headView.findViewById(R.id.tvSeeNum);
        tvShare = headView.findViewById(R.id.tvShare);
        tvReward = headView.findViewById(R.id.tvReward);
        tvDownload = headView.findViewById(R.id.tvDownload);
        tvTag = headView.findViewById(R.id.tvTag);
        tvOriginal = headView.findViewById(R.id.tvOriginal);

        btnSend = findViewById(R.id.btnSend);
        ivAvatar = headView.findViewById(R.id.ivAvatar);
        ivShare = findViewById(R.id.ivShare);
        ivCollect = findViewById(R.id.ivCollect);
        ivCollected = findViewById(R.id.ivCollected);
        ivIcon = findViewById(R.id.ivIcon);
        ninePhotos = headView.findViewById(R.id.ninePhotos);
        llReward = headView.findViewById(R.id.llReward);
        llDownloadNum = headView.findViewById(R.id.llDownloadNum);
        llShareNum = headView.findViewById(R.id.llShareNum);
        llCommentNum = headView.findViewById(R.id.llCommentNum);
        rlCollect = findViewById(R.id.rlCollect);
        llFun = findViewById(R.id.llFun);
        etComment = findViewById(R.id.etComment);

        // Read before initView and the listeners, since all of them dereference it.
        item = (IndexList.Item) getIntent().getSerializableExtra("user");
        mShareDialog = new ShareDialog(this);
        mShareDialog.setOnShareMenuItemClickListener(this);

        // The header is added here, before initExpandableListView ever sets an adapter on the
        // list.
        expandableListView.addHeaderView(headView);
        // Order matters: initView fills the header from item, initData starts the first load, and
        // initListener wires the clicks that use item.
        initView();
        initData();
        initListener();
    }


    private void initData() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // A pull-to-refresh asks for page 1 again and marks the result as a replacement.
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            isLoaderMore = false;
            getData();

        });

        // Starts a refresh with no delay, so the refresh listener above loads page 1 as soon as
        // the screen opens.
        refreshLayout.autoRefresh(0);
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            // Pre-increment requests the next page. For example, with pageIndex 1 this asks for
            // page 2 and leaves pageIndex at 2.
            getPresenter().commentsList(++pageIndex, item.id, SharedManager.getStringFlag("UID"));
            isLoaderMore = true;
        });
    }

    private void getData() {

        // Always page 1. pageIndex is not touched until showComments resets it.
        getPresenter().commentsList(1,
                item.id, SharedManager.getStringFlag("UID"));
    }

    private void initView() {
        ArrayList<ImageInfo> list = new ArrayList<>();
        if (item != null) {
            // Each image of the post becomes one grid entry, using the same URL for thumbnail and
            // full image and carrying the post for the preview.
            for (Img img : item.imgs) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setThumbnailUrl(img.img);
                imageInfo.setBigImageUrl(img.img);
                imageInfo.setItem(item);
                list.add(imageInfo);
            }
            GlideUtil.loadCircleAvatarImg(ivAvatar, item.photo);
            tvDate.setText(item.addtime);
            tvNickName.setText(item.nickname);
            tvContent.setText(item.content);
            // The tag text is prefixed with "#".
            tvTag.setText("#" + item.title);

            // The tag's measured width is passed to getSpannableText along with the content. For
            // an original post, the "原创" label adds 35dp. For example, a 200px tag at a density of
            // 3 gives 200 + 105 = 305.
            int width=UiUtil.getViewWidth(tvTag);
            if (item.is_original == 1) {
                tvOriginal.setText("原创");
                tvContent.setText(StringFormatUtil.getSpannableText(item.content, width+UiUtil.dp2px(35)));
            }else {
                tvOriginal.setVisibility(View.GONE);
                tvContent.setText(StringFormatUtil.getSpannableText(item.content, width));
            }
            // All five counters are formatted through StringFormatUtil.formatWan.
            tvCollectNum.setText(StringFormatUtil.formatWan(item.collect_num));
            tvCommentNum.setText(StringFormatUtil.formatWan(item.comment_cnt));
            tvSeeNum.setText(StringFormatUtil.formatWan(item.view_num));
            tvShare.setText(StringFormatUtil.formatWan(item.share_num));
            tvDownload.setText(StringFormatUtil.formatWan(item.down_num));

            ninePhotos.setAdapter(new NineGridViewClickAdapter(this, list, item.id));

            // Grades 2 to 5 each get a label and a coloured background. Any other grade leaves
            // tvGrade as the layout inflated it.
            switch (item.grade) {
                case 2:
                    tvGrade.setText("普通用户");
                    tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_green));
                    break;
                case 3:
                    tvGrade.setText("模特");
                    tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_pink));
                    break;
                case 4:
                    tvGrade.setText("摄影师");
                    tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_blue));
                    break;
                case 5:
                    tvGrade.setText("机构");
                    tvGrade.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.bg_text_status_purple));
                    break;
            }
            // Only 0 means not followed. Any other value shows the followed state.
            if (item.is_guan == 0) {//0-未关注
                tvSubscribe.setVisibility(View.VISIBLE);
                tvSubscribed.setVisibility(View.GONE);
            } else {//已关注
                tvSubscribe.setVisibility(View.GONE);
                tvSubscribed.setVisibility(View.VISIBLE);
            }
            // Same rule for collecting: 0 shows the empty icon, and any other value shows the
            // filled one.
            if (item.is_collect == 0) {//0-未收藏
                ivCollect.setVisibility(View.VISIBLE);
                ivCollected.setVisibility(View.GONE);
            } else {//已收藏
                ivCollect.setVisibility(View.GONE);
                ivCollected.setVisibility(View.VISIBLE);
            }
        }
    }


    private void initListener() {
        // Following needs a login, a target other than the user and a network connection. The
        // button swaps to the followed state right after the request is sent, without waiting for
        // its result.
        tvSubscribe.setOnClickListener((l) -> {
            if (!isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            if (SharedManager.getStringFlag("UID").equals(item.uid)) {
                ToastUtils.show("自己不能关注自己哦");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid,"14");
                tvSubscribe.setVisibility(View.GONE);
                tvSubscribed.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.show("网络错误");
            }
        });
        // Sends the same followFans call with the same arguments as following, then swaps the view
        // back to the follow button. Only a network check runs first here.
        tvSubscribed.setOnClickListener((l) -> {
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), item.uid,"14");
                tvSubscribe.setVisibility(View.VISIBLE);
                tvSubscribed.setVisibility(View.GONE);
            } else {
                ToastUtils.show("网络错误");
            }

        });
        // The collect request is the same call whichever state is shown. The icons are then
        // swapped based on whether ivCollect is currently hidden.
        rlCollect.setOnClickListener((v) -> {
            if (!isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            if (NetUtils.isConnected(MyApplication.getContext())) {
                new CollectDynamicPresenter().collectDynamic(SharedManager.getStringFlag("UID"), item.id,"14");
                if (ivCollect.getVisibility() == View.GONE) {
                    ivCollect.setVisibility(View.VISIBLE);
                    ivCollected.setVisibility(View.GONE);
                } else {
                    ivCollect.setVisibility(View.GONE);
                    ivCollected.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.show("网络错误");
            }
        });
        // Opens the author's profile screen chosen by grade, passing the uid as "m_uid". Grades
        // outside 2 to 5 do nothing.
        ivAvatar.setOnClickListener((v) -> {
            switch (item.grade) {
                case 2:
                    startActivity(new Intent(this, CommUserDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 3:
                    startActivity(new Intent(this, ModelDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 4:
                    startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", item.uid));
                    break;
                case 5:
                    startActivity(new Intent(this, CompanyDetailAct.class).putExtra("m_uid", item.uid));
                    break;
            }
        });
        // Passes the author's photo, nickname and the post id to the reward screen after a login
        // check.
        llReward.setOnClickListener((v) -> {
            if (!isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            startActivity(new Intent(this, RewardAct.class)
                    .putExtra("photo",item.photo)
                    .putExtra("nickname",item.nickname)
                    .putExtra("id",item.id));
        });
        // A top-level comment passes empty strings for the reply target and parent comment id.
        // Empty input is ignored. On success the presenter calls commentsucceed, which reloads
        // page 1.
        btnSend.setOnClickListener((l) -> {
            if (!isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }
            if (!TextUtils.isEmpty(etComment.getText().toString())) {
                getPresenter().addComments(item.id, etComment.getText().toString(), "", "", SharedManager.getStringFlag("UID"));
                etComment.setText("");
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        });
        // While the input has text, the send button replaces the llFun row. When the input is
        // cleared, the row returns.
        etComment.addTextChangedListener(new TextSwitch() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (etComment.getText().toString().length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    llFun.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    llFun.setVisibility(View.VISIBLE);
                }
            }
        });
        ivShare.setOnClickListener((v) -> {
            mShareDialog.show();
        });
    }


    @Override
    public void showComments(Comment comment) {
        refreshLayout.finishRefresh();
        if (comment != null) {
            // After the first successful load, pull-to-refresh is turned off, so later reloads
            // come only from commentsucceed.
            refreshLayout.setEnableRefresh(false);
            if (isLoaderMore) {
                // An empty extra page only shows the end-of-list toast. It is still passed to the
                // adapter.
                if (comment.comment_list.size() == 0) {
                    ToastUtils.show("到底了哟~");
                }
                adapter.addTheCommentData(comment.comment_list);
                refreshLayout.finishLoadMore();
            } else {
                // A first page rebuilds the adapter and makes this list the one showReplyDialog
                // indexes into.
                initExpandableListView(comment.comment_list);
                commentsList = comment.comment_list;
                pageIndex = 1;
                refreshLayout.setEnableLoadMore(true);
            }
            // A page shorter than 10 is taken as the last one. For example, 7 comments turn
            // load-more off, while exactly 10 leave it on for another request.
            if (comment.comment_list.size() < 10) {
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void requestFailed(String errorMsg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtils.show(errorMsg);
    }

    @Override
    public void commentsucceed() {
        // After a comment is posted, page 1 is requested again so the new comment appears; it
        // replaces the list.
        isLoaderMore = false;
        // Page 1 replaces the whole list, so pageIndex is reset again in showComments.
        getPresenter().commentsList(1,
                item.id, SharedManager.getStringFlag("UID"));
    }


    /**
     * 初始化ExpandableListView
     */
    private void initExpandableListView(final List<CommentDetail> commentList) {
        // 不显示Group的指示箭头
        expandableListView.setGroupIndicator(null);
        // A new adapter is built on every full load, replacing any earlier one and its expanded
        // state.
        adapter = new CommentExpandAdapter(this, commentList);
        expandableListView.setAdapter(adapter);
        // 展开所有组
        for (int i = 0; i < commentList.size(); i++) {
            expandableListView.expandGroup(i);
        }

        // 点击一级评论的响应事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                showReplyDialog(0, groupPosition, true);
                // Returning true marks the click as handled, so the group stays expanded instead
                // of collapsing.
                return true;
            }
        });

        // 点击二级评论的响应事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                showReplyDialog(childPosition, groupPosition, false);
                // Returning false leaves the child click to the list's default handling after the
                // dialog opens.
                return false;
            }
        });
    }

    /**
     * 回复评论
     */
    private void showReplyDialog(final int childPosition, final int groupPosition, final boolean isGroupClick) {
        // A new dialog is created on each tap and stored in the field, replacing any earlier
        // reference.
        dialog = new BottomSheetDialog(this);
        final CommentDetail commentDetail = commentsList.get(groupPosition);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.etComment);

        Button bt_comment = (Button) commentView.findViewById(R.id.btnSend);
        if (isGroupClick) {
            // The hint names the author being answered: the top-level author for a group tap, or
            // the reply's from_name for a child tap.
            commentText.setHint("回复 " + commentDetail.nickname);
        } else {
            commentText.setHint("回复 " + commentDetail.second_comments.get(childPosition).from_name);
        }

        dialog.setContentView(commentView);
        bt_comment.setOnClickListener((l) -> {
            // Input that is empty after trimming does nothing, and the dialog stays open.
            if (TextUtils.isEmpty(commentText.getText().toString().trim())) {
                return;
            } else {
                if (!isLogin()) {
                    ToastUtils.show("请先登录");
                    return;
                }
                // Replying is refused when the comment tapped is the user's own.
                if (isGroupClick && commentDetail.from_id.equals(SharedManager.getStringFlag("UID"))) {
                    ToastUtils.show("自己不能回复自己");
                    return;
                }
                // The same self-reply check applies to a tapped reply, comparing that reply's
                // from_id.
                if (!isGroupClick) {
                    if (commentDetail.second_comments.get(childPosition).from_id.equals(SharedManager.getStringFlag("UID"))) {
                        ToastUtils.show("自己不能回复自己");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(commentText.getText().toString())) {
                    // The reply goes into the top-level comment's thread, to the author of the
                    // comment or reply tapped.
                    getPresenter().addComments(item.id, commentText.getText().toString(), isGroupClick ? commentDetail.from_id : commentDetail.second_comments.get(childPosition).from_id, commentDetail.id, SharedManager.getStringFlag("UID"));
                }
                // The dialog closes once the reply has been sent.
                dialog.dismiss();
            }
        });
        dialog.show();
        // The keyboard is requested after the dialog is shown, so the focus goes to the dialog's
        // input.
        showInput(commentText);
    }


    /**
     * Focuses the field and asks for the soft keyboard with SHOW_IMPLICIT, which is only a request
     * to the input method.
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onShareMenuItemClick(ShareDialog shareDialog, View itemView) {
        // Positions 0 to 4 of this array are read as QQ, Qzone, WeChat, WeChat Moments and cancel,
        // as the labels below mark.
        int[] listenedItems = shareDialog.getListenedItems();
        if (itemView.getId() == listenedItems[4]) {// 取消: nothing is shared or counted
            return;
        }
        if (itemView.getId() == listenedItems[0]) {// QQ
            // The title is the author's nickname plus "的作品-" plus the post text, and the first
            // image of the post is the thumbnail. The other three targets use the same arguments.
            ShareUrlUtils.shareQQ(this,item.share_url,
                    item.nickname + "的作品-" + item.content,"下载秀颜值，发美图赚收益",
                    item.imgs.get(0).getImg());
        } else if (itemView.getId() == listenedItems[1]) {//空间
            ShareUrlUtils.shareQZONE(this,item.share_url,
                    item.nickname + "的作品-" + item.content ,"下载秀颜值，发美图赚收益",
                    item.imgs.get(0).getImg());
        } else if (itemView.getId() == listenedItems[2]) {// 微信
            ShareUrlUtils.shareWeixin(this,item.share_url,
                    item.nickname + "的作品-" + item.content,"下载秀颜值，发美图赚收益",
                    item.imgs.get(0).getImg());
        } else if (itemView.getId() == listenedItems[3]) {// 微信朋友圈
            ShareUrlUtils.shareWeixinCircle(this,item.share_url,
                    item.nickname + "的作品-" + item.content,"下载秀颜值，发美图赚收益",
                    item.imgs.get(0).getImg());
        }
        // The share count is reported after any share item, whatever the share's outcome.
        new GetDynamicDetailPresenter().dynamicDetail(item.id, SharedManager.getStringFlag("UID"), CommonConstant.SHARENUM);

    }

}
