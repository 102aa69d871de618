/*
 * Fetches the content for a given id and hands the parsed H5 object to IGetH5View. Failures are
 * only toasted, and the view receives nothing.
 */
package com.alvanix.xiuyanzhi.presenter.comm;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.comm.IGetH5Presenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.H5;
import com.mibelio.basic_network.utils.JsonUtil;

public class GetH5Presenter extends BasePresenter<IGetH5Presenter.IGetH5View> implements IGetH5Presenter<IGetH5Presenter.IGetH5View> {

    final String TAG = "GetH5Presenter";

    @Override
    public void getH5(String id) {
        HttpImpl.getInstance()
                .postObservable(
                        HttpImpl.getInstance().getApiClient().getH5(id),
                        (response -> {

                            // The raw body is wrapped so that H5 parses from an object: a body of
                            // [{…}] becomes {"items":[{…}]}.
                            response = "{\"items\":" + response + "}";
                            H5 data = JsonUtil.getInstance().parseJsonStrToObj(response, H5.class);
                            if (getView() != null) {
                                getView().showData(data);
                            }

                        }), ((code, message) -> {
                            // There is no view callback on failure, so the view keeps whatever it
                            // last showed.
                            ToastUtils.show(message);
                        }));
        }
    }
