/*
 * Shows an HTML page fetched through a presenter, under the title passed by the caller. onCreate
 * reads the "title" and "id" extras and asks GetH5Presenter for the page with that id. The
 * presenter answers through showData, which loads the first item's content as an HTML string and
 * then sets up the WebView. Links open inside the same WebView, and Back steps through its history
 * before closing the screen.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.comm.GetH5Presenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IGetH5Presenter;
import com.alvanix.xiuyanzhi.view.BaseActivity;
import com.mibelio.basic_network.resp.H5;

/**
 * Html5  Activity.
 */
public class Html5Activity extends BaseActivity<GetH5Presenter> implements IGetH5Presenter.IGetH5View {
    private WebView webView;
    private ProgressBar pg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_html5);
        setTitle(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webview);
        pg = findViewById(R.id.progressBar1);
        // The id picks which page the presenter fetches, and the page reaches this screen through
        // showData. The callers below pass "6" for the registration agreement and "9" for the
        // privacy agreement.
        getPresenter().getH5(getIntent().getStringExtra("id"));
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any other value, for example 40, shows the bar and
                // sets it to 40.
                if (newProgress == 100) {
                    pg.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pg.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pg.setProgress(newProgress);//设置进度值
                }
            }
        });

    }

    @Override
    protected GetH5Presenter initPresenter() {
        return new GetH5Presenter();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, so pages reached through in-page links are
        // unwound before the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void showData(H5 h5) {
        if (h5 != null) {
            // Only the first item's content is shown, passed as inline HTML with UTF-8 encoding. A
            // null response leaves the WebView empty.
            webView.loadData(h5.items.get(0).content, "text/html", "utf-8");
            // JavaScript and both clients are applied here, once for each non-null result.
            initWebView();
        }

    }
}
