/*
 * Backs an organization check form: getIndexTab loads the tags to choose from and
 * uploadCompanyData submits the company details with three image parts. Both requests go through
 * the inherited httpIml. Success and failure are forwarded to the view only when one is attached,
 * and failures reach requestFail with the server message.
 */
package com.alvanix.xiuyanzhi.presenter.mine;

import com.alvanix.xiuyanzhi.presenter.BasePresenter;
import com.alvanix.xiuyanzhi.presenter.iPresenter.mine.IOrgCheckPresenter;
import com.mibelio.basic_network.resp.IndexTab;
import com.mibelio.basic_network.utils.JsonUtil;

import okhttp3.MultipartBody;

import rx.Observable;

public class OrgCheckPresenter extends BasePresenter<IOrgCheckPresenter.IOrgCheckView>
        implements IOrgCheckPresenter<IOrgCheckPresenter.IOrgCheckView> {

    final String TAG = OrgCheckPresenter.class.getSimpleName();
    @Override
    public void getIndexTab(String type, String uid) {
        Observable observable=httpIml.getApiClient().getTags(type,uid);
        httpIml.postObservable(observable, (String body) ->{

            // Wraps the payload under "items" so IndexTab can parse it; a body of [] becomes
            // {"items":[]}.
            body="{\"items\":"+body+"}";
            IndexTab indexTab= JsonUtil.getInstance().parseJsonStrToObj(body,IndexTab.class);
            if(getView()!=null){
                getView().showIndexTab(indexTab);
            }
        }, (String code, String message) ->{

          // The if has no braces, so it guards only the requestFail line that follows.
          if(getView()!=null)
          getView().requestFail(message);
        });
    }

    @Override
    public void uploadCompanyData(String uid, String name, String card, String company, MultipartBody.Part cardFront,
                                  MultipartBody.Part cardBack, String content, String tags, MultipartBody.Part image1,
                                  String province, String city, String area, String address, String type) {
        // Most of these arguments are Strings, so their order must match uploadCompanyData's
        // parameters; a swap still compiles but sends a value under the wrong field.
        Observable observable=httpIml.getApiClient().uploadCompanyData(uid,name,card,company,cardFront,cardBack,content,tags,image1
        ,province,city,area,address,type);
        // The body is not parsed; reaching this callback is treated as a successful upload.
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
