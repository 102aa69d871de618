/*
 * Loads tag lists for a user and saves the user's chosen tags, reporting each result to the
 * attached view. getIndexTab and getMeTab send the same getTags request and parse the reply the
 * same way; they differ only in which view method receives the result. Each request runs through
 * the inherited httpIml, whose postObservable calls the first lambda with the response body on
 * success and the second with a code and message on failure.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IModifyTagPresenter;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.utils.JsonUtil;

import rx.Observable;

public class ModifyTagPresenter extends BasePresenter<IModifyTagPresenter.IModifyTagView>
        implements IModifyTagPresenter<IModifyTagPresenter.IModifyTagView> {

    final String TAG = ModifyTagPresenter.class.getSimpleName();


    @Override
    public void getIndexTab(String type,String uid) {
        Observable observable=httpIml.getApiClient().getTags(type,uid);
        httpIml.postObservable(observable, (String body) ->{

            // The raw payload is wrapped as the value of "items" so it parses into IndexTab; a
            // body of [] becomes {"items":[]}.
            body="{\"items\":"+body+"}";
            IndexTab indexTab= JsonUtil.getInstance().parseJsonStrToObj(body,IndexTab.class);
            // getView() is checked because no view may be attached when the reply arrives; calling
            // through null would throw.
            if(getView()!=null){
                getView().showIndexTab(indexTab);
            }
        }, (String code, String message) ->{
            // A failure here only shows a toast; the view gets no failure callback.
            ToastUtils.show(message);

        });

    }




    @Override
    public void getMeTab(String type, String uid) {
        Observable observable=httpIml.getApiClient().getTags(type,uid);
        httpIml.postObservable(observable, (String body) ->{

            body="{\"items\":"+body+"}";
            IndexTab indexTab= JsonUtil.getInstance().parseJsonStrToObj(body,IndexTab.class);
            if(getView()!=null){
                // Same request and parsing as getIndexTab, but the result goes to showMeTab.
                getView().showMeTab(indexTab);
            }
        }, (String code, String message) ->{
            ToastUtils.show(message);

        });
    }

    @Override
    public void updateTag(String tagIds, String userId) {
        Observable observable=httpIml.getApiClient().updateTag(tagIds,userId);
        // The response body is not read; reaching this callback counts as a saved update.
        httpIml.postObservable(observable, (String body) ->{
            if(getView()!=null){
                getView().updateTagSucceed();
            }
        }, (String code, String message) ->{
            if(getView()!=null){
                // With no view attached, a failed update is dropped without any message.
                getView().requestFail(message);
            }
        });
    }


}
