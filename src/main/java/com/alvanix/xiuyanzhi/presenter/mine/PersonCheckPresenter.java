/*
 * Backs a personal verification form: getIndexTab loads the selectable tags and uploadData submits
 * identity fields with seven image parts. Both use the inherited httpIml. Parsed tags go to
 * showIndexTab, a successful upload calls uploadSucceed, and any failure message reaches
 * requestFail when a view is attached.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IPersonCheckPresenter;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.utils.JsonUtil;

import okhttp3.MultipartBody;

import rx.Observable;

public class PersonCheckPresenter extends BasePresenter<IPersonCheckPresenter.IPersonCheckView>
        implements IPersonCheckPresenter<IPersonCheckPresenter.IPersonCheckView> {

    final String TAG = PersonCheckPresenter.class.getSimpleName();

    @Override
    public void getIndexTab(String type, String uid) {
        Observable observable=httpIml.getApiClient().getTags(type,uid);
        httpIml.postObservable(observable, (String body) ->{

            // The raw payload is nested under "items" so it maps onto IndexTab; [] becomes
            // {"items":[]}.
            body="{\"items\":"+body+"}";
            IndexTab indexTab= JsonUtil.getInstance().parseJsonStrToObj(body,IndexTab.class);
            if(getView()!=null){
                getView().showIndexTab(indexTab);
            }
        }, (String code, String message) ->{
            // Without braces, only the requestFail call is guarded by this check.
            if(getView()!=null)
            getView().requestFail(message);
        });
    }

    /**
     * Submits the personal verification form with several image parts. uid, username, card,
     * content, tags and type are all Strings, so the argument order into uploadData must match
     * its parameter order; a swap compiles but sends values under the wrong fields.
     */
    @Override
    public void uploadData(String uid, String username, String card, MultipartBody.Part cardFront,
                           MultipartBody.Part cardBack, String content, String tags, MultipartBody.Part image1,
                           MultipartBody.Part image2, MultipartBody.Part image3,
                           MultipartBody.Part image4, MultipartBody.Part image5, String type) {
        // cardFront and cardBack go between card and content, and image1 to image5 follow tags,
        // matching the parameter order of the API call.
        Observable observable=httpIml.getApiClient().uploadData(uid,username,card,cardFront,cardBack,content,tags,image1,image2,image3,image4,image5,type);
        // The body is not parsed; any successful reply counts as an accepted upload.
        httpIml.postObservable(observable,(String body)->{
            if(getView()!=null)
            {
                getView().uploadSucceed();
            }
        },(String code, String message) ->{
            if(getView()!=null)
            getView().requestFail(message);

        });
    }
}
