/*
 * Keeps a long-lived TCP push connection open from an Android service. onCreate connects on a
 * background thread and registers a receiver that reconnects or disconnects on connectivity
 * changes, and on each time tick while there is no socket. After connecting, setReg sends the
 * registration bytes and a reader thread feeds incoming chunks to ProtoAnalyser, which passes
 * non-empty push contents to MessageHandleAoi. Worker threads report outcomes by posting what 1 or
 * 2 with a CallBack to the Handler, and the CallBacks then update the shared isStart, isConnected
 * and socket state. A read or registration error tears the socket down through stop.
 */
package cn.cydatix.t.messageaoi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.cydatix.t.sidney.aoi.Aoi;
import cn.cydatix.t.sidney.aoi.PBGenner;
import cn.cydatix.t.sidney.aoi.ProtoAnalyser;
import cn.cydatix.t.tool.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class MessageServiceAoi extends Service {

    /**
     * Host and port come from JVM system properties when those are set, otherwise from the
     * defaults given here.
     */
    private final String HOST = System.getProperty("push.host", "push.example");
    private final int PORT = Integer.getInteger("push.port", 8093);
    /**
     * Set in onCreate and not cleared in onDestroy, so it keeps pointing at the last created
     * instance.
     */
    public static MessageServiceAoi messageServiceAoi;
    /**
     * Static flags shared across instances; start connects only when either of them is false.
     */
    private static boolean isConnected = false;
    public static String uuid = "007";
    private static boolean isStart = false;
    /**
     * Non-null while a connection is open; connection only opens a socket when this is null, and
     * the failure paths reset it so the next start can reconnect.
     */
    private Socket socket = null;
    private static final String NETACTION = ConnectivityManager.CONNECTIVITY_ACTION;
    private BroadcastReceiver connection = new MessageBroadCoastConnection();
    private boolean isBroadCast = false;
    private Object lockObj = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        messageServiceAoi = this;
        start(startCallBack);
        registerReceiverHandler();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * A successful disconnect clears all state; if closing fails, the flags are set back to
     * connected, so start will not try again until they change.
     */
    private CallBack stopCallBack = new CallBack() {

        @Override
        public void onSuccess() {
            isStart = false;
            isConnected = false;
            socket = null;
        }

        @Override
        public void onFaile() {
            isStart = true;
            isConnected = true;
        }

    };
    
    /**
     * Created on the thread that builds the service, so CallBack methods run there rather than on
     * worker threads: what 1 calls onSuccess and what 2 calls onFaile on the CallBack in obj,
     * while what 3 clears the state and starts a fresh connection.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    CallBack callBack = (CallBack) msg.obj;
                    callBack.onSuccess();
                    break;
                case 2:
                    CallBack callBack2 = (CallBack) msg.obj;
                    callBack2.onFaile();
                    break;
                case 3: {
                    isStart = false;
                    isConnected = false;
                    socket = null;
                    start(startCallBack);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    private CallBack startCallBack = new CallBack() {

        @Override
        public void onSuccess() {
            isStart = true;
            isConnected = true;
        }

        @Override
        public void onFaile() {
            Log.d("Test", "failue message");
            isStart = false;
            isConnected = false;
            socket = null;
        }

    };

    /**
     * Runs on a start thread under the class lock; setReg handles its own errors, so success is
     * still posted and the reader started even if registration fails, while a connect failure
     * posts what 2 and leaves socket null.
     */
    private void connection(CallBack callBack) {
        try {
            if (socket == null) {
                socket = new Socket(HOST, PORT);
                setReg();
                Message message = handler.obtainMessage(1, callBack);
                handler.sendMessage(message);
                new Thread(new Runnable() {
                    public void run() {
                        getResult();
                    }
                }).start();
            }
        } catch (Exception e) {
            Message message = handler.obtainMessage(2, callBack);
            handler.sendMessage(message);
        }
    }

    /**
     * Posts nothing when there is no socket, so the callback runs only if a socket existed.
     */
    private void disConnection(CallBack callBack) {
        try {
            if (socket != null) {
                socket.close();
                PBGenner.genUnReg(getUUID());
                Message message = handler.obtainMessage(1, callBack);
                handler.sendMessage(message);
            }
        } catch (IOException e) {
            Message message = handler.obtainMessage(2, callBack);
            handler.sendMessage(message);
        }

    }

    /**
     * Blocks on the reader thread until an exception occurs; end of stream also lands in the
     * catch, because read then returns -1 and the negative ByteArrayOutputStream size throws.
     */
    private void getResult() {
        DataInputStream input;
        try {
            ProtoAnalyser protoAnalyser = ProtoAnalyser.create(new ProtoAnalyser.Result() {

                public void onResult(int type, Object object) {
                    switch (type) {
                        // 推送消息
                        case PBGenner.TYPE_PUSH:
                            Aoi.PushMessage pushMessage = (Aoi.PushMessage) object;
                            if (pushMessage != null
                                    && !pushMessage.getContent().equals("")) {

                                Log.d("Test",
                                        "succ message:"
                                                + pushMessage.getContent());
                                MessageHandleAoi.instance(
                                        pushMessage.getContent())
                                        .sendMessageToBroadcast();

                            }
                            break;
                        default:
                            break;
                    }

                }
            });

            input = new DataInputStream(socket.getInputStream());

            while (true) {
                // Each pass copies exactly the bytes read into a new array, so a 300-byte read
                // yields a 300-byte chunk for putData, and then the loop waits 500 ms.
                byte[] bytes = new byte[1024];
                int leng = input.read(bytes);
                ByteArrayOutputStream bos = new ByteArrayOutputStream(leng);
                bos.write(bytes, 0, leng);
                byte[] responseByt = bos.toByteArray();
                protoAnalyser.putData(responseByt);
                Log.i("duqu", "jjjj" + leng);
                Thread.sleep(500);

            }

        } catch (Exception e) {
            isStart = false;
            isConnected = false;
            stop(stopCallBack);
        }

    }

    private void start(final CallBack callBack) {
        new Thread(new Runnable() {
            public void run() {
                // The shared class lock serialises concurrent start threads, so a second thread
                // sees the socket already set and skips connecting.
                synchronized (MessageDefaultAoi.class) {
                    if (!isStart || !isConnected) {
                        connection(callBack);
                    }
                }
            }
        }).start();
    }

    private void stop(final CallBack callBack) {
        new Thread(new Runnable() {
            public void run() {
                disConnection(callBack);
            };
        }).start();
    }

    private class MessageBroadCoastConnection extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = conn
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = conn
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The minute tick only matters while disconnected, retrying when Wi-Fi or mobile data
            // is up; a connectivity change always re-evaluates start or stop.
            if (action.equals(Intent.ACTION_TIME_TICK)
                    && socket == null) {
                if (wifiNetworkInfo.isConnected() || (mobileInfo != null && mobileInfo.isConnected())) {
                    start(startCallBack);
                } else {
                    stop(stopCallBack);
                }
            }
            if (action.equals(NETACTION)) {
                if (wifiNetworkInfo.isConnected() || (mobileInfo != null && mobileInfo.isConnected())) {
                    start(startCallBack);
                } else {
                    stop(stopCallBack);
                }
            }
        }
    }

    private void registerReceiverHandler() {
        // Guarded by isBroadCast so the receiver is registered once and only unregistered while
        // registered, since unregistering an unknown receiver throws.
        if (!isBroadCast) {
            IntentFilter intentFilter = new IntentFilter(NETACTION);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.setPriority(1024);
            registerReceiver(connection, intentFilter);
            isBroadCast = true;
        }
    }

    private void unregisterReceiverHandler() {
        if (isBroadCast) {
            unregisterReceiver(connection);
            isBroadCast = false;
        }
    }

    private String getUUID() {
        return String.valueOf(PreferenceUtil.getCMCCUserId());
    }

    /**
     * Writes the registration from PBGenner.genReg for getUUID; on failure it clears the flags and
     * schedules stop.
     */
    public void setReg() {
        try {
            DataOutputStream outputStream = new DataOutputStream(
                    socket.getOutputStream());
            // 上传注册信息
            outputStream.write(PBGenner.genReg(getUUID()));
        } catch (IOException e) {
            isStart = false;
            isConnected = false;
            stop(stopCallBack);
        }
    }


    @Override
    public void onDestroy() {
        // The receiver is removed first so a late broadcast cannot restart the connection being
        // stopped.
        unregisterReceiverHandler();
        stop(stopCallBack);
        super.onDestroy();
    }

    private interface CallBack {
        void onSuccess();

        void onFaile();
    }

}
