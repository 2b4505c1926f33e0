package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorInfoKtTest {

    @Test
    public void aSigningErrorGivesItsOwnFieldsAndAnyOtherItsClassTextAndTrace() {
        Object details = Arrays.asList("otp", 3);
        assertEquals(Arrays.asList("OTP_LIMIT", "Too many tries", details),
                ErrorInfoKt.getErrorInfo(new SigningException("OTP_LIMIT", "Too many tries", details)));

        List info = ErrorInfoKt.getErrorInfo(new IllegalStateException("x"));
        assertEquals("IllegalStateException", info.get(0));
        assertEquals("java.lang.IllegalStateException: x", info.get(1));
        String trace = (String) info.get(2);
        assertTrue(trace, trace.startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: x"));
        assertTrue(trace, trace.contains("ErrorInfoKtTest.aSigningError"));
    }
}
