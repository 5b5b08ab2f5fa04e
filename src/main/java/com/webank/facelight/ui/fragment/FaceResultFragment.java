/*
 * Shows the closing screen of a face verification and reports its outcome to the SDK. onCreate
 * copies the outcome from the fragment arguments into fields. initViews, run from initContent,
 * then uses those fields to pick the local-error, success or failure layout. Exit, complete and
 * the back key each build a WbFaceVerifyResult from the same fields, hand it to the SDK listener
 * and finish the activity. Retry instead raises the SDK retry count and switches back to a capture
 * fragment. The isFinished flag lets only the first of these actions take effect.
 */
package com.webank.facelight.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.normal.tools.WLogger;

public class FaceResultFragment extends BaseFragment {
    private int errorCode;
    private String faceCode;
    private String faceMsg;
    private ImageView failIcon;
    /**
     * Set by the first exit, complete, retry or back action. Every handler checks it first, so one
     * instance reports to the listener at most once and does not finish the activity twice.
     */
    private boolean isFinished;
    /**
     * Read from faceLocalError. It outranks uploadVerifySuccess in initViews, and it makes exit
     * report the native-process domain with showMsg as the description.
     */
    private boolean localError;
    private TextView completeButton;
    private TextView exitButton;
    private WbCloudFaceVerifySdk sdk;
    /**
     * liveRate, sign and similarity are passed unchanged into every result built here.
     */
    private String liveRate;
    /**
     * Prepared text for the local-error layout, also used as the error description when a local
     * error is reported.
     */
    private String showMsg;
    private ImageView successIcon;
    private String sign;
    private String similarity;
    private TextView tipText;
    private String userImageString;
    private TextView reasonText;
    private TextView reasonText2;
    private LinearLayout reasonLayout;
    private TextView reasonText3;
    private TextView retryButton;
    /**
     * Raw isRetry argument. Only the exact string "0" is special; null or any other value falls
     * through to the retry-count check.
     */
    private String retry;
    private boolean uploadVerifySuccess;


    @Override
    public void initContent() {
        // The layout has to be in place before initViews looks up its views by id.
        setContentLayout(R.layout.wbcf_verify_result_layout);
        initBaseViews();
        initViews();
    }

    /**
     * The show methods use the views found here and assume this has run. The branch order means a
     * local error wins even when the success flag is also set.
     */
    private void initViews() {

        this.successIcon = (ImageView) findView(R.id.verify_result_sucess);
        this.failIcon = (ImageView) findView(R.id.verify_result_fail);
        this.tipText = (TextView) findView(R.id.tip_type);
        this.reasonLayout = (LinearLayout) findView(R.id.reasonLl);
        this.reasonText = (TextView) findView(R.id.reason);
        this.reasonText2 = (TextView) findView(R.id.reason2);
        this.reasonText3 = (TextView) findView(R.id.reason3);
        this.completeButton = (TextView) findClickableView(R.id.complete_button);
        this.retryButton = (TextView) findClickableView(R.id.retry_button);
        this.exitButton = (TextView) findClickableView(R.id.exit_button);
        if (this.localError) {
            showLocalErrorView();
        } else if (this.uploadVerifySuccess) {
            showSuccessView();
        } else {
            showFailView();
        }
    }

    /**
     * getResources throws when the fragment has no host, so this checks attachment first. When
     * detached it logs and returns an empty string, which callers then put into a view or an error
     * description.
     */
    private String resolveString(int resId) {
        if (isAdded()) {
            return getResources().getString(resId);
        }
        WLogger.e("FaceResultFragment", "the faceRecordFragment is not attached to Activity");
        return "";
    }

    /**
     * Only the complete button is made visible; exit and retry keep whatever visibility the layout
     * gives them, and the reason block is hidden.
     */
    private void showSuccessView() {
        this.tipText.setText(R.string.wbcf_verify_success);
        this.successIcon.setVisibility(View.VISIBLE);
        this.reasonLayout.setVisibility(View.GONE);
        this.completeButton.setVisibility(View.VISIBLE);
    }


    /**
     * For local errors the single reason line shows the prepared showMsg, while faceCode and
     * faceMsg go only to the log.
     */
    private void showLocalErrorView() {
        tipText.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        // An isRetry argument of "0" hides retry and restyles exit as the main button. A missing
        // one leaves retry to the count check below.
        if ("0".equals(retry)) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getResources().getColor(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            // Retry is offered while fewer than three retries have been counted: counts 0, 1 and 2
            // show the button, and 3 hides it. The count is raised in onClick's retry branch.
            if (sdk.getRetryCount() < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
        exitButton.setVisibility(View.VISIBLE);
        WLogger.d("FaceResultFragment", "本地错误！errorCode=" + faceCode + "; errorMsg=" + faceMsg
                + "; showMsg=" + showMsg);
        reasonText.setText(showMsg);
        reasonText2.setVisibility(View.GONE);
        reasonText3.setVisibility(View.GONE);

    }

    /**
     * Retry and exit follow the same rules as in showLocalErrorView. The reason lines then come
     * from faceCode and faceMsg; a missing code or message falls back to a generic error text.
     */
    private void showFailView() {
        tipText.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        if ("0".equals(retry)) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getResources().getColor(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            if (sdk.getRetryCount() < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
        exitButton.setVisibility(View.VISIBLE);

        String reason1;
        String reason2;
        String reason3;

        if (faceCode != null) {
            // The callbacks in this package assign these two codes when the request fails or the
            // response or its code is missing. For them the raw message is only logged, and a
            // fixed request-failed text is shown.
            if (faceCode.equals("51100") || faceCode.equals("51200")) {
                WLogger.d("FaceResultFragment", "faceCode=" + faceCode + ";faceMsg=" + faceMsg);
                reasonText.setText(resolveString(R.string.wbcf_request_fail));
                reasonText2.setVisibility(View.GONE);
            } else {
                if (faceMsg != null) {
                    WLogger.d("FaceResultFragment", "faceMsg=" + faceMsg);
                    int i;
                    // faceMsg may carry up to three reasons separated by ';'
                    if (faceMsg.contains(";")) {
                        i = faceMsg.indexOf(";");
                        // Example: "a;b;c;d" gives reason1 "a" and temp "b;c;d". The next split
                        // gives reason2 "b" and leaves "c;d".
                        reason1 = faceMsg.substring(0, i);
                        String temp = faceMsg.substring(i + 1);
                        WLogger.d("FaceResultFragment", "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);

                        if (temp.contains(";")) {
                            i = temp.indexOf(";");
                            reason2 = temp.substring(0, i);
                            temp = temp.substring(i + 1);
                            WLogger.d("FaceResultFragment", "i=" + i + " ;reason2=" + reason2 + " ;temp=" + temp);
                            // Any remaining separators are removed instead of split, so "c;d"
                            // becomes the third line "cd".
                            reason3 = temp.replaceAll(";", "");
                            WLogger.d("FaceResultFragment", "i=" + i + " ;reason3=" + reason3);
                            reasonText.setText(reason1);
                            reasonText2.setText(reason2);
                            reasonText3.setText(reason3);
                            // Returning here skips the final hide, so all three reason lines stay
                            // visible. Every other path falls through and hides the third.
                            return;
                        }
                        WLogger.d("FaceResultFragment", "no more msg! reason2=" + temp);
                        // With one separator, the text after it becomes the second line even when
                        // empty: "a;" shows "a" plus an empty second line.
                        reasonText.setText(reason1);
                        reasonText2.setText(temp);
                    } else {
                        reasonText.setText(faceMsg);
                        reasonText2.setVisibility(View.GONE);
                    }
                } else {
                    WLogger.e("FaceResultFragment", "faseMsg is null！");
                    reasonText.setText(resolveString(R.string.wbcf_error_msg));
                    reasonText2.setVisibility(View.GONE);
                }
            }
        } else {
            WLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
            reasonText.setText(resolveString(R.string.wbcf_error_msg));
            reasonText2.setVisibility(View.GONE);
        }
        reasonText3.setVisibility(View.GONE);
    }


    /**
     * Runs from onResume, so it is reinstalled on every resume. The root view is made focusable
     * and given focus because an OnKeyListener only gets key events while its view holds focus.
     */
    private void bindBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acts only on release of the back key and only once. Returning true consumes the
                // event; any other key or action returns false so normal handling proceeds.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && !isFinished) {
                    isFinished = true;

                    // On success the listener is called before the activity check. The result
                    // carries sign and scores but no user image string.
                    if (uploadVerifySuccess) {
                        sdk.setIsFinishedVerify(true);
                        if (sdk.getWbFaceVerifyResultListener() != null) {
                            WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                            wbFaceVerifyResult.setIsSuccess(true);
                            wbFaceVerifyResult.setOrderNo(sdk.getOrderNo());
                            wbFaceVerifyResult.setSign(sign);
                            wbFaceVerifyResult.setLiveRate(liveRate);
                            wbFaceVerifyResult.setSimilarity(similarity);
                            wbFaceVerifyResult.setError(null);
                            sdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
                        }
                        if (getActivity() == null) {
                            return true;
                        }
                    } else {
                        // With no activity the failure branch stops here, before marking the SDK
                        // finished or calling the listener. isFinished is already set, so later
                        // taps do nothing.
                        if (getActivity() == null) {
                            return true;
                        }
                        sdk.setIsFinishedVerify(true);
                        if (sdk.getWbFaceVerifyResultListener() != null) {
                            WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                            wbFaceVerifyResult.setIsSuccess(false);
                            wbFaceVerifyResult.setOrderNo(sdk.getOrderNo());
                            wbFaceVerifyResult.setSign(sign);
                            wbFaceVerifyResult.setLiveRate(liveRate);
                            wbFaceVerifyResult.setSimilarity(similarity);
                            WbFaceError error = new WbFaceError();
                            // Network-family codes get the network domain with the fixed
                            // request-failed text. Any other code, null included, gets the server
                            // domain with faceMsg as the description. The reason is always the raw
                            // faceMsg.
                            if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                                error.setDomain("WBFaceErrorDomainCompareNetwork");
                                error.setCode(faceCode);
                                error.setDesc(resolveString(R.string.wbcf_request_fail));
                            } else {
                                error.setDomain("WBFaceErrorDomainCompareServer");
                                error.setCode(faceCode);
                                error.setDesc(faceMsg);
                            }
                            error.setReason(faceMsg);
                            wbFaceVerifyResult.setError(error);
                            sdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
                        }
                    }

                    // Both branches reach this only with a non-null activity, thanks to the checks
                    // above.
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Dispatches on the clicked view id, and each branch checks and sets isFinished first. The
     * early returns call trackViewOnClick themselves, so every way out of the method tracks the
     * click exactly once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the retry branch uses this; it carries isTryAgain=true to the next capture
        // fragment.
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id == R.id.exit_button) {
            if (!this.isFinished) {
                this.isFinished = true;
                // If the activity is gone, nothing is reported and the SDK is not marked finished,
                // though isFinished is already set.
                if (getActivity() != null) {
                    this.sdk.setIsFinishedVerify(true);
                    WbFaceVerifyResult wbFaceVerifyResult;
                    WbFaceError error;
                    // Local errors use the native-process domain, with showMsg as the description
                    // and faceMsg as the reason.
                    if (this.localError) {
                        if (this.sdk.getWbFaceVerifyResultListener() == null) {
                            getActivity().finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        wbFaceVerifyResult = new WbFaceVerifyResult();
                        wbFaceVerifyResult.setIsSuccess(false);
                        wbFaceVerifyResult.setOrderNo(this.sdk.getOrderNo());
                        wbFaceVerifyResult.setSign(this.sign);
                        wbFaceVerifyResult.setLiveRate(this.liveRate);
                        wbFaceVerifyResult.setSimilarity(this.similarity);
                        error = new WbFaceError();
                        error.setDomain("WBFaceErrorDomainNativeProcess");
                        error.setCode(this.faceCode);
                        error.setDesc(this.showMsg);
                        error.setReason(this.faceMsg);
                        wbFaceVerifyResult.setError(error);
                        this.sdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
                        getActivity().finish();
                    } else if (this.sdk.getWbFaceVerifyResultListener() != null) {
                        wbFaceVerifyResult = new WbFaceVerifyResult();
                        wbFaceVerifyResult.setIsSuccess(false);
                        wbFaceVerifyResult.setOrderNo(this.sdk.getOrderNo());
                        wbFaceVerifyResult.setSign(this.sign);
                        wbFaceVerifyResult.setLiveRate(this.liveRate);
                        wbFaceVerifyResult.setSimilarity(this.similarity);
                        error = new WbFaceError();
                        if ("51100".equals(this.faceCode) || "51200".equals(this.faceCode)) {
                            error.setDomain("WBFaceErrorDomainCompareNetwork");
                            error.setCode(this.faceCode);
                            error.setDesc(resolveString(R.string.wbcf_request_fail));
                        } else {
                            error.setDomain("WBFaceErrorDomainCompareServer");
                            error.setCode(this.faceCode);
                            error.setDesc(this.faceMsg);
                        }
                        error.setReason(this.faceMsg);
                        wbFaceVerifyResult.setError(error);
                        this.sdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
                        getActivity().finish();
                    } else {
                        getActivity().finish();

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
            }
        } else if (id == R.id.complete_button) {
            // Only this result carries userImageString. The listener is called even when the
            // activity is gone; only the finish call is skipped.
            if (!this.isFinished) {
                this.isFinished = true;
                this.sdk.setIsFinishedVerify(true);
                if (this.sdk.getWbFaceVerifyResultListener() != null) {
                    WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                    wbFaceVerifyResult.setIsSuccess(true);
                    wbFaceVerifyResult.setOrderNo(this.sdk.getOrderNo());
                    wbFaceVerifyResult.setSign(this.sign);
                    wbFaceVerifyResult.setLiveRate(this.liveRate);
                    wbFaceVerifyResult.setSimilarity(this.similarity);
                    wbFaceVerifyResult.setUserImageString(this.userImageString);
                    wbFaceVerifyResult.setError(null);
                    this.sdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else if (id == R.id.retry_button) {
            if (!this.isFinished) {
                this.isFinished = true;
                // Example: a count of 2 becomes 3 here, so if this attempt fails too, the next
                // result screen hides retry.
                int retryCount = this.sdk.getRetryCount();
                WLogger.d("FaceResultFragment", "origin retryCount=" + retryCount);
                retryCount++;
                WLogger.d("FaceResultFragment", "after click retryCount=" + retryCount);
                this.sdk.setRetryCount(retryCount);
                bundle.putBoolean("isTryAgain", true);
                // REFLECTION returns to FaceLiveFragment, ACT to FaceRecordFragment and NUM to
                // FaceReadFragment. With any other mode nothing switches, and because isFinished
                // is set the buttons stop responding.
                if (this.sdk.getCompareMode().equals(FaceVerifyStatus.Mode.REFLECTION)) {
                    ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceLiveFragment, bundle);
                } else if (this.sdk.getCompareMode().equals(FaceVerifyStatus.Mode.ACT)) {
                    ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceRecordFragment, bundle);
                } else if (this.sdk.getCompareMode().equals(FaceVerifyStatus.Mode.NUM)) {
                    ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceReadFragment, bundle);
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fills the fields the other methods read. With no arguments, the flags stay false and the
     * strings null, so initViews shows the failure layout with the generic error text. Similarity
     * is read under the exact key "similiraty".
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.sdk = WbCloudFaceVerifySdk.getInstance();
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            this.uploadVerifySuccess = arguments.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            this.localError = arguments.getBoolean("faceLocalError");
            this.showMsg = arguments.getString("faceShowMsg");
            this.errorCode = arguments.getInt("errorCode");
            this.faceCode = arguments.getString("faceCode");
            this.faceMsg = arguments.getString("faceMsg");
            this.sign = arguments.getString("sign");
            this.liveRate = arguments.getString("liveRate");
            this.similarity = arguments.getString("similiraty");
            this.retry = arguments.getString("isRetry");
            this.userImageString = arguments.getString("userImageString");
        }
    }

    /**
     * By this point the view exists for getView, and focus is requested again each time the
     * fragment returns to the foreground.
     */
    public void onResume() {
        super.onResume();
        bindBackKeyListener();
    }
}
