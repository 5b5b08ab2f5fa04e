/*
 * Shows the signed-in user's profile screen and sends taps on its rows to other screens. Name and
 * masked phone come from LoginPrefs in lazyLoad. Two rows open MainWebActivity on server pages
 * that carry the login token in the URL, one starts the customer-service chat SDK, one opens
 * MoreActivity for a result, and one shows the logout dialog. ButterKnife binds the views in
 * createContentView and releases them in onDestroyView. When MoreActivity comes back with result
 * 1003 for request 1002, lazyLoad runs again so a changed phone number appears.
 */
package com.cylaria.qcr.activity.main.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.mine.userinfo.MainWebActivity;
import com.cylaria.qcr.activity.mine.userinfo.MoreActivity;
import com.cylaria.qcr.activity.mine.userinfo.UserInfoActivity;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.base.BaseShowFragment;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.utils.AppConfig;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ResourceUtil;
import com.cylaria.qcr.utils.StringUtils;
import com.cylaria.qcr.utils.log.Logger;
import com.cylaria.qcr.view.dialog.LogoutDialog;
import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.utils.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUserFragment extends BaseShowFragment {

    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.userNameTv)
    TextView userNameTv;
    @BindView(R.id.user_phoneTv)
    TextView userPhoneTv;
    @BindView(R.id.edit_userinfo_panel)
    LinearLayout editUserinfoPanel;
    @BindView(R.id.user_gsxx_lin)
    LinearLayout userGsxxLin;
    @BindView(R.id.user_cards_lin)
    LinearLayout userCardsLin;
    @BindView(R.id.user_kf_lin)
    LinearLayout userKfLin;
    /**
     * Set by ButterKnife.bind in createContentView; onDestroyView calls unbind on it, which nulls
     * every bound field and removes the click listeners.
     */
    Unbinder unbinder;
    @BindView(R.id.user_more_lin)
    LinearLayout userMoreLin;
    @BindView(R.id.login_out_btn)
    TextView loginOutBtn;

    @Override
    public View createContentView() {
        View view = View.inflate(activity, R.layout.business_user_fragment, null);
        // Binding right after inflation wires every @BindView field and the @OnClick handler
        // before the view is handed back.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void lazyLoad() {
        Logger.d("+++++++++" + LoginPrefs.getRealName() + LoginPrefs.getMobile());
        userNameTv.setText(LoginPrefs.getRealName());
        userPhoneTv.setText(StringUtils.maskPhone(LoginPrefs.getMobile()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used for MoreActivity below, and MoreActivity only returns 1003
        // after its own reset-phone child returned 1003, so the profile is refreshed only after
        // that path.
        if (requestCode==1002&&resultCode==1003){
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the fields that point into the destroyed view are cleared and the
        // fragment does not hold them.
        unbinder.unbind();
    }

    /**
     * All six ids reach this one method through the debouncing listeners set up by the binding
     * class, and the switch picks the action by view id.
     */
    @OnClick({R.id.edit_userinfo_panel, R.id.user_gsxx_lin,R.id.user_cards_lin, R.id.user_kf_lin,R.id.user_more_lin, R.id.login_out_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_userinfo_panel:
                openActivity(UserInfoActivity.class);
                break;
            case R.id.user_gsxx_lin:
                // The page gets the login token as a query parameter, and MainWebActivity reads
                // the whole URL from the "webUrl" extra.
                String url = ApiUrls.BASE_URL + "/mobile/fat/toSetPayType?token="+ LoginPrefs.getToken()+"&authority=yzx";
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", url);
                openActivityWithExtras(MainWebActivity.class, bundle);
                break;
            case R.id.user_cards_lin:
                // Same pattern as the pay-type row; only the server path differs.
                String myUrl = ApiUrls.BASE_URL + "/mobile/fat/myBankList?token="+ LoginPrefs.getToken()+"&authority=yzx";
                Bundle bundle1 = new Bundle();
                bundle1.putString("webUrl", myUrl);
                openActivityWithExtras(MainWebActivity.class, bundle1);
                break;
            case R.id.user_kf_lin:
                //在线客服
                if (!ResourceUtil.isFastClick()) {
                    // Device details for the chat session are sent under one key, for example
                    // "Android-<model>,30" on API level 30.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("来源终端", "Android-" + Build.MODEL + "," + Build.VERSION.SDK_INT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Final so the anonymous permission listener below can capture it.
                    final String paramsStr = params.toString();
                    // Runtime permissions exist only from API 23 (M), so older devices start the
                    // chat with no check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // When hasAlwaysDeniedPermission returns true, the SDK call runs from the granted callback;
                        // otherwise it is made directly.
                        if (PermissionUtils.hasAlwaysDeniedPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE")) {
                            PermissionUtils.requestPermissions(getContext(), 17, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    new KfStartHelper(activity).initSdkChat(AppConfig.CLIENT_ID, "123456", "111", paramsStr);
                                }

                                @Override
                                public void onPermissionDenied(String[] deniedPermissions) {
                                    // When permission is denied only a toast is shown and no chat
                                    // is opened.
                                    Toast.makeText(getContext(), R.string.notpermession, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            new KfStartHelper(activity).initSdkChat(AppConfig.CLIENT_ID, "123456", "111", paramsStr);
                        }
                    } else {
                        new KfStartHelper(activity).initSdkChat(AppConfig.CLIENT_ID, "123456", "111", paramsStr);
                    }
                }
                break;
            case R.id.user_more_lin://更多
                // The request code 1002 is the one onActivityResult checks before it reloads the
                // profile.
                openActivityForResult(MoreActivity.class,1002);
                break;
            case R.id.login_out_btn:  //退出登录
                if (!ResourceUtil.isFastClick())
                    new LogoutDialog((AbsBaseActivity) activity).show();
                break;
            default:
                break;
        }
    }
}
