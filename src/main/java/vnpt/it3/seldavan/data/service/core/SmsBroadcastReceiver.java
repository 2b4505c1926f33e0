/*
 * Receives SMS_RECEIVED and hands the first six-digit code in the messages to the OTP listener.
 */
package vnpt.it3.seldavan.data.service.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nothing is delivered until setOTPListener has been called. A message that arrives while the
 * listener is null is dropped and not replayed later.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * The word boundaries stop a match inside a longer number. In "Ma OTP: 123456." the match is
     * 123456, while a body holding only "1234567" yields nothing.
     */
    private static final Pattern OTP = Pattern.compile("\\b(\\d{6})\\b");
    private OTPListener otpListener;

    public void setOTPListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()) || otpListener == null)
            return;
        StringBuilder text = new StringBuilder();
        // A long SMS can arrive as several parts, so the bodies are joined before matching. This
        // keeps a code whole even if it spans two parts.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent))
            text.append(message.getMessageBody());
        Matcher matcher = OTP.matcher(text);
        // Only the first six-digit run is passed on, even if the message contains several.
        if (matcher.find())
            otpListener.onOTPReceived(matcher.group(1));
    }

    public interface OTPListener {
        void onOTPReceived(String otp);
    }
}
