/*
 * Works out which quarterly JSON files the app needs, then downloads them one after another into
 * the DAILY_BIBLE folder of internal storage, reporting progress to a ServerUtils delegate.
 * execute checks the folder and shows the indicator. It then runs TaskGetDownloadFile, which
 * builds the file list off the main thread and starts the first download. Each finished
 * DownloadSingleFileTask calls notifyFinishDownload, which starts the next file or reports
 * completion for the DownloadType. The list in arrayDownloadFiles is shared state between these
 * steps: it is written once by the background task and then read by every download callback.
 */
package church.project.dailybible.dataprovider;

import android.content.Context;
import android.util.Log;

import church.project.dailybible.utils.AsyncTaskExecutorService;
import church.project.dailybible.utils.DownloadFile;
import church.project.dailybible.utils.DownloadSingleFileTask;
import church.project.dailybible.utils.FileManager;
import church.project.dailybible.utils.ServerUtils;
import church.project.dailybible.utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class DownloadData implements DownloadSingleFileTask.SingleDownloadDelegate {

    /**
     * Chooses which list getDownloadFileList builds. INIT_DATA probes every quarter from the third
     * quarter of 2023 onward, while the two UPDATE types always yield one quarter's pair of
     * summary and details files.
     */
    public enum DownloadType {
        INIT_DATA, UPDATE_CURRENT_QUARTER, UPDATE_NEXT_QUARTER
    }

    //OBJECT
    private Context mContext;
    private DownloadType downloadType;
    private ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate;

    /**
     * Each entry's order must equal its list index plus one. notifyFinishDownload uses the
     * finished file's order as the index of the file to fetch next, so a gap or a duplicate order
     * would skip or repeat a download.
     */
    private ArrayList<DownloadFile> arrayDownloadFiles;

    //VALUES
    private static final String URL_DOWNLOAD_ROOT = "https://wiki.dailyreading.example/doc-sach/KTHN";
    /**
     * Files are stored with a .txt extension even though they hold JSON. LectureProvider opens
     * them by the same names ending in .txt or -details.txt.
     */
    private static final String EXTENSION_JSON = ".txt";
    private int countDownloadBook;

    public DownloadData(Context context, ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate, DownloadType downloadType) throws IOException {
        this.mContext = context;
        this.notifyDownloadDataTaskDelegate = notifyDownloadDataTaskDelegate;
        this.downloadType = downloadType;
        arrayDownloadFiles = new ArrayList<DownloadFile>();
    }

    /**
     * If the DAILY_BIBLE folder can't be found or created, only a log line is written. The
     * indicator is not shown, nothing is downloaded and the delegate is never called.
     */
    public void execute() {
        boolean isRootExisted = FileManager.checkAndCreateFolderInInternalStorage(mContext, "DAILY_BIBLE");
        if (isRootExisted) {
            // The indicator shown here is hidden in onPostExecute only when the list is empty.
            // Otherwise the next call to the delegate is onDownloadDataComplete once the last file
            // finishes.
            notifyDownloadDataTaskDelegate.showIndicatorDownloadData();
            new TaskGetDownloadFile(downloadType).execute();
        } else
            Log.d("LOG_APP", "Root Not Existed ---");
    }

    /**
     * Builds the download list on a worker thread. Building the INIT_DATA list calls
     * FileManager.getContentLengthOfFileFromURL once per quarter it probes.
     */
    private class TaskGetDownloadFile extends AsyncTaskExecutorService<Void, Void, Void> {
        private DownloadType downloadType;

        public TaskGetDownloadFile(DownloadType downloadType) {
            this.downloadType = downloadType;
        }

        @Override
        protected Void doInBackground(Void params) {
            try {
                // On an IOException the field keeps the list made in the constructor, so
                // onPostExecute sees it as empty.
                arrayDownloadFiles = getDownloadFileList(downloadType);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Downloads run one at a time. Only the first file is started here, and each finished
            // file starts the next one through notifyFinishDownload. An empty list, for example
            // after the IOException above, starts nothing and only hides the indicator.
            if (arrayDownloadFiles.size() > 0) {
                downloadFile(arrayDownloadFiles.get(0));
            } else {
                Log.d("LOG_APP", "NO DOWNLOAD LIST ---");
                notifyDownloadDataTaskDelegate.hideIndicatorDownloadData();
            }
        }
    }

    @Override
    public void notifyFinishDownload(DownloadFile finishedFile) throws JSONException, IOException {
        // Orders run from 1 to n, so the finished file's order is also the index of the next file.
        // In a two-file update, finishing order 1 fetches index 1, the details file. Finishing
        // order 2 fails the test 2 < 2 and reports completion.
        if (finishedFile.getOrder() < arrayDownloadFiles.size()) {
            downloadFile(arrayDownloadFiles.get(finishedFile.getOrder()));
        } else {
            notifyDownloadDataTaskDelegate.onDownloadDataComplete(downloadType);
        }
    }

    @Override
    public void notifyFinishDownload(String url) throws JSONException, IOException {

    }

    private ArrayList<DownloadFile> getDownloadFileList(DownloadType downloadType) throws IOException {
        // Any type other than the two UPDATE values, which is INIT_DATA, falls through to the full
        // initial list.
        if (downloadType == DownloadType.UPDATE_CURRENT_QUARTER) {
            return getArrayFileDownloadInCurrentQuarterForUpdate();
        } else if (downloadType == DownloadType.UPDATE_NEXT_QUARTER) {
            return getArrayFileDownloadInNextQuarterForUpdate();
        } else {
            return getArrayDownloadFileForInit();
        }
    }

    //region GET DOWNLOAD URL LIST
    private ArrayList<DownloadFile> getArrayFileDownloadInCurrentQuarterForUpdate() {
        // Always returns two entries for the quarter that contains today's month: the summary file
        // svtk-quy-Q-YYYY with order 1, then its -details file with order 2.
        ArrayList<DownloadFile> downloadFiles = new ArrayList<DownloadFile>();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added before Utilities.getQuarterFromMonth
        // receives a month from 1 to 12.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);
        int quarterOfCurrentMonth = Utilities.getQuarterFromMonth(currentMonth);

        String fileName = "svtk-quy-" + quarterOfCurrentMonth + "-" + currentYear;
        String urlDownload = URL_DOWNLOAD_ROOT + "/" + fileName + "?format=json";

        String fileNameDetails = fileName + "-details";
        // The details URL adds /all to the summary file's path. Only the saved title and the
        // download key carry the -details suffix.
        String urlDownloadDetails = URL_DOWNLOAD_ROOT + "/" + fileName + "/all?format=json";

        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setFileTitle(fileName);
        downloadFile.setUrlDownload(urlDownload);
        downloadFile.setFileExtension(EXTENSION_JSON);
        downloadFile.setSavePathFolder(mContext.getFilesDir().toString() + "/DAILY_BIBLE");
        downloadFile.setDownloadKey(fileName);
        downloadFile.setOrder(1);

        DownloadFile downloadFileDetails = new DownloadFile();
        downloadFileDetails.setFileTitle(fileNameDetails);
        downloadFileDetails.setUrlDownload(urlDownloadDetails);
        downloadFileDetails.setFileExtension(EXTENSION_JSON);
        downloadFileDetails.setSavePathFolder(mContext.getFilesDir().toString() + "/DAILY_BIBLE");
        downloadFileDetails.setDownloadKey(fileNameDetails);
        downloadFileDetails.setOrder(2);

        downloadFiles.add(downloadFile);
        downloadFiles.add(downloadFileDetails);


        return downloadFiles;

    }

    /**
     * Same pair of files as the current-quarter list, but for the quarter of next month, with the
     * year rolled over when needed.
     */
    private ArrayList<DownloadFile> getArrayFileDownloadInNextQuarterForUpdate() {
        ArrayList<DownloadFile> downloadFiles = new ArrayList<DownloadFile>();
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);

        //Check if month is December => Month = January Next Year
        int nextMonth;
        int nextYear;

        //If current month is December
        if (currentMonth + 1 > 12) {
            nextMonth = 1;
            nextYear = currentYear + 1;
        }
        //Else: Still current year
        else {
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
        }

        int quarterNextMonth = Utilities.getQuarterFromMonth(nextMonth);

        String fileName = "svtk-quy-" + quarterNextMonth + "-" + nextYear;
        String urlDownload = URL_DOWNLOAD_ROOT + "/" + fileName + "?format=json";

        String fileNameDetails = fileName + "-details";
        String urlDownloadDetails = URL_DOWNLOAD_ROOT + "/" + fileName + "/all?format=json";

        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setFileTitle(fileName);
        downloadFile.setUrlDownload(urlDownload);
        downloadFile.setFileExtension(EXTENSION_JSON);
        downloadFile.setSavePathFolder(mContext.getFilesDir().toString() + "/DAILY_BIBLE");
        downloadFile.setDownloadKey(fileName);
        downloadFile.setOrder(1);

        DownloadFile downloadFileDetails = new DownloadFile();
        downloadFileDetails.setFileTitle(fileNameDetails);
        downloadFileDetails.setUrlDownload(urlDownloadDetails);
        downloadFileDetails.setFileExtension(EXTENSION_JSON);
        downloadFileDetails.setSavePathFolder(mContext.getFilesDir().toString() + "/DAILY_BIBLE");
        downloadFileDetails.setDownloadKey(fileNameDetails);
        downloadFileDetails.setOrder(2);

        downloadFiles.add(downloadFile);
        downloadFiles.add(downloadFileDetails);

        return downloadFiles;

    }

    /**
     * Probes the server quarter by quarter from the third quarter of 2023 and adds a summary and
     * details pair for each quarter that reports a non-zero size. It stops at the first quarter
     * reporting size 0.
     */
    private ArrayList<DownloadFile> getArrayDownloadFileForInit() throws IOException {
        ArrayList<DownloadFile> downloadFiles = new ArrayList<DownloadFile>();
        int yearStart = 2023;
        int quarterStart = 3;
        int order = 1;
        boolean stop = false;

        // Walk quarters forward until the server has no file for one
        while (!stop) {
            Log.d("LOG_APP", "GET FILE IN YEAR: " + yearStart);
            // The first pass covers quarters 3 and 4 of 2023. quarterStart is reset to 1 at the
            // end of each pass, so every later year is scanned from quarter 1 to 4.
            for (int i = quarterStart; i <= 4; i++) {
                String quarter = String.valueOf(i);
                String fileName = "svtk-quy-" + quarter + "-" + yearStart;
                String urlDownload = URL_DOWNLOAD_ROOT + "/" + fileName + "?format=json";

                String fileNameDetails = "svtk-quy-" + quarter + "-" + yearStart + "-details";
                String urlDownloadDetails = URL_DOWNLOAD_ROOT + "/" + fileName + "/all?format=json";

                int sizeOfFile = FileManager.getContentLengthOfFileFromURL(urlDownload);
                Log.d("LOG_APP", "CHECK URL: " + urlDownload);
                Log.d("LOG_APP", "FILE SIZE: " + sizeOfFile);
                // break leaves only the for loop, and stop then ends the while loop. The year
                // increment below still runs once more, but it has no effect. Example: if Q3 2023,
                // Q4 2023 and Q1 2024 exist and Q2 2024 reports 0, the list holds six files with
                // orders 1 to 6.
                if (sizeOfFile == 0) {
                    stop = true;
                    break;
                } else {
                    //Init Download File
                    DownloadFile downloadFile = new DownloadFile();
                    downloadFile.setFileTitle(fileName);
                    downloadFile.setUrlDownload(urlDownload);
                    downloadFile.setFileExtension(EXTENSION_JSON);
                    downloadFile.setSavePathFolder(mContext.getFilesDir().toString() + "/DAILY_BIBLE");
                    downloadFile.setDownloadKey(fileName);
                    downloadFile.setOrder(order);

                    // Order rises twice per quarter, so the k-th quarter found gets order 2k-1 for
                    // its summary file and 2k for its details file. This keeps order equal to list
                    // index plus one.
                    order = order + 1;

                    //Init Download File Details
                    DownloadFile downloadFileDetails = new DownloadFile();
                    downloadFileDetails.setFileTitle(fileNameDetails);
                    downloadFileDetails.setUrlDownload(urlDownloadDetails);
                    downloadFileDetails.setFileExtension(EXTENSION_JSON);
                    downloadFileDetails.setSavePathFolder(mContext.getFilesDir().toString() + "/DAILY_BIBLE");
                    downloadFileDetails.setDownloadKey(fileNameDetails);
                    downloadFileDetails.setOrder(order);

                    order = order + 1;

                    //Add to array download files
                    downloadFiles.add(downloadFile);
                    downloadFiles.add(downloadFileDetails);

                }
            }

            yearStart = yearStart + 1;
            quarterStart = 1;
        }

        return downloadFiles;
    }
    //endregion

    //region DOWNLOAD FILE TASK
    private void downloadFile(DownloadFile file) {
        // Passes this object as the delegate, so the task's completion comes back through
        // notifyFinishDownload and starts the next file.
        new DownloadSingleFileTask(mContext, file, this).execute();
    }
    //endregion
}
