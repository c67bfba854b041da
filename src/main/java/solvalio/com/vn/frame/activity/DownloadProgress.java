/*
 * Posts an ongoing notification with a custom progress-bar layout, then a background thread raises
 * the bar one percent at a time and cancels the notification when it reaches 100. The activity
 * finishes right after starting the thread, so the thread and the notification outlive the screen.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

public class DownloadProgress extends Activity{
	
	
	/**
	 * Starts at 10 and is shared by the first bar drawn in onCreate and the thread's loop; the
	 * loop runs from 10 to 99, 90 steps, leaving it at 100.
	 */
	private int progress = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.bf);

		Intent notificationIntent = new Intent(this, DownloadProgress.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

		final Notification notification = new Notification(R.drawable.ij, "Framekit a uploading photo", System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the notification from being dismissed by the user until the
		// thread cancels it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.bf);
		
		notification.contentIntent = contentIntent;
		
		notification.contentView.setImageViewResource(R.id.ij, R.drawable.ij);
		notification.contentView.setTextViewText(R.id.ik, "Upload in progress");
		notification.contentView.setProgressBar(R.id.il, 100, progress, false);
		final NotificationManager  notificationManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
		// Every notify and the final cancel use id 42, so each update replaces the same
		// notification.
		notificationManager.notify(42, notification);
		
		Thread thread = new Thread() { 
			
		    @Override public void run() { 
		       // One step per remaining percent with a 100 ms sleep each, so the updates run for
		       // about 9 seconds before the notification is cancelled.
		       for(int i = progress; i < 100; i++) {
		    	   progress++;
		    	   notification.contentView.setProgressBar(R.id.il, 100, progress, false);
		    	   notificationManager.notify(42, notification);
		    	   try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

		    	   
		       }   
		       notificationManager.cancel(42);
		    
		    } 
		};
		
		thread.start();
		
		// Finishing does not stop the thread, which keeps its own references to the notification
		// and the manager.
		finish();
	}
}
