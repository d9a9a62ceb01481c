/*
 * Binds a bank card in two network steps, starting with loading the supported bank names into the
 * name spinner. sendSms validates the card fields and posts them to PAY_CARD_BINDING; a successful
 * reply supplies an order id stored in ncountOrderId and starts a 60-second countdown. bindCard
 * then posts that order id with the typed SMS code to PAY_CARD_BINDING2 and closes the screen on
 * success. sendSms must succeed before bindCard, otherwise bindCard sends the initial empty order
 * id. The countdown's label on tv_send_sms is the state that decides whether another code may be
 * requested.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.CardBind;
import com.sk.weichat.bean.CardList;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.account.AgreeActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddCard2Activity extends BaseActivity {
    private EditText et_card;
    private EditText et_cardAvailableDate;
    private EditText et_code;
    private CheckBox check;
    private EditText et_sms;
    private  TextView tv_send_sms;
    private EditText et_phone;
    private LinearLayout ll_credit;
    private Spinner sp_type;
    /**
     * With a single entry, sp_type can only select position 0, so the card type sent to the server
     * is always "1".
     */
    private final String[] types = {"借记卡"};
    private final List<String> bankNames = new ArrayList<>();
    /**
     * Empty until a send-code request succeeds; bindCard sends whatever value it holds at that
     * moment.
     */
    private String ncountOrderId="";
    private ArrayAdapter<String> arrayAdapter;
    private Spinner sp_name;
    /**
     * Read from the intent with a default of 1; it only decides whether sendSms requires an expiry
     * date, which it does when the value is 2.
     */
    private int cardType;
    private String id;
    private String certNo;
    /**
     * Created in onCreate after initView, so tv_send_sms already exists when the timer updates it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card2);
        cardType = getIntent().getIntExtra("cardType", 1);
        id = getIntent().getStringExtra("id");
        certNo = getIntent().getStringExtra("certNo");
        initActionbar();
        initView();
        // Runs 60 s in 1 s ticks, and onTick shows whole seconds left, for example 59000 ms gives
        // "59". onFinish restores the exact label the send-code click handler compares against, so
        // a new request is only possible once the countdown ends.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_sms.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                tv_send_sms.setText("获取验证码");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not keep updating the label after the screen is
        // destroyed.
        countDownTimer.cancel();
    }

    private void initView() {
        et_card = findViewById(R.id.et_card);
        et_cardAvailableDate = findViewById(R.id.et_cardAvailableDate);
        et_code = findViewById(R.id.et_code);
        ll_credit = findViewById(R.id.ll_credit);
        check = findViewById(R.id.check);
        et_sms = findViewById(R.id.et_sms);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        et_phone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement checkbox and a non-empty code are both required before any bind
                // request; the code's correctness is left to the server.
                if(!check.isChecked()){
                    ToastUtil.showToast(AddCard2Activity.this,"请先同意用户协议");
                    return;
                }
                if(TextUtils.isEmpty(et_sms.getText().toString())){
                    ToastUtil.showToast(AddCard2Activity.this,"验证码不能为空");
                    return;
                }
                bindCard();
            }
        });
        findViewById(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreeActivity.start(AddCard2Activity.this,1);
            }
        });
        tv_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only allowed while no countdown is running
                if (tv_send_sms.getText().toString().equals("获取验证码")){
                    sendSms();
                }
            }
        });
        sp_type = findViewById(R.id.sp_type);
        // Selecting position 0 hides ll_credit; any other position would show it.
        sp_type.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, types));
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    ll_credit.setVisibility(View.GONE);
                }else {
                    ll_credit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_name = findViewById(R.id.sp_name);
        arrayAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, bankNames);
        sp_name.setAdapter(arrayAdapter);
       // Runs after arrayAdapter is attached to sp_name, because its callback notifies that
       // adapter.
       initData();

    }

    private void initData() {

        // A GET with the access token. A successful reply with at least one item replaces the bank
        // names, while null or empty data keeps the current list. Network errors are ignored,
        // which leaves the spinner as it was.
        HttpUtils.get().url(coreManager.getConfig().PAY_SUPPORT_CARD_LIST)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ListCallback<CardList>(CardList.class) {
                    @Override
                    public void onResponse(ArrayResult<CardList> result) {
                        if (Result.checkSuccess(AddCard2Activity.this, result)) {
                            if(result.getData()!=null&&result.getData().size()>0){
                                // bankNames is the same list object backing arrayAdapter, so it is
                                // cleared and refilled in place and then the adapter is notified,
                                // rather than being reassigned.
                                bankNames.clear();
                                for (int i=0;i<result.getData().size();i++){
                                    bankNames.add(result.getData().get(i).getBankName());
                                }
                                arrayAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    private void initActionbar() {
        // The system action bar is hidden in favour of the layout's own title bar, whose left icon
        // closes the screen.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("添加银行卡");
    }




    private void bindCard() {
        // The progress dialog is dismissed in both callbacks, so it does not stay open after a
        // success, a rejection or a network failure.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("ncountOrderId",ncountOrderId);
        map.put("smsCode",et_sms.getText().toString());
        // The id is read from the intent again here, with null or empty mapped to an empty string.
        map.put("id",TextUtils.isEmpty(getIntent().getStringExtra("id"))?"":getIntent().getStringExtra("id"));
        HttpUtils.post().url(coreManager.getConfig().PAY_CARD_BINDING2)
                .params(map)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(AddCard2Activity.this, result)) {

                            // The activity closes only on success; a rejected result is left to
                            // Result.checkSuccess to report.
                            finish();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        // Uses the exception message when present, otherwise the generic
                        // network-error string.
                        String msg =e.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.net_exception);
                        }
                        ToastUtil.showToast(AddCard2Activity.this, msg);
                    }
                });
    }
    private void sendSms(){
        // Checks stop at the first failure in this order: card number, then expiry date (only when
        // cardType is 2), then phone number.
        if(TextUtils.isEmpty(et_card.getText().toString())){
            ToastUtil.showToast(this,"卡号不能为空");
            return;
        }
        if(TextUtils.isEmpty(et_cardAvailableDate.getText().toString())&&cardType==2){
            ToastUtil.showToast(this,"有效期不能为空");
            return;
        }
        if(TextUtils.isEmpty(et_phone.getText().toString())){
            ToastUtil.showToast(this,"手机号不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token",coreManager.getSelfStatus().accessToken);
        // The id field is sent as read from the intent, without the empty-string fallback that
        // bindCard applies.
        params.put("id",id);
        params.put("cardNo",et_card.getText().toString());
        // The spinner position plus one; position 0 gives "1".
        params.put("cardType",String.valueOf(sp_type.getSelectedItemPosition()+1));
        params.put("mobile",et_phone.getText().toString());
        // An empty expiry or CVV field is sent as an empty string.
        params.put("cardAvailableDate",TextUtils.isEmpty(et_cardAvailableDate.getText().toString())?"":et_cardAvailableDate.getText().toString());
        params.put("cvv2",!TextUtils.isEmpty(et_code.getText().toString())?et_code.getText().toString():"");


        HttpUtils.post().url(coreManager.getConfig().PAY_CARD_BINDING)
                .params(params)
                .build()
                .execute(new BaseCallback<CardBind>(CardBind.class) {
                    @Override
                    public void onResponse(ObjectResult<CardBind> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(AddCard2Activity.this, result)) {
                            // The stored order id ties the later bindCard call to this request.
                            // Starting the countdown changes the label, which blocks resending for
                            // 60 s.
                            ncountOrderId = result.getData().getNcountOrderId();
                            countDownTimer.start();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        String msg =e.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.net_exception);
                        }
                        ToastUtil.showToast(AddCard2Activity.this, msg);
                    }
                });
    }
}
