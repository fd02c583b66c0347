/*
 * Callbacks that download tasks use to report start, title, progress, completion and errors.
 */
package mu.astek.kotsa.asynctasks;

import java.util.List;

public interface DownloadProgressListener {

    void onTitleChanged(String title);

    void onStart();

    void onProgress(Integer progress);

    void onComplete(List<Integer> result);

    void onError(String message);
}
