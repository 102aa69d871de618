/*
 * Shows one post's images in a swipeable pager, with the author, counters and a threaded comment
 * list below, and lets the viewer collect, follow, comment, reply, share, tip and download. The
 * post id comes from the launching intent. An immediate auto-refresh of the outer refresh layout
 * calls getData, which asks the presenter for the post, records a view and loads comment page 1.
 * The presenter answers through showDynamic, which builds imageInfo and mItem and then fills the
 * views, and through showComments, which either replaces the comment adapter or appends a page,
 * depending on isLoaderMore. Most click handlers read mItem, so they have no effect until
 * showDynamic has run. Storage downloads start from EventBus events.
 */
package com.alvanix.xiuyanzhi.view.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.home.CommentExpandAdapter;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.comm.GetDynamicDetailPresenter;
import com.alvanix.xiuyanzhi.presenter.comm.SubscribePresenter;
import com.alvanix.xiuyanzhi.presenter.home.CollectDynamicPresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IGetDynamicDetailPresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.utils.ShareUrlUtils;
import com.alvanix.xiuyanzhi.utils.SoftKeyboardUtil;
import com.alvanix.xiuyanzhi.utils.UiUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelDetailAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerDetailAct;
import com.alvanix.xiuyanzhi.widget.CommentExpandableListView;
import com.alvanix.xiuyanzhi.widget.ShareDialog;
import com.alvanix.xiuyanzhi.widget.ninegridview.ImageInfo;
import com.alvanix.xiuyanzhi.widget.ninegridview.preview.ImagePreviewAdapter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.StringFormatUtil;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.newHttp.NetUtils;
import com.mibelio.basic_network.resp.Comment;
import com.mibelio.basic_network.resp.CommentDetail;
import com.mibelio.basic_network.resp.Img;
import com.mibelio.basic_network.resp.IndexList;
import com.mibelio.basic_network.utils.DownloadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own presenter view, click listener and share-menu listener, so presenter callbacks,
 * taps and share choices all land in the methods below.
 */
public class ImagePreviewAct2 extends BaseActivity<GetDynamicDetailPresenter> implements
        IGetDynamicDetailPresenter.IDynamicView, View.OnClickListener, ShareDialog.OnShareMenuItemClickListener {
    private ViewPager viewPager;
    /**
     * Drives comment paging: pull-to-refresh reloads page 1 and load-more fetches the next page.
     * refreshLayout (below) drives loading the post itself.
     */
    private SmartRefreshLayout refreshLayout2;
    /**
     * Index of the image page on screen. It is reset to 0 when a post arrives and indexes
     * imageInfo for download and reward.
     */
    private int currentItem;
    private TextView tv_pager;
    /**
     * One entry per image of the post, in the same order as mItem.imgs. It is null until
     * showDynamic runs.
     */
    private List<ImageInfo> imageInfo;
    private ImagePreviewAdapter imagePreviewAdapter;
    /**
     * Comes from the base activity's getRefreshLayout. It is used only to trigger and end the
     * initial post load.
     */
    private SmartRefreshLayout refreshLayout;
    private ImageView ivAvatar, ivCollect, ivCollected;
    private TextView tvNickName, tvDate, tvGrade, tvCotent, tvCollectNum, tvCommentNum;
    private TextView tvShareNum, tvDownloadNum, tvSubscribe, tvSubscribed, tvCommentAllNum;
    private RelativeLayout llCollect, llComment, llShare, llDownload, llReward;
    private View viewShape, viewCommit;
    private ShareDialog mShareDialog;
    private RelativeLayout llNext;
    /**
     * The loaded post. It stays null until showDynamic receives a non-null item, and onClick
     * checks this before using it.
     */
    private IndexList.Item mItem;
    private EditText etComment;
    private Button btnSend;
    private LinearLayout llCancel;
    /**
     * Post id from the intent extra "id". It is sent with every post and comment request.
     */
    private String id;
    private CommentExpandableListView expandableListView;
    /**
     * Comments from the latest first-page load. showReplyDialog looks up the tapped group in it by
     * position.
     */
    private List<CommentDetail> commentsList;
    private CommentExpandAdapter adapter;
    /**
     * Tells showComments whether the next response is an extra page to append (true) or a fresh
     * first page that replaces the list (false).
     */
    private boolean isLoaderMore = false;
    /**
     * Last comment page requested by load-more. showComments sets it back to 1 on every fresh
     * load.
     */
    private int pageIndex = 1;
    /**
     * Holds the most recent reply bottom sheet, so its send handler can dismiss it.
     */
    private BottomSheetDialog dialog;

    @Override
    protected GetDynamicDetailPresenter initPresenter() {
        return new GetDynamicDetailPresenter();
    }

    /**
     * The layout must be set before any findViewById. initData runs last because its immediate
     * auto-refresh triggers requests whose callbacks use the views found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_preview);
        setToolBarInvisible();
        setStatusBar();
        id = getIntent().getStringExtra("id");
        expandableListView = (CommentExpandableListView) findViewById(R.id.detail_page_lv_comment);
        // The share dialog reports choices back to onShareMenuItemClick through this activity.
        mShareDialog = new ShareDialog(this);
        mShareDialog.setOnShareMenuItemClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        refreshLayout2 = findViewById(R.id.refreshLayout);
        tv_pager = (TextView) findViewById(R.id.tv_pager);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        ivCollect = (ImageView) findViewById(R.id.ivCollect);
        ivCollected = (ImageView) findViewById(R.id.ivCollected);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvGrade = (TextView) findViewById(R.id.tvGrade);
        tvCotent = (TextView) findViewById(R.id.tvCotent);
        tvCollectNum = (TextView) findViewById(R.id.tvCollectNum);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        tvShareNum = (TextView) findViewById(R.id.tvShareNum);
        tvDownloadNum = (TextView) findViewById(R.id.tvDownloadNum);
        llCollect = (RelativeLayout) findViewById(R.id.llCollect);
        llComment = (RelativeLayout) findViewById(R.id.llComment);
        llShare = (RelativeLayout) findViewById(R.id.llShare);
        llDownload = (RelativeLayout) findViewById(R.id.llDownload);
        llReward = (RelativeLayout) findViewById(R.id.llReward);
        tvSubscribe = (TextView) findViewById(R.id.tvSubscribe);
        tvSubscribed = (TextView) findViewById(R.id.tvSubscribed);
        viewShape = findViewById(R.id.viewShape);
        viewCommit = findViewById(R.id.viewCommit);
        etComment = (EditText) findViewById(R.id.etComment);
        btnSend = (Button) findViewById(R.id.btnSend);
        llCancel = (LinearLayout) findViewById(R.id.llCancel);
        tvCommentAllNum = findViewById(R.id.tvCommentAllNum);
        ivAvatar.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);
        tvSubscribed.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llReward.setOnClickListener(this);
        initData();
    }



    /**
     * Splits the two refresh layouts. The outer one only refreshes, to load the post once, and the
     * comment layout handles paging with automatic load-more.
     */
    private void initData() {
        refreshLayout = getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout2.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        // A delay of 0 fires the refresh listener right away, which calls getData as soon as the
        // screen opens.
        refreshLayout.autoRefresh(0);
        refreshLayout2.setOnRefreshListener(refreshLayout -> {
            // A pull on the comment list reloads page 1. With isLoaderMore false, the response
            // replaces the list.
            getPresenter().commentsList(1, id, SharedManager.getStringFlag("UID"));
            isLoaderMore = false;
        });
        refreshLayout2.setOnLoadMoreListener(refreshLayout -> {
            // pageIndex is pre-incremented, so the first load-more asks for page 2. It goes back
            // to 1 on a fresh comment load.
            getPresenter().commentsList(++pageIndex, id, SharedManager.getStringFlag("UID"));
            isLoaderMore = true;
        });
    }

    /**
     * Sends three requests together: the post details, a view-count record tagged with SEENUM, and
     * the first comment page. Their responses arrive separately in showDynamic and showComments.
     */
    private void getData() {
        getPresenter().getDynamicDetail(id, SharedManager.getStringFlag("UID"));
        getPresenter().dynamicDetail(id,SharedManager.getStringFlag("UID"), CommonConstant.SEENUM);
        getPresenter().commentsList(1, id, SharedManager.getStringFlag("UID"));
    }

    /**
     * Requires imageInfo and mItem to be set; showDynamic assigns both before calling this.
     */
    @SuppressLint("StringFormatMatches")
    private void initView() {
        // A new adapter is built each time a post arrives, from the freshly built imageInfo.
        imagePreviewAdapter = new ImagePreviewAdapter(this, imageInfo, false);
        viewPager.setAdapter(imagePreviewAdapter);
        viewPager.setCurrentItem(currentItem);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onPageSelected(int i) {
                currentItem = i;
                // The label shows a 1-based position and the total. For example, swiping to index
                // 1 of a five-image post passes 2 and 5 to the format string.
                tv_pager.setText(String.format(getString(R.string.select), (currentItem + 1), imageInfo.size()));
            }
        });
        // Sets the label once for the starting page, before any swipe fires the listener.
        tv_pager.setText(String.format(getString(R.string.select), (currentItem + 1), imageInfo.size()));
        GlideUtil.loadCircleAvatarImg(ivAvatar, mItem.photo);
        tvNickName.setText(mItem.nickname);
        tvDate.setText(mItem.addtime);
        tvCollectNum.setText(StringFormatUtil.formatWan(mItem.collect_num));
        tvCommentNum.setText(StringFormatUtil.formatWan(mItem.comment_cnt));
        tvShareNum.setText(StringFormatUtil.formatWan(mItem.share_num));
        tvDownloadNum.setText(StringFormatUtil.formatWan(mItem.down_num));
        tvCommentAllNum.setText("全部评论(" + StringFormatUtil.formatWan(mItem.comment_cnt) + ")");
        // An is_guan of 0 shows the follow button. Any other value shows the followed state.
        if (mItem.is_guan == 0) {
            tvSubscribe.setVisibility(View.VISIBLE);
            tvSubscribed.setVisibility(View.GONE);
        } else {
            tvSubscribe.setVisibility(View.GONE);
            tvSubscribed.setVisibility(View.VISIBLE);
        }
        // An is_collect of 0 shows the empty collect icon. Any other value shows the filled one.
        // onClick later flips these two views in the same way.
        if (mItem.is_collect == 0) {
            ivCollect.setVisibility(View.VISIBLE);
            ivCollected.setVisibility(View.GONE);
        } else {
            ivCollect.setVisibility(View.GONE);
            ivCollected.setVisibility(View.VISIBLE);
        }

        // The pager label's width is the measure used to lay out the post text span.
        int width = UiUtil.getViewWidth(tv_pager);
        tvCotent.setText(StringFormatUtil.getSpannableText(mItem.content, width));
        // Grades 2 to 5 each get a label and a coloured background. Any other grade leaves tvGrade
        // as laid out. onClick uses the same grades to pick the profile screen.
        switch (mItem.grade) {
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
            default:
                break;
        }
    }

    @Override
    public void showDynamic(IndexList.Item item) {
        // Ends the spinner and turns pull-to-refresh off, so the post is loaded only once per
        // screen. A null item leaves mItem null, and the screen stays empty apart from comments.
        refreshLayout.finishRefresh(0);
        refreshLayout.setEnableRefresh(false);
        if (item != null) {
            imageInfo = new ArrayList<>();
            // Each image becomes one ImageInfo, with the same URL for thumbnail and full size and
            // the whole post attached. The list therefore matches item.imgs index for index.
            for (Img img :
                    item.imgs) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(img.img);
                info.setBigImageUrl(img.img);
                info.setItem(item);
                imageInfo.add(info);
            }
            currentItem = 0;
            mItem = item;
            initView();
        }
    }

    @Override
    public void showComments(Comment comments) {
        // Ends any pull spinner first, even when the response is null.
        refreshLayout2.finishRefresh();
        if (comments != null) {
            // After the first answer, pull-to-refresh on the comments is switched off. New first
            // pages then come only from commentsucceed.
            refreshLayout2.setEnableRefresh(false);
            if (isLoaderMore) {
                // An empty extra page means the previous page was the last one.
                if (comments.comment_list.size() == 0) {
                    // 没有更多数据了
                    ToastUtils.show("到底了哟~");
                }
                // Appends to the existing adapter. It relies on a first-page load having created
                // the adapter.
                adapter.addTheCommentData(comments.comment_list);
                refreshLayout2.finishLoadMore();
            } else {
                // A fresh load rebuilds the list view, keeps the list for reply lookups, restarts
                // paging at 1 and re-enables load-more.
                initExpandableListView(comments.comment_list);
                this.commentsList = comments.comment_list;
                pageIndex = 1;
                refreshLayout2.setEnableLoadMore(true);
            }

            // A page with fewer than 10 comments is taken as the last one. For example, 7 comments
            // disable load-more. Exactly 10 leave it on, so the next page may come back empty and
            // show the end toast.
            if (comments.comment_list.size() < 10) {
                refreshLayout2.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void commentsucceed() {
        // Reloads the first comment page after a successful post so the new comment appears; it
        // replaces the list.
        isLoaderMore = false;
        getPresenter().commentsList(1, id, SharedManager.getStringFlag("UID"));
    }

    /**
     * Builds a new adapter over the given list each time it is called, and expands every group so
     * replies are visible without tapping.
     */
    private void initExpandableListView(List<CommentDetail> commentsList) {
        expandableListView.setGroupIndicator(null);
        adapter = new CommentExpandAdapter(this, commentsList);
        expandableListView.setAdapter(adapter);
        for (int i = 0; i < commentsList.size(); i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so the group does not collapse; it only opens a
                // reply to that comment.
                showReplyDialog(0, groupPosition, true);
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child tap opens a reply to that reply's author in the parent comment's thread.
                showReplyDialog(childPosition, groupPosition, false);
                return false;
            }
        });
    }

    /**
     * Builds a new bottom sheet on every tap. Blank text (after trim) is ignored, login is
     * required, and replying to yourself is refused. A reply to a child comment is posted in the
     * group comment's thread (its id), to the child's author.
     */
    private void showReplyDialog(int childPosition, int groupPosition, boolean isGroup) {
        dialog = new BottomSheetDialog(this);
        // The group is looked up in commentsList by position, so the list must match what the
        // adapter shows.
        CommentDetail commentDetail = commentsList.get(groupPosition);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        EditText commentText = (EditText) commentView.findViewById(R.id.etComment);
        Button bt = (Button) commentView.findViewById(R.id.btnSend);
        if (isGroup) {
            commentText.setHint("回复 " + commentDetail.nickname);
        } else {
            commentText.setHint("回复 " + commentDetail.second_comments.get(childPosition).from_name);
        }
        dialog.setContentView(commentView);
        bt.setOnClickListener(v -> {
            // 评论
            if (TextUtils.isEmpty(commentText.getText().toString().trim())) return;
            if (isLogin()) {
                if (isGroup && commentDetail.from_id.equals(SharedManager.getStringFlag("UID"))) {
                    ToastUtils.show("自己不能回复自己");
                    return;
                }
                if (!isGroup) {
                    if (commentDetail.second_comments.get(childPosition).from_id.equals(SharedManager.getStringFlag("UID"))) {
                        ToastUtils.show("自己不能回复自己");
                        return;
                    }
                }
                // Blank input was already rejected above, so this sends the untrimmed text as
                // typed.
                if (!TextUtils.isEmpty(commentText.getText().toString())) {
                    // The arguments are the post id, the text, the user being replied to, the id
                    // of the group comment that holds the thread, and the current user's id.
                    getPresenter().addComments(id, commentText.getText().toString(), isGroup ? commentDetail.from_id : commentDetail.second_comments.get(childPosition).from_id, commentDetail.id, SharedManager.getStringFlag("UID"));
                }
                // The sheet closes right after the request is sent. The refreshed list comes
                // later, through commentsucceed.
                dialog.dismiss();
            } else {
                ToastUtils.show("请先登录");
            }
        });
        dialog.show();
    }

    /**
     * Only the post-loading spinner is stopped here. The message from the presenter is shown as a
     * toast.
     */
    @Override
    public void requestFail(String msg) {
        refreshLayout.finishRefresh(0);
        ToastUtils.show(msg);
    }

    @Override
    public void onClick(View v) {
        // Until the post has arrived (or when it failed to) only its comments can be opened.
        if (mItem == null && v.getId() != R.id.llComment) return;
        switch (v.getId()) {
            case R.id.ivAvatar:
                // The avatar opens a profile screen picked by the author's grade, with the
                // author's uid passed as m_uid. Grades outside 2 to 5 do nothing.
                switch (mItem.grade) {
                    case 2:
                        startActivity(new Intent(this, CommUserDetailAct.class).putExtra("m_uid", mItem.uid));
                        break;
                    case 3:
                        startActivity(new Intent(this, ModelDetailAct.class).putExtra("m_uid", mItem.uid));
                        break;
                    case 4:
                        startActivity(new Intent(this, PhotographerDetailAct.class).putExtra("m_uid", mItem.uid));
                        break;
                    case 5:
                        startActivity(new Intent(this, CompanyDetailAct.class).putExtra("m_uid", mItem.uid));
                        break;
                    default:
                        break;
                }
                break;
            // Collecting toggles the icons right away and adjusts the counter by one. The counter
            // and the icons go from the post's own count and collect flag, which follow the tap.
            case R.id.llCollect:
                if (!isLogin()) {
                    ToastUtils.show("请先登录");
                    return;
                }
                if (NetUtils.isConnected(MyApplication.getContext())) {
                    // The request is sent and the icons and counter change at once, without
                    // waiting for the server's answer.
                    new CollectDynamicPresenter().collectDynamic(SharedManager.getStringFlag("UID"), mItem.id, "14");
                    // A collect flag other than 0 means the post is currently collected, so this
                    // tap un-collects and subtracts one.
                    if (mItem.is_collect != 0) {
                        mItem.is_collect = 0;
                        ivCollect.setVisibility(View.VISIBLE);
                        ivCollected.setVisibility(View.GONE);
                        tvCollectNum.setText(StringFormatUtil.formatWan(--mItem.collect_num));
                    } else {
                        mItem.is_collect = 1;
                        ivCollect.setVisibility(View.GONE);
                        ivCollected.setVisibility(View.VISIBLE);
                        tvCollectNum.setText(StringFormatUtil.formatWan(++mItem.collect_num));
                    }
                }else {
                    ToastUtils.show("网络错误");
                }
                break;
            case R.id.llComment:
                // Opens the in-page comment sheet. This is the one action allowed before the post
                // has loaded.
                showCommitDialog();
                break;
            case R.id.llDownload:
                // currentItem indexes both imageInfo and item.imgs. This works because
                // showDynamic builds imageInfo in the same order as imgs, one entry per image.
                getPresenter().downloadImg(SharedManager.getStringFlag("UID"), imageInfo.get(currentItem).item.id, imageInfo.get(currentItem).bigImageUrl, imageInfo.get(currentItem).item.imgs.get(currentItem).id);
                break;
            case R.id.llReward:
                // The tip screen gets the author's photo and nickname and the post id, all taken
                // from the current image's post.
                startActivity(new Intent(this, RewardAct.class)
                        .putExtra("photo", imageInfo.get(currentItem).item.photo)
                        .putExtra("nickname", imageInfo.get(currentItem).item.nickname)
                        .putExtra("id", imageInfo.get(currentItem).item.id));
                break;
            case R.id.llShare:
                // The choice made in this dialog is handled in onShareMenuItemClick.
                mShareDialog.show();
                break;
            // Passing the login and self-follow checks installs the click listeners on both follow
            // views, then this tap goes to the listener of the view tapped.
            case R.id.tvSubscribed:
            case R.id.tvSubscribe:
                if (!isLogin()) {
                    ToastUtils.show("请先登录");
                    return;
                }
                if (SharedManager.getStringFlag("UID").equals(mItem.uid)) {
                    ToastUtils.show("自己不能关注自己哦");
                    return;
                }
                // These listeners replace this activity as the click listener of both follow
                // views. Later taps go straight to them and skip the login and self-follow checks
                // above.
                tvSubscribe.setOnClickListener(v1 -> {
                    if (NetUtils.isConnected(MyApplication.getContext())) {
                        new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mItem.uid, "14");
                        // Both follow views call the same followFans request. Only the visibility
                        // change differs, and it happens right away.
                        tvSubscribe.setVisibility(View.GONE);
                        tvSubscribed.setVisibility(View.VISIBLE);
                    }else {
                        ToastUtils.show("网络错误");
                    }
                });
                tvSubscribed.setOnClickListener(v1 -> {
                    if (NetUtils.isConnected(MyApplication.getContext())) {
                        new SubscribePresenter().followFans(SharedManager.getStringFlag("UID"), mItem.uid, "14");
                        tvSubscribe.setVisibility(View.VISIBLE);
                        tvSubscribed.setVisibility(View.GONE);
                    }else {
                        ToastUtils.show("网络错误");
                    }
                });
                v.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Slides the comment sheet in over a shade. Each call installs the cancel, shade, send and
     * sheet listeners again.
     */
    public void showCommitDialog() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
        viewCommit.startAnimation(animation);
        viewCommit.setVisibility(View.VISIBLE);
        viewShape.setVisibility(View.VISIBLE);
        // The cancel link and a tap on the shade both close the sheet through hideCommentDialog.
        llCancel.setOnClickListener(view -> {
            hideCommentDialog();
        });
        viewShape.setOnClickListener(view -> {
            hideCommentDialog();
        });
        btnSend.setOnClickListener(view -> {
            // 评论功能
            if (!isLogin()) {
                ToastUtils.show("请先登录");
                return;
            }

            // Only non-empty text is posted, and it is not trimmed. The empty reply-target and
            // thread ids make it a top-level comment. The sheet stays open; the input is cleared
            // and the keyboard hidden.
            if (!TextUtils.isEmpty(etComment.getText().toString())) {
                getPresenter().addComments(id, etComment.getText().toString(), "", "", SharedManager.getStringFlag("UID"));
                etComment.setText("");
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        });
        // Swallow clicks so they don't reach the shade behind
        viewCommit.setOnClickListener(v -> {

        });
    }

    /**
     * Only typeCodeDownloawImg events start a download of eventType.url. Without storage
     * permission this asks for it (request code 1) and does not retry the download afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventType eventType) {
        // Other event types are ignored.
        if (eventType.type == EventType.typeCodeDownloawImg) {
            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                //有权限
                DownloadUtil.get().download(eventType.url, "秀颜值", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        ToastUtils.show("下载完成");
                    }

                    @Override
                    public void onDownloading(int process) {
                        ToastUtils.show("正在下载...");
                    }

                    @Override
                    public void onDownloadFailed(String msg) {
                        ToastUtils.show("下载失败" + msg);
                    }
                });
            } else {
                // 没有权限
                EasyPermissions.requestPermissions(this, "", 1, perms);
            }
        }
    }

    /**
     * Closes the screen with the platform's default transition.
     */
    public void finishActivityAnim() {
        finish();
    }

    @Override
    public void onShareMenuItemClick(ShareDialog shareDialog, View target) {
        // The branches below treat indexes 0 to 3 as QQ, QZone, WeChat and WeChat Moments, and
        // index 4 as cancel.
        int[] listenedItems = shareDialog.getListenedItems();
        if (target.getId() == listenedItems[4]) {// 取消: nothing is shared or counted
            return;
        }
        if (target.getId() == listenedItems[0]) {
            // Each share uses the post's share URL, the author's nickname followed by the post
            // text as title, a fixed promo line, and the first image as thumbnail. This requires
            // mItem to be loaded and to have at least one image.
            ShareUrlUtils.shareQQ(this,
                    mItem.share_url,
                    mItem.nickname + "的作品-" + mItem.content,
                    "下载秀颜值，发美图赚收益", mItem.imgs.get(0).getImg());
        }else if (target.getId() == listenedItems[1]) {
            ShareUrlUtils.shareQZONE(this,
                    mItem.share_url,
                    mItem.nickname + "的作品-" + mItem.content,
                    "下载秀颜值，发美图赚收益", mItem.imgs.get(0).getImg());
        }else if (target.getId() == listenedItems[2]) {
            ShareUrlUtils.shareWeixin(this,
                    mItem.share_url,
                    mItem.nickname + "的作品-" + mItem.content,
                    "下载秀颜值，发美图赚收益", mItem.imgs.get(0).getImg());
        }else if (target.getId() == listenedItems[3]) {
            ShareUrlUtils.shareWeixinCircle(this,
                    mItem.share_url,
                    mItem.nickname + "的作品-" + mItem.content,
                    "下载秀颜值，发美图赚收益", mItem.imgs.get(0).getImg());
        }
        // Runs for every share item, whatever the share's outcome.
        getPresenter().dynamicDetail(getIntent().getStringExtra("id"), SharedManager.getStringFlag("UID"), CommonConstant.SHARENUM);
    }

    @Override
    public void onBackPressed() {
        // Back closes the open comment sheet first. Only when the sheet is hidden does it leave
        // the screen.
        if (viewCommit.getVisibility() == View.VISIBLE) {
            hideCommentDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closing the sheet scrolls the comment list to the top; the pages loaded stay, and paging
     * goes on from the last one.
     */
    public void hideCommentDialog() {
        // Hides both the sheet and its shade, the reverse of showCommitDialog.
        viewCommit.setVisibility(View.GONE);
        viewShape.setVisibility(View.GONE);
        refreshLayout.setEnableLoadMore(false);
        expandableListView.setSelection(0);

    }

}
