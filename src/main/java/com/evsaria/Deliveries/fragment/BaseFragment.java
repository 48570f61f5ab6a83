/*
 * Base fragment for the order lists. On attach it keeps the host activity as the context and
 * builds an AsyncHttp on it. The fragment is itself that client's callback: it shows the loading
 * indicator when a request starts and dismisses it on an error or on either kind of success.
 * Subclasses override touchTab and these callbacks.
 */
package com.evsaria.Deliveries.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.managerData.http.AsyncHttp;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.LoadingUtils;

public class BaseFragment extends Fragment implements AsyncHttp.HttpCallback {

    public Context context;
    private AsyncHttp asyncHttp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = getActivity();
        asyncHttp = new AsyncHttp(context);
    }

    public void postData(String url, MultipartFormDataBody body){
        // Before onAttach the client is still null, so the post is dropped without notice.
        if(asyncHttp != null){
            asyncHttp.post(url , body , this);
        }
    }

    public void setNums(int orderType , int orderPage){
        MainActivity main = (MainActivity)getActivity();
    }

    public void touchTab(){

    }

    @Override
    public void httpStart() {
        LoadingUtils.show(context);
    }

    @Override
    public void httpError(Exception e) {
        LoadingUtils.dismiss();
    }

    @Override
    public void httpSuccess(HttpResult httpResult) {
        LoadingUtils.dismiss();
    }

    @Override
    public void httpSuccess(byte[] httpResult) {
        LoadingUtils.dismiss();
    }
}
