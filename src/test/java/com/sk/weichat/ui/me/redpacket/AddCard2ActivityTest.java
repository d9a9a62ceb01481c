/*
 * Drives the card-adding screen under Robolectric against a MockWebServer, checking both the
 * requests it sends and the UI it shows. Each test calls open first, which points the stored
 * apiUrl at the mock server and queues the bank-list reply; each later tap queues one reply of its
 * own. Since OkHttp answers on its own thread and AbstractCallback posts results to the main
 * looper, await waits for that post before any assertion. Request bodies are sorted, so expected
 * strings list parameters alphabetically.
 */
package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.sk.weichat.R;
import com.sk.weichat.ui.account.AgreeActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AddCard2ActivityTest {
    /**
     * fastjson accepts single quotes; a bare success with no data, used wherever the reply's
     * content does not matter.
     */
    private static final String OK = "{'resultCode':1}";
    /**
     * Success carrying order id o1, which the bind step must send back.
     */
    private static final String ORDER = "{'resultCode':1,'data':{'ncountOrderId':'o1'}}";
    /**
     * As a JUnit rule the server starts before each test and shuts down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private AddCard2Activity activity;
    private ActivityController<AddCard2Activity> controller;

    /**
     * Writes apiUrl and token to the same settings file CoreManager reads, using commit so both
     * are stored before the activity starts; server.url("/") ends in a slash, so AppConfig's paths
     * join cleanly. Returns the request the activity makes during setup.
     */
    private RecordedRequest open(int cardType, String banks) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("apiUrl", server.url("/").toString()).putString("accessToken", "tok").commit();
        server.enqueue(new MockResponse().setBody(banks));
        controller = Robolectric.buildActivity(AddCard2Activity.class, new Intent()
                .putExtra("cardType", cardType).putExtra("id", "7"));
        activity = controller.setup().get();
        await();
        return server.takeRequest();
    }

    /**
     * Runs pending main-thread work, then polls up to 500 times 10 ms (about five seconds) until
     * the network thread posts a callback, then runs it; if nothing arrives it returns after the
     * wait.
     */
    private void await() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    /**
     * Waits one second for a request; none gives an empty string, which is how a test shows a tap
     * sent nothing. Otherwise form pairs are sorted, so b=2&a=1 becomes a=1&b=2.
     */
    private String tap(int id, String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        click(id);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        await();
        String[] params = request == null ? new String[0] : request.getBody().readUtf8().split("&");
        Arrays.sort(params);
        return String.join("&", params);
    }

    /**
     * Card number and phone are all a debit card needs before sending.
     */
    private String sendSms(String reply) throws Exception {
        type(R.id.et_card, "6222");
        type(R.id.et_phone, "138");
        return tap(R.id.tv_send_sms, reply);
    }

    /**
     * Ticks the agreement box first, since tv_next is refused without it.
     */
    private String bind(String reply) throws Exception {
        click(R.id.check);
        type(R.id.et_sms, "123456");
        return tap(R.id.tv_next, reply);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void opensWithTitleAndBackCloses() throws Exception {
        open(1, OK);
        assertFalse(activity.getActionBar().isShowing());
        assertEquals("添加银行卡", text(R.id.tv_title_center));
        click(R.id.iv_title_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsSupportedBanks() throws Exception {
        RecordedRequest request = open(1, "{'resultCode':1,'data':[{'bankName':'工商银行'},{'bankName':'招商银行'}]}");
        // The bank list is a GET with the token in the query, not a form body.
        assertEquals("GET /pay/supportCardList?access_token=tok HTTP/1.1", request.getRequestLine());
        // Position 1 holds the second bank of the reply, so list order is kept.
        assertEquals("招商银行", ((Spinner) activity.findViewById(R.id.sp_name)).getItemAtPosition(1));
    }

    @Test
    public void debitCardHidesCreditFields() throws Exception {
        open(1, OK);
        // cardType 1 selects 借记卡 and hides the credit-only block.
        assertEquals("借记卡", ((Spinner) activity.findViewById(R.id.sp_type)).getSelectedItem());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_credit).getVisibility());
    }

    @Test
    public void refusesMissingFieldsInOrder() throws Exception {
        // Card type 2 makes the validity date required; each field filled in reveals the next
        // message.
        open(2, OK);
        click(R.id.tv_send_sms);
        assertEquals("卡号不能为空", toast());
        type(R.id.et_card, "1");
        click(R.id.tv_send_sms);
        assertEquals("有效期不能为空", toast());
        type(R.id.et_cardAvailableDate, "1");
        click(R.id.tv_send_sms);
        assertEquals("手机号不能为空", toast());
        click(R.id.tv_next);
        assertEquals("请先同意用户协议", toast());
        click(R.id.check);
        click(R.id.tv_next);
        assertEquals("验证码不能为空", toast());
        // Only the bank-list request reached the server, so every refused tap sent nothing.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void sendSmsStartsCountdownThatIgnoresTaps() throws Exception {
        open(1, OK);
        // A debit card still sends cardAvailableDate and cvv2, both empty.
        assertEquals("access_token=tok&cardAvailableDate=&cardNo=6222&cardType=1&cvv2=&id=7&mobile=138", sendSms(ORDER));
        assertEquals("60", text(R.id.tv_send_sms));
        // A tap during the countdown sends no request within a second.
        assertEquals("", tap(R.id.tv_send_sms, OK));
        // Moving the looper clock one second drops the count to 59; sixty more restore the send
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59", text(R.id.tv_send_sms));
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(R.id.tv_send_sms));
    }

    @Test
    public void bindCardSendsOrderIdAndCloses() throws Exception {
        open(1, OK);
        sendSms(ORDER);
        // Binding sends the order id from the SMS reply with the code, not the card fields or
        // token.
        assertEquals("id=7&ncountOrderId=o1&smsCode=123456", bind(OK));
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After destroy a further second leaves 60, so the countdown stops with the activity.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("60", text(R.id.tv_send_sms));
    }

    @Test
    public void failuresShowTheirMessage() throws Exception {
        open(1, OK);
        // resultCode 0 reaches checkSuccess, which toasts resultMsg.
        sendSms("{'resultCode':0,'resultMsg':'卡号有误'}");
        assertEquals("卡号有误", toast());
        // An empty body parses to null, shown as the net_exception string; that this second send
        // happens shows a failure leaves sending possible.
        sendSms("");
        assertEquals(activity.getString(R.string.net_exception), toast());
        bind("{'resultCode':0,'resultMsg':'验证码错误'}");
        assertEquals("验证码错误", toast());
        // A failed bind dismisses the dialog and keeps the screen open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || activity.isFinishing());
        // With the server down, OkHttp's connect failure message is shown and the button keeps its
        // label.
        server.shutdown();
        sendSms(OK);
        assertTrue(toast().startsWith("Failed to connect"));
        assertEquals("获取验证码", text(R.id.tv_send_sms));
    }

    @Test
    public void linkOpensUserAgreement() throws Exception {
        open(1, OK);
        click(R.id.tv_link);
        // The started intent is fed to a fresh AgreeActivity to check the text it shows.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(AgreeActivity.class, intent).setup().get().findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("用户协议"));
    }
}
