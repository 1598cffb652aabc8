/*
 * Wraps each call into a RequestTask, an ApiRequest subclass, and hands it to HttpInterface or
 * DirectHttpInterface, both obtained from the entity given at construction. Every send method
 * first checks that AppContext is initialized and sets or clears the shared ignoreResponse flag.
 * It then fills a fresh task with url, type code, params and a sample object. The task's callbacks
 * post Messages to a Handler the task creates, so results reach the IBase callback on the thread
 * that made the call. Errors arrive with what = -1; successes arrive with what equal to the
 * caller's request code.
 */
package com.garsaren.lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garsaren.lib.AppContext;
import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.client.DirectHttpInterface;
import com.garsaren.lib.http.client.HttpInterface;
import com.garsaren.lib.http.request.ApiRequest;
import com.garsaren.lib.util.Logger;

/**
 * 网络请求发送类，
 * 便捷的初始化网络请求所需的接口实体，提供各种类型的封装
 */
public class RequestSender {

    /**
     * Passed to HttpInterface.getInstance or DirectHttpInterface.getInstance on every send, and
     * never replaced after construction.
     */
    private EntityBase entity;
    private IBase callback;
    private Context context;
    private String logTag = "request";
    /**
     * Shared by all tasks of this sender and read only when a success message is handled, not when
     * the request was sent. A sendIgnoringResult followed by a typed send before the first reply
     * arrives lets that reply through, and the reverse order drops an earlier pending reply. Error
     * messages are delivered whatever its value.
     */
    private boolean ignoreResponse = false;

    public RequestSender(Context ctx, EntityBase entityBase, IBase callback) {

        this.context = ctx;
        this.entity = entityBase;
        this.callback = callback;
    }

    /**
     * 创建Handler
     */
    private Handler createHandler() {

        // The no-argument Handler binds to the Looper of the thread that builds it. Each
        // RequestTask builds one in its constructor, so every send method must run on a thread
        // with a prepared Looper, and the callbacks run on that same thread.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                // what is -1 on the error path from RequestTask.onError, where arg1 carries the
                // request code and obj carries the exception message; otherwise what is the
                // request code itself.
                int what = msg.what;
                if (what == -1) {
                    // On error the callback receives what = -1, the request code in the code slot,
                    // the message text and no holder.
                    callback.onDateResult(what, msg.arg1, msg.obj.toString(), null);
                    Logger.error(logTag, msg.obj.toString());
                } else {
                    if (!ignoreResponse) {
                        // obj is the varargs array from RequestTask.onSuccess, ordered as code,
                        // message, data; a raw post reply gives {200, text, body}, so code becomes
                        // 200 and the holder wraps the body.
                        Object[] results = (Object[]) msg.obj;
                        // The code is parsed through its string form, so Integer and numeric
                        // String codes both work; a non-numeric value throws NumberFormatException
                        // on the handler's thread.
                        int code = Integer.parseInt(String.valueOf(results[0]));
                        String msgStr = String.valueOf(results[1]);
                        ResultHolder holder = new ResultHolder();
                        holder.setValue(results[2]);
                        callback.onDateResult(what, code, msgStr, holder);
                    }
                }
            }
        };
    }

    /**
     * 检查能否发起请求，不能时回调-100
     */
    private boolean checkAppContext() {

        // When the app context is not ready, no task is built and the callback gets what and code
        // -100 with an empty message, synchronously inside the send call.
        if (!AppContext.isInitialized()) {
            callback.onDateResult(-100, -100, "", null);
            return false;
        }
        return true;
    }

    /**
     * 指定返回类型的请求
     */
    public void sendTyped(int what, String url, int type, EncodeRequestParams rp, Object clazz) {

        if (!checkAppContext()) return;
        // Clearing the flag lets this call's reply through, and also any reply of this sender that
        // is still pending.
        ignoreResponse = false;

        // A new task, and with it a new Handler, is built per call, so tasks share state only
        // through this sender's fields.
        RequestTask task = new RequestTask(what);
        task.url = url;
        // The caller picks the return-type code, using the codes listed on ApiRequest.type.
        task.type = type;
        // The task's Handler already exists at this point, so a null rp, which setParams reports
        // through the overridden onError, reaches the callback as an error message.
        task.setParams(rp);
        // clazz is an instance, not a Class; AsyncHttpRequester's list, object and ArrayList
        // branches read its runtime class as the target type.
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postJson(context, task);
    }

    /**
     * 指定返回类型的GET请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param type  返回类型
     * @param rp    请求参数
     */
    public void sendTypedGet(int what, String url, int type, EncodeRequestParams rp, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.type = type;
        task.setParams(rp);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.getParams(context, task);
    }

    /**
     * List类型请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendListGet(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        // Type code 1 selects List decoding.
        task.type = 1;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.getParams(context, task);
    }

    /**
     * ArrayList类型请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendArrayGet(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        // Type 6 is the ArrayList code; AsyncHttpRequester decodes it with JsonUtils.parseList
        // rather than the JSON.parseArray used for type 1.
        task.type = 6;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.getParams(context, task);
    }

    /**
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendObjectGet(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        // Type 2 decodes a single object of the sample's class.
        task.type = 2;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.getParams(context, task);
    }

    /**
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendMapGet(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        // Type 5 decodes into a Map; AsyncHttpRequester does not read the sample's class for it.
        task.type = 5;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.getParams(context, task);
    }

    /**
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendStringGet(int what, String url, EncodeRequestParams param) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.type = 4;
        task.setParams(param);
        // String results need no sample class, so data is null; AsyncHttpRequester hands the
        // result text through unchanged for type 4.
        task.setData(null);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.getParams(context, task);
    }

    /**
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendBooleanGet(int what, String url, EncodeRequestParams param) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        // AsyncHttpRequester also passes type 3 through as the raw result text, not as a Boolean.
        task.type = 3;
        task.setParams(param);
        task.setData(null);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.getParams(context, task);
    }

    /**
     * 不指定返回类型的请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendRawPost(int what, String url, EncodeRequestParams param) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        // type stays at its default 0 and no data is set, so only url and params describe this
        // request.
        RequestTask task = new RequestTask(what);
        task.url = url;
        task.setParams(param);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postText(context, task);
    }

    /**
     * 实体类型请求封装
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendObjectPost(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.type = 2;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postJson(context, task);
    }

    /**
     * String类型请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendStringPost(int what, String url, EncodeRequestParams param) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        // Same type and data as sendStringGet, but sent through postJson.
        task.type = 4;
        task.setParams(param);
        task.setData(null);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postJson(context, task);
    }

    /**
     * List类型请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendListPost(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.type = 1;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postJson(context, task);
    }

    /**
     * Array类型请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendArrayPost(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.type = 6;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postJson(context, task);
    }

    /**
     * Map类型请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendMapPost(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.type = 5;
        task.setParams(param);
        task.setData(clazz);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postJson(context, task);
    }

    /**
     * Boolean类型请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendBooleanPost(int what, String url, EncodeRequestParams param) {

        if (!checkAppContext()) return;
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.type = 3;
        task.setParams(param);
        task.setData(null);

        HttpInterface client = HttpInterface.getInstance(entity);
        client.postJson(context, task);
    }

    /**
     * 不指定返回类型，直接请求
     *
     * @param what  请求码
     * @param url   请求地址
     * @param param 请求参数
     */
    public void sendDirect(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        // Uses DirectHttpInterface.post instead of HttpInterface; type stays at 0, but clazz is
        // still attached.
        ignoreResponse = false;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.setParams(param);
        task.setData(clazz);

        DirectHttpInterface client = DirectHttpInterface.getInstance(entity);
        client.post(context, task);
    }

    /**
     * 执行请求，成功结果不回调，仅回调错误
     */
    public void sendIgnoringResult(int what, String url, EncodeRequestParams param, Object clazz) {

        if (!checkAppContext()) return;
        // Set before the task exists, so success messages for this call are dropped in
        // handleMessage while errors still reach the callback.
        ignoreResponse = true;

        RequestTask task = new RequestTask(what);
        task.url = url;
        task.setParams(param);
        task.setData(clazz);

        DirectHttpInterface client = DirectHttpInterface.getInstance(entity);
        // This path issues its request through DirectHttpInterface.get.
        client.get(context, task);
    }

    /**
     * 请求任务封装
     */
    private class RequestTask extends ApiRequest {

        /**
         * Echoed back as msg.what on success and as msg.arg1 on error.
         */
        private int requestId = -1;
        private Handler handler;

        public RequestTask(int requestId) {
            this.requestId = requestId;
            handler = createHandler();
        }

        @Override
        public void onStart() {
            // Only logs; handleMessage receives nothing for the start event.
            Logger.debug("", "开始执行接口");
        }

        @Override
        public void onError(Exception e) {
            // obtainMessage takes a pooled Message already targeted at this handler, so
            // sendMessage queues it to the handler's thread.
            Message msg = handler.obtainMessage();
            // Only the exception's message text travels to the handler, not the exception itself.
            msg.obj = e.getMessage();
            msg.what = -1;
            msg.arg1 = requestId;
            handler.sendMessage(msg);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(Object... obj) {

            Message msg = handler.obtainMessage();
            // The whole varargs array is sent, so handleMessage can read code, message and data at
            // indexes 0, 1 and 2.
            msg.obj = obj;
            msg.what = requestId;
            handler.sendMessage(msg);
        }

    }
}
