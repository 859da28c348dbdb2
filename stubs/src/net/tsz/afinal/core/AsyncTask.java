/*
 * Stand-in for afinal's core.AsyncTask (not served by any registry): hands the work on to
 * android.os.AsyncTask.
 */
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> {
	private final android.os.AsyncTask<Params, Progress, Result> task = new android.os.AsyncTask<Params, Progress, Result>() {
		@Override
		protected Result doInBackground(Params... params) {
			return AsyncTask.this.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			AsyncTask.this.onPostExecute(result);
		}
	};

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		task.execute(params);
		return this;
	}
}
