/*
 * Runs one background job per fragment instance and shows its progress and failure as dialogs on
 * whichever activity hosts it at the time. onCreate retains the instance and starts a BaseTask.
 * doInBackground calls doStuff and keeps any exception, and onPostExecute on the main thread then
 * either stores the result, calls onTaskSuccess and reports to the host, or shows the error
 * dialog. onActivityCreated rebuilds these dialogs for a recreated activity, and onDetach
 * dismisses the ones bound to the old activity. The host must implement OnTaskCompleteListener and
 * RunningActivity.
 */
package com.jalbenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

public abstract class TaskFragment<T> extends Fragment implements DialogInterface.OnCancelListener {
	
	private ProgressDialog progress;
	private T result;
	private Exception exception;
	private BaseTask task;
	private boolean cancelled;
	private Dialog errorDialog;
	
	boolean mReady = false;
	boolean mQuiting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println(">> NEW TASK FRAGMENT " + this.getClass().getSimpleName());
		// Keeps the fragment, and with it the running task, across activity recreation, so each
		// instance starts its task only once.
		setRetainInstance(true);
		task = new BaseTask();
		task.execute();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (task.isRunning() && shouldShowProgressDialog()) {
			progress = new ProgressDialog(getActivity());
			String title = getProgressTitle();
			if (!TextUtils.isEmpty(title)) {
				progress.setTitle(title);
			}
			progress.setCancelable(isCancellable());
			progress.setOnCancelListener(this);
			progress.setMessage(getProgressMessage());
			progress.show();
		}
		// An error stored earlier is shown again for the new activity, whether its dialog was
		// dismissed in onDetach or never shown because no activity was attached.
		if (exception != null) {
			onTaskError();
		}
		synchronized (task) {
			mReady = true;
		}
	}
	
	public void updateProgressMessage(String msg) {
		// Only valid while a progress dialog exists: progress is null before onActivityCreated
		// creates one and after onDetach.
		progress.setMessage(msg);
	}
	
	protected String getProgressMessage() {
		return "请稍等...";
	}
	
	protected String getProgressTitle() {
		return "进程";
	}
	
	protected boolean isCancellable() {
		return true;
	}
	
	public abstract T doStuff() throws Exception;

	@Override
	public void onDestroy() {
		synchronized (task) {
			mReady = false;
			mQuiting = true;
		}
		System.out.println("<< DESTORY " + this.getClass().getSimpleName());
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		synchronized (task) {
			mReady = false;
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			if (errorDialog != null) {
				errorDialog.dismiss();
				errorDialog = null;
			}
		}
		super.onDetach();
	}

	
	public void restart() {
		synchronized (task) {
		}
	}
	
	protected void onTaskStart() { }
	protected void onTaskSuccess(T res) { }
	protected String getPositiveButtonErrorDialogTitle() {
		return "关闭";
	}
	
	protected String getNegativeButtonErrorDialogTitle() {
		return null;
	}
	
	protected DialogInterface.OnClickListener getErrorDialogPositiveOnClickListener() {
		return null;
	}
	
	protected DialogInterface.OnClickListener getErrorDialogNegativeOnClickListener() {
		return null;
	}
	
	protected String getErrorDialogTitle() {
		return "错误";
	}
	
	protected void onTaskError() {
		Activity act = getActivity();
		if (act != null) {
			AlertDialog.Builder b = new AlertDialog.Builder(act)
					.setTitle(getErrorDialogTitle())
					.setMessage(getErrorMessage())
			;
			// A null or empty label leaves that button out. With the defaults only a positive
			// button, with no listener, is added.
			if (!TextUtils.isEmpty(getPositiveButtonErrorDialogTitle())) {
				b.setPositiveButton(getPositiveButtonErrorDialogTitle(), getErrorDialogPositiveOnClickListener());
			}
			if (!TextUtils.isEmpty(getNegativeButtonErrorDialogTitle())) {
				b.setNegativeButton(getNegativeButtonErrorDialogTitle(), getErrorDialogNegativeOnClickListener());
			}
			errorDialog = b.create();
			// Dismissing the error dialog calls detach(false), which removes this fragment when
			// the host is running but reports no success.
			errorDialog.setOnDismissListener(getErrorDialogOnDismissListener());
			errorDialog.show();
		}
	}
	
	protected void onTaskEnd() {
		
	}
	
	protected DialogInterface.OnDismissListener getErrorDialogOnDismissListener() {
		return new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				detach(false);
			}
		};
	}
	
	public String getErrorMessage() {
		return exception.getMessage();
	}
	
	public T getResult() {
		return result;
	}
	
	public boolean shouldShowProgressDialog() {
		return true;
	}
	
	private void detach(boolean success) {
		// Success is reported to the host before removal. Removal is skipped when no activity is
		// attached or when the host reports that it is not running.
		OnTaskCompleteListener l = (OnTaskCompleteListener) getActivity();
		if (l == null) {
			return;
		}
		if (success) {
			l.onTaskComplete(this);
		}
		FragmentManager fm = getFragmentManager();
		if (fm != null && ((RunningActivity) l).isRunning()) {
			FragmentTransaction trans = fm.beginTransaction();
			trans.remove(this);
			trans.commit();
		}
	}
	
	public Exception getError() {
		return exception;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog interrupts the task and sets cancelled, so the completion
		// path removes the fragment with neither a success report nor an error dialog.
		if (task != null && task.isRunning()) {
			cancelled = true;
			task.cancel(true);
		}
	}
	
	protected class BaseTask extends AsyncTask<Void, Void, T> {
		
		private boolean running;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onTaskStart();
			running = true;
		}
		
		@Override
		protected void onPostExecute(T res) {
			running = false;
			if (progress != null) {
				progress.dismiss();
			}
			onTaskEnd();
			if (cancelled) {
				detach(false);
			}
			else {
				if (exception == null) {
					result = res;
					onTaskSuccess(result);
					detach(true);
				}
				else {
					onTaskError();
				}
			}
		}
		@Override
		protected void onCancelled(T res) {
			// Sends cancellation through the same completion path, where the cancelled flag
			// selects the silent detach.
			onPostExecute(res);
		}
		@Override
		protected T doInBackground(Void... params) {
			try {
				return doStuff();
			} catch (Exception e) {
				// Stored for the main thread: onPostExecute checks it to choose the error path and
				// ignores the null return.
				exception = e;
				e.printStackTrace();
			}
			return null;
		}
		
		public boolean isRunning() { return running; }
	};
	
	public static interface OnTaskCompleteListener {
		public void onTaskComplete(Fragment fragment);
	}


}
