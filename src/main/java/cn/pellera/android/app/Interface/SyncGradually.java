package cn.pellera.android.app.Interface;

public interface SyncGradually {
    void syncDimention(int scrollHeight, int i);
}
