/*
 * Callback a view implements to receive an HTTP response together with its action tag.
 */
package me.bell.downapp.presenter;

public interface IHttpView {
    void onHttpResult(String action,String httpResult);
}
