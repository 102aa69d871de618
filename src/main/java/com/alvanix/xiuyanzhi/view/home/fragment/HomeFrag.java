/*
 * Builds the home screen's tab bar and pager and checks for an app update. initData requests the
 * server tabs and the version info together; showIndexTab puts three fixed tabs ahead of one tab
 * per server item, each backed by a HomeListFrag, and showVersion starts the update download once
 * storage permission is held. Returning from the tag editor with RESULT_USERINFO clears both lists
 * and requests the tabs again.
 */
package com.alvanix.xiuyanzhi.view.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.adapter.BaseFragmentPagerAdapter;
import com.alvanix.xiuyanzhi.pojo.CommonConstant;
import com.alvanix.xiuyanzhi.presenter.home.HomePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.home.IHomePresenter;
import com.alvanix.xiuyanzhi.utils.update.UpdateAppUtils;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.alvanix.xiuyanzhi.view.home.activity.SearchHomeAct;
import com.alvanix.xiuyanzhi.view.mine.activity.ModifyTagAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.UpdateData;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

// 首页
public class HomeFrag extends BaseFragment<HomePresenter> implements IHomePresenter.IHomeView {

    private static final int DOWNLOAD = 1;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView imgSearch;
    private TextView tvEdit;
    private List<String> titles;
    /**
     * Tab titles and their fragments, kept in the same order so position n of one matches position
     * n of the other.
     */
    List<String> tabList = new ArrayList<>();
    List<Fragment> fragmentlist = new ArrayList<>();
    private UpdateData version;

    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        tvEdit = (TextView) view.findViewById(R.id.tvEdit);

        imgSearch.setOnClickListener(v -> startActivity(new Intent(getContext(), SearchHomeAct.class)));
        // Opened for a result so that tag changes can rebuild the tabs in onActivityResult.
        tvEdit.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), ModifyTagAct.class).putExtra("fromHome",true), CommonConstant.REQUEST_USERINFO));
    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        showLoading();
        // The loading dialog shown here is dismissed in showIndexTab.
        getPresenter().getIndexTab("index", SharedManager.getStringFlag("UID"));
        getPresenter().getVersion("android","");
    }

    @Override
    protected HomePresenter initPresenter() {
        return new HomePresenter();
    }

    @Override
    public void showIndexTab(IndexTab indexTab) {
        // These lists are only appended to here, so they must be empty on entry; onActivityResult
        // clears them before asking again.
        tabList.add("推荐");
        tabList.add("关注");
        tabList.add("同城");
        fragmentlist.add(new HomeListFrag("1",""));
        fragmentlist.add(new HomeListFrag("2",""));
        fragmentlist.add(new HomeListFrag("3",""));
        if(indexTab != null){
            // Each server item adds a type "4" page keyed by its id; with two items there are five
            // tabs, the server ones at positions 3 and 4.
            for(IndexTab.Item item: indexTab.items){
                Log.e("TAG","->"+item.name);
                tabList.add(item.name);
                fragmentlist.add(new HomeListFrag("4",item.id));
            }
            // With a null indexTab no adapter is set, though the loading dialog is still dismissed
            // below.
            viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentlist, tabList));
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        }
        dismissLoadingDialog();
    }

    @Override
    public void showVersion(UpdateData version) {
        // Kept in a field so that the no-argument showVersion, when run again after a grant, still
        // has the data.
        this.version = version;
        showVersion();
    }

    // Run again by EasyPermissions once the storage permission is granted.
    @AfterPermissionGranted(DOWNLOAD)
    private void showVersion() {
        String[] READ_REQUEST = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        //有文件读写权限才允许下载
        if (EasyPermissions.hasPermissions(getActivity(), READ_REQUEST)) {
            //下载文件
            UpdateAppUtils.from(getActivity())
                    .setData(version)
                    .start();
        } else {
            // When the user grants both, the result comes back through onRequestPermissionsResult
            // and EasyPermissions calls showVersion again.
            EasyPermissions.requestPermissions(this, "需要获取存储权限", DOWNLOAD, READ_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which is what runs the @AfterPermissionGranted
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CommonConstant.REQUEST_USERINFO && resultCode == CommonConstant.RESULT_USERINFO){
            // Cleared first because showIndexTab appends to both lists and builds a new adapter
            // from them.
            tabList.clear();
            fragmentlist.clear();
            showLoading();
            getPresenter().getIndexTab("index", SharedManager.getStringFlag("UID"));
        }
    }
}
