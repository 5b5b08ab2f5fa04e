/*
 * Base class for per-request callbacks. Each instance holds a weak reference to a UI target,
 * collects request parameters, may show a loading dialog, and receives parsed results and upload
 * progress through hooks that subclasses override. Because the reference is weak, the target can
 * be garbage-collected while a request is still running; getTarget and isTargetFinished then
 * report null and finished. The four-argument onResult fans out to the failure hooks, and the
 * five-argument one goes to the success hook. showLoading and dismissLoading share one dialog
 * field, so at most one dialog is open until it is dismissed.
 */
package com.cylaria.qcr.api.net.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.cylaria.qcr.api.net.ResultInfo;
import com.cylaria.qcr.api.net.parser.JsonResultParser;
import com.cylaria.qcr.api.net.request.RequestParams;
import com.cylaria.qcr.view.ProgressHudDialog;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public abstract class ApiCallback<T, K> {
    /**
     * Stays null when the callback is built with a null target, so every accessor checks it before
     * calling get().
     */
    private WeakReference<T> targetRef;
    /**
     * Created with the callback and filled by addParam; getParams returns this same object, so
     * later addParam calls still change what it holds.
     */
    private RequestParams requestParams = new RequestParams();
    private ProgressHudDialog loadingDialog;
    private boolean showLoading = false;
    private String dialogMessage;

    public ApiCallback(T target) {
        if (target != null) {
            targetRef = new WeakReference<>(target);
        }
    }

    public ApiCallback(T target, boolean showLoading) {
        if (target != null) {
            targetRef = new WeakReference<>(target);
        }
        this.showLoading = showLoading;
    }

    public ApiCallback(T target, boolean showLoading, String dialogMessage) {
        if (target != null) {
            targetRef = new WeakReference<>(target);
        }
        this.showLoading = showLoading;
        this.dialogMessage = dialogMessage;
    }

    /**
     * A Fragment gives its host activity, which is null when detached. An Activity gives itself. A
     * View gives its context only when that context is an Activity. Any other target, or a
     * collected one, gives null.
     */
    private Activity findActivity() {

        if (getTarget() != null) {

            if (targetRef.get() instanceof Fragment) {
                Fragment fragment = (Fragment) targetRef.get();
                return fragment.getActivity();
            } else if (targetRef.get() instanceof Activity) {
                return (Activity) targetRef.get();
            } else if (targetRef.get() instanceof View) {
                Context context = ((View) targetRef.get()).getContext();
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        }
        return null;
    }


    /**
     * The failure answer. Subclasses name their failure hook onResult, onFailure, onError or the
     * four-argument onSuccess; each of them is reached from here.
     */
    public void onResult(T target, int code, K result, String msg) {
        onFailure(target, code, result, msg);
        onError(target, code, result, msg);
        onSuccess(target, code, result, msg);
    }

    /**
     * 重载分发请求
     */
    public void onResult(T target, int code, K result, String msg,JSONObject object) {
        // Only the five-argument success hook receives the raw JSON object; none of the failure
        // hooks are called on this path.
        onSuccess(target, code, result, msg, object);
    }

    public void onSuccess(T target, int code, K result, String msg, JSONObject object) {
    }

    public void onSuccess(T target, int code, K result, String msg) {
    }

    public void onFailure(T target, int code, K result, String msg) {
    }

    public void onError(T target, int code, K result, String msg) {
    }

    public abstract String getUrl();

    public abstract void onProgress(T target, long progress, long total);

    public void addParam(String name, String value) {
        requestParams.put(name, value);
    }

    public void addParam(String name, boolean value) {
        requestParams.put(name, value);
    }

    public void addParam(String name, int value) {
        requestParams.put(name, value);
    }

    public void addParam(String name, long value) {
        requestParams.put(name, value);
    }

    public void addParam(String name, File file) {
        requestParams.put(name, file);
    }

    public void addParam(String name, List<File> files) {
        requestParams.put(name, files);
    }

    /**
     * Java picks the more specific overloads above at compile time for String, boolean, int, long,
     * File and List<File>; every other type falls through to this one, for example a double, which
     * is boxed to Double.
     */
    public void addParam(String name, Object value){
        requestParams.put(name,value);
    }
    public RequestParams getParams() {
        return requestParams;
    }

    public String getParamsJson() {
        // Serialises the parameter map with a new Gson instance on each call, so the JSON reflects
        // the parameters as they stand at that moment.
        return new Gson().toJson(requestParams.getParamMap());
    }

    public T getTarget() {
        // Gives null in two cases: no target was ever given, or the target has been collected.
        return targetRef != null && targetRef.get() != null ? targetRef.get() : null;
    }

    public ResultInfo<K> parseResult(String response) {
        // A new parser is built on each call and given the concrete subclass's Class rather than a
        // K value.
        return new JsonResultParser<K>(getClass()).parse(response);
    }


    public String getTargetTag() {
        if (targetRef == null || targetRef.get() == null) {
            // Fallback tag text for callbacks with no live target.
            return "此API未绑定相应TAG";
        }
        return targetRef.get().getClass().getSimpleName();
    }

    /**
     * A missing target counts as finished. A Fragment is finished when it has no activity or its
     * activity is finishing. An Activity is finished when it is finishing. A View or any other
     * type is never reported as finished.
     */
    public Boolean isTargetFinished() {
        T target = getTarget();
        if (target == null) {
            return true;
        }
        if (getTarget() instanceof Fragment) {
            if (((Fragment) getTarget()).getActivity() == null || ((Fragment) getTarget()).getActivity().isFinishing()) {
                return true;
            } else {
                return false;
            }
        } else if (getTarget() instanceof Activity) {
            if (((Activity) getTarget()).isFinishing()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            // Clearing the field lets a later showLoading open a fresh dialog.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showLoading() {
        // The dialog opens only when the flag is set, no dialog is already held and an Activity
        // can be found; otherwise nothing happens, so repeated calls never stack dialogs.
        if (showLoading && loadingDialog == null && findActivity() != null) {
            // A null or empty message picks the default dialog.
            if (TextUtils.isEmpty(dialogMessage)) {
                loadingDialog = ProgressHudDialog.showDefault(findActivity());
            } else {
                loadingDialog = ProgressHudDialog.showWithMessage(findActivity(), dialogMessage);
            }
        }
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public String getTitle() {
        return null;
    }

    public void startActivity(Class<?> activityClass) {
        // Requires a target that still resolves to an Activity; with a null activity, the call on
        // the next lines throws NullPointerException.
        Activity activity = findActivity();
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
    }
}
