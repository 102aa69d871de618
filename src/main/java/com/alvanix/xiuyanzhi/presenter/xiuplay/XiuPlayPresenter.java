/*
 * Fetches the tag list and a page of photos from the server and passes the parsed results to the
 * attached view. Each response is embedded as the value of an "items" key before JSON parsing, so
 * the server's bare payload fits the IndexTab and XiuPlayPicture wrappers. Every callback checks
 * that a view is still attached before calling it. A tag failure shows its message as a toast,
 * while a photo failure goes to the view's requestFail.
 */
package com.alvanix.xiuyanzhi.presenter.xiuplay;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.xiuplay.IXiuPlayPresenter;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.resp.XiuPlayPicture;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class XiuPlayPresenter extends BasePresenter<IXiuPlayPresenter.IXiuPlayView> implements IXiuPlayPresenter<IXiuPlayPresenter.IXiuPlayView> {

    final String TAG = "XiuPlayPresenter";

    @Override
    public void getTag() {
        Observable observable = httpIml.getApiClient().getTags();
        httpIml.postObservable(observable, result -> {
                    // If result is the text [x], s becomes {"items":[x]}, which is the shape
                    // IndexTab is parsed from.
                    String s = "{\"items\":" + result + "}";
                    IndexTab indexTab = JsonUtil.getInstance().parseJsonStrToObj(s, IndexTab.class);
                    if (getView() != null) {
                        getView().showTag(indexTab);
                    }
                }, (code, msg) -> ToastUtils.show(msg)
        );
    }

    @Override
    public void photoDataList(int page) {
        // Uses the HttpImpl singleton rather than the httpIml field, and sends the page number
        // with the UID flag read from SharedManager.
        HttpImpl.getInstance().postObservable(HttpImpl.getInstance().getApiClient().photoDataList(page, SharedManager.getStringFlag("UID")), result -> {
            String s = "{\"items\":" + result + "}";
            XiuPlayPicture picture = JsonUtil.getInstance().parseJsonStrToObj(s, XiuPlayPicture.class);
            if (getView() != null) {
                getView().showPicture(picture);
            }
        }, (code, msg) -> {
            if (getView() != null) {
                getView().requestFail(msg);
            }
        });
    }

}
