/*
 * Drives the shared TranslationApi against a local TranslatorStub server that answers from a word
 * list and accepts one token. The delegate turns each report into a string in heard, with the
 * message's state as a number, so a test can check both which callback ran and in what order.
 * setUp points the static uri at a fresh stub and clears the shared cache, so no test sees words
 * cached by another. Server answers are awaited by running the main looper, while cached answers
 * and early refusals are reported during the call itself.
 */
package com.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.Constants;
import com.infos.ChatMessageInfo;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import translator.TranslatorStub;

@RunWith(RobolectricTestRunner.class)
public class TranslationApiTest {

    /**
     * This is the only token that the stub started in setUp accepts.
     * aRefusedRequestReportsNotTranslated starts a stub that expects a different one.
     */
    private static final String TOKEN = "test-token";

    /**
     * Every stub started in a test goes here, so tearDown also stops the extra stubs that some
     * tests start.
     */
    private final List<TranslatorStub> stubs = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private TranslatorStub translator;
    private TranslationApi api;

    private final TranslationApi.TranslationServiceInterface delegate = new TranslationApi.TranslationServiceInterface() {
        @Override
        public void messageTranslated(ChatMessageInfo m) {
            heard.add("translated " + m.state + " " + m.messageTextTranslated);
        }

        @Override
        public void messagePostTranslated(ChatMessageInfo m) {
            heard.add("post " + m.state + " " + m.messageTextTranslated);
        }

        @Override
        public void messageTranslatedInWatingState(ChatMessageInfo m) {
            heard.add("waiting " + m.state);
        }

        @Override
        public void messageNotTranslated(ChatMessageInfo m) {
            heard.add("not " + m.state);
        }
    };

    @Before
    public void setUp() throws Exception {
        translator = startTranslator(0, TOKEN);
        api = TranslationApi.getSharedInstance();
        TranslationApi.resetCachedWords();
        api.setMicrosoftToken(TOKEN);
    }

    @After
    public void tearDown() {
        stubs.forEach(TranslatorStub::stop);
    }

    private TranslatorStub startTranslator(long delayMs, String token) throws Exception {
        TranslatorStub stub = new TranslatorStub(0, delayMs, token, Path.of("stubs/translator/words.tsv"));
        stubs.add(stub);
        // The uri is static, so the most recently started stub wins: a second startTranslator call
        // moves the api away from the setUp stub.
        TranslationApi.uri = "http://localhost:" + stub.start() + "/translate?api-version=3.0";
        return stub;
    }

    private static ChatMessageInfo message(String text) {
        ChatMessageInfo m = new ChatMessageInfo();
        m.messageText = text;
        return m;
    }

    /** Runs the main looper, without moving its clock, until the delegate has heard n reports. */
    private void awaitReports(int n) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds of real time. This gives the HTTP
        // answer time to come back while the looper's clock stays still.
        for (int i = 0; i < 500 && heard.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The heard list is the failure message, so a wrong count shows what was actually
        // reported.
        assertEquals(heard.toString(), n, heard.size());
    }

    @Test
    public void translatesAKnownTextAndAnswersTheSameTextFromTheCache() throws Exception {
        ChatMessageInfo m = message("Hello good friend");
        api.translateTextFormLangToLang("en", "de", m, delegate, context);
        awaitReports(1);
        assertEquals("translated " + Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED + " Hallo gut freund", heard.get(0));
        assertEquals(1, translator.requestCount());

        ChatMessageInfo again = message("Hello good friend");
        api.translateTextFormLangToLang("en", "de", again, delegate, context);
        // Checked without waiting: the cached answer is reported inside the call with state 1, the
        // same as above, and the translator's request count stays at one.
        assertEquals("translated 1 Hallo gut freund", heard.get(1));
        assertEquals(1, translator.requestCount());
        // The cache is per target language: Spanish goes to the translator.
        api.translateTextFormLangToLang("en", "es", message("Hello good friend"), delegate, context);
        awaitReports(3);
        assertEquals("translated 1 Hola buenos amigo", heard.get(2));
        assertEquals(2, translator.requestCount());
    }

    @Test
    public void translationsInFlightAtOnceAreCachedUnderTheirOwnTarget() throws Exception {
        String[] texts = {"Hello my Friend", "Good morning Pablo"};
        String[] targets = {"de", "es"};
        // Every request is sent before any answer comes back.
        for (String text : texts) {
            for (String target : targets) {
                api.translateTextFormLangToLang("en", target, message(text), delegate, context);
            }
        }
        awaitReports(4);
        heard.clear();
        for (String text : texts) {
            for (String target : targets) {
                api.translateTextFormLangToLang("en", target, message(text), delegate, context);
            }
        }
        // Each text must come back in the language of its own target. This proves that every
        // answer in flight was cached under the target it was sent for, and because cached answers
        // are reported during the calls, they arrive in call order.
        assertEquals("[translated 1 Hallo my Freund, translated 1 Hola my Amigo,"
                + " translated 1 Gut morgen Pablo, translated 1 Buenos días Pablo]", heard.toString());
        // Only the four first requests were sent; the second round sent nothing.
        assertEquals(4, translator.requestCount());
    }

    @Test
    public void withoutATokenOrTargetItReportsNotTranslatedAtOnce() {
        api.setMicrosoftToken(null);
        api.translateTextFormLangToLang("en", "de", message("Hello"), delegate, context);
        api.setMicrosoftToken(TOKEN);
        api.translateTextFormLangToLang("en", "", message("Hello"), delegate, context);
        // Both refusals are reported during the call with state 3, and the stub sees no request.
        assertEquals("[not 3, not 3]", heard.toString());
        assertEquals(0, translator.requestCount());
    }

    @Test
    public void anAnswerEqualToTheTextIgnoringCaseIsNotTranslatedAndNotCached() throws Exception {
        // The translator answers "OK xyzzy": the text as sent but for case.
        api.translateTextFormLangToLang("en", "de", message("Ok xyzzy"), delegate, context);
        awaitReports(1);
        // The answer counts as no translation: messageTranslated reports state 3 with an empty
        // translated text.
        assertEquals("translated 3 ", heard.get(0));
        api.translateTextFormLangToLang("en", "de", message("Ok xyzzy"), delegate, context);
        awaitReports(2);
        // A second request reached the translator, so the answer that matched the text was not
        // cached.
        assertEquals(2, translator.requestCount());
    }

    @Test
    public void aSlowAnswerReportsTheWaitingStateThenThePostTranslation() throws Exception {
        // This stub answers after 1.5 s and takes the uri over from the one in setUp.
        startTranslator(1500, TOKEN);
        ChatMessageInfo m = message("Thanks friend");
        api.translateTextFormLangToLang("en", "fr", m, delegate, context);
        // After half a second on the looper's clock, only the waiting report has been heard. The
        // stub's 1.5 s delay is real time, which awaitReports then waits out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[waiting " + Constants.MESSAGE_TRANSLATION_STATE.WAITING + "]", heard.toString());
        awaitReports(2);
        assertEquals("post 1 Merci ami", heard.get(1));
        // The post-translation is written into the very message object that was passed in.
        assertEquals("Merci ami", m.messageTextTranslated);
    }

    @Test
    public void aRefusedRequestReportsNotTranslated() throws Exception {
        TranslatorStub other = startTranslator(0, "another-token");
        api.translateTextFormLangToLang("en", "de", message("Hello"), delegate, context);
        awaitReports(1);
        assertEquals("not 3", heard.get(0));
        // The request did reach the new stub, which refused the token, and the refusal is reported
        // with state 3.
        assertEquals(1, other.requestCount());
    }
}
