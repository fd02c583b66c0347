/*
 * Looks up bus routes between a source and a destination through BusService on a worker thread,
 * then hands the list to the listener's onComplete.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.bus.BusRoute;
import mu.astek.kotsa.service.BusService;

public class GetBusRoutesTask extends AsyncTask<Void, Void, List<BusRoute>> {
    private Context context;
    private GetBusRoutesListener mListener;
    private String source, destination;

    /**
     * Must be set before execute, because onPreExecute calls the listener without a null check.
     */
    public void setmListener(GetBusRoutesListener mListener) {
        this.mListener = mListener;
    }

    public GetBusRoutesTask(Context context,String source, String destination) {
        this.context = context;
        this.source = source;
        this.destination = destination;
    }

    /**
     * There is no connectivity check and no try/catch here, so an exception is not turned into
     * onError; onError fires only if the caller cancels the task.
     */
    protected List<BusRoute> doInBackground(Void... arg0) {
        BusService busService = new BusService(context);
        return busService.getBusRoutes(source, destination);
    }

    @Override
    protected void onPreExecute() {
        mListener.onStart();
    }

    protected void onPostExecute(List<BusRoute> result) {
        super.onPostExecute(result);
        // Receives the list BusService returned, passed on unchanged.
        mListener.onComplete(result);
    }

    protected void onCancelled() {
        super.onCancelled();
        mListener.onError(context.getString(R.string.errorMsg));
    }

    public interface GetBusRoutesListener{
        void onStart();
        void onComplete(List<BusRoute> result);
        void onError(String errorMessege);
    }
}
