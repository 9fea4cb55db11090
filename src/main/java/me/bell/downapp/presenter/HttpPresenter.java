/*
 * Routes HttpUtils GET requests to an IHttpView: both request methods call doGetMethod, and
 * callbackHttp hands each action tag and response text to the view.
 */
package me.bell.downapp.presenter;

import me.bell.downapp.util.HttpUtils;

public class HttpPresenter extends HttpUtils{

    private IHttpView mView;
    public HttpPresenter(IHttpView mView) {
        this.mView = mView;
    }


    public void getCate(String url,String action){
        doGetMethod(url,action);
    }
    /**
     * Sends a null action, so the view receives null as the tag for this result.
     */
    public void getAppList(String url){
        doGetMethod(url,null);
    }


    @Override
    public void callbackHttp(String action, String httpResult) {
        mView.onHttpResult(action,httpResult);
    }
}
