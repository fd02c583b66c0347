/*
 * Shows a download progress dialog with a text-bearing progress bar and a status line, and
 * replaces the back key's default action. Back shows a ProgressDialog with the waiting message for
 * about three seconds, driven from a helper thread. Later touches repeat that notice, but only
 * once a back press has created it and the previous one has closed.
 */
package mu.astek.kotsa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import mu.astek.kotsa.R;

public class KotsaProgressBar extends AlertDialog{
	
	public Activity myActivity;
	
	public TextProgressBar downloadProgress;
	public TextView textView;
	/**
	 * Created on the UI thread by the first back press and null until then, which keeps
	 * onTouchEvent idle.
	 */
	public ProgressDialog waiting;

	public KotsaProgressBar(Activity activity) {
		super(activity);
		
		this.myActivity = activity;
		
		View view = LayoutInflater.from(myActivity).inflate(R.layout.progress_bar, null);
		
		
		setView(view);
		downloadProgress = (TextProgressBar)view.findViewById(R.id.progressBarWithText);
		downloadProgress.setTextSize(18);
		textView = (TextView) view.findViewById(R.id.progressTextView);
	}
	
	public void setText(String text){
		
		textView.setText(text);
		
	}
	
	/**
	 * Text reads the value followed by " %"; progress must not be null.
	 */
	public void setProgress(Integer progress){
		
		 downloadProgress.setProgress(progress);
		 
		 downloadProgress.setText(progress.toString()+" %");
	
	}
	
	@Override
	public void onBackPressed() {
		
		// Never calls super, so back does not close this dialog.
		Thread waitingTread = new Thread()
		 {
			 @Override
			 public void run()
			 {
				 try 
				 {
		                 synchronized (this) 
		                 {
		                	 // Posted before the wait, so on the UI queue it runs ahead of the
		                	 // dismiss below and waiting is set by then.
		                	 myActivity.runOnUiThread(new Runnable() 
		                     {
		                           public void run() 
		                           {
		                        	   
		                                   waiting = new ProgressDialog(myActivity);
		                                   waiting.setMessage(myActivity.getString(R.string.waitingTask));
		                                   waiting.show();
		                                   
		                           }
		                     });
		                     // Holds this helper thread for up to three seconds before the dismiss
		                     // is posted; an interrupt ends the wait early.
		                     wait(3000);
		                 }
				 } catch (InterruptedException ex) 
				 {
				 }
				 	myActivity.runOnUiThread(new Runnable() 
				 {
		               public void run() 
		               {
		            	   waiting.dismiss();
		               }
		         });
			}
		};
				waitingTread.start();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only after a back press has created waiting and that notice has closed. The
		// superclass handler never runs, and every touch is consumed.
		if ((waiting != null) && (!waiting.isShowing()))
		{
			Thread waitingTread = new Thread()
			 {
				 @Override
				 public void run()
				 {
					 try 
					 {
			                 synchronized (this) 
			                 {
			                	 myActivity.runOnUiThread(new Runnable() 
			                     {
			                           public void run() 
			                           {
			                        	   
			                                   waiting = new ProgressDialog(myActivity);
			                                   waiting.setMessage(myActivity.getString(R.string.waitingTask));
			                                   waiting.show();
			                                   
			                           }
			                     });
			                     wait(3000);
			                 }
					 } catch (InterruptedException ex) 
					 {
					 }
					 	myActivity.runOnUiThread(new Runnable() 
					 {
			               public void run() 
			               {
			            	   waiting.dismiss();
			               }
			         });
				}
			};
					waitingTread.start();
		}
		return true;
	}
	
	
	
}
