/*
 * In-process publish/subscribe hub: objects register for integer message ids, and posting an id
 * calls didReceivedNotification on each registered observer that implements
 * NotificationCenterDelegate. The observer map is shared across threads and guarded by locking on
 * the map itself, while delivery always runs on the main thread, either directly when posting from
 * it or through a Handler otherwise. Observers are held strongly, so each addObserver needs a
 * matching removeObserver.
 */
package cn.pellera.android.app.notification;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 应用内的消息中心：观察者按消息id注册，消息总在主线程派发
 */
public class WWNotificationCenter {

    public static final int REFRESH_AUTH = 1;                   //刷新认证状态
    public static final int QUOTATION_FROM_DEMAND_DETAIL = 2;   //从采购详情报价成功
    public static final int REFRESH_PURCHASE_HALL = 3;          //刷新采购大厅
    public static final int REFRESH_SHOP_DETAIL = 4;            //刷新店铺/我的货源
    public static final int REFRESH_MY_QUOTATION = 5;           //刷新我的报价单
    public static final int CONECT_RONG_IM = 6;                 //连接融云
    public static final int SETTING_AMOUNT = 7;                 //设置未读数量
    public static final int CLEAR_DATA = 8;                     //退出登录，清理数据
    public static final int TRADE_RUNNING = 9;                  //刷新交易流水
    public static final int REFRESH_HOME_PAGE = 10;             //刷新首页
    public static final int GET_PRODUCT_ID = 11;                //选中的货源id

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile WWNotificationCenter instance;

    /**
     * Maps each message id to its observers in registration order; an id with no observers has no
     * entry.
     */
    private final SparseArray<ArrayList<Object>> observers = new SparseArray<ArrayList<Object>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WWNotificationCenter getInstance() {
        if (instance == null) {
            synchronized (WWNotificationCenter.class) {
                if (instance == null) {
                    instance = new WWNotificationCenter();
                }
            }
        }
        return instance;
    }

    public void addObserver(Object observer, int id) {
        synchronized (observers) {
            ArrayList<Object> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<Object>();
                observers.put(id, list);
            }
            // Registering the same observer twice for one id keeps a single entry, so it is
            // notified once.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void removeObserver(Object observer, int id) {
        synchronized (observers) {
            ArrayList<Object> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
                // Dropping the emptied list keeps the map free of ids that no one listens to.
                if (list.isEmpty()) {
                    observers.remove(id);
                }
            }
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        // From the main thread, delivery is synchronous and finishes before this method returns;
        // from any other thread it is queued and runs later with the args as passed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, args);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(id, args);
                }
            });
        }
    }

    private void dispatch(int id, Object... args) {
        ArrayList<Object> copy;
        synchronized (observers) {
            ArrayList<Object> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // 派发过程中观察者可能注销自己，所以遍历副本
            copy = new ArrayList<Object>(list);
        }
        for (Object observer : copy) {
            // Re-checked for each observer, so one removed by an earlier callback in this same
            // dispatch is not called.
            if (!isObserving(observer, id)) {
                continue;
            }
            // Observers that do not implement the delegate interface are skipped silently.
            if (observer instanceof NotificationCenterDelegate) {
                ((NotificationCenterDelegate) observer).didReceivedNotification(id, args);
            }
        }
    }

    private boolean isObserving(Object observer, int id) {
        synchronized (observers) {
            ArrayList<Object> list = observers.get(id);
            return list != null && list.contains(observer);
        }
    }
}
