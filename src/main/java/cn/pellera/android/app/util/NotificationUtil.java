/*
 * Builds and posts a system notification for a pushed demand message. Tapping it opens
 * DemandDetailActivity with the demand id and push id as extras.
 */
package cn.pellera.android.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.DemandDetailActivity;
import cn.pellera.android.app.message.PushMessageDto;

public class NotificationUtil {

    public static void createNotification(Context context, PushMessageDto dto) {
        Intent intent = new Intent(context, DemandDetailActivity.class);
        intent.putExtra("demand_id", dto.getDemandId());
        intent.putExtra("pushId", dto.getDemandPushId());

        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
        // overwrites its extras with the latest demand's ids.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The demand_str resource is formatted with the display name, category name and amount, in
        // that order.
        String title = context.getString(R.string.demand_str, dto.getDisplayName(),
                dto.getCategoryName(), dto.getAmount());

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dfslogo);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setSmallIcon(R.drawable.dfslogo).setLargeIcon(largeIcon).setTicker(title).setContentTitle(title)
                .setContentText(dto.getDemandDesc()).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setWhen(System.currentTimeMillis())
                .setContentIntent(pIntent);

        // The fixed id 0 makes each new push replace the shown notification instead of adding
        // another.
        nm.notify(0, builder.getNotification());

    }
}
