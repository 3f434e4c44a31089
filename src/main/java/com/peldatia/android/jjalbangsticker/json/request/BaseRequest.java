/*
 * Base class for server requests built on AsyncHttpClient. A subclass constructor sets mUrl, then
 * send() issues a GET with a fresh JsonRequestHandler. The handler passes the response body to the
 * subclass's onSuccess, which parses it into mResult, and then calls onFinish, which notifies the
 * listener. Callers read getResult() inside that callback and cast it to the subclass's data
 * class.
 */
package com.peldatia.android.jjalbangsticker.json.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * 서버 통신을 위한 Request 객체들의 부모클래스. Host 와 TimeOut 을 지정한다.
 * 
 * 
 */
public abstract class BaseRequest extends AsyncHttpClient {

    protected static final String HOST = "https://backend.example"; // 상용

    public static final String HOST_TEST = "https://staging.example"; // 테스트용

    /**
     * 5000 ms, applied to every request in the constructor.
     */
    private static final int TIME_OUT = 5000;

    protected Context mContext;
    protected String mUrl;
    /**
     * Written only by the subclass's onSuccess; it stays null until a response body has been
     * parsed, so a listener must expect null.
     */
    protected Object mResult;
    protected OnFinishListener mOnFinishListener;

    public BaseRequest(Context context) {

        mContext = context;
        setTimeout(TIME_OUT);

    }

    /**
     * URL-encodes a query value as UTF-8 form data; for example, "a b!" becomes "a+b%21". Null or
     * empty input gives null, which concatenates as the text "null". If encoding fails, the raw
     * text is returned.
     */
    protected String encodeUrl(String text) {
        if (TextUtils.isEmpty(text))
            return null;

        try {
            text = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 상위 객체에게 Finish 이벤트를 전달하기 위한 인터페이스
     */
    public static interface OnFinishListener {
        public void onFinish(BaseRequest request);
    }

    public void setOnFinishedListener(OnFinishListener l) {
        mOnFinishListener = l;
    }

    /**
     * The library holds a response handler only weakly, so an answer could be lost to a garbage
     * collection; each handler is kept here until its request has finished.
     */
    private static final Set<JsonRequestHandler> sPendingHandlers = new HashSet<JsonRequestHandler>();

    /**
     * mUrl must be set first. Each call creates a new handler and request, and every request that
     * succeeds writes mResult.
     */
    public void send() {
        Log.v(getClass().getSimpleName(), mUrl);
        JsonRequestHandler handler = new JsonRequestHandler();
        sPendingHandlers.add(handler);
        get(mUrl, handler);
    }

    public Object getResult() {
        return mResult;
    }

    /**
     * 통신 성공시 받은 json 을 파싱하여 결과값을 저장한다.
     */
    public abstract void onSuccess(String json);

    /**
     * 감시자에게 통신 종료후 콜백메시지를 전달할 메소드
     */
    private void onFinish() {
        try {
            if (mOnFinishListener != null) // 리스너가 null 일 경우 인한 예외 발생시
                                           // 강제종료 발생가능성 처리
                mOnFinishListener.onFinish(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 안드로이드 라이브러리를 이용하면서 스레드가 자동관리 되도록 onSuccess 와 onFinished
     * 콜백에 대한 처리를 onFinish()를 통해 관리할 수 있도록 분리해놓았다. 실제로 이를 호출하기 위한 클래스.
     * 
     * 
     */
    protected class JsonRequestHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(String content) {
            BaseRequest.this.onSuccess(content);
        }

        @Override
        public void onFinish() {
            // Drops the strong reference first. Because the handler is an inner class, it also
            // kept this request and its Context alive until now.
            sPendingHandlers.remove(this);
            BaseRequest.this.onFinish();
        }
    }
}
