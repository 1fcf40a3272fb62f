/*
 * Translates a chat message's text through an HTTP translation service with Volley, writing the
 * result into the ChatMessageInfo's translated text and state and reporting it through
 * TranslationServiceInterface. One shared instance holds the auth token and a lazily created
 * request queue, while a static per-target-language map caches original-to-translated text so
 * repeated texts skip the network. translateTextFormLangToLang first checks the token and target,
 * then the cache, then posts a JSON body, and starts a 500 ms timer that races the response. If
 * the timer fires first, the caller gets a WAITING report and the late answer arrives through
 * messagePostTranslated; otherwise the answer goes straight to messageTranslated.
 * setMicrosoftToken must be called before requests, or every call reports not translated.
 */
package com.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.infos.ChatMessageInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationApi extends NetworkManager{

    /**
     * Keyed by target language code; only the codes created in resetCachedWords have a cache, so
     * other targets are still translated but never cached.
     */
    public static HashMap< String, HashMap<String, String > > localeItems;
    /**
     * Static and shared by all calls; it is reassigned both at lookup time and when each response
     * arrives.
     */
    private static HashMap<String, String> currentLocalewords;

    /**
     * Per request, the caller gets messageTranslated or messageNotTranslated, or first
     * messageTranslatedInWatingState and later messagePostTranslated or, on a network error,
     * messageNotTranslated. The cache and the missing-token paths report synchronously.
     */
    public interface TranslationServiceInterface{
        void messageTranslated(ChatMessageInfo m);
        void messagePostTranslated(ChatMessageInfo m);
        void messageTranslatedInWatingState(ChatMessageInfo m);
        void messageNotTranslated(ChatMessageInfo m);
    }

    private static final String TAG = "TranslationAPI";

    /**
     * Stays null until setMicrosoftToken is called; while it is null, every translation request is
     * refused before any network use.
     */
    private String mToken = null;

    private RequestQueue queue;

    private String authScheme = "Bearer";

    private static TranslationApi sharedInstance;
    /**
     * Creates the instance on first use through init, which also resets the word cache.
     */
    public static TranslationApi getSharedInstance(){
        if(sharedInstance == null){

            return init();
        }
        return sharedInstance;
    }

    private static TranslationApi init(){
        sharedInstance = new TranslationApi();
        resetCachedWords();
        return sharedInstance;
    }

    /**
     * Replaces the whole map and drops every cached translation. "iw" and "in" are the legacy Java
     * Locale codes for Hebrew and Indonesian.
     */
    public static void resetCachedWords(){
        localeItems = new HashMap<>();
        localeItems.put("en", new HashMap<String, String >());
        localeItems.put("ar", new HashMap<String, String >());
        localeItems.put("de", new HashMap<String, String >());
        localeItems.put("es", new HashMap<String, String >());
        localeItems.put("fr", new HashMap<String, String >());
        localeItems.put("hi", new HashMap<String, String >());
        localeItems.put("it", new HashMap<String, String >());
        localeItems.put("ja", new HashMap<String, String >());
        localeItems.put("nl", new HashMap<String, String >());
        localeItems.put("pl", new HashMap<String, String >());
        localeItems.put("pt", new HashMap<String, String >());
        localeItems.put("ru", new HashMap<String, String >());
        localeItems.put("zh", new HashMap<String, String >());
        localeItems.put("sk", new HashMap<String, String >());
        localeItems.put("ms", new HashMap<String, String >());
        localeItems.put("fi", new HashMap<String, String >());
        localeItems.put("in", new HashMap<String, String >());
        localeItems.put("th", new HashMap<String, String >());
        localeItems.put("da", new HashMap<String, String >());
        localeItems.put("nb", new HashMap<String, String >());
        localeItems.put("hu", new HashMap<String, String >());
        localeItems.put("cs", new HashMap<String, String >());
        localeItems.put("vi", new HashMap<String, String >());
        localeItems.put("iw", new HashMap<String, String >());
        localeItems.put("ro", new HashMap<String, String >());
        localeItems.put("ko", new HashMap<String, String >());
        localeItems.put("sv", new HashMap<String, String >());
        localeItems.put("uk", new HashMap<String, String >());
    }





    /**
     * The translator's address. Runs and tests may point it at another translator.
     */
    public static String uri = "https://api.cognitive.microsofttranslator.com/translate?api-version=3.0";

    /**
     * Turns the checked JSONException into an unchecked one so callers need no try block.
     */
    private static void jsonPut(JSONObject jsonObject, String name, Object value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The token is sent as given after the "Bearer" scheme in each request's Authorization header.
     */
    public void setMicrosoftToken(String token){
        this.mToken = token;
    }

    /**
     * Mutates messageInfo in place and reports through the given interface. It must run on a
     * thread with a Looper, because it creates a Handler for the 500 ms timer.
     */
    public void translateTextFormLangToLang(final String source, final String target, final ChatMessageInfo messageInfo, final TranslationServiceInterface translationServiceInterface, Context context){

        // Index 0 means the timer fired first, so a late answer goes to messagePostTranslated.
        // Index 1 means the request is settled, so the timer does nothing. An array is used
        // because the anonymous classes can only capture effectively final locals but must change
        // these flags.
        final Boolean[] isPostMessage = {false, false};


        // The queue is built once from the first context passed; contexts given on later calls are
        // ignored.
        if(queue == null){
            queue = Volley.newRequestQueue(context);
        }
        if(mToken == null || target.equals("")){
            messageInfo.messageTextTranslated = "";
            messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
            translationServiceInterface.messageNotTranslated(messageInfo);
            return;
        }

        // Cache hits need an exact, case-sensitive match on the original text. Any exception
        // during the lookup wipes the cache and falls through to a network request.
        try {
            if (localeItems != null) {
                currentLocalewords = localeItems.get(target);

                // For example, once "hello" has been translated to "hola" for target "es", sending
                // "hello" to "es" again returns "hola" with no request and no timer.
                if (currentLocalewords != null && currentLocalewords.containsKey(messageInfo.messageText)) {
                    messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED;
                    messageInfo.messageTextTranslated = currentLocalewords.get(messageInfo.messageText);
                    translationServiceInterface.messageTranslated(messageInfo);
                    Log.w("logapp1", "TranslationApi - translate from cache");
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            resetCachedWords();
        }


        // Appends the language pair to the base address, giving for example base +
        // "&from=en&to=es".
        String uri = String.format("%s%s", TranslationApi.uri,
                String.format("&%s%s&%s%s" ,"from=" , source, "to=", target) );

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", messageInfo.messageText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a one-element JSON array such as [{"text":"hello"}]; JSONObject handles
        // escaping of the message text.
        final String requestBody = "[" + jsonObject.toString() + "]";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("logapp1", "TranslationApi - translate from request");
                        // The map is fetched again here because resetCachedWords may have replaced
                        // it while the request was in flight.
                        currentLocalewords = localeItems != null ? localeItems.get(target) : null;
                        String r = "";
                        try {
                            // Expects [{"translations":[{"text":...}]}] and takes the first
                            // translation of the first item; any other shape leaves r empty.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject itemObject = jsonArray.getJSONObject(0);
                            JSONArray translationsArray = itemObject.getJSONArray("translations");
                            JSONObject translationIdObj = translationsArray.getJSONObject(0);
                            r = translationIdObj.getString("text");
                        } catch (Exception e) {
                            messageInfo.messageTextTranslated = "";
                            messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            e.printStackTrace();
                        }
                        messageInfo.messageTextTranslated = r;
                        if (isPostMessage[0]) {
                            // An empty result, as from an answer that fails to parse, or one
                            // equal to the original, ignoring case, counts as not translated and
                            // is not cached.
                            if (r.isEmpty() || r.toLowerCase().equals(messageInfo.messageText.toLowerCase())) {
                                messageInfo.messageTextTranslated = "";
                                messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            }else {
                                messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED;
                                if(currentLocalewords != null) {
                                    currentLocalewords.put(messageInfo.messageText, messageInfo.messageTextTranslated);
                                }
                            }
                            translationServiceInterface.messagePostTranslated(messageInfo);
                        } else {
                            // For example, "OK" coming back as "ok" counts as not translated and
                            // is not cached.
                            if (r.isEmpty() || r.toLowerCase().equals(messageInfo.messageText.toLowerCase())) {
                                messageInfo.messageTextTranslated = "";
                                messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            }else {
                                messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED;
                                if(currentLocalewords != null) {
                                    currentLocalewords.put(messageInfo.messageText, messageInfo.messageTextTranslated);
                                }
                            }
                            if(messageInfo.messageTextTranslated.equals("")){
                                messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            }
                            translationServiceInterface.messageTranslated(messageInfo);
                        }
                        // Marks the request settled so that a timer firing later stays silent.
                        isPostMessage[0] = false;
                        isPostMessage[1] = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Reports not translated whether or not the timer has already reported WAITING.
                messageInfo.messageTextTranslated = "";
                messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                translationServiceInterface.messageNotTranslated(messageInfo);
                isPostMessage[0] = false;
                isPostMessage[1] = true;
            }
        }) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                // With authScheme "Bearer" the header becomes "Bearer <token>".
                headers.put("Authorization", String.format("%s %s", authScheme, mToken));

                return headers;
            }

            // Encodes the prepared body as UTF-8 so non-ASCII messages reach the service intact.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };


        // Each attempt may take 2000 ms, with Volley's default retry count and backoff. This is
        // well above the 500 ms timer, so slow answers usually end up on the post-translation
        // path.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Log.i(TAG, "translateTextFormLangToLang: " + stringRequest);

        queue.add(stringRequest);

        // If no answer arrives within 500 ms, report the waiting state; a later answer is then delivered as a post-translation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isPostMessage[1]){
                    return;
                }
                messageInfo.messageTextTranslated = "";
                messageInfo.state = Constants.MESSAGE_TRANSLATION_STATE.WAITING;
                translationServiceInterface.messageTranslatedInWatingState(messageInfo);
                // Sends the eventual response to messagePostTranslated and stops this timer from
                // reporting again.
                isPostMessage[0] = true;
                isPostMessage[1] = true;
            }
        }, 500);


    }

}
