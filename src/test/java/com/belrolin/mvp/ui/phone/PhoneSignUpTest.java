/*
 * Tests the phone sign-up path from SignUpActivity through ContinuePhoneActivity to
 * PhoneVerificationActivity, against the local TestServer, which keeps the last code it issued for
 * each number. verify can ask the server for a code first, then opens the verification screen with
 * the same extras ContinuePhoneActivity sends. submit types a code and presses the button.
 * assertSignedIn checks the hand-off to MainActivity, the stored user and token, and that the
 * server accepts the token. sms delivers an SMS Retriever broadcast, and each test uses its own
 * number so issued codes do not mix.
 */
package com.belrolin.mvp.ui.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.*;

import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.data.model.LoginData;
import com.belrolin.mvp.data.preferences.TokenStore;
import com.belrolin.mvp.ui.main.MainActivity;
import com.belrolin.mvp.ui.phoneVerification.PhoneVerificationActivity;
import com.belrolin.mvp.ui.signup.SignUpActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.*;
import com.kiki.android.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpTest {
    /**
     * %s takes the bare number; EMPTY and INVALID are the errors the number field shows.
     */
    static final String MSG = "Enter the 4-digit code sent to +91 %s by SMS.";
    static final String EMPTY = "Please enter your mobile number.", INVALID = "Please enter a valid mobile number.";
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    static String otp(String mobile) {
        // Gives null for a number that was never sent a code; the invalid-number test relies on
        // this.
        return TestServer.lastOtp("+91", mobile);
    }

    PhoneVerificationActivity verify(String mobile, boolean request) throws Exception {
        if (request) {
            TestServer.call("POST", "/mobileSignUp", null, "{\"countryCode\":\"+91\",\"mobile\":\"" + mobile + "\"}");
        }
        return Robolectric.buildActivity(PhoneVerificationActivity.class, new Intent(app, PhoneVerificationActivity.class)
                .putExtra("COUNTRY_CODE", "+91").putExtra("MOBILE", mobile).putExtra("token", "t")).setup().get();
    }

    static String text(Object o, int id) {
        return ((TextView) (o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((Activity) o).findViewById(id))).getText().toString();
    }

    static Intent started(Activity a) {
        // Starting the next screen may wait for a server reply, so this polls with peek, which
        // leaves the intent in place for getNextStartedActivity to return.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void submit(Activity a, String otp) {
        ((EditText) a.findViewById(R.id.etOtpView)).setText(otp);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    static void assertSignedIn(Activity a, String mobile) throws Exception {
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The LoginData saved at sign-in is read back from the USER_DATA book under USER_DETAILS.
        // Its contact is "+91 " followed by the number.
        LoginData user = Paper.book("USER_DATA").read("USER_DETAILS");
        assertEquals("+91 " + mobile, user.getContactNumber());
        assertEquals(user.getToken(), TokenStore.getAccessToken());
        TestServer.call("GET", "/getBookmark", user.getToken(), null); // throws unless the token is valid
    }

    void sms(String message) {
        // The broadcast carries a SUCCESS status and the message text under SmsRetriever's extras.
        // Idling then lets the screen's receiver handle it.
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneIconLeadsToOtpRequestAndVerificationScreen() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.ivPhoneLogin).performClick();
        Intent i = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ContinuePhoneActivity.class.getName(), i.getComponent().getClassName());
        Activity phone = Robolectric.buildActivity(ContinuePhoneActivity.class, i).setup().get();
        ((EditText) phone.findViewById(R.id.etMobileNumber)).setText(" 9876500001 ");
        phone.findViewById(R.id.btnNext).performClick();
        Intent v = started(phone);
        assertEquals(PhoneVerificationActivity.class.getName(), v.getComponent().getClassName());
        assertEquals("+91", v.getStringExtra("COUNTRY_CODE"));
        assertEquals("9876500001", v.getStringExtra("MOBILE"));
        assertNotNull(v.getStringExtra("token"));
        Activity ver = Robolectric.buildActivity(PhoneVerificationActivity.class, v).setup().get();
        Spanned msg = (Spanned) ((TextView) ver.findViewById(R.id.tvOtpMsg)).getText();
        assertEquals(String.format(MSG, "9876500001"), msg.toString());
        // Joins the text under every StyleSpan, so bold must cover exactly the country code and
        // the number.
        StringBuilder bold = new StringBuilder();
        for (StyleSpan s : msg.getSpans(0, msg.length(), StyleSpan.class)) {
            bold.append(msg.subSequence(msg.getSpanStart(s), msg.getSpanEnd(s)));
        }
        assertEquals("+91 9876500001", bold.toString());
    }

    @Test
    public void emptyOrInvalidNumberShowsItsErrorAndSendsNothing() {
        Activity a = Robolectric.buildActivity(ContinuePhoneActivity.class).setup().get();
        EditText mobile = a.findViewById(R.id.etMobileNumber);
        // Each case pairs an input with its expected error: ten digits starting with 0 and five
        // digits are both invalid, and blanks count as empty. No case may start a screen or get a
        // code sent.
        for (String[] c : new String[][] {{"0987650000", INVALID}, {"  ", EMPTY}, {"98765", INVALID}}) {
            mobile.setText(c[0]);
            a.findViewById(R.id.btnNext).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], String.valueOf(mobile.getError()));
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(otp("0987650000"));
    }

    @Test
    public void wrongOtpShowsServerMessageThenRightOneSignsIn() throws Exception {
        Activity a = verify("9876500002", true);
        EditText otp = a.findViewById(R.id.etOtpView);
        View submit = a.findViewById(R.id.btnSubmit);
        // Submit stays disabled until four digits are entered.
        assertFalse(submit.isEnabled());
        otp.setText("123");
        assertFalse(submit.isEnabled());
        // The wrong code is whichever of 0000 and 1111 differs from the real one, so it can never
        // match.
        otp.setText(otp("9876500002").equals("0000") ? "1111" : "0000");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The server's rejection shows as a toast, and nothing is started, finished or stored.
        TestServer.waitFor(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertNull(TokenStore.getAccessToken());
        submit(a, otp("9876500002"));
        assertSignedIn(a, "9876500002");
    }

    @Test
    public void resendClearsFieldAndSendsOtpToTheNumber() throws Exception {
        // No code is asked for first, so a stored code afterwards can only have come from resend.
        Activity a = verify("9876500004", false);
        ((EditText) a.findViewById(R.id.etOtpView)).setText("12");
        a.findViewById(R.id.tvResendOtp).performClick();
        TestServer.waitFor(() -> "OTP sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(a, R.id.etOtpView));
        assertNotNull(otp("9876500004"));
    }

    @Test
    public void changeNumberValidatesThenVerifiesTheNewNumber() throws Exception {
        Activity a = verify("9876500005", true);
        a.findViewById(R.id.tvChangeNumber).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Enter your new mobile number", text(d, R.id.tvHeading));
        EditText mobile = d.findViewById(R.id.etMobileNumber);
        TextView confirm = d.findViewById(R.id.btnNext);
        assertEquals("Confirm", confirm.getText().toString());
        // An empty number and then a five-digit one each show their error and keep the dialog
        // open; a valid number closes it.
        confirm.performClick();
        assertEquals(EMPTY, String.valueOf(mobile.getError()));
        mobile.setText("98765");
        confirm.performClick();
        assertEquals(INVALID, String.valueOf(mobile.getError()));
        assertTrue(d.isShowing());
        mobile.setText("9876500006");
        confirm.performClick();
        assertFalse(d.isShowing());
        // The message names the new number only after the server has sent it a code, and that code
        // then signs the user in.
        TestServer.waitFor(() -> text(a, R.id.tvOtpMsg).equals(String.format(MSG, "9876500006")));
        submit(a, otp("9876500006"));
        assertSignedIn(a, "9876500006");
    }

    @Test
    public void smsCodeIsFilledAndSubmittedAndSmsWithoutOneIgnored() throws Exception {
        Activity a = verify("9876500007", true);
        ((EditText) a.findViewById(R.id.etOtpView)).setText("12");
        // A message with no code leaves the typed "12" in place and starts nothing.
        sms("no code here");
        assertEquals("12", text(a, R.id.etOtpView));
        assertNull(shadowOf(a).getNextStartedActivity());
        String otp = otp("9876500007");
        // The field must get exactly the four-digit code, even with a lone digit before it and two
        // more digits straight after it. The code is then submitted without a tap.
        sms("Kiki 7: your code is " + otp + "99");
        assertEquals(otp, text(a, R.id.etOtpView));
        assertSignedIn(a, "9876500007");
    }
}
