/*
 * Lists an office's documents and lets the user sign them. initData() sets up the list and the
 * refresh header, then dispatches OfficeListCallback. bindOffice() receives an OfficeBean, keeps
 * its nsrmc and hash text and fills the adapter. Tapping a row opens OfficeDetailActicity with
 * that row's uuid and the nsrmc. The confirm button builds a JSON request from the bean and starts
 * SignManager signing. The result comes back through onSignSuccess or onSignFail, and both switch
 * to the main thread before touching views.
 */
package com.cylaria.qcr.qkkocr;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.qkkocr.bean.OfficeBean;
import com.cylaria.qcr.qkkocr.request.OfficeListCallback;
import com.cylaria.qcr.qkkocr.request.SignSubmitCallback;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.log.Logger;
import com.cylaria.qcr.view.ProgressHudDialog;
import com.mm.qkksign.SignCallback;
import com.mm.qkksign.SignManager;
import com.mm.qkksign.widget.QkkWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeListActivity extends AbsBaseActivity implements SignCallback {
    @BindView(R.id.pp)
    QkkWebView pp;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.list_contract)
    ListView listContract;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.queren_but)
    TextView querenBut;
    private ProgressHudDialog dialog;
    private OfficeBean officeBean;
    private DocumentsAdapter adapter;
    /**
     * Set by bindOffice() and read by the item click and onSignSuccess. It stays null until
     * bindOffice() runs, so a tap before that passes a null "nsrmc" extra.
     */
    private volatile String companyName;
    private String hashText;

    private void loadData() {
        TaskDispatcher.execute(new OfficeListCallback(this));

    }

    public void showLoadingDialog() {
        // dismissLoadingDialog() nulls the field, so after a dismissal the next call builds a new
        // dialog. show() is reached only while the old dialog is still held.
        if (dialog == null) {
            dialog = ProgressHudDialog.showDefault(this);
        } else {
            dialog.show();
        }
    }

    @Override
    public void onSignFail(String message) {
        Logger.d("DMZ", "failResult" + message);
        // The failure message is only logged. The user sees a fixed toast once the dialog is
        // closed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                ToastUtils.showSingletonToast("签署失败");
            }
        });
    }

    @OnClick(R.id.queren_but)
    public void onViewClicked() {
        // Nothing happens until bindOffice() has supplied a bean, so a tap before the list loads
        // shows no dialog. If a JSONException is caught, the request keeps only the fields put so
        // far, and signing still starts.
        if (officeBean != null) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", officeBean.getName());
                jsonObject.put("phone", officeBean.getPhone());
                jsonObject.put("cardId", officeBean.getCardId());
                jsonObject.put("hashtex", officeBean.getHaxtex());
                jsonObject.put("signName", officeBean.getNsrmc());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This activity is passed both as host and as SignCallback, so the outcome arrives in
            // onSignSuccess or onSignFail.
            SignManager.getInstance().startSign(this, pp, jsonObject.toString(), this);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void initData() {
        titleTextView.setText("文书列表");
        swipeRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Pulling down does not call loadData(). The listener only calls finishRefresh() on the layout.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                swipeRefreshLayout.finishRefresh();
            }
        });
        adapter = new DocumentsAdapter(this);
        listContract.setAdapter(adapter);
        listContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes adapter.items directly.
                bundle.putString("uuid", adapter.items.get(position).getUuid());
                bundle.putString("nsrmc", companyName);
                openActivityWithExtras(OfficeDetailActicity.class, bundle);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        loadData();
    }

    @Override
    public void onSignSuccess(final String signImg, final String seal, final String userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Submits the returned signature image and user info along with the companyName
                // and hashText captured by bindOffice(). The seal argument is not passed on.
                TaskDispatcher.execute(new SignSubmitCallback(OfficeListActivity.this, companyName, hashText, signImg, userInfo));
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.make_sign_activity;
    }

    public void bindOffice(OfficeBean officeBean) {
        this.officeBean = officeBean;
        this.companyName = officeBean.getNsrmc();
        this.hashText = officeBean.getHaxtex();
        // A null or empty document list leaves the adapter's current items in place instead of
        // clearing them. officeBean itself must not be null.
        if (officeBean.getDocuments() != null && officeBean.getDocuments().size() != 0) {
            adapter.setItems(officeBean.getDocuments());
        }
    }
}
